/*
 * Lets the user pick a weight on a horizontally scrolled ruler and stores it on the member being
 * set up. init reads the starting weight and flow flag from the launching Intent, loadView fills
 * the ruler and hooks the touch listener, and onWindowFocusChanged scrolls the ruler so the arrow
 * points at the starting weight. While the user drags, MyOnTouchListener polls the scroll offset
 * every 100 ms until it stops changing, then snaps to a whole tick and turns the offset into
 * weightValue. The confirm button writes that value to the member and either moves on to
 * AddCodeActivity or returns result code 5.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.user.myview.HorizontalCalibrationView;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.data.SettingUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;

/**
 * 首页登录－填写完基本信息－填写体重
 */
public class AddWeightActivity extends MyActivity implements View.OnClickListener {
	/*
	 * UI ----------------------------------------------------------------
	 */
	private ImageButton btnTitleBack;
	private LinearLayout ll_horizontal_calibration_view;
	private HorizontalScrollView scrollView;
	private TextView valueText;
	private ImageView imageView;
	private Button lastButton;

	/*
	 * VAR ----------------------------------------------------------------
	 */
	private float weightValue;
	/**
	 * Whole ticks scrolled and the raw scroll offset recorded by the last scrollerStop.
	 */
	private int size = 0;
	private int currentX;
	/**
	 * Chooses the flow: true continues to AddCodeActivity, false ends this screen with a result
	 * for the caller.
	 */
	private boolean isAddMember;

	private MemberInfo user;

