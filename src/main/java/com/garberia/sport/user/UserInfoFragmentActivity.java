/*
 * Shows the signed-in member's profile: name, avatar, experience and HP, active days, and best
 * day, week and month step totals. onCreateView runs init, initTitleBar, initView and loadView in
 * that order; init must come first because it loads memberInfo and the record statistics that the
 * title and labels read. loadView fills the labels and posts the experience value to handler,
 * which fills the disabled seek bar. Best records with no date show "no data".
 */
package com.garberia.sport.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.util.MyDateUtil;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.omeview.OvalHollowImageView;
import com.garberia.util.photo.BitmapUtil;

import java.util.Calendar;

public class UserInfoFragmentActivity extends CommonFragment {
	private static final String TAG = "UserInfoFragmentActivity";
	/*
	 * UI ---------------------------------------------------
	 */
	private View view;
	private OvalHollowImageView userImage;
	private TextView tvPic, tvAppellation, tvExp;
	private TextView tvCount, tvActiveDay;
	private TextView tvBestDay, tvBestWeek, tvBestMouth, tvStepDay, tvStepWeek, tvStepMouth;
	private SeekBar sbCount;

	/**
	 * Statistics read in init and only displayed in loadView; the step counts start at 0.
	 */
	private int activeDay = 0;
	private String bestDay, bestWeek, bestMonth;
	private int stepBestDay = 0, stepBestWeek = 0, stepBestMonth = 0;

