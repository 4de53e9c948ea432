package com.robot.common.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.robot.common.frame.BaseApp;

/**
 * Hardware facts reported when the device registers.
 */
public class DeviceInfo {

    private static Context context() {
        return BaseApp.getInstance().getApplicationContext();
    }

    /**
     * The Android id of this device and app signing key.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCpuModel() {
        // The hardware name from the build, not necessarily a marketed CPU name.
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        // Processors available to the VM right now; the count can change while running.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory as text, e.g. "3.72 GB".
     */
    public static String getMemory() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service totalMem stays 0 and is formatted as a zero size.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return Formatter.formatFileSize(context(), info.totalMem);
    }

    /**
     * The resolution as "width*height" in px.
     */
    public static String getScreenRatio() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The screen diagonal in inches, one decimal.
     */
    public static double getScreenSize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // xdpi and ydpi are physical dots per inch, so these are inches: 1080 by 2340 at 400 dpi
        // gives 2.7 and 5.85, a diagonal of 6.44, reported as 6.4.
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
    }

    /**
     * The name of the mobile network operator; empty without a SIM.
     */
    public static String getOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the telephony service, empty text as well.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
