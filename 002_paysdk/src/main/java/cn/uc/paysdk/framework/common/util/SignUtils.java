/*
 * Computes the lowercase hex MD5 of the app's first signing certificate.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名
 */
public class SignUtils {

    /**
     * 首个签名证书的MD5(十六进制), 取不到时为空串
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only signatures[0] is hashed. The 16-byte digest gives 32 hex characters, each byte
            // formatted with %02x, so 0x0a prints as "0a" and a byte of -1 prints as "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing MD5 provider, returns an empty string.
            return "";
        }
    }
}
