/*
 * Follow state of a scenic spot as a code and message.
 */
package com.robot.common.entity;

public class ScenicAttentionInfo {
    public int followCode;                   //关注状态
    public String followMsg;                 //关注状态描述

    public boolean isFollow(){
        // Only followCode 1 counts as followed.
        return followCode == 1;
    }
}
