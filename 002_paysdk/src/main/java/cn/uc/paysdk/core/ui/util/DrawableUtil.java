/*
 * Decodes an asset image into a BitmapDrawable whose bounds are the bitmap size times a factor.
 * Any failure, including a missing asset or undecodable data, returns null.
 */
package cn.uc.paysdk.core.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 从assets加载图片; scale大于0时按其缩放, 否则按屏幕密度
 */
public class DrawableUtil {

    public static Drawable load(Context context, String name, float scale) {
        try {
            InputStream in = context.getAssets().open(name);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            float factor = scale > 0 ? scale : context.getResources().getDisplayMetrics().density;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Bounds are truncated: a 30-pixel-wide bitmap at factor 2.75 gets width 82.
            drawable.setBounds(0, 0, (int) (bitmap.getWidth() * factor), (int) (bitmap.getHeight() * factor));
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }
}
