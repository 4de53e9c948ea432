/*
 * Each getter and setter looks up the same private preferences file by name on every call. Writes
 * use apply, so the new value is visible in memory at once and is saved to disk in the background.
 * A missing key reads as false, as the given default, or as 0L, depending on the getter.
 */
package com.robot.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's key-value settings, all kept in one SharedPreferences file.
 */
public class SpUtils {
    private static final String SP_NAME = "app_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0, so callers cannot tell an unset key from a stored zero.
     */
    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
