package com.robot.common.entity;

/**
 * status should be one of the STATUS_ constants. statusDesc is the display text and is set
 * separately from it.
 */
public class PathGroup {
    // 1:进行中拼团
    public static final int STATUS_IN_GROUP = 1;
    // 2:拼团成功
    public static final int STATUS_GROUP_SUCCESS = 2;
    // 3:拼团失败
    public static final int STATUS_GROUP_FAIL = 3;

    public String orderNo;           //订单号
    public String groupName;         //拼团名称
    public String province;          //省份
    public String city;              //城市
    public String district;          //区、县
    public String address;           //详细地址
    public String statusDesc;        //状态描述
    public String createdAt;         //发起拼团时间
    public int status;               //状态，1:进行中 拼团，2:拼团成功，3:拼团失败
    public int limitNum;             //最低成团要求
    public int joinNum;              //已参团人数
    /**
     * As in PathDetail, divide by 100 for yuan, so 9900 is 99.00.
     */
    public long price;               //拼团价格，单位分
}
