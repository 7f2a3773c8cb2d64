/*
 * Reads a Context's display metrics once in init and answers screen size, density and dp-to-pixel
 * conversions from them, so init must run before any of those getters. It also re-exports the
 * layout-param size constants and can detach a view from its parent.
 */
package com.brinovio.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class LayoutHelper {

	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static DisplayMetrics sMetrics;

	public static void init(Context ctx) {
		sMetrics = ctx.getResources().getDisplayMetrics();
	}

	/**
	 * 获取屏幕的高度 px
	 */
	public static int getScreenHeight() {
		return sMetrics.heightPixels;
	}

	/**
	 * 获取屏幕的宽度 px
	 */
	public static int getScreenWidth() {
		return sMetrics.widthPixels;
	}

	public static float getDensity() {
		return sMetrics.density;
	}

	public static int getDensityDpi() {
		return sMetrics.densityDpi;
	}


	public static float dp2px(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sMetrics);
	}

	public static int dp2pxInt(int dp) {
		// The cast truncates toward zero: at density 1.5, 3 dp gives 4.5 px and this returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sMetrics);
	}

	/**
	 * 将自己从父组件中remove
	 */
	public static void removeSelfFromParent(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}
}
