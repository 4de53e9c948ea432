/*
 * All three conversions read the system display metrics rather than any activity's, and they round
 * to the nearest pixel; dimenToPx instead resolves an app dimension resource through the
 * application instance.
 */
package com.robot.common.utils;

import android.content.res.Resources;

import androidx.annotation.DimenRes;

import com.robot.common.frame.BaseApp;

/**
 * Converts between dp, sp and px with the screen's display metrics.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dimenToPx(@DimenRes int dimenRes) {
        return BaseApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }
}
