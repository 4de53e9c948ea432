package com.robot.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the stream when there is one; a failure to close is only printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Only printed, so callers in finally blocks never get an exception from closing.
                e.printStackTrace();
            }
        }
    }
}
