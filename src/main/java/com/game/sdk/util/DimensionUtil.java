/*
 * Converts dp to pixels using the display density, and reports the screen size in pixels.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 尺寸换算与屏幕大小（像素）
 */
public class DimensionUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result: 60 dp at density 2.75 gives 165.5, which
		// becomes 165.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
