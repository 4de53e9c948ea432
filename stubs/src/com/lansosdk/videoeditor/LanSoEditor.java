// Stand-in for the LanSo editor SDK's com.lansosdk.videoeditor.LanSoEditor. The real initSDK loads
// the native engine and checks the licence key; the engine cannot run here, and nothing is loaded.
// The working folder is made ready, as the SDK does.
package com.lansosdk.videoeditor;

import android.content.Context;

import java.io.File;

public class LanSoEditor {
    public static void initSDK(Context context, String str) {
        new File(LanSongFileUtil.DEFAULT_DIR).mkdirs();
    }
}
