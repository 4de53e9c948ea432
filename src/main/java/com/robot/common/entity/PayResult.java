/*
 * Outcome of a pay request: order number, status, and prepay data either as raw text or as WeChat
 * PayReq parameters.
 */
package com.robot.common.entity;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayResult {
    // 支付状态
    public int payStatus;

    // 订单单号
    public String orderNo;

    /**
     * 待支付内容(根据支付方式来解析)
     */
    public String prepayContent;

    public PayReq weChatPayParams;
}
