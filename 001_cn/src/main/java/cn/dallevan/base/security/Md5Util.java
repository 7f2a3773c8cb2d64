/*
 * Static helper that hashes bytes with MD5 and returns the hex string made by
 * StringUtil.toHexString. When the platform has no MD5 provider it prints the stack trace and
 * returns an empty string.
 */
package cn.dallevan.base.security;

import cn.dallevan.base.utils.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Throws even when reached through reflection, so the class is never instantiated.
     */
    private Md5Util() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    public static String md5(byte[] data) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            ret = StringUtil.toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
