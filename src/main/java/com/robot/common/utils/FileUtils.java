package com.robot.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.robot.common.frame.BaseApp;

import java.io.File;
import java.util.regex.Pattern;

/**
 * App directories, file deletion, file Uris and the mobile number check.
 */
public class FileUtils {
    /**
     * A 1, then 3 to 9, then nine more digits: eleven digits in all.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A directory in the app's private storage, created when missing. No trailing separator.
     */
    public static String getAppDir(String name) {
        File dir = new File(BaseApp.getInstance().getFilesDir(), name);
        // The result of mkdirs is not checked, so a failure only shows later when the directory is
        // used.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A directory in the app's external storage (media such as pictures and videos), created when
     * missing. No trailing separator.
     */
    public static String getStorageDir(String name) {
        Context context = BaseApp.getInstance();
        File dir = context.getExternalFilesDir(name);
        // Null when external storage is unavailable; the directory then falls back to private
        // internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Null for a plain file. Children go first because a directory is only deleted once it is
        // empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A failed delete is ignored.
        file.delete();
    }

    /**
     * An 11-digit mainland mobile number starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A content Uri through the app's FileProvider from Android 7 on, a file Uri before.
     */
    public static Uri fileToUri(File file) {
        if (file == null) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = BaseApp.getInstance();
            // The authority must equal that of a FileProvider declared in the manifest, and the
            // file must lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
