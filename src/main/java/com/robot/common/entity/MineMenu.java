/*
 * One menu entry holding a name, image, link, description and link type code.
 */
package com.robot.common.entity;

public class MineMenu {
    public static final int LINK_TYPE_H5 = 1;
    public String name;
    public String img;
    public String link;
    public String desc;
    public int linkType;
    public String apks;
}
