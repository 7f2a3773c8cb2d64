/*
 * Uploads each file in LogRecorder's log directory on a new background thread, deleting a file
 * only when its POST returns 200, so failed files remain for a later call. It needs a held
 * activity for the context and a non-empty log_url from the asset properties; without either it
 * returns at once and sends nothing.
 */
package cn.uc.gamesdk.log;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.ActivityHolder;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 上传LogRecorder留在日志文件中的记录。上传地址为config/sdk_info.txt中的log_url；没有地址时记录留在文件中。
 */
public class LogRemote {

    private static final String TAG = LogRemote.class.getSimpleName();

    private static final String ASSET_SDK_INFO = "ucgamesdk/config/sdk_info.txt";

    public static void uploadLogFromFile() {
        Activity activity = ActivityHolder.getActivity();
        // The activity only supplies the application context; with none held, the logs wait for a
        // later call.
        if (activity == null) {
            return;
        }
        final Context ctx = activity.getApplicationContext();
        final String url = readLogUrl(ctx);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the directory does not exist or cannot be read, so
                // having no logs yet means no work.
                File[] files = LogRecorder.logDir(ctx).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Files are sent one after another; a failed one is kept and the loop
                        // moves on to the next.
                        if (upload(url, file)) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    private static String readLogUrl(Context ctx) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = ctx.getAssets().open(ASSET_SDK_INFO);
            props.load(in);
        } catch (Exception e) {
            Log.w(TAG, "read " + ASSET_SDK_INFO + " failed", e);
        } finally {
            StreamUtil.close(in);
        }
        // If the asset was missing or unreadable, props stays empty and this returns null, which
        // the caller treats as having no address.
        return props.getProperty("log_url");
    }

    private static boolean upload(String url, File file) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int n;
            // Copies the raw file as the body in 4096-byte chunks; read returns -1 at the end,
            // which stops the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            // The status is read after the body stream is closed, which completes the request; any
            // status but 200 counts as failure and keeps the file.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.w(TAG, "upload " + file + " failed", e);
            return false;
        } finally {
            // Closes the file and disconnects on every path, including failures.
            StreamUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
