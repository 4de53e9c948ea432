// Stand-in for Umeng push 6.0.1's com.umeng.message.UmengNotificationClickHandler: handles a click on a push
// notification by the message's after_open (open the app, a URL, an activity, or a custom action).
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public UmengNotificationClickHandler() {
    }

    /** Handles one click: picks the action the message's after_open names. */
    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open) && !TextUtils.isEmpty(msg.url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url.trim())));
        } else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(msg.after_open) && !TextUtils.isEmpty(msg.activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), msg.activity.trim()));
            putExtras(intent, msg);
            start(context, intent);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                putExtras(intent, msg);
                start(context, intent);
            }
        }
    }

    /** A custom action is the app's own business: nothing happens by default. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    private static void putExtras(Intent intent, UMessage msg) {
        if (msg.extra != null) {
            for (java.util.Map.Entry<String, String> e : msg.extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
