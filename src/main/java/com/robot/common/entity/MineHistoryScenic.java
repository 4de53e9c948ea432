/*
 * Three scenic counts, each kept both as a number and as display text.
 */
package com.robot.common.entity;

public class MineHistoryScenic {
    public int cumulativeVerifyCount; // 累计核销景点
    public int footPrintCount; // 我的足迹景点
    public int followCount; // 我的关注景点

    public String cumulativeVerifyCountStr;
    public String footPrintCountStr;
    public String followCountStr;
}
