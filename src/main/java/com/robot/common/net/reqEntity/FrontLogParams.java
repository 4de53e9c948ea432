/*
 * Holds one view name, supplied through the only constructor.
 */
package com.robot.common.net.reqEntity;

/**
 * 端内日志
 */
public class FrontLogParams {

    public FrontLogParams(String viewName) {
        this.viewName = viewName;
    }

    public String viewName;
}
