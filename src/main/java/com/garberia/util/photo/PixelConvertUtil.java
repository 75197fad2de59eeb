/*
 * Converts dp to pixels with rounding half up: 10 dp at density 1.5 gives 15.5 after adding 0.5,
 * which truncates to 15.
 */
package com.garberia.util.photo;

import android.content.Context;

public class PixelConvertUtil {

	/**
	 * dp转px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
