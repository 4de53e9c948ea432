/*
 * One order entry: the scenic spot, play date, price, payment and type, with status and type codes
 * each paired with a ready display string.
 */
package com.robot.common.entity;

public class OrderInfo {
    public String orderNo;
    public String dateUsed;                     //游玩日期

    public String scenicId;                     //景区id
    public String scenicName;                   //景区名称
    public String img;                          //景区头像
    /**
     * Both amount and price carry the purchase quote, one as a number and one as text.
     */
    public long amount;                         // 购买报价
    public String price;                        //购买报价
    public String member;
    public int ticketStatus;                    //状态
    public int orderType;                       //订单类型
    public int payType;                         //支付方式
    public String buyTime;                      //购买时间
    public int serviceType;                     //业务类型
    public String serviceTypeDesc;              //业务类型描述
    public String ticketStatusStr;              //状态显示描述
    public String orderTypeStr;                 //订单类型显示描述
}
