package com.robot.common.utils;

import java.text.DecimalFormat;

public class PhoneMaskUtil {

    /**
     * Hides the middle four digits of an 11-digit number: 13812345678 gives 138****5678. Other
     * lengths come back unchanged.
     */
    public static String maskPhone(String phone) {
        // Only the length is checked, so any 11-character text is masked.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A price in yuan with at most two decimals and no trailing zeros: 129.9f gives "129.9", 20f
     * gives "20".
     */
    public static String format(float price) {
        // The decimal separator follows the default locale, and rounding is half-even.
        return new DecimalFormat("0.##").format(price);
    }
}
