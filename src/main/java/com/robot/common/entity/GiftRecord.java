package com.robot.common.entity;

/**
 * Mobile numbers are Strings. serviceTypeDesc is the display text for serviceType.
 */
public class GiftRecord {
    public String giveMobile; // 赠送人
    public String revMobile; // 接收人
    public String buyTime; // 购买时间
    public int serviceType; // 业务类型
    public String serviceTypeDesc; //业务类型描述
    public String member; // 接收人会员名称
}
