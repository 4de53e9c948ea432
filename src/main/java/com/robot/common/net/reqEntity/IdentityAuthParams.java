/*
 * Plain holder for mobile verification and identity fields; all start null.
 */
package com.robot.common.net.reqEntity;

public class IdentityAuthParams {
    public String mobile;
    public String msgCode;
    public String msgId;
    public String name;
    public String idCardNo;
}
