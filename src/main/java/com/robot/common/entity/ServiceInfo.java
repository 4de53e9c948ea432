/*
 * Describes one purchasable service with a duration and with prices kept as longs in hundredths.
 * Its getters turn these into display text.
 */
package com.robot.common.entity;

import com.robot.common.utils.PhoneMaskUtil;

public class ServiceInfo {

    public int duration;
    public int durationType;
    public String image;
    public String name;
    public long id;
    public String remark;
    public String priceHtml;
    public String oriPriceDesc;
    public String serviceUrl;
    public int sortNo;
    public long oriPrice;
    public long price;

    /**
     * Maps durationType 2, 3 and 4 to month, year and week; any other value, including 0 or 1,
     * shows as day.
     */
    public String getDurationType() {
        switch (durationType) {
            case 2:
                return "月";
            case 3:
                return "年";
            case 4:
                return "周";
            default:
                return "天";
        }
    }

    /**
     * Divides by 100 as a float, so 1990 becomes 19.9 before PhoneMaskUtil.format renders it.
     */
    public String getOriPrice() {
        return PhoneMaskUtil.format(oriPrice / 100f);
    }

    public String getPrice() {
        return PhoneMaskUtil.format(price / 100f);
    }

}
