package com.robot.common.net.respEntity;

/**
 * Payment state of an order: 1 is paid.
 */
public class PayResultResp {
    /**
     * 1 means paid; any other value means not paid.
     */
    public int payStatus;
}
