/*
 * Lets the user pick a height by scrolling a vertical ruler behind a fixed arrow, shows it as
 * metres plus two-digit centimetres, and keeps it in heightValue as whole centimetres. onCreate
 * reads the starting height from the intent and attaches a touch listener to the ruler. Once
 * layout is measured, onWindowFocusChanged scrolls the ruler so the arrow points at that height.
 * After a drag, the listener polls scrollY until it stops, snaps to a whole ruler unit and turns
 * the arrow position plus scroll offset back into a height. The button writes heightValue to the
 * member object, then opens the weight step or finishes with result code 6.
 */
package com.garberia.sport.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.user.myview.VerticalCalibrationView;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.data.SettingUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;

public class AddHeightActivity extends MyActivity implements View.OnClickListener {
	private ImageButton btnTitleBack;
	private Button lastButton;
	
	// 页面当前值
	private TextView meterText, centimeterText;

	// 布局
	private LinearLayout ll_calibration_view;

	// 布尔值，用于判断是否是来自于第一次使用或添加家庭成员时，还是来自于个人信息修改。true：代表来自于第一次使用或添加家庭成员。     false反之。
	private boolean isAddMember;

	/**
	 * Result code for setResult when the height is saved while editing an existing profile.
	 */
	private int FromHeight = 6;

	/**
	 * Ruler drawn inside ll_calibration_view; created in initView and added to the layout in
	 * loadView, so initView must run first.
	 */
	private VerticalCalibrationView view;
	private ScrollView scrollView;
	/**
	 * Scroll offset in pixels, read when scrolling stops and divided by the unit size to get whole
	 * ruler units.
	 */
	private int currentY;
	private int size = 0;// 最终滑动距离
	private ImageView imageView;
	private MemberInfo user;

