/*
 * Draws a wide horizontal ruler of time ticks with the same layout as the date ruler: onMeasure
 * sizes the view to one screen plus a third of a screen per tick after the first. onDraw spaces
 * the ticks evenly from half a screen in to half a screen before the end and puts a label above
 * each one. timeType "1" gives 43 ticks labelled 60 to 480 in steps of 10, and "2" gives 17 ticks
 * labelled 4.0 to 12.0 in steps of 0.5, each with a unit string appended. The tick at position is
 * yellow with a black label. init scales the sizes once and resets the paint after each draw.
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
import android.view.View;

import com.garberia.sport.R;

/**
 * 时间刻度尺
 */
public class TimeCalibrationView extends View {
	/**
	 * Used for the window manager and unit strings, since the view itself is built on the
	 * application context.
	 */
	private Activity activity;
	// 运动的时间刻度尺1。运动刻度，2。休息刻度
	private String timeType;
	private String grayColor, blackColor, yellowColor;
	private Paint paint;
	private float textSize = 30;// 字体大小
	private int w, h; // 字符宽度和高度
	/**
	 * Lets the size scaling in init run once, even though onDraw calls init every time.
	 */
	private boolean isGetSize = false;
	private float size;
	private float moveX = 10;// 文字偏离置中的距离
	private float gapY = 25;// 竖线的高度
	private float bottomY = 5;// 文字离竖线的间隔
	Rect textBounds = new Rect();
	/**
	 * Set by onDraw from timeType; it stays 0 for any other type, so no ticks are drawn.
	 */
	private int maxNum = 0;
	// 选中项
	private int position = 0;
	// 度量屏幕大小
	private int metricWidth = 0;

	/**
	 * The maxNum argument is not stored; onDraw sets maxNum from timeType.
	 */
	public TimeCalibrationView(Activity activity, String timeType, int maxNum, int position) {
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		this.timeType = timeType;
		this.position = position;
		init();
	}

	public TimeCalibrationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeCalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Requires an Activity context; timeType is left null here, so onDraw draws only the
		// background and the base line.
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
			// Example: size = 720 / 480 = 1.5 turns textSize 30 into 45 and gapY 25 into 37.5.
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
		// 画时间的刻度线
		if ("1".equals(timeType)) {
			// Must match the 43 in measureWidth, or the spacing (Width - metricWidth)/(maxNum - 1)
			// no longer fits the measured width.
			maxNum = 43;
			// 画直竖线
			drawLine(canvas, Width, Height);
			// 画字
			for (int i = 0; i < maxNum; i++) {
				int number = i + 6;
				String temp = Integer.toString(number * 10)
						+ activity.getString(R.string.activity_first_family_sport_unit);
				drawText(canvas, Width, Height, temp, i);
			}

		}
		if ("2".equals(timeType)) {
			maxNum = 17;
			// 画直竖线
			drawLine(canvas, Width, Height);
			// 画字
			for (int i = 0; i < maxNum; i++) {
				// Dividing by 2f keeps halves, so i = 1 gives 4.5, and Float.toString writes whole
				// values with a trailing .0, as in 4.0.
				float num = (i + 8) / 2f;
				String temp = Float.toString(num)
						+ activity.getString(R.string.activity_first_family_rest_unit);
				drawText(canvas, Width, Height, temp, i);
			}
		}
		// Rebuilds the paint back to black; the isGetSize guard keeps the sizes from being scaled
		// twice.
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
		// 运动时间的刻度
		if ("1".equals(timeType)) {
			// metricWidth / 3 is integer division; on a 1080-pixel screen this is 1080 + 42 * 360
			// = 16200.
			result = metricWidth + (43 - 1) * (metricWidth / 3);
		}
		// 休息时间的刻度
		if ("2".equals(timeType)) {
			result = metricWidth + (17 - 1) * (metricWidth / 3);
		}
		return result;
	}

	private void drawLine(Canvas canvas, float Width, float Height) {
		for (int i = 0; i < maxNum; i++) {
			if (i != position) {
				// Tick i sits at metricWidth/2 + i * (Width - metricWidth)/(maxNum - 1); because
				// the measured width is built from metricWidth/3 steps, the ticks land about a
				// third of a screen apart.
				canvas.drawLine((Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height - gapY,
						(Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height, paint);
			} else {
				paint.setColor(Color.parseColor(yellowColor));
				canvas.drawLine((Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height - gapY,
						(Width - metricWidth) / (maxNum - 1) * i + metricWidth / 2, Height, paint);
				paint.setColor(Color.parseColor(grayColor));
			}
		}
	}

	private void drawText(Canvas canvas, float Width, float Height, String temp, int i) {
		paint.getTextBounds(temp, 0, temp.length(), textBounds);
		w = textBounds.right - textBounds.left;
		if (i != position) {
			// Subtracting half the measured text width centres the label on tick i; the baseline
			// is bottomY above the top of the tick.
			canvas.drawText(temp, (Width - metricWidth) / (maxNum - 1) * i - w / 2 + metricWidth / 2, Height - gapY
					- bottomY, paint);
		} else {
			paint.setColor(Color.parseColor(blackColor));
			canvas.drawText(temp, (Width - metricWidth) / (maxNum - 1) * i - w / 2 + metricWidth / 2, Height - gapY
					- bottomY, paint);
			paint.setColor(Color.parseColor(grayColor));
		}
	}
}
