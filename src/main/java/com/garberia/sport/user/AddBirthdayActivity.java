/*
 * Lets the user pick a birthday on three horizontally scrolled rulers for year, month and day,
 * where year index 0 is 1937. init turns the optional Birthday extra (yyyy-MM-dd) into the
 * selected date and ruler indexes, or defaults to 1 January of the year 33 before now. loadView
 * builds the rulers, and onWindowFocusChanged scrolls to those indexes once. Each ruler's touch
 * listener polls until scrolling stops, then snaps to the nearest cell, updates year, month or day
 * and clamps the day to the month's length. The confirm button stores the date on the member and
 * either continues to the height screen or returns a result.
 */
package com.garberia.sport.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garberia.sport.R;
import com.garberia.sport.user.myview.DateCalibrationView;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddBirthdayActivity extends MyActivity implements View.OnClickListener {

	private HorizontalScrollView horizontalScrollViewYear;

	private HorizontalScrollView horizontalScrollViewMonth;

	private HorizontalScrollView horizontalScrollViewDay;

	private LinearLayout ll_calibration_date_view_year;

	private LinearLayout ll_calibration_date_view_month;

	private LinearLayout ll_calibration_date_view_day;

	private Button lastButton;

	private int itemWidth;// 每个刻度的宽度，屏幕宽度的三分之一

	/**
	 * Ruler indexes from the last snap, computed in scrollerStop; the year index counts from 1937.
	 */
	private int yearSize = 0, monthSize = 0, daySize = 0;

	private int yearCurrentX = 0, monthCurrentX = 0, dayCurrentX = 0;// 当前滚动条的X轴位置

	private MemberInfo user;

	private ImageButton btnTitleBack;

	/**
	 * Selected date with a 1-based month; these values are what the confirm button writes to the
	 * member.
	 */
	int year, month, day;

	/**
	 * Date the screen opened on; currentMonth is 0-based as Calendar returns it.
	 */
	int currentYear, currentMonth, currentDay;

	/**
	 * Cell indexes used only for the first scroll in onWindowFocusChanged.
	 */
	int numYear, numMonth, numDay;

	/**
	 * Cell index highlighted when the rulers are first built in loadView; year index 0 is 1937.
	 */
	private int yearPosition;

	private int monthPosition;

	private int dayPosition;

	/**
	 * Day count of the selected month, used as the day ruler's length.
	 */
	private int maxDay;

	private String birthdayStr;

	private Date birthday;

	/**
	 * Set after the first initial scroll, so later focus changes leave the rulers where the user
	 * put them.
	 */
	private Boolean isSet = false;

	private boolean isAddMember;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_first_family_add_birthday);
		init();
		initView();
		loadView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
		user = config.getUser_2();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		itemWidth = dm.widthPixels / 3;
		if (getIntent() != null) {
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			birthdayStr = getIntent().getStringExtra("Birthday");
			Log.v("AddBirthdayActivity::init","birthdayStr="+birthdayStr);
			if (birthdayStr != null) {
				Log.v("AddBirthdayActivity::init","birthdayStr!=null ");
				birthday = String2Date(birthdayStr);
				// A parsed birthday maps to indexes: 1990-06-15 gives yearPosition 53,
				// monthPosition 5, dayPosition 14, and the selection 1990, 6, 15 with maxDay 30.
				currentYear = Date2Calendar(birthday).get(Calendar.YEAR);
				yearPosition = currentYear - 1937;
				numYear = yearPosition;
				currentMonth = Date2Calendar(birthday).get(Calendar.MONTH);
				monthPosition = currentMonth;
				numMonth = monthPosition;
				currentDay = Date2Calendar(birthday).get(Calendar.DATE);
				dayPosition = currentDay - 1;
				numDay = dayPosition;
				year = currentYear;
				// Calendar months are 0-based while the selected month is 1-based.
				month = currentMonth + 1;
				day = currentDay;
				maxDay = getMaxDayByYearMonth(year, month);
			} else {
				Calendar calendarCurrent = Calendar.getInstance();
				// Month and day indexes stay 0 on this path, so the default selection is 1 January
				// of the year set below.
				year = 1937;
				month = 1;
				day = 1;
				maxDay = getMaxDayByYearMonth(year, month);
				currentYear = calendarCurrent.get(Calendar.YEAR);
				currentMonth = calendarCurrent.get(Calendar.MONTH);
				// numYear drives the initial scroll and yearPosition the highlight. For example,
				// current year 2024 gives 1991, which is index 54.
				yearPosition = currentYear - 33 - 1937;
				numYear = currentYear - 33 - 1937;
				year = currentYear - 33;
				maxDay = getMaxDayByYearMonth(year, month);
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		this.horizontalScrollViewYear = (HorizontalScrollView) this
				.findViewById(R.id.birthday_horizontal_calibration_view1);
		this.horizontalScrollViewMonth = (HorizontalScrollView) this
				.findViewById(R.id.birthday_horizontal_calibration_view2);
		this.horizontalScrollViewDay = (HorizontalScrollView) this
				.findViewById(R.id.birthday_horizontal_calibration_view3);
		this.ll_calibration_date_view_year = (LinearLayout) this
				.findViewById(R.id.ll_calibration_date_view_year);
		this.ll_calibration_date_view_month = (LinearLayout) this
				.findViewById(R.id.ll_calibration_date_view_month);
		this.ll_calibration_date_view_day = (LinearLayout) this
				.findViewById(R.id.ll_calibration_date_view_day);
		this.lastButton = (Button) this
				.findViewById(R.id.activity_first_family_date_button);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,
				R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		super.loadView();
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);
		} else {
			lastButton.setText(R.string.user_btn_finish);
		}
		lastButton.setOnClickListener(this);
		// The last argument is the index computed in init; the day ruler also receives maxDay.
		this.ll_calibration_date_view_year.addView(new DateCalibrationView(
				this, "1", 0, yearPosition));
		this.ll_calibration_date_view_month.addView(new DateCalibrationView(
				this, "2", 0, monthPosition));
		this.ll_calibration_date_view_day.addView(new DateCalibrationView(this,
				"3", maxDay, dayPosition));
		// Each listener gets its ruler's view id, used both as its Handler message code and to
		// pick the ruler in scrollerStop.
		this.horizontalScrollViewYear.setOnTouchListener(new MyOnTouchListener(
				R.id.birthday_horizontal_calibration_view1, this));
		this.horizontalScrollViewMonth.setOnTouchListener(new MyOnTouchListener(
				R.id.birthday_horizontal_calibration_view2, this));
		this.horizontalScrollViewDay.setOnTouchListener(new MyOnTouchListener(
				R.id.birthday_horizontal_calibration_view3, this));

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The offset is index times itemWidth, so year index 54 with 360 px cells scrolls to 19440
		// px.
		if (!isSet) {
			this.yearCurrentX = this.numYear * this.itemWidth;
			this.horizontalScrollViewYear.scrollTo(this.numYear
					* this.itemWidth,
					this.ll_calibration_date_view_year.getMeasuredHeight());
			this.monthCurrentX = this.numMonth * this.itemWidth;
			this.horizontalScrollViewMonth.scrollTo(this.numMonth
					* this.itemWidth,
					this.ll_calibration_date_view_month.getMeasuredHeight());
			this.dayCurrentX = this.numDay * this.itemWidth;
			this.horizontalScrollViewDay.scrollTo(this.numDay * this.itemWidth,
					this.ll_calibration_date_view_day.getMeasuredHeight());
			isSet = true;
		}
	}

	/**
	 * Detects the end of a scroll by polling: each move queues a message 100 ms later, and the
	 * handler repeats until two polls see the same scroll X.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		private int lastScrollX = 0;

		private int touchEventId = 0;

		private Activity activity;

		/**
		 * While the scroll X still differs from the previous poll, it records the new value and
		 * polls again in 100 ms.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scrollView = (View) msg.obj;
				if (msg.what == touchEventId) {
					// Equal to the previous poll means scrolling has stopped.
					if (lastScrollX == scrollView.getScrollX()) {
						// 停止滚动
						scrollerStop(scrollView);
					} else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scrollView),
								100);
						lastScrollX = scrollView.getScrollX();
					}
				}
			}
		};

		public MyOnTouchListener() {
			super();
		}

		public MyOnTouchListener(int touchEventId, Activity activity) {
			this.touchEventId = touchEventId;
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			int rawX = (int) event.getRawX();
			// Reset on every touch event, so the first poll after a move is compared with 0 rather
			// than a stale position.
			lastScrollX = 0;
			switch (eventAction) {
			case MotionEvent.ACTION_MOVE: // 滑动处理
				if (lastScrollX != rawX) {
					// One poll chain at a time: a new move replaces the queued poll.
					handler.removeMessages(touchEventId);
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 100);
				}
				break;

			default:
				break;
			}
			// Returning false leaves the event to the scroll view, so it still scrolls.
			return false;
		}

		/**
		 * Snaps the ruler that owns this listener to the nearest cell, rebuilds that ruler with
		 * the new highlight and updates the matching part of the date.
		 */
		private void scrollerStop(Object view) {
			if (touchEventId == R.id.birthday_horizontal_calibration_view1) {
				yearCurrentX = horizontalScrollViewYear.getScrollX();
				// Rounds to the nearest cell: with itemWidth 360 and scroll X 1000, the remainder
				// 280 exceeds 180, so the index is 720 / 360 + 1 = 3, which is year 1940.
				if (Math.abs(yearCurrentX % itemWidth) > (itemWidth / 2)) {
					yearSize = (yearCurrentX - yearCurrentX % itemWidth)
							/ itemWidth + 1;
				} else {
					yearSize = (yearCurrentX - yearCurrentX % itemWidth)
							/ itemWidth;
				}
				ll_calibration_date_view_year.removeAllViews();
				ll_calibration_date_view_year
						.addView(new DateCalibrationView(activity, "1", 0,
								yearSize));
				horizontalScrollViewYear
						.smoothScrollTo(
								yearSize * itemWidth,
								ll_calibration_date_view_year
										.getMeasuredHeight());
				year = yearSize + 1937;
			}
			if (touchEventId == R.id.birthday_horizontal_calibration_view2) {
				monthCurrentX = horizontalScrollViewMonth.getScrollX();
				if (Math.abs(monthCurrentX % itemWidth) > (itemWidth / 2)) {
					monthSize = (monthCurrentX - monthCurrentX % itemWidth)
							/ itemWidth + 1;
				} else {
					monthSize = (monthCurrentX - monthCurrentX % itemWidth)
							/ itemWidth;
				}
				// Index 0 is January.
				month = monthSize + 1;
				ll_calibration_date_view_month.removeAllViews();
				ll_calibration_date_view_month.addView(new DateCalibrationView(
						activity, "2", 0, monthSize));
				horizontalScrollViewMonth
						.smoothScrollTo(
								monthSize * itemWidth,
								ll_calibration_date_view_month
										.getMeasuredHeight());
			}
			if (touchEventId == R.id.birthday_horizontal_calibration_view3) {
				dayCurrentX = horizontalScrollViewDay.getScrollX();
				if (Math.abs(dayCurrentX % itemWidth) > (itemWidth / 2)) {
					daySize = (dayCurrentX - dayCurrentX % itemWidth)
							/ itemWidth + 1;
				} else {
					daySize = (dayCurrentX - dayCurrentX % itemWidth)
							/ itemWidth;
				}
				ll_calibration_date_view_day.removeAllViews();
				// The day ruler is rebuilt with the length of the currently selected year and
				// month.
				ll_calibration_date_view_day.addView(new DateCalibrationView(
						activity, "3", getMaxDayByYearMonth(year, month),
						daySize));
				day = daySize + 1;
				horizontalScrollViewDay
						.smoothScrollTo(
								daySize * itemWidth,
								ll_calibration_date_view_day
										.getMeasuredHeight());
			}
			// A new year or month keeps the day within its length and rebuilds the day ruler to
			// that length, so 31 January moved to February becomes the 28th or 29th.
			if (touchEventId != R.id.birthday_horizontal_calibration_view3) {
				maxDay = getMaxDayByYearMonth(year, month);
				day = Math.min(day, maxDay);
				ll_calibration_date_view_day.removeAllViews();
				ll_calibration_date_view_day.addView(new DateCalibrationView(
						activity, "3", maxDay, day - 1));
				horizontalScrollViewDay.smoothScrollTo((day - 1) * itemWidth,
						ll_calibration_date_view_day.getMeasuredHeight());
			}
			// Drops any poll still queued for this ruler once it has snapped.
			handler.removeMessages(touchEventId);
		}

	}

	/**
	 * The confirm button saves the selection as yyyy-MM-dd on the member from config; when adding
	 * a member it moves on to AddHeightActivity, otherwise it returns FromBirthday to the caller.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_date_button:
			if (isAddMember) {
				user.setBirthday(setDate(year, month, day));
				Intent intent2AddHeigh = new Intent(context,
						AddHeightActivity.class);
				intent2AddHeigh.putExtra("isAddMember", true);
				startActivity(intent2AddHeigh);
				overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				anim = 1;

			} else {
				user.setBirthday(setDate(year, month, day));
				setResult(FromBirthday);
				finish();
			}
			break;
		case R.id.title_ib_left:
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}

	/**
	 * Setting day 1 stops today's day of month, such as the 31st, from rolling February into March
	 * before getActualMaximum reads it; (2024, 2) gives 29 and (2023, 2) gives 28.
	 */
	public int getMaxDayByYearMonth(int year, int month) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		return time.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Converts the 1-based month to Calendar's 0-based one and formats only the date part, so
	 * (1991, 3, 5) yields 1991-03-05 whatever the current time.
	 */
	private String setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		c.set(year, month - 1, day);
		return formatter.format(c.getTime());
	}

	/**
	 * Result code the caller receives when the birthday is saved without adding a member.
	 */
	private int FromBirthday = 4;

	// String转Date
	public Date String2Date(String str) {
		// Returns null when the text does not match yyyy-MM-dd; the exception is only printed.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date date = null;
		try {
			date = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// Date转String
	public String Date2String(Date date) {
		// Uses the same pattern as String2Date, so their outputs convert back and forth.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		return formatter.format(date);
	}

	// Date转Calendar
	public Calendar Date2Calendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;

	}

	/**
	 * The first back press leaves with the same animation as the title back button; repeats fall
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
