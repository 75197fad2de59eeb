/*
 * Draws a fixed vertical ruler along the right edge of the view. 301 short gray ticks, 61 medium
 * gray ticks and 31 long black ticks run leftward from the edge at Height/300, Height/60 and
 * Height/30 spacing. Yellow labels carrying a unit string sit beside the long ticks. The labels
 * count upward: the loop walks the long-tick rows from index 29 to 0 and adds a 0.1 step each
 * time, so higher rows get larger values. init scales the sizes once by screen width over 480 and
 * rebuilds the paint after each draw.
 */
package com.garberia.sport.user.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.garberia.sport.R;
import com.garberia.util.data.SettingUtil;

public class VerticalCalibrationView extends View {
	private Activity activity;
	private Paint paint;
	/**
	 * Unit text appended to every label.
	 */
	private String unit;
	private String grayColor, blackColor, yellowColor;
	private float textSize = 25;// 字体大小
	/**
	 * Keeps init from scaling the sizes more than once, since onDraw calls init again.
	 */
	private boolean isGetSize = false;
	private float size;
	private float moveX = 5;// 文字偏离置中的距离
	private float gapX = 25;// 刻度线的长度
	private float bottomY = 30;// 文字离刻度线的间隔

	public VerticalCalibrationView(Activity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		unit = context.getString(R.string.activity_first_family_height_text_m_unit);
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		init();
	}

	public VerticalCalibrationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalCalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Needs an Activity context when inflated from a layout, or this cast fails.
		this.activity = (Activity) context;
		unit = context.getString(R.string.activity_first_family_height_text_m_unit);
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		init();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int metricWidth = dm.widthPixels;
		if (!isGetSize) {
			isGetSize = true;
			size = metricWidth / 480f;
			textSize *= size;
			moveX *= size;
			bottomY *= size;
			gapX *= size;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float Height = getHeight();
		float Width = getWidth();

		canvas.drawColor(0xFFF3F3F3);

		paint.setStrokeWidth(5f);
		paint.setColor(Color.parseColor(grayColor));
		// 画3百个短刻度线
		for (int j = 0; j < 301; j++) {
			// Ticks run from x = Width - gapX to the right edge; the loop bound 301 adds a tick at
			// y = Height.
			canvas.drawLine(Width - gapX, j * (Height / 300f), Width, j * (Height / 300f), paint);
		}
		// 画60个中等的刻度线
		for (int k = 0; k < 61; k++) {
			canvas.drawLine(Width - 2 * gapX, k * (Height / 60f), Width, k * (Height / 60f), paint);
		}
		// 画30个长刻度线
		paint.setColor(Color.parseColor(blackColor));
		for (int m = 0; m < 31; m++) {
			canvas.drawLine(Width - 4 * gapX, m * (Height / 30f), Width, m * (Height / 30f), paint);
		}
		paint.setColor(Color.parseColor(yellowColor));
		// 画字
		float length = 0f;
		// Long row 30, at y = Height, gets no label; each label's baseline is bottomY below its
		// row, and its left edge is moveX right of where the long tick starts.
		for (int i = 29; i > -1; i--) {
			length = (float) (length + 0.1);// 步进0.1
			// The result of setAccuracy replaces length and carries into the next step, so the
			// next row up adds 0.1 to that value.
			length = SettingUtil.setAccuracy(length, 10);
			String temp = Float.toString(length);
			// 画坐标的值
			canvas.drawText(temp + unit, Width - 4 * gapX + moveX, (Height / 30f) * i + bottomY, paint);
		}
		// Resets the paint to black for the next draw; the sizes are not scaled again.
		init();
		super.onDraw(canvas);
	}
}
