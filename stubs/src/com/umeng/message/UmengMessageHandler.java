// Stand-in for Umeng push 6.0.1's com.umeng.message.UmengMessageHandler: receives each arriving push message; by
// default a notification message is shown in the status bar.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public UmengMessageHandler() {
    }

    /** Shows the message as a notification (at most PushAgent's display number of them at once). */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        PushAgent.getInstance(context).showNotification(msg);
    }
}
