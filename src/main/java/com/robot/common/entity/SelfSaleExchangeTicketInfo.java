/*
 * Plain data for a ticket exchange: the activity, the spot, the holder's identity, a date range
 * and the self-sale detail list for the spots.
 */
package com.robot.common.entity;

import java.util.List;

public class SelfSaleExchangeTicketInfo {

    public String activityId;
    public String endDate;
    public String idNo;
    public String mobile;
    public String name;
    public String scenicId;
    public String sname;
    public String startDate;
    public List<ScenicDetailInfoSelfSale> scenicInfoList;

}
