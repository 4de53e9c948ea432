/*
 * Public-field request holder whose type starts at 1 unless a caller changes it.
 */
package com.robot.common.net.reqEntity;

public class ActiveVipParams {
    public String name;
    public String idCardNo;
    public String mobile;
    public String msgCode;
    public String msgId;
    public String cardNo;
    public String cdkNo;
    public int type = 1;
}
