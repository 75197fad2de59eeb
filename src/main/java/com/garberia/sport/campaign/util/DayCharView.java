/*
 * A custom View that draws a one-day bar chart of 24 hourly values with clock labels beneath. The
 * constructor picks an hourly target from the MacroCode goals for the sport type, derives scale
 * factors from a 640x1080 reference layout and copies the data. onDraw then paints a white
 * background and the bars, and draws the labels last so they sit on top.
 */
package com.garberia.sport.campaign.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garberia.sport.R;

public class DayCharView extends View {
	private float RatioHeight, RatioWidth;
	private Chart chart;
	private Paint paint, paint1;
	private int[] DataBarChar;
	private float SetBarCharY ;

	public DayCharView(Context context, int SoftWidth, int SoftHeight,int[] DataBarCharPass, int SPORT_STYLE) {
		super(context);

		switch (SPORT_STYLE) {
		case MacroCode.STEP_NUMBER:
			// Integer division per hour, e.g. 25000 / 24 gives 1041; the target is read only here,
			// so later changes to the MacroCode targets do not rescale an existing view.
			SetBarCharY = MacroCode.TARGET_STEP / 24;
			break;
		case MacroCode.DISTANCE:
			SetBarCharY = MacroCode.TARGET_DISTANCE / 24;
			break;
		case MacroCode.CALORIE:
			SetBarCharY = MacroCode.TARGET_CAL / 24;
			break;
		}
		RatioHeight = SoftHeight / 1080.0f;
		RatioWidth = SoftWidth / 640.0f;

		chart = new Chart();

		// Copies exactly 24 entries, so the passed array needs at least 24.
		DataBarChar = new int[24];

		for (int i = 0; i < 24; i++) {
			DataBarChar[i] = DataBarCharPass[i];
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
		
	}

	public void drawAxis(Canvas canvas) {
		String DayClock[] = { "0:00", "6:00", "12:00", "18:00", "24:00" };
		// Label x positions in reference pixels, each scaled by RatioWidth when drawn.
		float DayClockX[] = { 24, 149, 297, 445, 555 };
		
		paint.setColor(getResources().getColor(R.color.zzt_textbg));
		paint.setTextSize(25 * RatioWidth);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);
		
		
		float DayClockFirstX = 23 * RatioWidth;
		float DayClockY = 310 * RatioHeight;  
		for (int i = 0; i < 5; i++) {
			canvas.drawText(DayClock[i], DayClockX[i] * RatioWidth, DayClockY, paint);
			DayClockFirstX = DayClockFirstX + (128 * RatioWidth) ;
		
	}
	}
	@SuppressLint("ResourceAsColor")
	public void drawChart(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.zzt_back_bg));
		paint1.setColor(getResources().getColor(R.color.zzt_graybgbg));
		float BarCharX = 22 * RatioWidth;
		float BarCharW = 20 * RatioWidth;
		float BarCharY =280 * RatioHeight;
		for (int i = 0; i < 24; i++) {
			// A bar at the hourly target is BarCharY tall, plus a base of BarCharY/50 so empty
			// hours still show a stub; e.g. 520 steps against 1041 gives about half height plus
			// the base.
			chart.setH((int)(BarCharY / 50 + (DataBarChar[i] * BarCharY/SetBarCharY) ));
			chart.setX(BarCharX);

			// Bars with a positive value use zzt_back_bg, and zero or negative bars use the gray
			// paint1.
			if ((DataBarChar[i]*  BarCharY/SetBarCharY) > 0) 
				chart.drawSelf(canvas, paint, BarCharW, BarCharY);
			else chart.drawSelf(canvas, paint1, BarCharW, BarCharY);
			// Each slot is 25 reference pixels and each bar 20, leaving 5 pixels between bars.
			BarCharX += (25 * RatioWidth );
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(0xffffffff);

		drawChart(canvas);

		drawAxis(canvas);
	}

}
