/*
 * Loads an asset image scaled by the screen density. If that yields null, it falls back to the
 * given drawable resource, unless the resource id is 0.
 */
package cn.uc.paysdk.core.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 加载assets图片, 失败时用fallbackResId(0为无)
 */
public class ImageLoader {

    public static Drawable loadDrawable(Context context, String name, int fallbackResId) {
        Drawable drawable = DrawableUtil.load(context, name, 0);
        if (drawable == null && fallbackResId != 0) {
            drawable = context.getResources().getDrawable(fallbackResId, null);
        }
        return drawable;
    }
}
