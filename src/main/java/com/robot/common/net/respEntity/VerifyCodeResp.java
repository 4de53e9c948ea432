package com.robot.common.net.respEntity;

/**
 * The id of a sent SMS code.
 */
public class VerifyCodeResp {
    /**
     * Gson fills this by name; it stays null when the answer lacks it.
     */
    public String id;
}
