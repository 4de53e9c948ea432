// Stand-in for com.hw.videoprocessor.VideoProcessor (yellowcath). The real one re-encodes the video
// with MediaCodec to the given size and bitrate; no codec runs here, so process() passes the media
// through: it copies the input file to the output file and reports the progress of the copy.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        /**
         * Nothing reads outWidth, outHeight or bitrate, so the copy keeps the input's frame size
         * and bitrate.
         */
        private Integer outWidth;
        private Integer outHeight;
        private Integer bitrate;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            if (input == null || output == null) {
                throw new IllegalArgumentException("input and output are required");
            }
            File in = new File(input);
            File out = new File(output);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            long total = in.length();
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                    done += n;
                    // Progress is the share of bytes copied, not of frames encoded as in the real
                    // processor; an empty input reports only the final 1 below.
                    if (listener != null && total > 0) listener.onProgress((float) done / total);
                }
            } catch (IOException e) {
                out.delete();
                throw e;
            }
            if (listener != null) listener.onProgress(1f);
        }
    }
}
