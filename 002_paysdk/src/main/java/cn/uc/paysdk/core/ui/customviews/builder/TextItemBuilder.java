package cn.uc.paysdk.core.ui.customviews.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.util.DensityUtil;

/**
 * 标题在左, 值在右的一行
 */
public class TextItemBuilder {

    private final Context context;
    private String title;
    private String value;
    private int width = LinearLayout.LayoutParams.MATCH_PARENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int titleColor = Color.BLACK;
    private int valueColor = Color.BLACK;
    private int titleSize = 14;
    private int valueSize = 14;
    private int padding;
    private Drawable background;

    public TextItemBuilder(Context context) {
        this.context = context;
    }

    public TextItemBuilder title(String title) {
        this.title = title;
        return this;
    }

    public TextItemBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public TextItemBuilder titleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public TextItemBuilder titleSize(int sp) {
        this.titleSize = sp;
        return this;
    }

    public TextItemBuilder value(String value) {
        this.value = value;
        return this;
    }

    public TextItemBuilder valueColor(int color) {
        this.valueColor = color;
        return this;
    }

    public TextItemBuilder valueSize(int sp) {
        this.valueSize = sp;
        return this;
    }

    /** 左右内边距(dp) */
    public TextItemBuilder padding(int dp) {
        this.padding = dp;
        return this;
    }

    public TextItemBuilder background(Drawable background) {
        this.background = background;
        return this;
    }

    public View build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int px = DensityUtil.dip2px(context, padding);
        layout.setPadding(px, 0, px, 0);
        layout.setBackground(background);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        layout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(context);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        valueView.setGravity(Gravity.END);
        layout.addView(valueView);
        return layout;
    }
}
