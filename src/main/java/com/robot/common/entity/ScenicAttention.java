/*
 * A scenic spot in a followed list, with isChecked for selecting it.
 */
package com.robot.common.entity;

public class ScenicAttention extends ScenicInfo {
    public boolean isChecked;

}
