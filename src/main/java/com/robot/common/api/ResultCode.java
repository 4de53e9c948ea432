/*
 * Codes compared with BaseResponse.code; ResultCallback uses ERROR_88 for failed or empty replies.
 */
package com.robot.common.api;

public class ResultCode {

    public static final int SUCCESS = 200;
    /**
     * 未登录
     */
    public static final int UNAUTHORIZED = 401;
    public static final int ERROR_601 = -601;
    public static final int ERROR_602 = -602;
    public static final int ERROR_603 = -603;
    public static final int ERROR_200 = -200;
    public static final int ERROR_88 = -88;
}
