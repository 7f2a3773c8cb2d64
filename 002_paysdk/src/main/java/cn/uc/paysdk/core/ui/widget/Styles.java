/*
 * Cashier style constants, parsed once when the class loads: colors for titles, light text and
 * borders, plus a line height value of 0.5.
 */
package cn.uc.paysdk.core.ui.widget;

import android.graphics.Color;

/**
 * 收银台样式
 */
public class Styles {

    public static final int TITLE_COLOR = Color.parseColor("#333333");
    public static final float LINE_HEIGHT = 0.5f;

    public static class Text {
        public static class Light {
            public static final int COLOR = Color.parseColor("#999999");
        }
    }

    public static class Border {
        public static final int COLOR = Color.parseColor("#e5e5e5");
    }
}