	/**
	 * Result code passed to setResult when the non-add flow finishes.
	 */
	private int FromWeight = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);

		setContentView(R.layout.activity_first_family_add_weight);
		// init must run before loadView, which reads isAddMember to label the button, and initView
		// must bind the views that loadView uses.
		init();
		initView();
		loadView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
		// onClick writes the chosen weight onto this MemberInfo.
		user = config.getUser_2();

		if (getIntent() != null) {
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			weightValue = getIntent().getFloatExtra("Weight", 50f);
			Log.v("AddWeightActivity::init", "weightValue=" + weightValue);
		}

	}

	@Override
	protected void initView() {
		super.initView();
		ll_horizontal_calibration_view = ((LinearLayout) findViewById(R.id.ll_horizontal_calibration_view));
		this.scrollView = ((HorizontalScrollView) findViewById(R.id.horizontal_calibration_view));
		this.valueText = ((TextView) findViewById(R.id.activity_first_family_weight_value));
		this.imageView = ((ImageView) findViewById(R.id.activity_first_family_height_horizontal_arrow));
		lastButton = (Button) findViewById(R.id.activity_first_family_weight_button);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		this.btnTitleBack.setOnClickListener(this);

	}

	@Override
	protected void loadView() {
		super.loadView();
		if (isAddMember)
			lastButton.setText(R.string.user_btn_next);
		else
			lastButton.setText(R.string.user_btn_finish);
		// Clearing first keeps a single ruler view in the container if loadView runs again.
		ll_horizontal_calibration_view.removeAllViews();
		ll_horizontal_calibration_view.addView(new HorizontalCalibrationView(this));
		this.lastButton.setOnClickListener(this);
		this.scrollView.setOnTouchListener(new MyOnTouchListener());
	}

	/**
	 * Runs on each focus gain or loss, after layout, so measured sizes are available; it turns
	 * weightValue into a scroll offset, treating the ruler as 1000 ticks of 0.1 each, with init
	 * the value under the arrow at scroll 0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    int[] location = new int[2];
	    this.imageView.getLocationOnScreen(location);
	    int x = location[0] + this.imageView.getMeasuredWidth() / 2;
	    // x / tickWidth is integer division before the float divide: with 10 px ticks and an arrow
	    // centre at x 545, 545 / 10 = 54, so init = 5.4 + 0.1 = 5.5.
	    float init = (x / (this.ll_horizontal_calibration_view.getMeasuredWidth() / 1000) / 10.0F + 0.1F);
	    // A weight of 50 then gives (50 - 5.5) * 10 = 445 ticks, scrolled to 445 * 10 = 4450 px.
	    int position = (int) ((weightValue - init) * 10.0F);
	    this.valueText.setText(Float.toString(SettingUtil.setAccuracy(weightValue, 10)));
	    this.scrollView.scrollTo(this.ll_horizontal_calibration_view.getMeasuredWidth() / 1000 * position, this.ll_horizontal_calibration_view.getMeasuredHeight());
	}

	/**
	 * Detects when the ruler has come to rest by polling scrollX through the handler instead of
	 * acting on each touch event.
	 */
	class MyOnTouchListener implements View.OnTouchListener {
		private int lastScrollX = 0;
		private int touchEventId = R.id.horizontal_calibration_view;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					// Two polls 100 ms apart with the same scrollX count as stopped; otherwise the
					// offset is saved and another poll is queued, so a fling keeps the chain going
					// until it ends.
					if (lastScrollX == scroller.getScrollX()) {
						scrollerStop(scroller);
					} else {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 100L);
						lastScrollX = scroller.getScrollX();
					}
				}
			};
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			int rawX = (int) event.getRawX();
			// Reset on every event, so the first poll after a touch compares against 0 and stops
			// at once only if the ruler sits at offset 0.
			lastScrollX = 0;
			switch (eventAction) {
			case MotionEvent.ACTION_MOVE:
				if (lastScrollX != rawX) {
					// One poll chain at a time: a new move replaces the queued poll.
					handler.removeMessages(touchEventId);
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 100L);
				}
				break;

			default:
				break;
			}
			// Returning false leaves the event to the scroll view so it still scrolls and flings.
			return false;
		}

		private void scrollerStop(Object view) {
			int[] location = new int[2];
			imageView.getLocationInWindow(location);

			int x = location[0] + imageView.getMeasuredWidth() / 2;
			int tickWidth = ll_horizontal_calibration_view.getMeasuredWidth() / 1000;
			currentX = scrollView.getScrollX();
			// Integer division drops the partial tick, and the smoothScrollTo below snaps the
			// ruler to that tick boundary so the display matches the computed value.
			size = currentX / tickWidth;

			scrollView.smoothScrollTo(size * (ll_horizontal_calibration_view.getMeasuredWidth() / 1000), ll_horizontal_calibration_view.getMeasuredHeight());
			float init = (x / tickWidth / 10.0F + 0.1F);
			Log.v("scrollerStop::init", "init=" + init);
			// currentX / tickWidth is also integer division. For example, scrollX 4457 at 10 px per tick
			// gives 445 ticks, so 44.5 + 5.5 = 50.0.
			weightValue = (currentX / tickWidth / 10.0F + init);
			valueText.setText(Float.toString(SettingUtil.setAccuracy(weightValue, 10)));
			// Drops any poll still queued so the chain ends here.
			handler.removeMessages(touchEventId);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ib_left:
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		case R.id.activity_first_family_weight_button:
			if (isAddMember) {
				Log.v("AddWeight::onClick", "weightValue=" + weightValue);
				// The value stored is the same setAccuracy(weightValue, 10) form shown in
				// valueText.
				user.setWeight(SettingUtil.setAccuracy(weightValue, 10));
				Intent intent2AddCode = new Intent(context, AddCodeActivity.class);
				intent2AddCode.putExtra("isAddMember", true);
				startActivity(intent2AddCode);
				overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				anim = 1;
			} else {
				Log.v("AddWeight::onClick", "weightValue=" + weightValue);
				user.setWeight(SettingUtil.setAccuracy(weightValue, 10));
				// The caller gets result code 5; the weight itself is set on user, not put into a
				// result Intent.
				setResult(FromWeight);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, with the same slide-out animation as the title
		// back button; repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright , R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
