package com.robot.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen, status bar and navigation bar sizes in px.
 */
public class ScreenUtil {
    /**
     * -1 means not read yet. A looked-up 0 is kept, so a missing resource is not looked up again.
     */
    private static int statusBarHeight = -1;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight < 0) {
            initStatusBar();
        }
        return statusBarHeight;
    }

    /**
     * Reads the status bar height again from the system resources.
     */
    public static void initStatusBar() {
        statusBarHeight = getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The resource size, whether or not a navigation bar is shown; 0 when the resource is
        // missing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * A change of the visible window bottom larger than this is taken as the soft keyboard
     * showing or hiding: a quarter of the screen height.
     */
    public static int getKeyboardThreshold(Context context) {
        // A screen 2400 px high gives 600.
        return context.getResources().getDisplayMetrics().heightPixels / 4;
    }

    private static int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
