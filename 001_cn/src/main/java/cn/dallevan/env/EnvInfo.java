package cn.dallevan.env;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app as the SDK's web pages see it.
 */
public class EnvInfo {

    private EnvInfo() {
    }

    /**
     * "App/<package>/<versionName>", appended to the user agent of the SDK's WebViews.
     */
    public static String getUserAgentSuffix(Context context) {
        String pkg = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "App/" + pkg + "/" + version;
    }
}
