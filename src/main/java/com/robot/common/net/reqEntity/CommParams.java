/*
 * Builds the shared request parameters as an ordered map, and from it JSON and encrypted JSON.
 * getEncryptJson goes through getJson to getMap, so all three forms reflect the state at the
 * moment of the call. One instance is shared through get().
 */
package com.robot.common.net.reqEntity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.utils.device.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters every request carries (as headers) and the web pages read: device, app version,
 * channel and, once logged in, the user's token. Read afresh on each call, so a login or logout
 * shows at once.
 */
public class CommParams {

    private static final CommParams instance = new CommParams();

    private CommParams() {
    }

    public static CommParams get() {
        return instance;
    }

    public Map<String, String> getMap() {
        // Insertion order is kept, so the JSON lists the keys in the order they are put here.
        Map<String, String> map = new LinkedHashMap<>();
        Context context = BaseApp.getInstance().getApplicationContext();
        map.put("platform", "android");
        map.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", String.valueOf(Build.MODEL));
        map.put("deviceImei", String.valueOf(CryptoUtils.encode(DeviceInfo.getDeviceId())));
        map.put("channel", String.valueOf(AppConfig.getChannel()));
        try {
            map.put("version", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the key is still sent, with an empty value.
            map.put("version", "");
        }
        User user = BaseApp.getInstance().getCurrentUser();
        // token and userId are added only when logged in; otherwise both keys are missing rather
        // than empty.
        if (BaseApp.getInstance().isLogin()) {
            map.put("token", user.access_token);
            map.put("userId", String.valueOf(user.userId));
        }
        return map;
    }

    public String getJson() {
        return new Gson().toJson(getMap());
    }

    public String getEncryptJson() {
        return CryptoUtils.encrypt(getJson());
    }
}
