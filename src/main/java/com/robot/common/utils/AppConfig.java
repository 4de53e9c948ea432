package com.robot.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;

/**
 * App identity and configuration read from the package.
 */
public class AppConfig {
    /**
     * The page that the "share the app" action sends.
     */
    public static final String APP_SHARE_URL = AppConstants.SHARE_URL;
    /**
     * App id issued by the WeChat open platform for this app.
     */
    private static final String WX_APP_ID = "wx_app_id";
    /**
     * The manifest meta-data name the channel is read from.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * The application context, so no activity is ever held.
     */
    private static Context context() {
        return BaseApp.getInstance().getApplicationContext();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getWxAppId() {
        return WX_APP_ID;
    }

    public static String getAppName() {
        Context context = context();
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The channel the build was published to, from the manifest meta-data; null when unset.
     */
    public static String getChannel() {
        try {
            Context context = context();
            // GET_META_DATA is required; without it info.metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // getString also gives null when the manifest value is not a string, such as a bare
            // number.
            return metaData == null ? null : metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getAppIcon() {
        Context context = context();
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * The system location settings, where location (GPS) is switched on.
     */
    public static Intent getSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * This app's details page in the system settings, where its permissions are granted.
     */
    public static Intent getPermissionSettingIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen needs a "package:" URI naming this app.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * "AppName/versionName (Linux;Android release)".
     */
    public static String getUserAgent() {
        String versionName = "";
        try {
            Context context = context();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails, versionName stays "", giving "App/ (Linux;Android 11)".
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: "App/2.1.0 (Linux;Android 11)".
        return getAppName() + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
