/*
 * Builds one row with a title on the left and a value on the right, inside the row that
 * RowBuilder.newRow makes. The setters only store values, and build reads them all at once.
 * Setters called after build do not change a view that build already returned, and each build call
 * makes a new view tree.
 */
package cn.uc.paysdk.core.ui.customviews.builder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题在左, 值在右的一行
 */
public class TextItemBuilder extends RowBuilder<TextItemBuilder> {

    private String title;
    private String value;
    private int titleColor = Color.BLACK;
    private int valueColor = Color.BLACK;
    /**
     * Both sizes are in sp and passed with COMPLEX_UNIT_SP, so the text follows the user's font
     * scale.
     */
    private int titleSize = 14;
    private int valueSize = 14;

    public TextItemBuilder(Context context) {
        super(context);
    }

    public TextItemBuilder title(String title) {
        this.title = title;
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

    public View build() {
        LinearLayout layout = newRow();

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        // Width 0 with weight 1 gives the title all the space the value view leaves, which pushes
        // the value to the right edge.
        layout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(context);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        // END gravity right-aligns the value inside its own wrap-content width, which shows once
        // the text wraps onto several lines.
        valueView.setGravity(Gravity.END);
        layout.addView(valueView);
        return layout;
    }
}
