/*
 * Describes one banner ad as received, with int codes for how its link opens and string codes for
 * in-app pages.
 */
package com.robot.common.entity;

public class AdBanner {
    /**
     * Values for linkType; the LINK_PAGE_ constants below are strings, so they cannot be compared
     * to linkType, which is an int.
     */
    public static final int LINK_TYPE_H5 = 1;
    public static final int LINK_TYPE_PAGE = 2;
    public static final int LINK_TYPE_SCENIC_DETAIL = 3;
    public static final String LINK_PAGE_ORDER = "10001";
    public static final String LINK_PAGE_SCENIC = "10002";
    public static final String LINK_PAGE_HOME_VIP = "10004";
    public static final String LINK_PAGE_OPEN_VIP = "10005";
    public long id;
    // 标题
    public String title;
    // 图片
    public String img;
    // 链接类型
    public int linkType;
    // 链接地址
    public String link;
    // 是否发布
    public int published;
    public String remarks;
    public String startAt;
    public String endAt;
    // 排序
    public int sortNo;
    // 广告类型
    public int advertisingType;
    // 展示方式
    public int showType;
}
