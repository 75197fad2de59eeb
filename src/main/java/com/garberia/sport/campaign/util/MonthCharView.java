/*
 * Draws a monthly bar chart with one bar per entry of the data array, on a white background, with
 * a dashed guide line and five day-of-month labels under the bars. The constructor copies the
 * data, picks the bar-height divisor from the metric kind, and computes scale factors that map a
 * 640-wide, 1080-high reference layout onto the given width and height. onDraw paints the bars
 * first with drawChart and then draws the guide line and labels with drawAxis. Both methods share
 * one paint, and each sets that paint's color before using it.
 */
package com.garberia.sport.campaign.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;

import com.garberia.sport.R;

/**
 * 
 * 月数据分析的柱状图
 */
public class MonthCharView extends View {
	private final String TAG ="MonthCharView";
	
	private Paint paint;
	private Paint paint1;
	private Paint paint2;
	private Chart chart;
	private int[] data_total;
	private int days, year, month;
	private float ratioWidth, ratioHeight;
	private int width,height;
	private int target_steps;
	/**
	 * Divisor for bar height, taken from the MacroCode target for the chosen metric: a value equal
	 * to sety adds exactly chart_y to the bar's base height.
	 */
	private float sety;

	public MonthCharView(Context context, int width,int height,int[] data,int target,int sport_data_enum) {
		/**
		 * width 屏幕宽度
		 * int[] 每天的数据
		 * sport_data_enum 通过参数来区分对应要画最大的坐标
		 * 
		 * **/
		super(context);
		this.width = width;
		this.height = height;
		this.days = data.length;
		switch (sport_data_enum) {
		case MacroCode.STEP_NUMBER:
			sety=MacroCode.TARGET_STEP;
			break;
		case MacroCode.DISTANCE:
			sety=MacroCode.TARGET_DISTANCE;
			break;
		case MacroCode.CALORIE:
			sety=MacroCode.TARGET_CAL;
			break;
		case MacroCode.SPORT_TIME:
			sety=MacroCode.TARGET_SPORT_TIME;
			break;
		case MacroCode.SLEEP_TIME:
			sety=MacroCode.TARGET_SLEEP_TIME;
			break;
		default:
			break;
		}
		this.target_steps=target;
		// Every coordinate below is written in the 640 by 1080 reference frame and multiplied by
		// these ratios; for example, a 1280-pixel-wide view gives ratioWidth 2, so text size 25
		// becomes 50.
		this.ratioHeight = (float) height/1080;
		this.ratioWidth = (float) width/640;
		this.chart = new Chart();
		// The values are copied into a new array, so later writes to the caller's array do not
		// change what is drawn.
		data_total = new int[days];
		for(int i=0;i<days;i++){
			data_total[i]=data[i];
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void drawAxis(Canvas canvas) {
		int[] Day = new int[5];
		
		// Each label set gives the first day, the last day and three days in between, chosen by
		// month length.
		int Day28[] = {1,7,15,21,28};
		int Day29[] = {1,7,15,22,29};
		int Day30[] = {1,7,15,22,30};
		int Day31[] = {1,7,15,23,31};
		
		paint.setColor(getResources().getColor(R.color.zzt_textbg));
		paint.setTextSize(25 * ratioWidth);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);
		// 虚线
		paint2.setColor(this.getResources().getColor(R.color.xu_xian));
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(1);
		Path path = new Path();
		path.moveTo(0, 56 * ratioHeight);
		path.lineTo(width, 56*ratioHeight);
		// The dash pattern is 12 pixels on and 3 off, with a phase offset of 1.
		PathEffect effects = new DashPathEffect(new float[] { 12, 3, 12, 3 }, 1);
		paint2.setPathEffect(effects);
		canvas.drawPath(path, paint2);
		
		float startX = 42*ratioWidth;
		float RuleHeight = 310*ratioHeight;
		//几个日期的坐标
		float []xother = new float[5];
		// The label x positions are placed by hand for each month length, in reference units
		// before scaling.
		float []x28 = {(float) (4.5*ratioWidth),(float) (141.5*ratioWidth),(float)(316.5*ratioWidth),457*ratioWidth,608*ratioWidth};   //28天
		float []x29 = {(float) (4.5*ratioWidth),(float) (136.3*ratioWidth),(float)(306.2*ratioWidth),(float)(459.5*ratioWidth),608*ratioWidth};  //29天
		float []x30 = {(float) (4*ratioWidth),(float) (131.5*ratioWidth),293*ratioWidth,446*ratioWidth,(float)(608.5*ratioWidth)};           //30天
		float []x31 = {(float) (4*ratioWidth),(float) (127.5*ratioWidth),(float) (285.5*ratioWidth),450*ratioWidth,611*ratioWidth};           //31天
		switch (days) {
		case 28:
			for(int i=0;i<5;i++){
				xother[i] = x28[i];
				Day[i] = Day28[i];
			}
			break;
		case 29:
			for(int i=0;i<5;i++){
				xother[i] = x29[i];
				Day[i] = Day29[i];
			}
			break;
		case 30:
			for(int i=0;i<5;i++){
				xother[i] = x30[i];
				Day[i] = Day30[i];
			}
			break;
		case 31:
			for(int i=0;i<5;i++){
				xother[i] = x31[i];
				Day[i] = Day31[i];
			}
			break;
		default:
			break;
		}
		//绘制横坐标
		for(int k=0;k<5;k++){
			// Labels sit at y 310, which is below the bar baseline at 280, so the text clears the
			// bars.
			canvas.drawText(Integer.toString(Day[k]), xother[k], RuleHeight, paint);
			startX += 86 * ratioWidth;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void drawChart(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.zzt_back_bg));
		paint1.setColor(getResources().getColor(R.color.zzt_graybgbg));
		float chartStartx = 4 * ratioWidth;
		// Each day takes a 22-unit slot: 15 units of bar and 7 of gap. The bars and gaps total
		// 22*days - 7 units, and those units fill 632 reference pixels. For 30 days that is 653
		// units, so one unit is about 0.968*ratioWidth, each bar is about 14.5 and each step about
		// 21.3.
		float sumWidth = 632*ratioWidth / (22*days -7);
		// 每个图显示的宽度
		float chartWidth =15*sumWidth;
		// 底部坐标y
		float chart_y = 280*ratioHeight;
		int h = 0;
		for(int i=0;i<days;i++){
			// chart_y/50 is a base height, so a zero value still shows a stub. Data is scaled so
			// that sety maps to chart_y. With a ratio of 1, the base is 5.6, and a value of half
			// sety gives 5.6+140, which truncates to 145.
			h = (int) ((chart_y / 50) + ((data_total[i] * chart_y) / sety));
			chart.setH(h);
			chart.setX(chartStartx);
			// 224 is 80% of the 280 baseline height. Shorter bars use the gray paint1; taller ones
			// use paint.
			if (224*ratioHeight > h) {
				chart.drawSelf(canvas, paint1,chartWidth, chart_y);
			} else {
				chart.drawSelf(canvas, paint,chartWidth, chart_y);
			}
			// Advances one full slot, bar plus gap, to the next day.
			chartStartx += 22*sumWidth;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Bars are drawn before the axis, so the dashed line and labels land on top of them.
		canvas.drawColor(Color.WHITE);
		this.drawChart(canvas);
		this.drawAxis(canvas);
		
	}
}
