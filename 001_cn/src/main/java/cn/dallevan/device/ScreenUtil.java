/*
 * Formats the display size from the context's resource DisplayMetrics.
 */
package cn.dallevan.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * "<width>x<height>" in pixels.
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 by 2340 pixels gives "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
