/*
 * Adds detail images to a scenic list item, both as an array and as one string.
 */
package com.robot.common.entity;

public class ScenicInfoHot extends ScenicInfo {

    public String[] detailImgList;
    public String detailImgs;

}
