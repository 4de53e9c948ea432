// Stand-in for the LanSo editor SDK's com.lansosdk.videoeditor.LanSongFileUtil: the working folder
// where recorded and processed media files go.
package com.lansosdk.videoeditor;

import android.os.Environment;

import java.io.File;

public class LanSongFileUtil {
    public static String DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lansongBox/";

    /** Makes dir (ending in "/") the working folder and creates it. */
    public static void setFileDir(String dir) {
        if (dir == null || dir.isEmpty()) return;
        DEFAULT_DIR = dir.endsWith("/") ? dir : dir + "/";
        new File(DEFAULT_DIR).mkdirs();
    }

    /** A new, not yet existing .mp4 path in the working folder. */
    public static String createMp4FileInBox() {
        File dir = new File(DEFAULT_DIR);
        dir.mkdirs();
        File file;
        long stamp = System.currentTimeMillis();
        do {
            file = new File(dir, (stamp++) + ".mp4");
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
