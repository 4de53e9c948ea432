/*
 * Runs each requested download on its own background thread with one shared OkHttp client,
 * streaming the body into AppConstants.TEMP_DIR. The worker hands its result back to the main
 * thread through mainHandler, which shows a failure toast or, for TYPE_APK, starts the installer,
 * and then stops the service for that start id. The file name comes from the Content-Disposition
 * header when it has one, else from the URL path, else a generated timestamped name.
 */
package com.robot.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.robot.common.R;
import com.robot.common.frame.AppConstants;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.IoUtils;
import com.robot.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the temp directory, under the name the server gives it, and for an
 * install package (type 1) then opens the system installer on it.
 */
public class DownloadService extends Service {
    public static final int TYPE_APK = 1;
    private static final String KEY_URL = "url";
    private static final String KEY_TYPE = "type";
    /**
     * Finds filename= or filename*= with optional quotes and an optional UTF-8'' prefix, capturing
     * up to a quote or semicolon; for example, attachment; filename="app.apk" gives app.apk.
     */
    private static final Pattern FILE_NAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?",
            Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public static void start(Context context, String url, int type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, for example when the system restarts the service; without a URL
        // there is nothing to do.
        String url = intent == null ? null : intent.getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        int type = intent.getIntExtra(KEY_TYPE, TYPE_APK);
        if (client == null) {
            client = new OkHttpClient();
        }
        ToastUtils.show(R.string.download_started);
        // execute() blocks, so the request runs off the main thread; the result and stopSelf go
        // back through mainHandler.
        new Thread(() -> {
            File file = download(url);
            mainHandler.post(() -> {
                if (file == null) {
                    ToastUtils.show(R.string.download_failed);
                } else if (type == TYPE_APK) {
                    install(file);
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // finished download does not end one that is still running.
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * The downloaded file, or null when the download failed.
     */
    private File download(String url) {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early return.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Logger.w("download failed: " + response.code() + " " + url);
                return null;
            }
            File dir = new File(AppConstants.TEMP_DIR);
            dir.mkdirs();
            File file = new File(dir, fileName(response, url));
            InputStream in = body.byteStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                IoUtils.close(out);
                IoUtils.close(in);
            }
            return file;
        } catch (Exception e) {
            Logger.w("download failed: " + e + " " + url);
            return null;
        }
    }

    /**
     * The name from the Content-Disposition header, else the last segment of the URL path.
     */
    private static String fileName(Response response, String url) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher matcher = FILE_NAME.matcher(disposition);
            if (matcher.find()) {
                // getName() keeps only the last path part, so a header name like ../x.apk becomes
                // x.apk and the file stays in the temp directory.
                String name = new File(matcher.group(1).trim()).getName();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        String name = response.request().url().pathSegments().isEmpty() ? ""
                : response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
        return name.isEmpty() ? "download_" + System.currentTimeMillis() + ".apk" : name;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.fileToUri(file), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service, and the read grant lets the
        // installer open the file's URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
