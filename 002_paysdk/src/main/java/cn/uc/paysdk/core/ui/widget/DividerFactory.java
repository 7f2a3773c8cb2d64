/*
 * Creates a plain divider view in the border color, carrying LinearLayout params, so it belongs in
 * a LinearLayout parent.
 */
package cn.uc.paysdk.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分割线
 */
public class DividerFactory {

    public static final int HORIZONTAL = 1;

    /**
     * orientation为HORIZONTAL时是横线(高thickness), 否则竖线; margin为两端留白
     */
    public static View create(Context context, int orientation, int margin, int thickness) {
        View divider = new View(context);
        divider.setBackgroundColor(Styles.Border.COLOR);
        LinearLayout.LayoutParams params;
        if (orientation == HORIZONTAL) {
            // A thickness below 1, including 0 or a negative value, is raised to 1 px so the line
            // stays visible. The margin applies along the line's length: left and right for a
            // horizontal line, top and bottom for a vertical one.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, thickness));
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else {
            params = new LinearLayout.LayoutParams(Math.max(1, thickness), LinearLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = margin;
            params.bottomMargin = margin;
        }
        divider.setLayoutParams(params);
        return divider;
    }
}
