/*
 * Streams a file as a request body in 2048-byte chunks and reports a progress fraction to a
 * listener before writing each chunk.
 */
package com.robot.common.api.upload;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.greenrobot.essentials.io.IoUtils;
import org.jetbrains.annotations.NotNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(@NonNull File file, @NonNull ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            long fileLength = file.length();
            byte[] buffer = new byte[2048];
            fileInputStream = new FileInputStream(file);
            int read;
            long uploaded = 0;
            while ((read = fileInputStream.read(buffer)) != -1) {
                // Progress counts only bytes already written, so it lags one chunk behind. A
                // 4096-byte file reports 0 and then 0.5.
                float progress = uploaded / (float) fileLength;
                // If the file grows during the upload the fraction could pass 1, so it is capped
                // at 0.99 and 1 is never reported.
                if (progress >= 1) {
                    progress = 0.99f;
                }
                listener.onProgress(progress);
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets OkHttp fail the request, and the finally block closes the stream
            // either way.
            throw e;
        } finally {
            IoUtils.safeClose((Closeable) fileInputStream);
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
