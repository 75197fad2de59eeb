/*
 * Draws a seven-bar weekly chart with weekday labels starting on Sunday, and reports taps. The
 * constructor copies the first seven values, picks the bar-height divisor, computes scale factors
 * from a 640 by 1080 reference layout, and registers the view as its own click listener. Each
 * drawChart pass writes every bar's left and right x into the static MacroCode.WEEK_START and
 * WEEK_END arrays, which other code can read to map a tap to a bar. onTouchEvent records the touch
 * position before the click is dispatched, so onClick can forward that position through the
 * application's Config.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garberia.sport.R;
import com.garberia.util.config.Config;

/**
 * 周数据分析的柱状图
 * 
 */
public class WeekChartView extends View implements View.OnClickListener {
	private static final String TAG = "WeekChartView";
	private Paint paint;
	private Paint paint1;
	private Paint paint2;
	private Chart chart;
	private int[] DataBarChar;
	private float RatioWidth, RatioHeight;
	private int width, height;
	private float BarCharSetY;
	private int touchX, touchY;	//最近一次触摸的坐标（本View的像素）

	/**
	 * Kept so that onClick can reach the application object.
	 */
	Context context;

	public WeekChartView(Context context, int width, int height, int[] data, int sport_data_enum) {

		super(context);
		this.context = context;
		/**
		 * width 屏幕宽度 int[] 七天的数据 sport_data_enum 表示的是步数，运动时间，睡眠时间等数据的类型
		 * 
		 * **/
		this.width = width;
		this.height = height;
		switch (sport_data_enum) {
		case MacroCode.STEP_NUMBER:
			BarCharSetY = MacroCode.TARGET_STEP;
			break;
		case MacroCode.DISTANCE:
			BarCharSetY = MacroCode.TARGET_DISTANCE;
			break;
		case MacroCode.CALORIE:
			BarCharSetY = MacroCode.TARGET_CAL;
			break;
		case MacroCode.SPORT_TIME:
			BarCharSetY = MacroCode.TARGET_SPORT_TIME;

			break;
		case MacroCode.SLEEP_TIME:
			BarCharSetY = MacroCode.TARGET_SLEEP_TIME;
			break;
		}

		this.RatioHeight = (float) height / 1080;
		this.RatioWidth = (float) width / 640;
		this.chart = new Chart();
		// The caller must pass at least seven values; any extra values are ignored.
		DataBarChar = new int[7];
		for (int i = 0; i < 7; i++) {
			DataBarChar[i] = data[i];
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Without this listener, taps would never reach onClick and sendzztHandler.
		setOnClickListener(this);
	}

	public void drawAxis(Canvas canvas) {
		String[] WeekDays = new String[7];
		// Index 0 is Sunday, so data[0] is drawn under the Sunday label.
		WeekDays[0] = getResources().getString(R.string.sunday);
		WeekDays[1] = getResources().getString(R.string.monday);
		WeekDays[2] = getResources().getString(R.string.tuesday);
		WeekDays[3] = getResources().getString(R.string.wednesday);
		WeekDays[4] = getResources().getString(R.string.thursday);
		WeekDays[5] = getResources().getString(R.string.friday);
		WeekDays[6] = getResources().getString(R.string.saturday);
		paint.setColor(getResources().getColor(R.color.zzt_textbg));
		paint.setTextSize(25 * RatioWidth);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);
		// 虚线
		paint2.setColor(this.getResources().getColor(R.color.xu_xian));
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(1);
		Path path = new Path();
		path.moveTo(0, 56 * RatioHeight);
		path.lineTo(width, 56 * RatioHeight);
		PathEffect effects = new DashPathEffect(new float[] { 12, 3, 12, 3 }, 1);
		paint2.setPathEffect(effects);
		canvas.drawPath(path, paint2);

		// Labels step by 86 units, the same as the bars, so each label starts inside its bar,
		// which spans from 22+86k to 97+86k.
		float WeekoneStartX = 35 * RatioWidth;
		float RuleHeight = 310 * RatioHeight;
		for (int k = 0; k < 7; k++) {
			canvas.drawText(WeekDays[k], WeekoneStartX, RuleHeight, paint);
			WeekoneStartX += 86 * RatioWidth;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void drawChart(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.zzt_back_bg));
		paint1.setColor(getResources().getColor(R.color.zzt_graybgbg));
		// bar的高度
		int bar_height;
		// 起始x坐标
		float chartStartx = 22 * RatioWidth;
		// 每个图显示的宽度，后面控制间距有关
		float chartWidth = 75 * RatioWidth;
		// 底部坐标y
		float chart_y = 280 * RatioHeight;
		for (int i = 0; i < 7; i++) {
			// Same formula as the monthly chart: a base of chart_y/50, plus the value scaled so
			// that the target equals chart_y. With a ratio of 1, a value at the target gives
			// 5.6+280, which truncates to 285.
			bar_height = (int) ((chart_y / 50) + ((DataBarChar[i] * chart_y) / BarCharSetY));
			chart.setH(bar_height);
			// The shared static arrays are overwritten on every draw with truncated pixel edges,
			// and they stay unset until the first draw.
			MacroCode.WEEK_START[i] = (int) chartStartx;
			MacroCode.WEEK_END[i] = (int) (chartStartx + chartWidth);

			chart.setX(chartStartx);
			// Bars shorter than 80% of the baseline height use the gray paint1.
			if (224 * RatioHeight > bar_height) {
				chart.drawSelf(canvas, paint1, chartWidth, chart_y);
			} else {
				chart.drawSelf(canvas, paint, chartWidth, chart_y);
			}

			// The step of 86 is the 75-unit bar plus an 11-unit gap.
			chartStartx += 86 * RatioWidth;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		this.drawChart(canvas);
		this.drawAxis(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored before calling super, because super's handling of the touch is what leads to
		// onClick, which reads these fields.
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		// Returning super's result keeps the standard clickable behavior that produces onClick.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The tap's coordinates go to the handler registered with config.setzztHandler.
		Log.v(TAG, "柱状图的点击事件：：");
		((Config) context.getApplicationContext()).sendzztHandler(touchX, touchY);
	}

}
