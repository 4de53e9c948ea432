/*
 * A group-buy offer's details, with member and original prices stored as whole cents and turned
 * into display text by the two getters.
 */
package com.robot.common.entity;

import com.robot.common.utils.PhoneMaskUtil;

import java.util.List;

public class PathDetail {
    public String id;                      //拼团ID
    public String name;                    //拼团名称
    public long price;                   //拼团价格(会员)
    public long oriPrice;                //原价
    public String startAt;                 //开始时间
    public String endAt;                   //截止时间
    public String description;             //描述
    public String details;                 //详情
    public String requirement;             //购票要求
    public List<String> descImg;           //描述图片
    public int sortNo;
    public int limitNum;                   //参团人数

    /**
     * 格式化原价
     */
    public String getOriPrice() {
        // Divides by 100f before formatting, e.g. oriPrice 1990 becomes 19.9; the float keeps the
        // cents that integer division would drop.
        return PhoneMaskUtil.format(oriPrice / 100f);
    }

    /**
     * 格式化拼团价格
     */
    public String getPrice() {
        return PhoneMaskUtil.format(price / 100f);
    }
}
