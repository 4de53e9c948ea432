/*
 * One selectable payment channel, with isChecked marking the chosen entry.
 */
package com.robot.common.entity;

public class PayChannel {
    public static final String HP = "HP";
    public String name;
    public String desc;
    public String code;
    public String sortNo;
    public String icon;
    public boolean isChecked;
}
