/*
 * Plain mutable holder for a menu entry's title, icon and type.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.graphics.drawable.Drawable;

/**
 * 收银台菜单项
 */
public class MenuItem {
    public String title;
    public Drawable icon;
    public int type;
}
