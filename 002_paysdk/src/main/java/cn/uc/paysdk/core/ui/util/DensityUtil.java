/*
 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating; for
 * example, 30 dp at density 1.5 gives 45.5, which becomes 45.
 */
package cn.uc.paysdk.core.ui.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与px换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按屏幕密度缩放dp值
     */
    public static int scale(int dp) {
        // Reads the system display metrics, so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
