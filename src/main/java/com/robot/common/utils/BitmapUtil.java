package com.robot.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps and checking or deleting media files.
 */
public class BitmapUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        FileUtils.delete(file);
    }

    /**
     * Writes the bitmap as a JPEG to path, creating the parent directories.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // A null bitmap or empty path returns false before the filesystem is touched.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked. A missing directory makes the stream open fail,
            // and the catch returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting. JPEG has no alpha, so transparency is lost. An
            // existing file is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * True when path names an existing, non-empty file.
     */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile excludes directories, and a zero-length file counts as invalid.
        return file.isFile() && file.length() > 0;
    }
}
