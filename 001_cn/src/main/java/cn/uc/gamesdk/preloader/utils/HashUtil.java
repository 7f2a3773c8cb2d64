/*
 * Hashes the UTF-8 bytes of a string, or a file's content streamed in 8 KB chunks, and formats
 * both digests with toHex. A failure on text throws, while a failure on a file returns null.
 */
package cn.uc.gamesdk.preloader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, the form the asset lists hold.
 */
public class HashUtil {

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Java requires every platform to support MD5 and UTF-8. A null text throws
            // NullPointerException inside the try, so it also surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as ff, and %02x pads, so 10
            // prints as 0a. A 16-byte MD5 digest gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
