/*
 * Builds a custom Toast whose view is a rounded box holding a larger value line above a smaller
 * date line, and returns it unshown with the requested duration.
 */
package com.garberia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 图表上点击柱子时显示数值和日期的小提示框
 */
public class MyToast {

	/**
	 * @param context
	 * @param valueText 数值（含单位）
	 * @param dateText 日期
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 * @return 还未显示的Toast，调用者设置位置后show
	 */
	public static Toast makeText(Context context, String valueText, String dateText, int duration) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 8dp converted to pixels, e.g. 16 px at density 2.0; half of it pads top and bottom and
		// it also sets the corner radius.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding / 2, padding, padding / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC333333);
		bg.setCornerRadius(padding);
		layout.setBackgroundDrawable(bg);

		TextView value = new TextView(context);
		value.setTextColor(Color.WHITE);
		// One-argument setTextSize is in sp, so both lines follow the user's font scale.
		value.setTextSize(16);
		value.setText(valueText);
		layout.addView(value);

		TextView date = new TextView(context);
		date.setTextColor(Color.LTGRAY);
		date.setTextSize(12);
		date.setText(dateText);
		layout.addView(date);

		// A plain Toast with setView is needed to show this custom layout instead of the standard
		// text view.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
}
