/*
 * Fluent builder for one row: an optional icon, a text that fills the spare width, and a CheckBox
 * at the end. Each setter stores a value and returns this for chaining. build reads all stored
 * values and creates new views, so setters called later do not affect rows already built, and
 * build can run again for another row. newRow and context come from RowBuilder.
 */
package cn.uc.paysdk.core.ui.customviews.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标, 文字, 右侧勾选框的一行
 */
public class CheckItemBuilder extends RowBuilder<CheckItemBuilder> {

    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    private int iconMargin;
    private String text;
    /**
     * Defaults when setters are skipped: black 14sp text, an unchecked box at wrap-content size,
     * and zero margins.
     */
    private int textColor = Color.BLACK;
    private int textSize = 14;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private boolean checked;
    private int checkWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int checkHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private CompoundButton.OnCheckedChangeListener listener;
    private int rightMargin;

    public CheckItemBuilder(Context context) {
        super(context);
    }

    public CheckItemBuilder icon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public CheckItemBuilder iconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
        return this;
    }

    public CheckItemBuilder iconMargin(int margin) {
        this.iconMargin = margin;
        return this;
    }

    public CheckItemBuilder text(String text) {
        this.text = text;
        return this;
    }

    public CheckItemBuilder textColor(int color) {
        this.textColor = color;
        return this;
    }

    public CheckItemBuilder textSize(int sp) {
        this.textSize = sp;
        return this;
    }

    public CheckItemBuilder checkDrawables(Drawable checked, Drawable unchecked) {
        this.checkedDrawable = checked;
        this.uncheckedDrawable = unchecked;
        return this;
    }

    public CheckItemBuilder checked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CheckItemBuilder checkSize(int width, int height) {
        this.checkWidth = width;
        this.checkHeight = height;
        return this;
    }

    public CheckItemBuilder onCheckedChange(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public CheckItemBuilder rightMargin(int margin) {
        this.rightMargin = margin;
        return this;
    }

    public View build() {
        LinearLayout layout = newRow();

        // With no icon, the icon size and margin values are not used at all.
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            iconParams.rightMargin = iconMargin;
            layout.addView(iconView, iconParams);
        }

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Zero width with weight 1 makes the text take the leftover width, which pushes the
        // CheckBox to the row's end.
        layout.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        CheckBox checkBox = new CheckBox(context);
        // Both drawables are required. With only one set, the CheckBox keeps its default button.
        if (checkedDrawable != null && uncheckedDrawable != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
            // The empty state set matches every state, so it must come after the checked entry.
            // StateListDrawable picks the first match, so the reverse order would always show the
            // unchecked image.
            states.addState(new int[0], uncheckedDrawable);
            checkBox.setButtonDrawable(states);
        }
        // setChecked runs before the listener is attached, so the initial state does not trigger
        // the listener.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(checkWidth, checkHeight);
        checkParams.rightMargin = rightMargin;
        layout.addView(checkBox, checkParams);
        return layout;
    }
}
