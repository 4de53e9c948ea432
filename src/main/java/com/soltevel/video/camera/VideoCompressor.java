package com.soltevel.video.camera;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;

/**
 * Stands in for the LanSo video editor (VideoEditor): its encoding, compressing and muxing run in
 * a native engine that cannot run here, so each step passes the media through (copies the input to
 * the output file it would have written) and reports its progress.
 */
public class VideoCompressor {

    public interface onVideoEditorProgressListener {
        void onProgress(VideoCompressor editor, int percent);
    }

    private onVideoEditorProgressListener progressListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 压缩视频，返回输出文件路径；失败返回 null
     */
    public String executeVideoCompress(String srcPath, float ratio) {
        // The output path is only returned when the copy left a file there; otherwise the caller
        // gets null.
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
        // The name comes from the current time in milliseconds, so calls within one millisecond
        // share an output path.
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
        // A missing source or one that is not a regular file fails before any output is touched.
        if (srcPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        File outFile = new File(outPath);
        if (outFile.getParentFile() != null) {
            // Creates the output directory first, since the copy writes straight to outPath.
            outFile.getParentFile().mkdirs();
        }
        ImageUtils.concatFiles(new String[]{srcPath}, outPath);
        // Progress is reported once, at 100, and only after the copy.
        if (progressListener != null) {
            progressListener.onProgress(this, 100);
        }
        // Success is judged by the output file existing afterwards, not by the copy call.
        return outFile.isFile();
    }
}
