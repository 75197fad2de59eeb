/*
 * Draws a twelve-bar yearly chart, one bar per month, with labels 1 to 12 and no guide line. The
 * bar-height divisor is 30 times the daily target for the metric, so a month's total at 30 days of
 * target reaches full height. The bar color depends only on whether a value is positive, not on a
 * height threshold. onDraw paints the bars and then the labels over a white background.
 */
package com.garberia.sport.campaign.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garberia.sport.R;

/**
 * 年数据分析的柱状图
 * 
 * 
 */
public class YearCharView extends View {

	private Paint paint;
	private Paint paint1;
	private Chart chart;
	private int[] DataBarChar;
	private float RatioWidth, RatioHeight;
	/**
	 * Thirty times the daily target, so a monthly sum is compared with a 30-day total.
	 */
	private float BarCharSetY;

	public YearCharView(Context context, int width, int height, int[] data, int sport_data_enum) {
		super(context);
		switch (sport_data_enum) {
		case MacroCode.STEP_NUMBER:
			// For example, with a daily step target T, a month that totals 15T gives a bar of
			// chart_y/50 + chart_y/2.
			BarCharSetY = MacroCode.TARGET_STEP * 30;
			break;
		case MacroCode.DISTANCE:
			BarCharSetY = MacroCode.TARGET_DISTANCE * 30;
			break;
		case MacroCode.CALORIE:
			BarCharSetY = MacroCode.TARGET_CAL * 30;
			break;
		case MacroCode.SPORT_TIME:
			BarCharSetY = MacroCode.TARGET_SPORT_TIME * 30;
			break;
		case MacroCode.SLEEP_TIME:
			BarCharSetY = MacroCode.TARGET_SLEEP_TIME * 30.0F;
			break;
		}

		this.RatioHeight = (float) height / 1080;
		this.RatioWidth = (float) width / 640;
		this.chart = new Chart();
		// The caller must pass at least twelve values; any extra values are ignored.
		DataBarChar = new int[12];
		for (int i = 0; i < 12; i++) {
			DataBarChar[i] = data[i];
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
	}

	public void drawAxis(Canvas canvas) {
		String[] month = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
		// Label x positions in reference units; each is multiplied by RatioWidth when drawn.
		float[] MonthX = { 35, 89, 139, 188, 240, 288, 339, 389, 440, 479, 530, 579 };

		paint.setColor(getResources().getColor(R.color.zzt_textbg));
		paint.setTextSize(25 * this.RatioWidth);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);

		float MonthFirstX = 23 * RatioWidth;

		float MonthFirstY = 310 * RatioHeight;
		for (int k = 0; k < 12; k++) {
			canvas.drawText(month[k], MonthX[k] * this.RatioWidth, MonthFirstY, paint);
			MonthFirstX += 128 * RatioWidth;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void drawChart(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.zzt_back_bg));
		paint1.setColor(getResources().getColor(R.color.zzt_graybgbg));
		// Bars start at 23, are 44 wide and step by 50, so the twelfth bar ends at 23+550+44 = 617
		// reference units.
		float chartStartx = 23 * RatioWidth;
		float chartWidth = 44 * RatioWidth;
		float chart_y = 280 * RatioHeight;

		for (int i = 0; i < 12; i++) {
			// Same base-plus-scaled height as the other charts; a zero value still draws a stub of
			// chart_y/50.
			chart.setH((int) ((chart_y / 50) + ((DataBarChar[i] * chart_y) / BarCharSetY)));
			chart.setX(chartStartx);
			// A positive value uses paint, and a zero or negative value uses the gray paint1.
			if ((DataBarChar[i] * chart_y) / BarCharSetY > 0) {
				chart.drawSelf(canvas, paint, chartWidth, chart_y);
			} else {
				chart.drawSelf(canvas, paint1, chartWidth, chart_y);
			}
			chartStartx += 50 * RatioWidth;
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		// Bars are drawn before the labels, so the labels sit on top of them.
		canvas.drawColor(Color.WHITE);
		this.drawChart(canvas);
		this.drawAxis(canvas);
	}

}
