/*
 * Copies one file to another path in 8 KB chunks and returns a status code instead of throwing. A
 * failed copy deletes the partial destination.
 */
package cn.uc.gamesdk.preloader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopy {

    public static final int FAILED = 0;
    public static final int COPIED = 1;
    public static final int KEPT = 2;

    /**
     * @return FAILED, COPIED, or KEPT when dst exists and overwrite is false
     */
    public static int copy(String src, String dst, boolean overwrite) {
        File dstFile = new File(dst);
        // When overwrite is false, an existing destination is reported as KEPT without ever
        // opening the source.
        if (dstFile.exists() && !overwrite) {
            return KEPT;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // false truncates an existing destination rather than appending to it.
            out = new FileOutputStream(dstFile, false);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return COPIED;
        } catch (Exception e) {
            StreamUtil.close(out);
            // The stream is closed before the delete so the handle is released; clearing the
            // variable makes the finally block skip a second close.
            out = null;
            dstFile.delete();
            return FAILED;
        } finally {
            StreamUtil.close(out);
            StreamUtil.close(in);
        }
    }
}
