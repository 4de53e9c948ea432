// Stand-in for Umeng push 6.0.1's com.umeng.message.PushAgent: a push service kept on the device. register() makes
// a device token once per app install (kept in SharedPreferences) and answers it on the main thread; nothing is sent
// over the network. Tests hand messages and clicks in through deliverMessage / deliverClick.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayDeque;
import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    private static final String CHANNEL_ID = "umeng_push";

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager;
    private final ArrayDeque<Integer> shownIds = new ArrayDeque<>();
    private int nextNotificationId = 1;
    private int displayNotificationNumber;
    private String resourcePackageName;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.tagManager = new TagManager(this.context);
        this.resourcePackageName = this.context.getPackageName();
    }

    /** One agent per application (a new one when the application object changes, as between Robolectric tests). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** How many of this app's push notifications may be shown at once; 0 means no limit. */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /** The package whose resources the notifications use. */
    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    /** Registers this device: makes its token on first use and answers onSuccess on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, "");
        if (token.isEmpty()) {
            // The token is 44 characters, the length of a Umeng device token, and it is never
            // handed out by a server.
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        // Only onSuccess is ever called here, unlike Umeng push, which answers onFailure when
        // registration fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
            }
        });
    }

    /** The device token, or "" before the first register(). */
    public String getRegistrationId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Hands an arriving notification message to the registered message handler (for tests). */
    public void deliverMessage(UMessage msg) {
        (messageHandler != null ? messageHandler : new UmengMessageHandler()).dealWithNotificationMessage(context, msg);
    }

    /** Hands a click on a push notification to the registered click handler (for tests). */
    public void deliverClick(UMessage msg) {
        (notificationClickHandler != null ? notificationClickHandler : new UmengNotificationClickHandler())
                .handleMessage(context, msg);
    }

    /** Posts the message as a notification, dropping the oldest shown ones above the display number. */
    synchronized void showNotification(UMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = resourcePackageName.equals(context.getPackageName()) ? context.getApplicationInfo().icon : 0;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        int id = nextNotificationId++;
        nm.notify(id, builder.build());
        shownIds.addLast(id);
        while (displayNotificationNumber > 0 && shownIds.size() > displayNotificationNumber) {
            nm.cancel(shownIds.removeFirst());
        }
    }
}
