// Stand-in for the LanSo editor SDK's com.lansosdk.videoeditor.MediaInfo: the video track facts of a
// media file. The real one reads them with its native engine; this one reads them with
// android.media.MediaMetadataRetriever.
package com.lansosdk.videoeditor;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaInfo {
    public final String filePath;
    public int vWidth;
    public int vHeight;
    public float vRotateAngle;
    public int vBitRate;

    public MediaInfo(String path) {
        this.filePath = path;
    }

    /** Reads the facts; false when the file is missing or has no readable video track. */
    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) return false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            vWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            vHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vRotateAngle = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            vBitRate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return vWidth > 0 && vHeight > 0;
    }

    private static int parse(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Width as shown, after the rotation. */
    public int getWidth() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vHeight : vWidth;
    }

    /** Height as shown, after the rotation. */
    public int getHeight() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vWidth : vHeight;
    }
}
