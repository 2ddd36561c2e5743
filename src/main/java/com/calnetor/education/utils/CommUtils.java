/*
 * Converts dp to px using the system display density, rounded to nearest: 10 dp at density 1.5
 * gives 15.
 */
package com.calnetor.education.utils;

import android.content.res.Resources;

/**
 * 通用工具
 */
public class CommUtils {

	/** dp 转 px（按屏幕密度） */
	public static int dp2px(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
