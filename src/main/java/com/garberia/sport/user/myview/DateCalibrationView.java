/*
 * Draws a wide horizontal ruler of year, month or day ticks, picked by dateType "1", "2" or "3".
 * onMeasure makes the view one screen wide plus a third of a screen for each tick after the first.
 * onDraw spaces maxNum ticks evenly across the extra width, starting half a screen in, and puts a
 * label above each tick. The tick at index position is yellow with a black label and the rest are
 * gray. init scales the fixed sizes once by screen width over 480 and rebuilds the shared paint,
 * and it runs again after each draw so colors set while drawing do not carry over.
 */
package com.garberia.sport.user.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.garberia.sport.R;

import java.util.Calendar;

public class DateCalibrationView extends View {
	/**
	 * Kept for the window manager and string lookups, since the view itself is built on the
	 * application context.
	 */
	private Activity activity;
	// 日期类型（1。年，2。月，3。日）
	private String dateType;
	/**
	 * Color values are read as strings when the view is built and turned into ints with
	 * Color.parseColor on each draw.
	 */
	private String grayColor, blackColor, yellowColor;
	private Paint paint;
	private float textSize = 30;// 字体大小
	private int w, h; // 字符宽度和高度
	/**
	 * Lets the size scaling in init run once per instance, even though init runs on every draw.
	 */
	private boolean isGetSize = false;
	private float size;
	private float moveX = 10;// 文字偏离置中的距离
	private float gapY = 25;// 竖线的高度
	private float bottomY = 5;// 文字离竖线的间隔
	Rect textBounds = new Rect();
	/**
	 * Tick count: onDraw overwrites it for dateType "1" and "2", while "3" keeps the value passed
	 * to the constructor.
	 */
	private int maxNum = 0;
	// 度量屏幕大小
	private int metricWidth = 0;
	// 选中项
	private int position = 0;

	/**
	 * position is the index drawn highlighted; it is not range-checked, so a value outside
	 * 0..maxNum-1 leaves every tick gray.
	 */
	public DateCalibrationView(Activity activity, String dateType, int maxNum, int position) {
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		this.dateType = dateType;
		this.maxNum = maxNum;
		this.position = position;
		init();
	}

	public DateCalibrationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateCalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating from a layout needs an Activity context, or this cast fails; dateType stays
		// null here, so onDraw draws no ticks and measureWidth returns the width spec unchanged.
		this.activity = (Activity) context;
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		init();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		metricWidth = dm.widthPixels;
		if (!isGetSize) {
			isGetSize = true;
			// Example: a 1080-pixel-wide screen gives size 2.25, so textSize 30 becomes 67.5 and
			// gapY 25 becomes 56.25.
			size = metricWidth / 480f;
			textSize *= size;
			moveX *= size;
			bottomY *= size;
			gapY *= size;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float Height = getHeight();
		float Width = getWidth();

		canvas.drawColor(0xFFF3F3F3);

		paint.setStrokeWidth(7f);
		paint.setColor(Color.parseColor(grayColor));
		canvas.drawLine(0, Height, Width, Height, paint);
		// 画日期的刻度线
		if ("1".equals(dateType)) {
			Calendar cal = Calendar.getInstance();
			// One tick per year from 1937 through the current year inclusive; measureWidth uses
			// the same count, so the measured width and the tick spacing agree.
			int yearCount = cal.get(Calendar.YEAR) - 1936;
			maxNum = yearCount;
			// 画直竖线
			drawLine(canvas, Width, Height);
			// 画字
			for (int i = 0; i < maxNum; i++) {
				int number = i + 1937;
				String temp = Integer.toString(number);
				drawText(canvas, Width, Height, temp, i);
			}
		}
		if ("2".equals(dateType)) {
			maxNum = 12;
			// 画直竖线
			drawLine(canvas, Width, Height);
			// 画字
			for (int i = 0; i < maxNum; i++) {
				String temp = Integer.toString(i + 1)
						+ activity.getString(R.string.activity_first_family_date_unit);
				drawText(canvas, Width, Height, temp, i);
			}
		}
		if ("3".equals(dateType)) {
			// 画直竖线
			drawLine(canvas, Width, Height);
			// 画字
			Log.v("DateCalibrationView::画日的刻度线", "maxNum=" + maxNum);
			for (int i = 0; i < maxNum; i++) {
				String temp = Integer.toString(i + 1);
				drawText(canvas, Width, Height, temp, i);
			}
		}
		// Rebuilds the paint so the next draw starts from default black; the isGetSize guard keeps
		// the sizes from being scaled again.
		init();
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		return measureSpec;
	}

	private int measureWidth(int measureSpec) {
		int result = measureSpec;
		if ("1".equals(dateType)) {
			Calendar cal = Calendar.getInstance();
			int yearCount = cal.get(Calendar.YEAR) - 1936;
			// Width is one screen plus metricWidth/3 (integer division) per extra tick; for
			// example, dateType "2" on a 1080-pixel screen gives 1080 + 11 * 360 = 5040.
			result = metricWidth + (yearCount - 1) * (metricWidth / 3);
		}
		if ("2".equals(dateType)) {
			result = metricWidth + (12 - 1) * (metricWidth / 3);
		}
		if ("3".equals(dateType)) {
			result = metricWidth + (maxNum - 1) * (metricWidth / 3);
		}
		return result;
	}

	private void drawLine(Canvas canvas, float Width, float Height) {
		for (int i = 0; i < maxNum; i++) {
			if (i != position) {
				// Tick i sits at metricWidth/2 + i * (Width - metricWidth)/(maxNum - 1); with
				// Width 5040, metricWidth 1080 and 12 ticks that is 540 + 360i, so the first tick
				// is half a screen in and the last is half a screen before the end.
				canvas.drawLine((Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height - gapY,
						(Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height, paint);
			} else {
				// The selected tick is drawn yellow, then the paint goes back to gray for the
				// remaining ticks.
				paint.setColor(Color.parseColor(yellowColor));
				canvas.drawLine((Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height - gapY,
						(Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height, paint);
				paint.setColor(Color.parseColor(grayColor));
			}
		}
	}

	private void drawText(Canvas canvas, float Width, float Height, String temp, int i) {
		paint.getTextBounds(temp, 0, temp.length(), textBounds);
		// w is the label's measured width; subtracting w/2 (integer division) centres the text on
		// its tick, and the baseline sits bottomY above the top of the tick.
		w = textBounds.right - textBounds.left;
		if (i != position) {
			canvas.drawText(temp, (Width - metricWidth) / (maxNum - 1) * i - w / 2 + metricWidth / 2, Height - gapY
					- bottomY, paint);
		} else {
			// The selected label is black; the paint is reset to gray afterwards so later labels
			// and ticks stay gray.
			paint.setColor(Color.parseColor(blackColor));
			canvas.drawText(temp, (Width - metricWidth) / (maxNum - 1) * i - w / 2 + metricWidth / 2, Height - gapY
					- bottomY, paint);
			paint.setColor(Color.parseColor(grayColor));
		}
	}
}
