/*
 * Holds an error message and a model string, both given at construction.
 */
package com.robot.common.net.reqEntity;

public class ErrorLogParams {

    public String errMsg;
    public String model;

    public ErrorLogParams(String errMsg, String model) {
        this.errMsg = errMsg;
        this.model = model;
    }
}
