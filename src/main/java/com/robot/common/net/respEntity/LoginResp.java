package com.robot.common.net.respEntity;

/**
 * The answer to a login.
 */
public class LoginResp {
    public String mobile;
    /**
     * The snake_case names match the answer's keys. expires_in is text, not a number.
     */
    public String expires_in;
    public String access_token;
    public String pub_key;
}
