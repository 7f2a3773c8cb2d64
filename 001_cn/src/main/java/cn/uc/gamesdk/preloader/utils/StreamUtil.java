package cn.uc.gamesdk.preloader.utils;

import java.io.Closeable;

public class StreamUtil {

    /**
     * Null-safe; a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
