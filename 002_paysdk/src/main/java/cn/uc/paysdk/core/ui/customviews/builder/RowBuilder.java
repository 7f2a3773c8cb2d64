/*
 * Holds the settings shared by builders of one horizontal row: size, left and right padding, and
 * background. It turns them into a LinearLayout. Each subclass passes its own type as B, so every
 * setter returns the subclass and can be chained with the subclass's own setters. A build method
 * calls newRow first and then adds its children to the row.
 */
package cn.uc.paysdk.core.ui.customviews.builder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.ui.util.DensityUtil;

/**
 * 横向一行的构建器共有部分: 尺寸, 左右内边距(dp), 背景
 */
abstract class RowBuilder<B extends RowBuilder<B>> {

    protected final Context context;
    private int width = LinearLayout.LayoutParams.MATCH_PARENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int padding;
    private Drawable background;

    RowBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B size(int width, int height) {
        this.width = width;
        this.height = height;
        return self();
    }

    public B padding(int dp) {
        this.padding = dp;
        return self();
    }

    public B background(Drawable background) {
        this.background = background;
        return self();
    }

    protected LinearLayout newRow() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is stored in dp and converted here, so 12 dp at density 2.0 gives 24 px; only
        // the left and right sides get it.
        int px = DensityUtil.dip2px(context, padding);
        layout.setPadding(px, 0, px, 0);
        layout.setBackground(background);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return layout;
    }
}