	/*
	 * VAR ---------------------------------------------------
	 */
	private MemberInfo memberInfo;
	private MemberInfoIfc ifc;
	private Bitmap bitmap;
	private Calendar calendar;
	private int year;// 今年
	private RecordCamIfc rcIfc;
	private SportDetail theBestDay, theBestWeek, theBestMonth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against
		// container.
		view = inflater.inflate(R.layout.activity_user_info, null);
		// init loads memberInfo, which initTitleBar reads for the title name, so this order must
		// hold.
		init();
		initTitleBar();
		initView();
		loadView();
		return view;
	}

	@Override
	protected void initTitleBar() {
		TitlebarUtil.showTitleName(view, memberInfo.getName());
		ImageButton bt = TitlebarUtil.showIbLeft(view, R.drawable.title_menu_normal);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				config.sendMainHandlerShowLeft();
			}
		});
	}

	@Override
	protected void init() {
		// Every DAO query below is keyed by config.getMemberId().
		config = (Config) context.getApplicationContext();
		ifc = new MemberInfoIfcImpl(context);
		memberInfo = ifc.findUserByMemberID(config.getMemberId());
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		// 用户活动天数
		rcIfc = new RecordCamIfcImpl(context);
		activeDay = rcIfc.newfindActiveDays(config.getMemberId());

		// 最高日step及日期
		theBestDay = rcIfc.newfindBestDay(config.getMemberId());
		stepBestDay = theBestDay.getSteps();
		bestDay = theBestDay.getRecordDate();

		// 最高周step及日期
		theBestWeek = rcIfc.newfindBestWeek(config.getMemberId());
		stepBestWeek = theBestWeek.getSteps();
		bestWeek = theBestWeek.getRecordDate();
		Log.v(TAG, "bestWeek:::::::::" + bestWeek);

		// 最高月step及日期
		theBestMonth = rcIfc.newfindBestMonth(config.getMemberId());
		stepBestMonth = theBestMonth.getSteps();
		bestMonth = theBestMonth.getRecordDate();
	}

	@Override
	protected void initView() {
		userImage = (OvalHollowImageView) view.findViewById(R.id.user_info_image);
		tvPic = (TextView) view.findViewById(R.id.user_info_tv_appellation_pic);
		tvAppellation = (TextView) view.findViewById(R.id.user_info_tv_appellation);
		tvExp = (TextView) view.findViewById(R.id.user_info_tv_experience);
		tvCount = (TextView) view.findViewById(R.id.user_info_tv_count);
		sbCount = (SeekBar) view.findViewById(R.id.user_info_sBar);
		tvActiveDay = (TextView) view.findViewById(R.id.user_info_tv_active_day);

		tvBestDay = (TextView) view.findViewById(R.id.user_info_tv_best_day);
		tvStepDay = (TextView) view.findViewById(R.id.user_info_tv_step_best_day);
		tvBestWeek = (TextView) view.findViewById(R.id.user_info_tv_best_week);
		tvStepWeek = (TextView) view.findViewById(R.id.user_info_tv_step_best_week);
		tvBestMouth = (TextView) view.findViewById(R.id.user_info_tv_best_mouth);
		tvStepMouth = (TextView) view.findViewById(R.id.user_info_tv_step_best_mouth);
	}

	@Override
	protected void loadView() {
		super.loadView();
		//设置经验值
		tvExp.setText(String.valueOf(memberInfo.getEXP()));
		tvCount.setText(String.valueOf(memberInfo.getHP()));
		// Disabled so the bar only displays experience and cannot be dragged.
		sbCount.setEnabled(false);
		// The experience value travels as the message what code; handler caps it at 100, so EXP 40
		// shows 40 of 100 and EXP 250 a full bar.
		handler.sendEmptyMessage(memberInfo.getEXP());

		String fileName = memberInfo.getAvatar();
		// An empty avatar name skips loading; if no bitmap results, a default is chosen by gender,
		// 0 picking the famale drawable and any other value the male one.
		if (!fileName.equals("")) {
			bitmap = BitmapUtil.getAvatarBitmap(context, fileName);
		}
		if (bitmap != null) {
			userImage.setImageBitmap(bitmap);
		} else {
			if (memberInfo.getGender() == 0) {
				userImage.setImageResource(R.drawable.avatar_default_famale);
			} else {
				userImage.setImageResource(R.drawable.avatar_default_male);
			}
		}
		if (bestDay != null) {
			tvBestDay.setText(MyDateUtil.getDateStr2YMD(bestDay));
		} else {
			tvBestDay.setText("no data");
		}
		// The year comes from the part before the first dash and the week number from getWeekNum;
		// both parts must be digits.
		if (bestWeek != null) {
			// bestWeek is yyyy-WW, so the range is built for the year of that week.
			tvBestWeek.setText(MyDateUtil.getDateRangeByWeekNum(Integer.valueOf(bestWeek.split("-")[0]),
					getWeekNum(bestWeek)));
		} else {
			tvBestWeek.setText("no data");
		}
		if (bestMonth != null) {

			tvBestMouth.setText(MyDateUtil.getDateStr2YM(bestMonth));
		} else {
			tvBestMouth.setText("no data");
		}
		tvActiveDay.setText(String.valueOf(activeDay));
		tvStepDay.setText(String.valueOf(stepBestDay));
		tvStepWeek.setText(String.valueOf(stepBestWeek));
		tvStepMouth.setText(String.valueOf(stepBestMonth));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Created with the thread that constructs the fragment, so seek bar updates run on that
	 * thread's looper after loadView returns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleSeekbar(sbCount, 100, msg.what);
		}
	};

	/**
	 * Sets the max before the progress and clamps progress to max; with max 100, progress 130
	 * shows 100 and progress 60 shows 60.
	 */
	public void handleSeekbar(SeekBar seekBar, int max, int progress) {
		Log.v("handleSeekbar", "max=" + max + ",progress=" + progress);
		if (progress >= max) {
			seekBar.setMax(max);
			seekBar.setProgress(max);
		} else {
			seekBar.setMax(max);
			seekBar.setProgress(progress);
		}
	}

	/**
	 * Returns the number after the first dash, so a week part "07" gives 7, and null gives 0; a
	 * string with no dash throws ArrayIndexOutOfBoundsException and non-digits throw
	 * NumberFormatException.
	 */
	public int getWeekNum(String date) {
		int num = 0;
		if (date != null) {
			String dateString[] = date.split("-");
			num = Integer.valueOf(dateString[1]);
		}

		return num;
	}
}
