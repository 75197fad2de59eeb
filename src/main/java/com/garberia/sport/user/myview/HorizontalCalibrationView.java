/*
 * Draws a fixed ruler along the top edge of the view: 1001 short gray ticks at Width/1000 spacing,
 * 201 medium gray ticks on every fifth short one, 101 long black ticks on every tenth, and the
 * numbers 1 to 99 in yellow beside the inner long ticks. init scales tick lengths and label
 * offsets once by screen width over 480, and it rebuilds the paint after each draw.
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

public class HorizontalCalibrationView extends View {
	private Activity activity;
	private Paint paint;
	private float textSize = 30;// 字体大小
	private String grayColor, blackColor, yellowColor;
	/**
	 * Makes the scaling in init happen only on its first call, since onDraw calls init again.
	 */
	private boolean isGetSize = false;
	private float size;
	private float moveX = 10;// 文字偏离置中的距离
	private float gapX = 25;// 竖线的高度
	private float bottomY = 30;// 文字离竖线的间隔
	Rect textBounds = new Rect();

	public HorizontalCalibrationView(Activity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		grayColor = context.getString(R.color.line_calibration_gray);
		blackColor = context.getString(R.color.textBlack);
		yellowColor = context.getString(R.color.bgYellowF6);
		init();
	}

	public HorizontalCalibrationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalCalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The view must be inflated with an Activity context, or this cast fails.
		this.activity = (Activity) context;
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
			// On a 960-pixel screen size is 2, making gapX 50, so the short, medium and long ticks
			// are 50, 100 and 200 pixels long.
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
		float Width = getWidth();

		canvas.drawColor(0xFFF3F3F3);

		paint.setStrokeWidth(5f);
		paint.setColor(Color.parseColor(grayColor));
		// 画千个短竖线
		for (int j = 0; j < 1001; j++) {
			// Lines start at y = 0 and hang down; the loop bound 1001 includes a tick at x =
			// Width.
			canvas.drawLine(j * (Width / 1000f), 0, j * (Width / 1000f), gapX, paint);
		}
		// 画两百个中等的竖线
		for (int k = 0; k < 201; k++) {
			canvas.drawLine(k * (Width / 200f), 0, k * (Width / 200f), 2 * gapX, paint);
		}
		// 画一百个长竖线
		paint.setColor(Color.parseColor(blackColor));
		for (int m = 0; m < 101; m++) {
			canvas.drawLine(m * (Width / 100f), 0, m * (Width / 100f), 4 * gapX, paint);
		}
		paint.setColor(Color.parseColor(yellowColor));
		// 画字
		for (int i = 1; i < 100; i++) {
			String temp = Integer.toString(i);
			canvas.drawText(temp, (Width / 100f) * i - moveX, 4 * gapX + bottomY, paint);
		}
		init();
		super.onDraw(canvas);
	}
}
