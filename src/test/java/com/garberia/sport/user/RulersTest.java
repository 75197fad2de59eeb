/*
 * Drives the birthday, height, weight and plan editors under Robolectric and checks their rulers
 * both ways: a start value must become a scroll offset of whole ticks, and a drag must snap to a
 * tick and come back as a value. open() resets the shared user and gives window focus. drag()
 * scrolls a ruler and pokes its touch listener, and finish() presses the confirm button and reads
 * the result code. Edited values are then read from app().getUser_2(), or for the plan from the
 * member's server row.
 */
package com.garberia.sport.user;

import static com.garberia.sport.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.set.Member;
import com.garberia.sport.user.myview.DateCalibrationView;
import com.garberia.sport.user.myview.HorizontalCalibrationView;
import com.garberia.sport.user.myview.TimeCalibrationView;
import com.garberia.sport.user.myview.VerticalCalibrationView;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.entity.MemberInfo;

/** 生日、身高、体重和计划的刻度尺：值和刻度位置的换算，拖动后对齐到刻度，编辑界面返回的结果码 */
@RunWith(RobolectricTestRunner.class)
public class RulersTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	/** 一个刻度的宽度：屏幕宽度的三分之一 */
	private static int item() {
		// Integer division: on a 480-pixel-wide screen a tick is 160 pixels, and every expected
		// scroll offset below is a whole multiple of it.
		return app().getResources().getDisplayMetrics().widthPixels / 3;
	}

	/** 按调用者的intent打开（值放在共用的user里）。界面显示后窗口得到焦点，尺子才移到给定的值 */
	private static <T extends Activity> T open(Class<T> cls, String extra, Object value) {
		app().setUser(new MemberInfo());
		Intent intent = new Intent(app(), cls);
		// Only String, Integer, Boolean and Float reach putExtra; any other type, or null, opens
		// the editor with no extra at all.
		if (value instanceof String) {
			intent.putExtra(extra, (String) value);
		} else if (value instanceof Integer) {
			intent.putExtra(extra, (Integer) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(extra, (Boolean) value);
		} else if (value instanceof Float) {
			intent.putExtra(extra, (Float) value);
		}
		return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
	}

	/** 拖动刻度尺到x、y，手指移动后停下，界面对齐刻度 */
	private static void drag(View ruler, int x, int y) {
		ruler.scrollTo(x, y);
		// The listener is fetched from the shadow and called directly, so the ACTION_MOVE at (5,
		// 5) skips dispatch and hit testing and comes with no DOWN or UP.
		shadowOf(ruler).getOnTouchListener().onTouch(ruler, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
		for (int i = 0; i < 10; i++) {
			Screens.step();
		}
	}

	/** 刻度尺把第index个刻度画成什么颜色（刻度i在 屏幕宽度/2 + i×刻度宽度 处） */
	private static int tickColour(View scale, int index) {
		// The scale is a ViewGroup whose first child draws the ticks; drawing that child onto a
		// fresh bitmap lets the legacy shadow canvas record each line together with its paint.
		View ruler = ((ViewGroup) scale).getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888));
		ruler.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// Worked: on a 480-pixel screen item() is 160, so tick 2 is looked for at 240 + 320 = 560.
		float x = app().getResources().getDisplayMetrics().widthPixels / 2 + index * item();
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
			if (line.startX == line.stopX && Math.abs(line.startX - x) < 1) {
				return line.paint.getColor();
			}
		}
		return 0;
	}

	/**
	 * Metres times 100 plus centimetres: fields showing 1 and 72 give 172; text that is not a
	 * plain integer makes parseInt throw.
	 */
	private static int shownHeight(Activity h) {
		return Integer.parseInt(((TextView) h.findViewById(R.id.activity_first_family_height_text_m)).getText().toString())
				* 100 + Integer.parseInt(((TextView) h.findViewById(R.id.activity_first_family_height_text_cm)).getText()
						.toString());
	}

	/** 箭头中心下面的刻度值：身高尺顶端是300厘米，往下每个单位1厘米；体重尺左端是0，往右每个单位0.1公斤 */
	private static float markUnderArrow(Activity a, int arrowId, int rulerId, boolean height) {
		int[] arrow = new int[2], ruler = new int[2];
		View arrowView = a.findViewById(arrowId), rulerView = a.findViewById(rulerId);
		arrowView.getLocationOnScreen(arrow);
		rulerView.getLocationOnScreen(ruler);
		if (height) {
			// Worked: a 3000-pixel ruler is 10 pixels a centimetre, so an arrow centre 1280 pixels
			// below its top reads 300 - 128 = 172.
			float unit = rulerView.getHeight() / 300f;
			return 300 - (arrow[1] + arrowView.getHeight() / 2f - ruler[1]) / unit;
		}
		// Worked: a 10000-pixel ruler is 10 pixels a tenth, so an arrow centre 5500 pixels from
		// its left edge reads 550 / 10 = 55.0.
		return (arrow[0] + arrowView.getWidth() / 2f - ruler[0]) / (rulerView.getWidth() / 1000f) / 10f;
	}

	/**
	 * Returns what the editor passed to setResult; the tests expect 4 for birthday, 6 for height
	 * and 5 for weight.
	 */
	private static int finish(Activity editor, int button) {
		editor.findViewById(button).performClick();
		return shadowOf(editor).getResultCode();
	}

	@Test
	public void birthday() {
		// 向导里没有生日：选中并居中的是33年前
		AddBirthdayActivity wizard = open(AddBirthdayActivity.class, "isAddMember", true);
		View year = wizard.findViewById(R.id.birthday_horizontal_calibration_view1);
		// For a current year Y this is Y - 1970, the tick of the year 33 years back.
		int index = Calendar.getInstance().get(Calendar.YEAR) - 33 - 1937;
		assertEquals(index * item(), year.getScrollX());
		assertEquals(0xFFF6A800, tickColour(wizard.findViewById(R.id.ll_calibration_date_view_year), index));

		// 年的下标是年份-1937，月是月份-1，日是日-1；拖动后对齐到最近的刻度
		AddBirthdayActivity a = open(AddBirthdayActivity.class, "Birthday", "1990-05-06");
		View month = a.findViewById(R.id.birthday_horizontal_calibration_view2);
		View day = a.findViewById(R.id.birthday_horizontal_calibration_view3);
		// 1990 - 1937 = 53, May is index 4 and the 6th is index 5.
		assertEquals(53 * item(), a.findViewById(R.id.birthday_horizontal_calibration_view1).getScrollX());
		assertEquals(4 * item(), month.getScrollX());
		assertEquals(5 * item(), day.getScrollX());
		// Each ruler must snap to its nearest tick: 60 2/3 becomes 61 (1937 + 61 = 1998), 1 2/3
		// becomes 2 (March) and 9 1/3 becomes 9 (the 10th).
		drag(a.findViewById(R.id.birthday_horizontal_calibration_view1), 60 * item() + item() * 2 / 3, 0);
		drag(month, 2 * item() - item() / 3, 0);
		drag(day, 9 * item() + item() / 3, 0);
		assertEquals(4, finish(a, R.id.activity_first_family_date_button));
		assertEquals("1998-03-10", app().getUser_2().getBirthday());

		// 31日换到二月：日子退到二月的最后一天
		AddBirthdayActivity end = open(AddBirthdayActivity.class, "Birthday", "1990-01-31");
		// One tick is month index 1, February; 1990 is not a leap year, so the 31st must fall back
		// to the 28th.
		drag(end.findViewById(R.id.birthday_horizontal_calibration_view2), item(), 0);
		assertEquals(4, finish(end, R.id.activity_first_family_date_button));
		assertEquals("1990-02-28", app().getUser_2().getBirthday());
	}

	@Test
	public void theRulersInflateFromALayoutAndDraw() throws Exception {
		// A bare Activity only supplies a context; each ruler is built by class name with an empty
		// attribute set, then measured, laid out and drawn at 300 by 300, and the test passes if
		// none of that throws.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		for (Class<?> ruler : new Class<?>[] { DateCalibrationView.class, TimeCalibrationView.class,
				VerticalCalibrationView.class, HorizontalCalibrationView.class }) {
			View view = LayoutInflater.from(a).createView(a, ruler.getName(), null, attrs);
			view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 300, 300);
			view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void heightAndWeight() {
		// 尺子移到给定的值（箭头下的刻度因取整可能差一厘米）；拖动十个单位（每单位一厘米）值变十厘米
		AddHeightActivity h = open(AddHeightActivity.class, "Height", 172);
		assertEquals(172, shownHeight(h));
		View scale = h.findViewById(R.id.vertical_calibration_view);
		// The layout spans 300 centimetres, so a unit is its height / 300 pixels, rounded down.
		int unit = h.findViewById(R.id.ll_calibration_view).getHeight() / 300;
		// Dragging to the ruler's own offset moves nothing; the value it settles on is the
		// baseline for the ten-unit drag.
		drag(scale, 0, scale.getScrollY());
		int stopped = shownHeight(h);
		assertEquals(172, stopped, 1);
		drag(scale, 0, scale.getScrollY() - 10 * unit);
		assertEquals(stopped + 10, shownHeight(h));
		// 显示的值就是箭头下的刻度
		assertEquals(shownHeight(h), markUnderArrow(h, R.id.activity_first_family_height_arrow, R.id.ll_calibration_view, true), 0.5f);
		assertEquals(6, finish(h, R.id.activity_first_family_height_button));
		assertEquals(stopped + 10, app().getUser_2().getHeight());

		AddWeightActivity w = open(AddWeightActivity.class, "Weight", 52.5f);
		assertEquals("52.5", ((TextView) w.findViewById(R.id.activity_first_family_weight_value)).getText().toString());
		View ruler = w.findViewById(R.id.horizontal_calibration_view);
		// The layout spans 1000 tenths of a kilogram, so a tenth is its width / 1000 pixels,
		// rounded down.
		int tenth = w.findViewById(R.id.ll_horizontal_calibration_view).getWidth() / 1000;
		// 25 tenths plus half a tenth from 52.5 is about 55.05, half-way between two ticks; the
		// display must settle on 55.0.
		drag(ruler, ruler.getScrollX() + 25 * tenth + tenth / 2, 0);
		assertEquals("55.0", ((TextView) w.findViewById(R.id.activity_first_family_weight_value)).getText().toString());
		assertEquals(55.0f, markUnderArrow(w, R.id.activity_first_family_height_horizontal_arrow, R.id.ll_horizontal_calibration_view, false), 0.05f);
		assertEquals(5, finish(w, R.id.activity_first_family_weight_button));
		assertEquals(55.0f, app().getUser_2().getWeight(), 0.001f);
	}

	@Test
	public void planRulers() throws Exception {
		// 运动：下标i为(i+6)*10分钟；休息：下标i为4+i/2小时。打开时在存着的90分钟、7小时上
		Member m = new Member(null);
		AddPlanActivity plan = Robolectric.buildActivity(AddPlanActivity.class).setup().windowFocusChanged(true).get();
		View sport = plan.findViewById(R.id.sport_horizontal_calibration_view1);
		View rest = plan.findViewById(R.id.rest_horizontal_calibration_view2);
		// Start offsets follow the stored values: sport index 3 is (3 + 6) × 10 = 90 minutes, and
		// rest index 6 is 4 + 6 / 2 = 7 hours.
		assertEquals(3 * item(), sport.getScrollX());
		assertEquals(6 * item(), rest.getScrollX());
		// Sport snaps from 9 2/3 to index 10, (10 + 6) × 10 = 160 minutes; rest at index 10 is 4 +
		// 5 = 9 hours, stored as 540 minutes.
		drag(sport, 9 * item() + item() * 2 / 3, 0);
		drag(rest, 10 * item(), 0);
		plan.findViewById(R.id.activity_first_family_rest_button).performClick();
		// Steps until the activity is finishing; only then are the stored values read.
		Screens.stepUntil(plan::isFinishing);
		assertEquals(160, m.server().getInt("goal_movement_time"));
		assertEquals(540, m.server().getInt("goal_sleep_time"));
	}
}
