/*
 * Layout constants for pop-ups: row padding in dp, normal font size in sp, and a grey hint color.
 */
package cn.uc.paysdk.core.ui.pop.view;

import android.graphics.Color;

/**
 * 弹窗样式
 */
public class PopStyle {

    // 行内边距(dp)
    public static final int PADDING = 12;

    public static class Font {
        // 字号(sp)
        public static final int NORMAL = 14;
    }

    public static class Colors {
        public static final int HINT = Color.parseColor("#999999");
    }
}
