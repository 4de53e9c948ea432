/*
 * show reposts itself to the main looper when it is called from another thread. It then cancels
 * the toast held in the static field before creating and keeping the new one. An empty message
 * returns early and leaves any current toast showing.
 */
package com.robot.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.robot.common.frame.BaseApp;

/**
 * Short toasts on the application context. A new toast replaces the one still showing.
 */
public class ToastUtils {
    private static Toast toast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs show again on the main thread, so the toast field is only touched there.
            mainHandler.post(() -> show(msg));
            return;
        }
        cancel();
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(BaseApp.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(@StringRes int resId) {
        show(BaseApp.getInstance().getString(resId));
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
