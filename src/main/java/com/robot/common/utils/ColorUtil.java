package com.robot.common.utils;

import android.graphics.Color;

/**
 * Colour helpers for the fading title bars.
 */
public class ColorUtil {

    /**
     * "#RRGGBB" and an alpha from 0 to 1 give "#AARRGGBB" (alpha outside 0..1 is clamped).
     */
    public static String getAlphaColor(String color, double alpha) {
        // Clamping first keeps the hex at two digits.
        double a = Math.max(0, Math.min(1, alpha));
        // Alpha 0.5 gives round(127.5) = 128, which is "80", so "#FF0000" becomes "#80FF0000".
        String hex = String.format("%02x", (int) Math.round(a * 255));
        String rgb = color.startsWith("#") ? color.substring(1) : color;
        // Eight digits already carry alpha, which is dropped so the new alpha replaces it. Other
        // lengths pass through unchanged.
        if (rgb.length() == 8) {
            rgb = rgb.substring(2);
        }
        return "#" + hex + rgb;
    }

    /**
     * Mixes each ARGB channel: ratio 0 gives from, 1 gives to.
     */
    public static int blendColor(int from, int to, float ratio) {
        // Each channel is truncated, so halfway between 0 and 255 gives 127.
        float r = Math.max(0f, Math.min(1f, ratio));
        float inverse = 1f - r;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * r);
        int red = (int) (Color.red(from) * inverse + Color.red(to) * r);
        int green = (int) (Color.green(from) * inverse + Color.green(to) * r);
        int blue = (int) (Color.blue(from) * inverse + Color.blue(to) * r);
        return Color.argb(a, red, green, blue);
    }
}