	/**
	 * Value in centimetres, 160 when the Height extra is absent; recomputed from the scroll
	 * position after each drag.
	 */
	private int heightValue;// 用户身高值
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: init reads the intent flag that loadView uses for the button label, and
		// initView must find the views before loadView fills them.
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(AddHeightActivity.this);
		this.setContentView(R.layout.activity_first_family_add_height);
		init();
		initView();
		loadView();
		initTitleBar();
	}
	
	// 窗口焦点变化时调用，此时控件已完成测量。
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// heightParts is {metres, remaining centimetres}, e.g. 172 gives {1, 72}; only the first
		// branch below uses it.
		int[] heightParts = resolveHeight();
		// This runs on every focus change. isSet stays 0 until the first drag has settled; after
		// that the text is restored from heightTexts so the initial scroll does not override the user's
		// pick.
		if (isSet == 0) {
			int[] location = new int[2];
			imageView.getLocationOnScreen(location);// 获取imageview的绝对位置。
			// The ruler spans 300 equal units, so one unit is a three-hundredth of its measured
			// height in pixels; integer division drops the remainder.
			int unitSize = (ll_calibration_view.getMeasuredHeight()) / 300;// 单位

			// Vertical centre of the arrow, which is the point it marks on the ruler.
			int offset = location[1] + imageView.getMeasuredHeight() / 2;// 单位 像素

			// 整数相除后再换算成刻度值
			float arrowValue = offset / unitSize;

			// Ten units make 1.0 on this scale, the same scale scaleHeight uses.
			arrowValue = arrowValue / 10f;
			
			// Centimetres over ten, so 160 becomes 16.0.
			float scaleHeight = heightValue / 10f;
			
			// Example: heightValue 160 gives 16.0; with offset/unitSize = 50, arrowValue is 5.0, so top
			// = (30 - 16 - 5) * 10 + 2 = 92 units, scrolled to 92 * unitSize px.
			int top = (int) ((30 - scaleHeight -arrowValue) * 10 + 2) ;
			
			// Multiplying by the unit size turns the target from ruler units back into pixels.
			scrollView.scrollTo(
					ll_calibration_view.getMeasuredWidth(),
					(ll_calibration_view.getMeasuredHeight())
							/ 300 * top);

			meterText.setText(String.valueOf(heightParts[0]));
			// Centimetres take two digits, so 105 shows as 1 and 05.
			centimeterText.setText(heightParts[1] < 10 ? "0" + heightParts[1] : String.valueOf(heightParts[1]));

		} 
		else {// 经过滑动改变过后   isSet=1
			// 文本
			meterText.setText(heightTexts[0]);

			// 小数点后不够一位数的时候拼0
			if (heightTexts[1].length() == 1) {
				centimeterText.setText(heightTexts[1] + "0");
			} else {
				centimeterText.setText(heightTexts[1]);
			}
		}

	}

	/**
	 * Reads the mode flag and the starting height; the defaults false and 160 also apply when the
	 * extras are absent.
	 */
	@Override
	protected void init() {
		super.init();
		user = config.getUser_2();
		if (getIntent() != null) {
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			heightValue = getIntent().getIntExtra("Height", 160);
			Log.v("AddHeightActivity", "heightValue=" + heightValue);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		lastButton = (Button) findViewById(R.id.activity_first_family_height_button);
		meterText = (TextView) findViewById(R.id.activity_first_family_height_text_m);
		centimeterText = (TextView) findViewById(R.id.activity_first_family_height_text_cm);
		imageView = (ImageView) findViewById(R.id.activity_first_family_height_arrow);
		ll_calibration_view = (LinearLayout) findViewById(R.id.ll_calibration_view);
		scrollView = (ScrollView) findViewById(R.id.vertical_calibration_view);// 通过id号，获取scrollview
		view = new VerticalCalibrationView(this);// 实例化view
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
		// Clears the layout before adding the ruler, so calling loadView again does not stack
		// rulers.
		ll_calibration_view.removeAllViews();
		ll_calibration_view.addView(view);// 将刻度view添加到刻度布局中
		// The listener returns false, so the ScrollView still handles the drag itself; the
		// listener only detects when it stops.
		scrollView.setOnTouchListener(new MyOnTouchListener());
		lastButton.setOnClickListener(this);
	}

	/**
	 * Both branches store heightValue on the member before leaving: the add flow moves forward
	 * with isAddMember true, and the edit flow returns result code 6.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_height_button:// 点击页面右下角"下一步"或者“完成”
			if (isAddMember) {
				user.setHeight(heightValue);
				Intent intentAddWeight = new Intent(context,
						AddWeightActivity.class);
				intentAddWeight.putExtra("isAddMember", true);// 来自于初次添加家庭成员
				startActivity(intentAddWeight);
				overridePendingTransition(R.anim.in_righttoleft,
						R.anim.out_righttoleft);
				anim = 1;
			} else {
				user.setHeight(heightValue);
				setResult(FromHeight);
				finish();
			}
			break;
		case R.id.title_ib_left:
			finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the first back press (repeat count 0) is handled here, with the reverse slide
	 * animation; held-key repeats and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
			return flag;
	}
	
	
	/**
	 * Integer division splits centimetres, so 172 gives {1, 72} and a value below 100 gives {0,
	 * value}.
	 */
	private int[] resolveHeight() {
		int height = heightValue;
		int[] parts = new int[] { (height) / 100, (height) % 100 };
		Log.v("AddHeight::resolveHeight", "i[0]=" + parts[0] + ",i[1]=" + parts[1]);
		return parts;
	}

	/**
	 * Once set to 1 it stays 1 for the rest of the activity's life.
	 */
	private int isSet = 0;
	/**
	 * Integer and fractional digits of the height in metres, as strings; filled in scrollerStop
	 * and reused on later focus changes.
	 */
	private String[] heightTexts = new String[2];

	/**
	 * Watches ScrollView moves and queues delayed polls, which call scrollerStop once the scroll
	 * position has settled.
	 */
	class MyOnTouchListener implements View.OnTouchListener {
		private int lastScrollY = 0;
		/**
		 * The view id doubles as the message what, so removeMessages can drop just these polls.
		 */
		private int touchEventId = R.id.vertical_calibration_view;
		/**
		 * Polls every 100 ms. Scrolling counts as stopped once scrollY is the same in two polls in
		 * a row.
		 */
		Handler handlerTouch = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					if (lastScrollY == scroller.getScrollY()) {
						// 停止滚动
						scrollerStop(scroller);
					} else {
						// Still moving: queue another poll and remember this position for the next
						// comparison.
						handlerTouch.sendMessageDelayed(
								handlerTouch.obtainMessage(touchEventId,
										scroller), 100);
						lastScrollY = scroller.getScrollY();
					}
				}
			}

		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			int rawY = (int) event.getRawY();
			// lastScrollY is reset on every touch event, so the first poll after a move compares against
			// 0.
			lastScrollY = 0;
			switch (eventAction) {
			case MotionEvent.ACTION_MOVE:
				// lastScrollY was just reset to 0, so this holds for any move unless rawY is 0.
				if (lastScrollY != rawY) {
					// One poll chain at a time: a new move replaces the queued poll.
					handlerTouch.removeMessages(touchEventId);
					handlerTouch.sendMessageDelayed(
							handlerTouch.obtainMessage(touchEventId, v), 100);
				}
				break;
			}
			return false;
		}

		private void scrollerStop(Object obj) {
			int[] location = new int[2];
			imageView.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
			int offset = location[1] + imageView.getMeasuredHeight() / 2;// 单位 像素

			int unitSize = ll_calibration_view.getMeasuredHeight() / 300;
			currentY = scrollView.getScrollY();
			
			// Integer division rounds down to a whole unit, e.g. 277 px with unitSize 3 gives 92
			// units, snapped to 276 px.
			size = currentY / unitSize;
			scrollView.smoothScrollTo(ll_calibration_view.getMeasuredWidth(),// 滑向终点
					size * (ll_calibration_view.getMeasuredHeight() / 300));
			
			// 按比例折算成值（整数相除后再换算）
			float scaleValue = (float) (offset / unitSize / 10f - 0.2)
					+ currentY / unitSize / 10f;
			
			System.out.println("member=" + scaleValue);
			// Worked value: offset/unitSize 50 gives 4.8, currentY/unitSize 92 gives 9.2, so
			// scaleValue is 14.0 and (30 - 14) / 10 = 1.6; heightValue becomes 160 (truncated to int)
			// and heightTexts is {"1", "6"}, shown as 1 and 60.
			int height = 30;
			float heightMeters = SettingUtil.setAccuracy(
					(height - scaleValue) / 10f, 100);
			
			// 最后显示的值
			heightTexts = Float.toString(heightMeters).split("\\.");
			isSet = 1;
			// Same expression as the text, scaled to centimetres and truncated toward zero, e.g.
			// 1.75 gives 175.
			heightValue = (int) (SettingUtil.setAccuracy(
					(height - scaleValue) / 10f, 100) * 100);

			meterText.setText(heightTexts[0]);

			// 小数点后不够一位数的时候拼0
			if (heightTexts[1].length() == 1) {
				centimeterText.setText(heightTexts[1] + "0");
			} else {
				centimeterText.setText(heightTexts[1]);
			}

			// Drops any poll still queued, so nothing more is handled until the next move.
			handlerTouch.removeMessages(touchEventId);
		}
	}



}
