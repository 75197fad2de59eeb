/*
 * A custom View that draws a sleep-quality strip: one bar per value, sized and colored by sleep
 * stage, with five clock labels from 18:00 to 18:00 beneath. It fits the 96-slot series from
 * ArrayUtil.ArrayListSleepDay, whose first slot is 18:00 and whose -1 marks slots without data.
 * All sizes scale from a 640x1080 reference layout, and onDraw paints the background, then the
 * bars, then the labels.
 */
package com.garberia.sport.campaign.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garberia.sport.R;

public class DaySleepCharView extends View {
	private static final String TAG = "DaySleepCharView";
	private float RatioHeight, RatioWidth;
	private Chart chart;
	private Paint paint, paint1;
	private int[] DataBarChar;

	public DaySleepCharView(Context context, int SoftWidth, int SoftHeight, int[] StepAllPass) {
		super(context);

		RatioHeight = SoftHeight / 1080.0f;
		RatioWidth = SoftWidth / 640.0f;

		chart = new Chart();

		// Keeps its own copy of the values, so later changes to the caller's array do not alter
		// the drawing.
		DataBarChar = new int[StepAllPass.length];

		for (int i = 0; i < StepAllPass.length; i++) {
			DataBarChar[i] = StepAllPass[i];
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
	}

	public void drawAxis(Canvas canvas) {
		String DayClock[] = { "18:00","00:00", "06:00", "12:00", "18:00"};
		paint.setColor(getResources().getColor(R.color.zzt_textbg));
		paint.setTextSize(25 * RatioWidth);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);
		
		float DayClockFirstX = 23 * RatioWidth;
		float DayClockY = 310 * RatioHeight;  
		for (int i = 0; i < 5; i++) {
			canvas.drawText(DayClock[i],DayClockFirstX, DayClockY, paint);
			// Labels step by 132 reference pixels from x = 23.
			DayClockFirstX += (132 * RatioWidth );
		}
	}

	@SuppressLint("ResourceAsColor")
	public void drawChart(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.zzt_back_bg));
		float BarCharX = 23 * RatioWidth;
		// All bars share 576 reference pixels, so 96 values give 6 pixels each, and a longer array
		// gives thinner bars.
		float BarCharW = (576 * RatioWidth)/DataBarChar.length;
		float BarCharY =280 * RatioHeight;
		float BarCharY1 = BarCharY/2;
		float BarCharY2 = BarCharY/3;
		int iHide = (int)BarCharY;
		//深睡：0-9
		//浅睡：10-22
		//醒来：23及以上
		for (int i = 0; i< DataBarChar.length; i++) {
			
			
			
			chart.setX(BarCharX);

			// Deep sleep (0 to 9) gets full height, light sleep (10 to 22) half, and awake (23 and
			// up) a third; -1 gets zero height in white.
			if(DataBarChar[i] >=0 && DataBarChar[i] <= 9){
				chart.setH((int)BarCharY);
				paint.setColor(getResources().getColor(R.color.zzt_deep_sleep));
				chart.drawSelf2(canvas, paint, BarCharW, BarCharY);
			}
			if(DataBarChar[i] > 9 && DataBarChar[i] < 23){
				chart.setH((int)BarCharY1);
				paint.setColor(getResources().getColor(R.color.zzt_shallow_sleep));
				chart.drawSelf2(canvas, paint,  BarCharW, BarCharY);
			}
			if(DataBarChar[i]  >= 23){
				chart.setH((int)BarCharY2);
				paint.setColor(getResources().getColor(R.color.zzt_wake_up));
				chart.drawSelf2(canvas, paint,  BarCharW, BarCharY);
			}
			if(DataBarChar[i] == -1){
				chart.setH(0);
				paint.setColor(getResources().getColor(R.color.main_text_white));
				chart.drawSelf2(canvas, paint, BarCharW, BarCharY);
				
			}
			// The position advances for every value, so other negative values draw nothing but
			// still take up a slot.
			BarCharX += BarCharW ;
		}

	} 

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(0xffffffff);

		drawChart(canvas);

		drawAxis(canvas);
	}

}
