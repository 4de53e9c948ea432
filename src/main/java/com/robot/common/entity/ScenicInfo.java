/*
 * Holds one scenic spot as shown in lists and supplies display helpers: a popularity label, a
 * level check and a test of whether an id is self-sale.
 */
package com.robot.common.entity;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ScenicInfo {

    public static final int UN_FREE = 0;
    public static final int FREE = 1;

    public static final int S_TYPE_THIRD = 1;//三方景区
    public static final int S_TYPE_SELF_SALE = 2;//自营景区
    public static final int S_TYPE_SELF_DEFINE = 3;//自定义运营位

    public String address;
    public String city;
    public String clockNumber;
    public String country;
    public String discounts;
    public String discountsMember;
    public String free;
    public String img;
    public String level;
    public String openTime;
    public String price;
    public String province;
    public String scenicId;
    public String sname;
    public String tel;
    public List<String> scenicDescribeStr;
    public String scenicDescribe;
    public String currentPriceDescribe;
    public int itemType;
    public int scenicType;//1三方景区， 2自营景区


    /**
     * Parses clockNumber as a float. For "25000" the ratio is 2.5 and the remainder 5000 is not
     * zero, so it formats "2.5w人气"; "20000" leaves no remainder and gives the double text
     * "2.0w人气". Any text Float.parseFloat rejects gets the raw clockNumber plus the suffix.
     */
    public String getHotValue() {

        float heatcnt = 0f;
        try {
            heatcnt = Float.parseFloat(clockNumber);
        } catch (Exception e) {
            return clockNumber + "人气";
        }
        // Float division. tenThousands must be strictly greater than 1 to switch to the "w" form,
        // so exactly 10000 stays "10000人气".
        double tenThousands = heatcnt / 10000;
        if (tenThousands > 1) {
            String num = heatcnt % 10000 == 0 ? tenThousands + "" : new DecimalFormat("0.0").format(tenThousands) + "";
            return num + "w人气";
        } else {
            return clockNumber + "人气";
        }
    }


    /**
     * True when level contains "2A" anywhere, for example "2A"; null or empty gives false.
     */
    public boolean isUnder2A() {
        if (!TextUtils.isEmpty(level)) {
            if (level.contains("2A")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides self-sale only by the "20204" id prefix. The instance method below applies the same
     * test to its own scenicId, so the two must change together.
     */
    public static boolean isSelfSale(String scenicId) {
        return scenicId != null && scenicId.startsWith("20204");
    }


    public boolean isSelfSale() {
        return scenicId != null && scenicId.startsWith("20204");

    }

}
