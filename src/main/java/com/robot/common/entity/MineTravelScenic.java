/*
 * A scenic spot in the travel record, adding a verify date, the money saved and a status text.
 */
package com.robot.common.entity;

public class MineTravelScenic extends ScenicInfo {
    public String verifyDate; // 核销日期
    public String saved; // 节省多少钱
    public String verifyOrExplainStr;
}
