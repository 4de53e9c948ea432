/*
 * Used as a WebView's download listener. Each download URL is opened with an ACTION_VIEW intent
 * from the given activity. Nothing happens while the activity is finishing, and if no app can
 * handle the URL the failure only prints a trace.
 */
package com.robot.common.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载链接交给系统（浏览器/下载器）打开
 */
public class DownloadHandler implements DownloadListener {

    private Activity activity;

    public DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
