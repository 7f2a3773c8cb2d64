/*
 * Builds a rectangular GradientDrawable with a solid fill, a stroke and rounded corners; stroke
 * width and radius are in pixels, and a radius of 0 gives square corners.
 */
package cn.uc.paysdk.lib.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 形状Drawable
 */
public class ShapeFactory {

    public static Drawable createRect(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
