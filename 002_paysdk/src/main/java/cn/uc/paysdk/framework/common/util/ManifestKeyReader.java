/*
 * Reads the app id and app secret from the manifest's meta-data and passes both to a listener as
 * strings.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 从Manifest的meta-data读取AppId与AppSecret
 */
public class ManifestKeyReader {

    public static final String META_APP_ID = "cn.uc.paysdk.app_id";
    public static final String META_APP_SECRET = "cn.uc.paysdk.app_secret";

    public interface KeyListener {
        void onAppId(String val);

        void onAppSecret(String val);
    }

    /**
     * 两者都有时回调并返回true
     */
    public static boolean read(Context context, KeyListener listener) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package lookup fails, which the caller must handle.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        Bundle meta = info.metaData;
        if (meta == null) {
            return false;
        }
        // Values are read as Object and converted with toString, so numeric meta-data, such as an
        // integer id, also works.
        Object appId = meta.get(META_APP_ID);
        Object appSecret = meta.get(META_APP_SECRET);
        // Both values must be present and non-empty. Otherwise the listener gets nothing; it never
        // receives just one of them.
        if (appId == null || appSecret == null || TextUtils.isEmpty(appId.toString())
                || TextUtils.isEmpty(appSecret.toString())) {
            return false;
        }
        // The app id is delivered before the secret.
        listener.onAppId(appId.toString());
        listener.onAppSecret(appSecret.toString());
        return true;
    }
}
