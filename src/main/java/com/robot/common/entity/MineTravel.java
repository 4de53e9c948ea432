/*
 * Member travel totals: verified spots, days as a member and money saved as text.
 */
package com.robot.common.entity;

public class MineTravel {
    public int cumulativeVerifyCount; // 会员累计核销的景点数量
    public int cumulativeMemberDay; // 累计成为会员天数
    public String cumulativeSaved; // 累计节省多少钱
}
