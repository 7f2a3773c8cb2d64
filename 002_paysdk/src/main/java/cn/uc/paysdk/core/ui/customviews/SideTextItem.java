/*
 * A horizontal row with a weighted left part and a wrap-content right part. Each index owns one
 * TextView, created on its first setItem and reused after. Index 3 or lower goes left and higher
 * goes right, so index 3 is left and 5 is right.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.util.DrawableUtil;

/**
 * 两端文字的行: 位置小于等于LEFT_MAX的项在左, 其余在右; 每项是文字加可选图标
 */
public class SideTextItem extends LinearLayout {

    public static final int LEFT_MAX = 3;

    private final LinearLayout left;
    private final LinearLayout right;
    private final SparseArray<TextView> texts = new SparseArray<TextView>();

    public SideTextItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Zero width with weight 1 lets the left part take all the width the right part does not
        // need.
        addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置位置index的项: 文字及颜色, 图标(assets名, 可为null)及其宽高
     */
    public void setItem(int index, String icon, int iconWidth, int iconHeight, String text, int color) {
        LinearLayout side = index <= LEFT_MAX ? left : right;
        TextView textView = texts.get(index);
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            side.addView(textView);
            texts.put(index, textView);
        }
        textView.setText(text);
        textView.setTextColor(color);
        // A new ImageView is appended on every call that has an icon, so repeated calls on one
        // index add more icons.
        if (icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(DrawableUtil.load(getContext(), icon, 0));
            side.addView(iconView, new LayoutParams(iconWidth, iconHeight));
        }
    }

    public void setText(int index, String text) {
        TextView textView = texts.get(index);
        // An index never passed to setItem is ignored.
        if (textView != null) {
            textView.setText(text);
        }
    }
}
