// Stand-in for the LanSo editor SDK's com.lansosdk.videoeditor.VideoEditor. The real one encodes,
// compresses and muxes in its native engine; the engine cannot run here, so each step passes the
// media through (copies the input to the output file it would have written) and reports its
// progress.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VideoEditor {

    public interface onVideoEditorProgressListener {
        void onProgress(VideoEditor editor, int percent);
    }

    private onVideoEditorProgressListener progressListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 压缩视频，返回输出文件路径；失败返回 null
     */
    public String executeVideoCompress(String srcPath, float ratio) {
        String outPath = LanSongFileUtil.createMp4FileInBox();
        return copy(srcPath, outPath) ? outPath : null;
    }

    /**
     * 把 h264 裸流封装为 mp4
     */
    public boolean encodeH264ToMp4(String h264Path, String mp4Path) {
        return copy(h264Path, mp4Path);
    }

    /**
     * pcm 编码为 aac，返回 aac 文件路径；失败返回 null
     */
    public String executePcmEncodeAac(String pcmPath, int sampleRate, int channels) {
        String outPath = LanSongFileUtil.DEFAULT_DIR + System.currentTimeMillis() + ".aac";
        return copy(pcmPath, outPath) ? outPath : null;
    }

    /**
     * 视频与音频合成，返回合成后的 mp4 路径；失败返回 null
     */
    public String executeVideoMergeAudio(String videoPath, String audioPath) {
        String outPath = LanSongFileUtil.DEFAULT_DIR + System.currentTimeMillis() + "_merge.mp4";
        return copy(videoPath, outPath) ? outPath : null;
    }

    private boolean copy(String srcPath, String outPath) {
        if (srcPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        File outFile = new File(outPath);
        if (outFile.getParentFile() != null) {
            outFile.getParentFile().mkdirs();
        }
        copyFile(srcPath, outPath);
        if (progressListener != null) {
            progressListener.onProgress(this, 100);
        }
        return outFile.isFile();
    }

    /** Overwrites outPath with the bytes of srcPath; a failure is only printed. */
    private static void copyFile(String srcPath, String outPath) {
        try (FileOutputStream fos = new FileOutputStream(outPath);
             FileInputStream fis = new FileInputStream(srcPath)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
