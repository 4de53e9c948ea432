package com.robot.common.net.reqEntity;

/**
 * An exchange of a self-run ticket: scenic, activity, date of use and the visitor (name and id card
 * encrypted by the caller).
 */
public class SelfSaleTicketParams {
    public String scenicId;
    public String scenicName;
    public String activityId;
    public String dateUsed;
    public String userName;
    /**
     * userName and idCard arrive already encrypted; this class does no encryption.
     */
    public String idCard;
    public String mobile;
}
