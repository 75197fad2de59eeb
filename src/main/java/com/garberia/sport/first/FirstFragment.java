/*
 * Drives the home page: it shows today's steps, distance, calories, sport and sleep time, and
 * health and experience points against the member's goals. It also picks a slogan and avatar from
 * the current activity status, runs the daily sign-in against the web service and offers
 * pull-to-refresh. Figures come from SharedPreferencesUtil, the local database access objects and
 * background sync; database messages 100, 101 and 102 only ever raise them. Two handlers bring
 * results back to the UI: handler takes sign-in and honour results, and handler2, registered in
 * Config, takes sport, sleep, sync, share and refresh messages. onCreateView must call its setup
 * steps in the given order, because later steps use fields and handlers that earlier ones set.
 */
package com.garberia.sport.first;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garberia.sport.R;
import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.campaign.util.ArrayUtil;
import com.garberia.sport.first.util.RandomSloganUtil;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.sport.honour.HonourDetailActivity;
import com.garberia.sport.set.SettingFragment;
import com.garberia.util.MyDateUtil;
import com.garberia.util.MyThread;
import com.garberia.util.ScreenShot;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.config.Config;
import com.garberia.util.dao.HonourIfc;
import com.garberia.util.dao.Impl.HonourIfcImpl;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyDialog;
import com.garberia.util.entity.Honour;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.json.SyncUtil;
import com.garberia.util.json.ToJsonUtil;
import com.garberia.util.myactivity.MyBTActivity;
import com.garberia.util.other.OMEToast;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own buttons and instruction overlay as the OnClickListener, and pulls on
 * the scroll view as the refresh listener.
 */
public class FirstFragment extends CommonFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{

	private static String TAG="FirstFragment";

	private View view;
	private TextView tvSteps,tvStepsGoal,tvSlogan;
	private Button btnSign,btnShare;//签到，分享
	private ImageView imgStatus;
	private TextView tvDistance,tvKcal,tvHealth,tvSport,tvSleep,tvExperience,tvSyn;
	private ProgressBar pgbDistance,pgbKcal,pgbHealth,pgbSport,pgbSleep,pgbExperience;
	private Button btnDistance,btnKcal,btnHealth,btnSport,btnSleep,btnExperience;
	private RelativeLayout instructionsLayout;
	private ImageView registrationImage,heathImage,experienceImage,moveImage;
	private MemberInfo user;
	private String date;
	private MemberInfoIfc memberInfoIfc;
	private MemberTargetIfc memberTargetIfc;
	/**
	 * Shared by every delayed task on this page: the honour popup, the end of the sign-in
	 * animation and the repeating sync. Its tasks run on the timer's own thread, so they reach the
	 * UI by sending messages to handler2 or by starting activities.
	 */
	private Timer timer = new Timer();
	/**
	 * Holds only the most recently scheduled sync so onDestroy can cancel it; each new schedule in
	 * handler2 overwrites it.
	 */
	private TimerTask syncTask;
	/**
	 * Format of the stored last-refresh time; StringToDate parses the same pattern, so changing
	 * one means changing the other.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private LinearLayout layoutSyn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from container are not applied to the
		// root view.
		view = inflater.inflate(R.layout.activity_first, null);
		// init must run first: getSleepTime, which it calls, creates the database access objects
		// that init and later steps use.
		init();
		initTitleBar();
		initView();
		// initHandler must come before initSharedPreferencesUtil, which sends its messages to
		// config.getMainFirstHandler, the handler2 that initHandler registers.
		initHandler();
		initSharedPreferencesUtil();
		// Its texts are set before the messages 100, 101 and 102 queued above are handled, because
		// those are delivered only after onCreateView returns to the main loop. The handler cases
		// then raise any value the database holds higher.
		loadView();
		// The hint images are placed after the page is laid out, when the buttons have their
		// positions.
		view.post(new Runnable() {
			public void run() {
				onWindowFocusChanged();
			}
		});
		// A first sync starts right away when the network is up. When it reports
		// CHANGE_SPORT_DETAIL_SUCCEED to handler2, that case sets up the five-minute repeat.
		if (CheckNetwork.checkNetwork(context)) {			
			SyncUtil.SynchronousSportThread(context, handler2);
		}
		return view;
	}
	
	public void onWindowFocusChanged() {
		// This branch runs until the overlay is tapped, which marks the instructions as shown. It
		// places each hint image just above its button. The status bar height is subtracted because
		// the overlay is positioned below it.
		if (!SharedPreferencesUtil.getFirstClickInstructions(context)) {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			int[] location = new int[2];
			btnSign.getLocationOnScreen(location);
			registrationImage.setX(location[0]);
			registrationImage.setY(location[1]- registrationImage.getHeight()- statusBarHeight);
			btnHealth.getLocationOnScreen(location);
			heathImage.setX(location[0]);
			heathImage.setY(location[1]- heathImage.getHeight()- statusBarHeight);
			btnExperience.getLocationOnScreen(location);
			experienceImage.setX(location[0]);
			experienceImage.setY(location[1]- experienceImage.getHeight()- statusBarHeight);
		} else {
			instructionsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unit and label strings, read from resources in init and appended to the numbers shown.
	 */
	private String Km,Kcal,Hour,Min,TargetStr;//公里，千卡，小时，分钟,目标
	/**
	 * Goals from the stored member target. They stay 0 when no target record exists, and the
	 * progress bars then get a maximum of 0.
	 */
	private int goalSteps=0,goalSprots = 0, goalSleeps = 0;//目标步数，睡眠，运动时间
	private float  goalDistance,goalKcal;//目标公里，千卡		
	private MemberTarget target;
	/**
	 * Working state of getSleepTime, kept in fields between calls.
	 */
	private int sleepDayArray[];
	private List<SleepDetail> sleepdetail_list;
	private SleepDetail sleepdetail;
	private int RecordIndex[],SleepQuality[];
	private String RecordDate[];
	private String time_list[];
	private String time;
	private RecordCamIfc camifc;

	/**
	 * Fills in today's date, the sleep count, the user record, the goals and the unit strings.
	 * date is set before getSleepTime because that method puts it in its query range. user stays
	 * unset when the member table is empty, and target stays null without a target record.
	 */
	@Override
	protected void init() {
		super.init();
		date = MyDateUtil.getDateFormatToString("yyyy-MM-dd");		
		sleepTime = getSleepTime();
		int lenMemberInfo = memberInfoIfc.findRecordCount();
		if (lenMemberInfo>0) {
			//获取当前用户个人信息
			user = memberInfoIfc.findUserByMemberID(config.getMemberId());
		}
		int lenMemberTarget = memberTargetIfc.findRecordCount();
		if (lenMemberTarget>0) {
			// Only the step, sport and sleep goals come from the target. The distance and calorie
			// goals come from SharedPreferencesUtil below.
			target = memberTargetIfc.findAllMemberTargetByMemberID(config.getMemberId());
			goalSteps = target.getSteps();
			goalSprots = target.getSportTime();			
			goalSleeps = target.getSleepTime();	
		} else {
			Log.v("FirstFragment::init", "target="+target);
		}
		// These goals are floats. loadView and the handlers multiply them by 100 to get integer
		// progress bar maximums.
		goalDistance=SharedPreferencesUtil.getGoalDistance(context);
		goalKcal=SharedPreferencesUtil.getGoalKcal(context);
		Km = getResources().getString(R.string.frist_tv_distance_unit);
		Kcal = getResources().getString(R.string.frist_tv_kcal_unit);
		Hour = getResources().getString(R.string.frist_tv_sleep_unit_h);
		Min = getResources().getString(R.string.frist_tv_sleep_unit_mins);
		TargetStr = getResources().getString(R.string.frist_tv_step_goals_txt);
	}

	/**
	 * Reads today's sport time, sleep slots and sport record from the database. It posts them as
	 * messages 101, 102 and 100 to the registered main-first handler, whose cases raise the shown
	 * and stored values only when the database holds more. The local camifc and sleepdetail_list
	 * hide the fields of the same names, while the loop overwrites the sleepdetail field.
	 */
	public void initSharedPreferencesUtil() {		
		//运动时间从数据库传过来
		Message msg = new Message();
		msg.what = 101;
		RecordCamIfc camifc = new RecordCamIfcImpl(context);	
		int time = camifc.findtimeByDayToFirst(config.getMemberId());
		msg.obj = time;
		config.getMainFirstHandler().sendMessage(msg);
		//睡眠计算
		List<SleepDetail> sleepdetail_list = new ArrayList<SleepDetail>();
		sleepdetail_list = camifc.newfindSleepByDay(config.getMemberId(),1);		
		int sleep_RecordIndex[] = new int[sleepdetail_list.size()];
		String sleep_RecordDate[] = new String[sleepdetail_list.size()];
		int SleepQuality[] = new int[sleepdetail_list.size()];
		for (int m = 0; m < sleepdetail_list.size(); m++) {
			sleepdetail = sleepdetail_list.get(m);			
			sleep_RecordIndex[m] = sleepdetail.getRecordIndex();	
			sleep_RecordDate[m] = sleepdetail.getRecordDate();
			SleepQuality[m] = sleepdetail.getSleepQuality();				
		}		
		// ArrayListSleepDay turns the parallel arrays into one value per slot. The count below
		// takes slots valued 0 to 22, split into values under 9 and values from 9 to 22, and skips
		// negatives and values of 23 or more.
		int sleep_arraypass[] = ArrayUtil.ArrayListSleepDay(SleepQuality, sleep_RecordIndex, sleep_RecordDate);
		int deep_sleep_h=0;
		int shallow_sleep_h=0;	
		for (int i = 0; i < sleep_arraypass.length; i++) {				  	
			if(sleep_arraypass[i]>=0) {
				if(sleep_arraypass[i]<9){
					deep_sleep_h++;
				}else if(sleep_arraypass[i]<23){
					shallow_sleep_h++;						
				}
			}					
		} 
		//睡眠时间从数据库传过来或计算
		Message msg2 = new Message();
		msg2.what = 102;
		// Sent as a count of slots. Case 102 multiplies it by 15 to get minutes, so 30 counted
		// slots become 450 minutes.
		int sleeptime = deep_sleep_h + shallow_sleep_h;		
		msg2.obj = sleeptime;
		config.getMainFirstHandler().sendMessage(msg2);
		//步数，里程，卡路里
		Message msg3 = new Message();
		msg3.what = 100;
		// Message 100 carries the whole record. Its handler case compares calories, walking plus
		// running steps, and distance separately.
		SportDetail sportdetail = camifc.findByDayToFirst(config.getMemberId());
		msg3.obj = sportdetail;
		config.getMainFirstHandler().sendMessage(msg3);	
	}
	/**
	 * Shows the title and a left menu button. A click on that button asks Config to show the left
	 * menu, the same action onClick takes for title_ib_left.
	 */
	@Override
	public void initTitleBar() {
		TitlebarUtil.showTitleName(view, R.string.title_first);
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view, R.drawable.title_menu_normal);
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示左侧菜单
				config.sendMainHandlerShowLeft();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		// Looks up every widget the other methods use. It must run before loadView,
		// onWindowFocusChanged and the handlers, which use these fields without checking them.
		tvSteps = (TextView)view.findViewById(R.id.activity_frist_tv_steps);
		tvStepsGoal = (TextView)view.findViewById(R.id.activity_frist_tv_goal_steps);

		tvSlogan = (TextView)view.findViewById(R.id.activity_frist_tv_slogan);
		btnSign = (Button)view.findViewById(R.id.activity_frist_btn_sign);
		btnShare = (Button)view.findViewById(R.id.activity_frist_btn_share);
		imgStatus = (ImageView)view.findViewById(R.id.activity_frist_img_status);

		btnDistance = (Button)view.findViewById(R.id.activity_frist_btn_distance);
		btnKcal = (Button)view.findViewById(R.id.activity_frist_btn_kcal);
		btnHealth = (Button)view.findViewById(R.id.activity_frist_btn_health);
		btnSport = (Button)view.findViewById(R.id.activity_frist_btn_sport);
		btnSleep = (Button)view.findViewById(R.id.activity_frist_btn_sleep);
		btnExperience = (Button)view.findViewById(R.id.activity_frist_btn_experience);

		tvDistance = (TextView)view.findViewById(R.id.activity_frist_tv_distance);		
		tvKcal = (TextView)view.findViewById(R.id.activity_frist_tv_kcal);
		tvHealth = (TextView)view.findViewById(R.id.activity_frist_tv_health);
		tvSport = (TextView)view.findViewById(R.id.activity_frist_tv_sport);
		tvSleep = (TextView)view.findViewById(R.id.activity_frist_tv_sleep);
		tvExperience = (TextView)view.findViewById(R.id.activity_frist_tv_experience);

		pgbDistance = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_distance);
		pgbKcal = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_kcal);
		pgbHealth = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_health);
		pgbSport = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_sport);
		pgbSleep = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_sleep);
		pgbExperience = (ProgressBar)view.findViewById(R.id.activity_frist_progressbar_experience);
		registrationImage=(ImageView)view.findViewById(R.id.registration_instructions_image);
		heathImage=(ImageView)view.findViewById(R.id.heath_instructions_image);
		experienceImage=(ImageView)view.findViewById(R.id.experience_shows_image);
		instructionsLayout=(RelativeLayout)view.findViewById(R.id.first_instructions);
		moveImage=(ImageView)view.findViewById(R.id.move_sign_image);
		// setRefreshTime, setPullToRefreshMode and the refresh-complete case of handler2 also use
		// this scroll view.
		mPTRScrollView = (PullToRefreshScrollView)view.findViewById(R.id.activity_frist_pull_to_refresh_scrollview);
		
		layoutSyn = (LinearLayout) view.findViewById(R.id.activity_first_syn);
		tvSyn = (TextView) view.findViewById(R.id.activity_first_syn_text);
	}

	//每次读取Fragment时刷新界面
	protected void loadView(){
		// Runs on each view creation and fills the page from stored values. RandomSloganUtil gets
		// this fragment first, before changeSlogan at the end picks a status.
		super.loadView();
		RandomSloganUtil.setFirstFragment(this);
		// The sign button stays active unless the stored sign-in date equals today's date string.
		// An earlier date, or none, leaves it clickable; today's date shows the selected
		// background and disables it.
		if(SharedPreferencesUtil.getFirstClickTodayRegistration(context) == null) {
			btnSign.setClickable(true);
		} else {
			if(!SharedPreferencesUtil.getFirstClickTodayRegistration(context).equals(date)) {	
				btnSign.setClickable(true);
			} else {
				btnSign.setSelected(true);
				btnSign.setClickable(false);
				btnSign.setBackgroundResource(R.drawable.activity_frist_btn_sign_selected); 
			}
		}
		mPTRScrollView.setOnRefreshListener(this);
		// The page is built anew each time it is shown, so the pull follows the phone's BLE again.
		setPullToRefreshMode(((MyBTActivity) getActivity()).hasBLE);
		btnSign.setOnClickListener(this);// 签到
		btnShare.setOnClickListener(this);// 分享
		btnDistance.setOnClickListener(this);
		btnKcal.setOnClickListener(this);
		btnHealth.setOnClickListener(this);
		btnSport.setOnClickListener(this);
		btnSleep.setOnClickListener(this);
		btnExperience.setOnClickListener(this);
		instructionsLayout.setOnClickListener(this);
		//页面数据初始化
		if (target!=null) {//目标步数
			tvStepsGoal.setText(TargetStr+ "  "+String.valueOf(target.getSteps()));
		}
		tvSteps.setText(Integer.toString(SharedPreferencesUtil.getSumSteps(context)));//步数
		tvDistance.setText(Float.toString(SharedPreferencesUtil.getDiatance(context))+Km);//里程

		tvKcal.setText(Float.toString(SharedPreferencesUtil.getKcal(context))+Kcal);//卡路里	
		Log.v("TAG", "loadingview：：卡路里"+SharedPreferencesUtil.getKcal(context));
		// Sport and sleep times are treated as minutes and shown as hours and minutes: 135 shows
		// as 2, Hour, 15, Min.
		tvSport.setText(SharedPreferencesUtil.getSportTime(context)/60+Hour+SharedPreferencesUtil.getSportTime(context)%60+Min);//运动
		tvSleep.setText(SharedPreferencesUtil.getSleepTime(context)/60+Hour+SharedPreferencesUtil.getSleepTime(context)%60+Min);//睡眠
		// user must be loaded by this point; init sets it only when the member table has rows.
		tvHealth.setText(String.valueOf(user.getHP()));//健康
		tvExperience.setText(String.valueOf(user.getEXP()));//经验
		
		// Honour type 3 is updated with a tenth of the experience and type 7 with the full
		// experience. The same pair is updated after a repeated sign-in.
		UpdateHonourStatus(user.getEXP()/10,3);
		UpdateHonourStatus(user.getEXP(),7);
		
		//读取最后更新时间显示
		String refreshTime = SharedPreferencesUtil.getRefreshTime(context);
		Log.i(TAG, "refreshTime=" + refreshTime);
		// With no stored refresh time, the label keeps its default text.
		if (refreshTime != null) {
			setRefreshTime(refreshTime);
		}

		// Goal and value are multiplied by 100 and truncated to int: a 5.0 km goal and 3.5 km
		// walked give a bar at 350 of 500.
		handleProgressBar(pgbDistance, (int)(goalDistance*100),  (int)(SharedPreferencesUtil.getDiatance(context)*100));

		handleProgressBar(pgbSport, goalSprots,  SharedPreferencesUtil.getSportTime(context));
		handleProgressBar(pgbKcal, (int)(goalKcal*100), (int)(SharedPreferencesUtil.getKcal(context)*100));
		handleProgressBar(pgbSleep, goalSleeps,SharedPreferencesUtil.getSleepTime(context));
		// The health and experience bars always show 400 of 1000, whatever the point values are.
		handleProgressBar(pgbHealth,1000, 400);
		handleProgressBar(pgbExperience, 1000, 400);
		handleProgressBar(pgbSleep, goalSleeps,  SharedPreferencesUtil.getSleepTime(context));
		
		// Recomputes the status flags from current data and the clock, then shows a random slogan
		// and avatar for one kept status.
		changeSlogan();
			
	}

	/**
	 * 处理进度条
	 */
	public void handleProgressBar(ProgressBar pgb,int max,int progress){
		// Caps progress at max, so an exceeded goal shows a full bar: max 500 and progress 620
		// give 500 of 500. A max of 0, as when no goal is stored, makes any non-negative progress
		// show 0 of 0.
		if (progress>=max) {
			pgb.setMax(max);
			pgb.setProgress(max);
		} else {
			pgb.setMax(max);
			pgb.setProgress(progress);
		}
	}
	/**
	 * Creates the two UI handlers on the calling thread's looper. It registers handler2 in Config
	 * as both the main-first handler and the refresh handler, so SyncUtil and other senders reach
	 * this page through it. Building the view again replaces both handlers and the registration.
	 */
	protected void initHandler() {
		super.initHandler();
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Repeated sign-in: SignInForNiJi has already stored the server's health and
				// experience. The user is therefore reloaded from the database, and the dialog
				// shows the text ReErrorCode gives for this code.
				case ReErrorCode.ERRCODE_MISSION_COMPLETED:// 已签到
					Log.v("FirstFragment::initHandler", "ReErrorCode.ERRCODE_MISSION_COMPLETED");
					showToastDialog(getActivity(), msg.what);
					// Storing today's date keeps the button disabled on later loadView and
					// onResume calls.
					SharedPreferencesUtil.setFirstClickTodayRegistration(context, date);
					btnSign.setSelected(true);
					btnSign.setClickable(false);
					btnSign.setBackgroundResource(R.drawable.activity_frist_btn_sign_selected);
					user = memberInfoIfc.findUserByMemberID(config.getMemberId());					
					tvHealth.setText(String.valueOf(user.getHP()));//健康
					tvExperience.setText(String.valueOf(user.getEXP()));//经验
					UpdateHonourStatus(user.getEXP()/10,3);
					UpdateHonourStatus(user.getEXP(),7);
					break;
				// Posted by monitorHonourStatus. After one second on the timer thread, the latest
				// active honour is read and its detail activity started.
				case 74565:
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Honour honour=getHonourDetail();							
							popHonourDetail(honour);

						}
					},1000);
					break;
				case ReErrorCode.ERRCODE_SET_MEMBER_GOAL_SUCEED:
					// Goal upload after a sign-in succeeded: the image moves from the sign button
					// towards the health button. 500 ms later, message 3 on handler2 hides it and
					// adds the points.
					moveImage.startAnimation(initAnimation());
					moveImage.setVisibility(View.VISIBLE);
					timer.schedule(new TimerTask() {
						//时间到，发送消息
						@Override
						public void run() {
							Message message = new Message();
							message.what = 3;
							handler2.sendMessage(message);
						}
					}, 500);
					SharedPreferencesUtil.setFirstClickTodayRegistration(context, date);
					btnSign.setSelected(true);
					btnSign.setClickable(false);
					btnSign.setBackgroundResource(R.drawable.activity_frist_btn_sign_selected);
					break;
				// Any other code, including server error codes passed on by the sign-in threads,
				// is shown in a dialog with the text ReErrorCode maps to it.
				default:
					showToastDialog(getActivity(), msg.what);
				}
			}
		};
		// Overrides dispatchMessage, so every message goes straight to this switch; codes without
		// a case are dropped.
		handler2 = new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				//与服务器同步后，5分钟后再次同步
				case Config.CHANGE_SPORT_DETAIL_SUCCEED:
					Log.v("FirstFragment::initHandler","执行与服务器同步！");
					// After each completed sync, another sync is scheduled 300000 ms (5 minutes)
					// later on the page's timer, and only if the network is available then. A sync
					// that ends after its page was destroyed or rebuilt schedules none.
					if (this != handler2 || getActivity() == null) {
						break;
					}
					timer.schedule(syncTask = new TimerTask() {
						public void run() {
							if (CheckNetwork.checkNetwork(context)) {								
								SyncUtil.SynchronousSportThread(context, handler2);
							}
						}
					}, 300000);
					break;
				// Case 5 redraws steps, distance, calories and sport time from the stored values
				// and updates honour type 4 with the step total.
				case 5://步数，里程，卡路里
					Log.v("FirstFragment::initHandler",
							"MacroDefinitionUtil.MAINFIRSTSENDSPORTDETAIL");
					
					UpdateHonourStatus(SharedPreferencesUtil.getSumSteps(context),4);
					tvSteps.setText(Integer.toString(SharedPreferencesUtil.getSumSteps(context)));
					tvDistance.setText(Float.toString(SharedPreferencesUtil.getDiatance(context)) + Km);
					tvKcal.setText(Float.toString(SharedPreferencesUtil.getKcal(context)) + Kcal);	
					tvSport.setText(SharedPreferencesUtil.getSportTime(context)/60+Hour
							+SharedPreferencesUtil.getSportTime(context)%60+Min);
					handleProgressBar(pgbDistance, (int) (goalDistance * 100),
							(int) (SharedPreferencesUtil.getDiatance(context) * 100));
					handleProgressBar(pgbSport, goalSprots,SharedPreferencesUtil.getSportTime(context) );
					handleProgressBar(pgbKcal, (int) (goalKcal * 100),
							(int) (SharedPreferencesUtil.getKcal(context) * 100));
					handleProgressBar(pgbSleep, goalSleeps,  SharedPreferencesUtil.getSleepTime(context));
					handleProgressBar(pgbHealth,1000, 400);
					handleProgressBar(pgbExperience, 1000, 400);
					
					break;
				case 102://睡眠时间
					// msg.obj counts 15-minute slots, as initSharedPreferencesUtil sends it: 30
					// slots give 450 minutes. The stored value is only ever raised, so a lower
					// count leaves the display unchanged.
					int sleeptime = (Integer) msg.obj * 15;
					Log.v("test", "从数据库更新数据到首页，睡眠时间");
					if (SharedPreferencesUtil.getSleepTime(context)<sleeptime) {
						SharedPreferencesUtil.setSleepTime(context, sleeptime);
						tvSleep.setText(sleeptime / 60 + Hour + sleeptime % 60+ Min);
						handleProgressBar(pgbSleep, goalSleeps,  SharedPreferencesUtil.getSleepTime(context));
					}					
					break;
				case 101://运动时间
					int sporttime =(Integer) msg.obj;
					Log.v("test", "从数据库更新数据到首页，运动时间");
					Log.v("TAG", "handler运动时间：："+sporttime);
					// Sport time is raised the same way: the database value replaces the stored
					// one only when it is larger.
					if (SharedPreferencesUtil.getSportTime(context) < sporttime) {
						SharedPreferencesUtil.setSportTime(context, sporttime);						
						tvSport.setText(sporttime / 60 + Hour + sporttime % 60+ Min);
						handleProgressBar(pgbSport, goalSprots,  SharedPreferencesUtil.getSportTime(context));
					}
					break;
				case 6://步数，里程，卡路里，睡眠（实时更新）
					Log.v("FirstFragment::initHandler",
					"MacroDefinitionUtil.MAINFIRSTSENDREALTIME");
					// A zero step count leaves the page unchanged. The texts come from the
					// message's record, while the bars are redrawn from the stored values.
					SportDetail sport = (SportDetail) msg.obj;

					// 当步数不为零时，更新界面
					if (!"0".equals(Integer.toString(sport.getSteps()))) {
						UpdateHonourStatus(sport.getSteps(),4);
						tvSteps.setText(Integer.toString(sport.getSteps()));
						tvDistance.setText(Float.toString(sport.getDistance())+ Km);
						tvKcal.setText(Float.toString(sport.getCalories())+ Kcal);
						tvSport.setText(sport.getSportTime()/60+Hour+sport.getSportTime()%60+Min);
						handleProgressBar(pgbDistance, (int) (goalDistance * 100),
								(int) (SharedPreferencesUtil.getDiatance(context) * 100));
						handleProgressBar(pgbSport, goalSprots, SharedPreferencesUtil.getSportTime(context));
						handleProgressBar(pgbKcal, (int) (goalKcal * 100),
								(int) (SharedPreferencesUtil.getKcal(context) * 100));
						handleProgressBar(pgbSleep, goalSleeps,  SharedPreferencesUtil.getSleepTime(context));
						handleProgressBar(pgbHealth,1000, 400);
						handleProgressBar(pgbExperience, 1000, 400);
						handleProgressBar(pgbSleep, goalSleeps,  SharedPreferencesUtil.getSleepTime(context));
					}
					break;
				case 100://步数，里程，卡路里（接收从数据库传来的消息更新）
					Log.v("test", "从数据库更新数据到首页，步数，里程，卡路里");
					// Calories, steps and distance are each compared and raised on their own, so
					// one record can update some values and leave others. Steps are walking plus
					// running: 4000 and 1500 give 5500, which replaces a stored 5000 but not a
					// stored 6000.
					SportDetail sportetail = (SportDetail) msg.obj;
					// 当前卡路里高于界面上的卡路里值时，刷新卡路里显示
					if(SharedPreferencesUtil.getKcal(context) < sportetail.getCalories()){
						SharedPreferencesUtil.setKcal(context, sportetail.getCalories());
						tvKcal.setText(Float.toString(sportetail.getCalories())+ Kcal);
						handleProgressBar(pgbKcal, (int) (goalKcal * 100),
								(int) (SharedPreferencesUtil.getKcal(context) * 100));
					}
					//当前步数高于界面上的步数时，刷新步数显示
					if(SharedPreferencesUtil.getSumSteps(context) < sportetail.getSteps()+sportetail.getRunningSteps()){						
						SharedPreferencesUtil.setSumSteps(context, sportetail.getSteps()+sportetail.getRunningSteps());
						tvSteps.setText(String.valueOf(sportetail.getSteps()+sportetail.getRunningSteps()));
					}
					//当前距离高于界面上的距离时，刷新距离显示
					if( SharedPreferencesUtil.getDiatance(context)<sportetail.getDistance()){
						SharedPreferencesUtil.setDiatance(context, sportetail.getDistance());	
						tvDistance.setText(Float.toString(sportetail.getDistance())+ Km);
						handleProgressBar(pgbDistance, (int) (goalDistance * 100),
								(int) (SharedPreferencesUtil.getDiatance(context) * 100));
					}				
					break;
				case 7://每日首次分享加分更新界面
					// The share bonus is given at most once a day. Points are added only when the
					// stored share date is missing or differs from today, and today is then
					// stored.
					if(SharedPreferencesUtil.getFirstClickTodayShare(context) == null) {
						handleHpAndExp(tvHealth,tvExperience);
						SharedPreferencesUtil.setFirstClickTodayShare(context,date);					
					}else{
						if(!SharedPreferencesUtil.getFirstClickTodayShare(context).equals(date)) {
							handleHpAndExp(tvHealth,tvExperience);
							SharedPreferencesUtil.setFirstClickTodayShare(context,date);
							break;
						}
					}
					break;
				// Cases 8, 9 and 3 each add 10 health and 10 experience through handleHpAndExp;
				// case 3 also hides the sign-in animation image.
				case 8://参加果园活动	更新界面	
					handleHpAndExp(tvHealth,tvExperience);
					break;
				case 9://运动成功加分	更新界面	
					handleHpAndExp(tvHealth,tvExperience);
					break;
				case 3:
					moveImage.setVisibility(View.GONE);
					handleHpAndExp(tvHealth,tvExperience);
					break;
				// Cases 14 and 15 switch between the sync message and the slogan, as
				// changeSynVisible and changeSynGone do. Going through the message queue lets
				// other threads use them.
				case 14://显示同步提示信息
					tvSlogan.setVisibility(View.GONE);
					layoutSyn.setVisibility(View.VISIBLE);
					tvSyn.setText(msg.obj.toString());
					break;
				case 15://显示励志信息
					tvSlogan.setVisibility(View.VISIBLE);
					layoutSyn.setVisibility(View.GONE);
					break;
				// Refresh finished: the current time is stored and shown as the last sync, and the
				// pull-to-refresh spinner started by onRefresh is stopped here.
				case Config.REFRESH_WRIST_CONNECT_SUCCEED:
					refreshTimeBySystem();
					mPTRScrollView.onRefreshComplete();
					Toast.makeText(context, R.string.refresh_done,Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// Both registrations point to the same handler2.
		config.setMainFirstHandler(handler2);
		config.setRefresh(handler2);	   
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the first-run and sign-in checks on every resume, because the stored flags and
		// the date may have changed while the fragment was hidden.
		date = MyDateUtil.getDateFormatToString("yyyy-MM-dd");
		if (!SharedPreferencesUtil.getFirstClickInstructions(context)) {
			instructionsLayout.setVisibility(View.VISIBLE);
		} else {
			instructionsLayout.setVisibility(View.GONE);
		}
		if(SharedPreferencesUtil.getFirstClickTodayRegistration(context) == null) {
			btnSign.setClickable(true);
		} else {
			if(!SharedPreferencesUtil.getFirstClickTodayRegistration(context).equals(date)) {	
				btnSign.setClickable(true);
			} else {				
				btnSign.setSelected(true);
				btnSign.setClickable(false);
				btnSign.setBackgroundResource(R.drawable.activity_frist_btn_sign_selected); 
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The next sync waiting on the timer goes with the page; a new view starts its own.
		if (syncTask != null) {
			syncTask.cancel();
		}
	}    

	private int sleepTime;

	private PullToRefreshScrollView mPTRScrollView;
	private SimpleDateFormat Hm = new SimpleDateFormat("HH:mm");
	/**
	 * A pull only asks the host activity, through mCallback, to act on position 1. The spinner
	 * keeps going until handler2 gets REFRESH_WRIST_CONNECT_SUCCEED.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Log.v("MainFirst::onRefresh", "onRefresh is called");
		mCallback.onArticleSelected(1);	
	}

	private boolean isRunThread = true;
	/**
	 * Set in onAttach from the host activity.
	 */
	public SettingFragment.OnHeadlineSelectedListener mCallback;
	/**
	 * Handler for sport, sleep, sync, share and refresh messages; created in initHandler and
	 * registered in Config.
	 */
	private Handler handler2;

	/**
	 * Declares a one-method callback; onAttach casts the activity to SettingFragment's listener,
	 * not to this one.
	 */
	public interface OnHeadlineSelectedListenerFirst {
		public void onArticleSelected(int position);
	}
	/**
	 * Fails at once when the host activity does not implement
	 * SettingFragment.OnHeadlineSelectedListener, throwing a new cast error that names the
	 * activity.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (SettingFragment.OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * The view parameter hides the field of the same name; the switch uses the clicked widget's
	 * id.
	 */
	public void onClick(View view) {			
		switch (view.getId()) {
		case R.id.activity_frist_btn_sign://签到
			// Sign-in needs both checks to pass. When the first fails nothing happens; when only
			// the second fails, a toast with the checknet_login text is shown.
			if (CheckNetwork.checkNetwork(getActivity())) {
				if (CheckNetwork.checkNetwork3(context)){									
					SignInForNiJi(config.getMemberId(),config.getClientKey());//签到
				} else {
					//提示请先登录
					OMEToast.showImageView(context, R.string.checknet_login);
				}
			}
			break;
		case R.id.activity_frist_btn_share://分享
			// The screenshot is taken before ShareActivity starts, so it shows this page. Only its
			// path is passed, under the key ImgPath.
			String imgPath=ScreenShot.shoot(getActivity());// 截屏
			Intent intent=new Intent(context,ShareActivity.class);
			intent.putExtra("ImgPath", imgPath);
			startActivity(intent);
			break;
		case R.id.title_ib_left://显示左侧菜单
			config.sendMainHandlerShowLeft();
			break;
		// Tapping the overlay stores the shown flag, so onResume and onWindowFocusChanged hide it
		// from then on.
		case R.id.first_instructions:
			SharedPreferencesUtil.setFirstClickInstructions(context);
			instructionsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/*
	 * 获取用户每一天的上下床时间(15分钟计算)
	 */
	public int getSleepTime() {
		// Besides counting sleep, this creates the member, target and record database objects that
		// init and other methods use, so init calls it before using them.
		sleepdetail_list = new ArrayList<SleepDetail>();	
		memberInfoIfc = new MemberInfoIfcImpl(context);
		memberTargetIfc = new MemberTargetIfcImpl(context);
		camifc = new RecordCamIfcImpl(context);

		// The queried range is today and yesterday: time_list[0] is date, which must already be
		// set, and time_list[1] is one day earlier.
		time_list = new String[2];
		time_list[0] = date;
		time_list[1] = timeUtilstr(settime(), 1);// 设置time_list数组存储的是即将向数据库发送的时间

		sleepdetail_list = camifc.findSleepByDay(time_list, config.getMemberId());
		Log.v("test", "FristFragment::init::sleepTime::sleepdetail_list長度="
				+ sleepdetail_list.size());

		RecordIndex = new int[sleepdetail_list.size()];
		RecordDate = new String[sleepdetail_list.size()];
		SleepQuality = new int[sleepdetail_list.size()];
		for (int m = 0; m < sleepdetail_list.size(); m++) {
			sleepdetail = sleepdetail_list.get(m);

			RecordIndex[m] = sleepdetail.getRecordIndex();
			RecordDate[m] = sleepdetail.getRecordDate();
			SleepQuality[m] = sleepdetail.getSleepQuality();
			Log.v("test", "RecordIndex[i]::" + RecordIndex[m]
					+ "RecordDate[i]::" + RecordDate[m]);
		}
		// Returns a count of slots valued 0 to 22, not minutes; negatives and values of 23 or more
		// are skipped. Five values of 3 and four of 12 give a count of 9.
		sleepDayArray = ArrayUtil.ArrayListSleepDay(SleepQuality, RecordIndex,
				RecordDate);
		int deep_sleep = 0;
		int shallow_sleep = 0;
		for (int i = 0; i < sleepDayArray.length; i++) {
			if (sleepDayArray[i] >= 0 && sleepDayArray[i] < 9) {
				deep_sleep += 1;
			} else if (sleepDayArray[i] >= 9 && sleepDayArray[i] < 23) {
				shallow_sleep += 1;
			}
		}
		int sleepTime = deep_sleep + shallow_sleep;
		Log.v("test", "sleepTime::" + sleepTime);
		return sleepTime;
	}

	/**
	 * Adds 10 to the health and experience numbers now shown, writes them to tvHealth and
	 * tvExperience, and saves them in the user record. The shown texts must be plain integers, or
	 * Integer.valueOf throws NumberFormatException; texts 120 and 85 become 130 and 95.
	 */
	public void handleHpAndExp(TextView Hp,TextView Exp) {
		int HPValue = Integer.valueOf(Hp.getText().toString()) + 10;// 健康值加10
		int ExpValue = Integer.valueOf(Exp.getText().toString()) + 10;// 经验值加10
		String HPStr = Integer.toString(HPValue);
		String ExpStr = Integer.toString(ExpValue);
		tvHealth.setText(HPStr);
		tvExperience.setText(ExpStr);
		user.setHP(HPValue);
		user.setEXP(ExpValue);
		memberInfoIfc.updateByID(user);
	}

	// 日期转换，返回减去days天后的日期
	public String timeUtilstr(Calendar cal, int days) {
		// Moves cal back by days, formats it as yyyy-MM-dd into the time field, then moves cal
		// forward again, so the caller's calendar ends unchanged. The first day of a month with
		// days 1 gives the last day of the month before.
		Log.v("test", "Calendar.DATE::5");
		cal.add(Calendar.DATE, -days);
		Date date = cal.getTime();
		Log.v("test", "date::" + date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(date);
		// 把日历恢复为原来的日期
		cal.add(Calendar.DATE, days);
		Log.v("test", "减去1天：：" + time);
		return time;
	}

	// 获取当前时间日历
	public Calendar settime() {
		//设置当前的日期
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		// Builds a calendar for today's year, month and day. The month is reduced by 1 because
		// Calendar months start at 0. The time of day stays as Calendar.getInstance set it, which
		// timeUtilstr ignores because it formats only the date.
		time = sDateFormat1.format(new java.util.Date());
		String[] b = time.split("-");
		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(b[0]), Integer.parseInt(b[1]) - 1, Integer
				.parseInt(b[2]));
		return cal;
	}
	 
	/**
	 * 设置动画属性，从签到按钮飞向健康
	 */
	private AnimationSet initAnimation() {
		// Window coordinates of both buttons become the from and to values of the translation.
		// With plain float arguments, TranslateAnimation treats these as offsets from moveImage's
		// own layout position.
		int[] location = new int[2];
		int[] location2 = new int[2];
		btnSign.getLocationInWindow(location);
		btnHealth.getLocationInWindow(location2);
		AlphaAnimation animation_alpha = new AlphaAnimation(0.2f,1f);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setDuration(800);
		TranslateAnimation animation_translate = new TranslateAnimation(location[0],location2[0],location[1], location2[1]);
		animation_translate.setRepeatCount(0);
		animation_translate.setDuration(800);		
		// Both parts last 800 ms and run once; true makes them share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_translate);
		animationSet.addAnimation(animation_alpha);
		return animationSet;
	}
	
	/**
	 * 根据状态对应显示和设置图片，文字
	 * @param key
	 */
	public void changeStatus(int key) {
		// Gender 0 picks the female avatar set and any other value the male one. In both, the key
		// picks the slogan array and image of the same number, and unknown keys fall back to
		// number 0.
		String slogan;
		if (user.getGender() == 0) {//女头像
			switch (key) {
			case RandomSloganUtil.SLOAGN_STATUS_ONE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_1));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image1);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_TWO:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_2));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image2);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_THREE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_3));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image3);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_FOUR:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_4));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image4);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_FIVE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_5));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image5);
				break;
			default:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_0));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_famale_image0);
				break;
			}
		} else {//男头像
			switch (key) {
			case RandomSloganUtil.SLOAGN_STATUS_ONE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_1));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image1);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_TWO:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_2));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image2);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_THREE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_3));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image3);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_FOUR:				
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_4));				
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image4);
				break;
			case RandomSloganUtil.SLOAGN_STATUS_FIVE:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_5));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image5);
				break;
			default:
				slogan = toShowSloganByRandom(getResources().getStringArray(R.array.frist_slogan_items_status_0));
				tvSlogan.setText(slogan);
				imgStatus.setImageResource(R.drawable.frist_status_male_image0);
				break;
			}
		}
	}

	/**
	 * 随机显示Slogan
	 * 
	 * @param sloganArray
	 * @return
	 */
	public String toShowSloganByRandom(String[] sloganArray){
		// Picks evenly from the array; an empty array makes nextInt throw
		// IllegalArgumentException.
		Random random = new Random();
		int pos = random.nextInt(sloganArray.length);
		return sloganArray[pos];
	}

	/**
	 * 勋章图标资源
	 */
	private int[] images = new int[]{R.drawable.icon_honour_01_810,
			R.drawable.icon_honour_02_810, R.drawable.icon_honour_03_810,
			R.drawable.icon_honour_04_810, R.drawable.icon_honour_05_810,
			R.drawable.icon_honour_06_810, R.drawable.icon_honour_07_810,
			R.drawable.icon_honour_08_810, R.drawable.icon_honour_09_810,
			R.drawable.icon_honour_10_810, R.drawable.icon_honour_11_810,
			R.drawable.icon_honour_12_810, R.drawable.icon_honour_13_810,
			R.drawable.icon_honour_14_810, R.drawable.icon_honour_15_810,
			R.drawable.icon_honour_16_810,R.drawable.icon_honour_17_810,
			R.drawable.icon_honour_18_810,R.drawable.icon_honour_19_810,
			R.drawable.icon_honour_20_810,R.drawable.icon_honour_21_810,
			R.drawable.icon_honour_22_810,R.drawable.icon_honour_23_810,
			R.drawable.icon_honour_24_810,R.drawable.icon_honour_25_810,
			R.drawable.icon_honour_26_810,R.drawable.icon_honour_27_810,
			R.drawable.icon_honour_28_810,R.drawable.icon_honour_29_810,
			R.drawable.icon_honour_30_810,R.drawable.icon_honour_31_810,
			R.drawable.icon_honour_32_810};
	
	
	/**
	 * 签到
	 */
	private void SignInForNiJi(final int memberId,final String clientKey) {
		// The web call runs on a new thread, which reports to the UI through sendMsg with codes
		// that handler's cases handle. A JSON error in the reply is only printed, so no dialog
		// appears for it.
		try {
			Log.v("FirstFragment::SignInForNiJi", "SignInForNiJi is called!");
			MyThread.startNewThread(new Runnable() {
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", memberId);
					PARAMS.put("clientKey", clientKey);									
					// Sends memberId and clientKey. A null reply is reported as
					// ERRCODE_NO_RETRUN_ERROR.
					String resultStr = WebServiceUtils.callDotNetWS("SignInForNiJi", PARAMS);					
					MemberInfoIfc userIfc = new MemberInfoIfcImpl(context);
					MemberInfo userInfo = userIfc.findUserByMemberID(config.getMemberId());
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							// On success, the server's health and experience are stored and the
							// user field replaced, then the goal upload starts on another thread.
							// The upload's result, not this one, ends the sign-in on screen.
							if (err_code==ReErrorCode.ERRCODE_SUCEED) {
								Log.v("FirstFragment::SignInForNiJi",
										"err_code==0");
								JSONObject jsonObj= temp.getJSONObject("data");								
								userInfo.setHP(jsonObj.getInt("health_value"));
								userInfo.setEXP(jsonObj.getInt("ex_value"));
								userIfc.updateByID(userInfo);
								user = userInfo;
								SetMemberGoalForNiJi();								
							} else if(err_code==ReErrorCode.ERRCODE_MISSION_COMPLETED){//已签到
								Log.v("FirstFragment::SignInForNiJi",
										"err_code==111");
								// A repeated sign-in also stores the returned values; handler then
								// reloads the user from the database to show them.
								JSONObject jsonObj= temp.getJSONObject("data");								
								userInfo.setHP(jsonObj.getInt("health_value"));
								userInfo.setEXP(jsonObj.getInt("ex_value"));
								userIfc.updateByID(userInfo);								
								sendMsg(ReErrorCode.ERRCODE_MISSION_COMPLETED,msg);
							} else {
								// Other codes reach handler's default case and are shown in a
								// dialog.
								sendMsg(err_code, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签到返回标识为0后开始设置目标
	 */
	private void SetMemberGoalForNiJi() {
		// Uploads the stored goals after a successful sign-in, on its own thread.
		// ERRCODE_SET_MEMBER_GOAL_SUCEED starts the animation and bonus in handler; after a null
		// reply nothing is sent, so the button stays clickable.
		try {
			Log.v("FirstFragment::SetMemberGoalForNiJi",
					"SetMemberGoalForNiJi is called");
			MyThread.startNewThread(new Runnable() {
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					System.out.println("config.getMemberId()="+config.getMemberId());
					PARAMS.put("memberId", config.getMemberId());
					PARAMS.put("clientKey", config.getClientKey()); 
					// Without stored goals there are none to send, and the sign-in is shown as done.
					if (target == null) {
						sendMsg(ReErrorCode.ERRCODE_SET_MEMBER_GOAL_SUCEED, null);
						return;
					}
					// The goals are serialized together with the user whose values SignInForNiJi
					// has just stored.
					String infoJson = ToJsonUtil.memberTarget2String(context, user, target);																
					System.out.println("infoJson =" + infoJson);
					PARAMS.put("infoJson", infoJson); 
					String resultStr = WebServiceUtils.callDotNetWS("SetMemberGoalForNiJi", PARAMS);					
					System.out.println("resultStr =" + resultStr);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							temp.getInt("ret");
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							if (err_code == ReErrorCode.ERRCODE_SUCEED) {
								// 刷新界面							
								sendMsg(ReErrorCode.ERRCODE_SET_MEMBER_GOAL_SUCEED, msg);
							} else {
								sendMsg(err_code, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	//显示结果提示对话框
	private void showToastDialog(Activity mActivity,int msgId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		// The text comes from ReErrorCode.reString for the code; the only button closes the
		// dialog.
		String msg = ReErrorCode.reString(context, msgId);
		builder.setMessage(msg);
		builder.isShowLine(false);
		builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}});
		builder.create().show();
	}
	
	//发送更新勋章状态消息
	private void monitorHonourStatus(){
		// Sends 74565 to handler, whose case opens the newest honour's detail after one second.
		Message msg=new Message();
		msg.what=74565;
		handler.sendMessage(msg);
	}
	
	//获取勋章详细信息
	private Honour getHonourDetail(){
		// HonourIfcImpl gets the 32 honour icon resources from images. The last of the honours
		// findHonour(5) returns is taken, so an empty list throws IndexOutOfBoundsException.
		HonourIfcImpl mHonourIfcImpl=new HonourIfcImpl(context,images);
		List<Honour> activeHonours=new ArrayList<Honour>();
		activeHonours=mHonourIfcImpl.findHonour(5);
		Honour honour=activeHonours.get(activeHonours.size()-1);
		Log.v("getHonourDetail", "honour="+honour.toString());
		return honour;
	}
	
	//弹出勋章详细信息
	private void popHonourDetail(Honour honour){
		Intent intent=new Intent(context,HonourDetailActivity.class);
		intent.putExtra("honour", honour);
		// PNumber is one less than the honour number.
		intent.putExtra("PNumber", honour.getNumber()-1);				
		// The transition is set before startActivity is called.
		getActivity().overridePendingTransition(R.anim.budong, R.anim.honour_scale_out);
		startActivity(intent);		
	}
	
	//按类型和值更新勋章状态
	private void UpdateHonourStatus(int value,int type){
		// Types 1 to 7 are passed on unchanged with the value; any other type does nothing. This
		// page uses type 3 with experience divided by 10, type 7 with the full experience and type
		// 4 with steps.
		HonourIfc mHonourIfcImpl=new HonourIfcImpl(context,images);
		switch (type) {
		case 1:
			mHonourIfcImpl.UpdateHonourStatuByType(value,1);
			break;
		case 2:
			mHonourIfcImpl.UpdateHonourStatuByType(value,2);
			break;
		case 3:
			mHonourIfcImpl.UpdateHonourStatuByType(value,3);
			break;
		case 4:
			mHonourIfcImpl.UpdateHonourStatuByType(value,4);
			break;
		case 5:
			mHonourIfcImpl.UpdateHonourStatuByType(value,5);
			break;
		case 6:
			mHonourIfcImpl.UpdateHonourStatuByType(value,6);
			break;
		case 7:
			mHonourIfcImpl.UpdateHonourStatuByType(value,7);
			break;

		default:
			break;
		}
	}

	//显示同步提示信息
	public void changeSynVisible(String msg) {
		// Replaces the slogan with the sync layout only while the slogan is visible; the text is
		// set either way.
		if (tvSlogan.getVisibility() == View.VISIBLE) {
			tvSlogan.setVisibility(View.GONE);
			layoutSyn.setVisibility(View.VISIBLE);
		}
		tvSyn.setText(msg);
	}
	
	/**
	 * Same as the String version, but takes a string resource id.
	 */
	public void changeSynVisible(int msgId) {
		if (tvSlogan.getVisibility() == View.VISIBLE) {
			tvSlogan.setVisibility(View.GONE);
			layoutSyn.setVisibility(View.VISIBLE);
		}
		tvSyn.setText(msgId);
	}
	
	/**
	 * Shows the slogan again only if the sync layout is visible.
	 */
	public void changeSynGone() {
		if (layoutSyn.getVisibility() == View.VISIBLE) {
			tvSlogan.setVisibility(View.VISIBLE);
			layoutSyn.setVisibility(View.GONE);
		}
	}
	
	public void changeSlogan() {
		Log.v("FirstFragment", "changeSlogan");
		// Status 0 is always added. The decide methods then add or remove statuses 1 to 5, and
		// randomKey picks the key passed to changeStatus.
		RandomSloganUtil.add(RandomSloganUtil.SLOGAN_STATUS_ZERO);
		decideSloganStatus1();
		decideSloganStatus2();
		decideSloganStatus3();
		decideSloganStatus4();
		decideSloganStatus5();
		changeStatus(RandomSloganUtil.randomKey());
	}
	
	private void decideSloganStatus1() {
		//没有运动数据或当前时间超过最后一次的运动数据时间30分以上可获得该状态
		RecordCamIfc camifc = new RecordCamIfcImpl(context);
		// lastTime is the latest stored date, split below as yyyy-MM-dd parts. findByDay is called
		// before the null check.
		String lastTime = camifc.findMaxTimeByMemberID(config.getMemberId());		
		List<SportDetail> sportDetail = camifc.findByDay(lastTime, config.getMemberId(), 0);
		// Having no sport data counts as inactive and adds status 1.
		if (lastTime == null || sportDetail.size() == 0) {
			RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_ONE);	
			return;
		} 
		SportDetail sd = sportDetail.get(sportDetail.size() - 1);
		// The last record's index times 15 gives minutes after midnight: index 40 is minute 600.
		int lastDateTime = sd.getRecordIndex() * 15;
		
		String[] str = lastTime.split("-");
		int[] days = new int[3];
		for (int i = 0; i < days.length; ++i) {
			days[i] = Integer.parseInt(str[i]);
		}
		Time t = new Time();
		t.setToNow();
		// Only month and day are compared with now. On the same day, 30 or more minutes since the
		// last record adds status 1: with the last record at minute 600, 10:20 gives 20 and
		// removes it, while 10:30 gives 30 and adds it. Any other day adds it.
		if (days[1] == t.month + 1) {
			if (days[2] == t.monthDay) {
				if ((t.hour * 60 + t.minute - lastDateTime) >= 30) {
					RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_ONE);
				} else {
					RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_ONE);
				}
			} else {
				RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_ONE);
			}
		} else {
			RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_ONE);
		}	
	}

	private void decideSloganStatus2() {
		//每天17点后，如果步数不超过6000获得该状态。
		Time t = new Time();
		t.setToNow();
		// From 17:00 on, 6000 steps or fewer add status 2. 6001 or more, or any earlier hour,
		// remove it.
		if (t.hour >= 17) {
			if (SharedPreferencesUtil.getSumSteps(context) <= 6000) {
				RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_TWO);
			} else {
				RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_TWO);
			}
		} else {
			RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_TWO);
		}		
	}

	/**
	 * Both conditions must hold. With a 10000-step goal, more than 30000 steps are needed. With a
	 * 20000-step goal, more than 40000 are needed. Without a stored target the goal is 0, so
	 * more than 30000 are needed.
	 */
	private void decideSloganStatus3() {
		//一天的步数超过目标步数两倍且超过30000时获得该状态
		if (SharedPreferencesUtil.getSumSteps(context) > (goalSteps * 2) 
				&& SharedPreferencesUtil.getSumSteps(context) > 30000)		 
		{
			RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_THREE);
		} 
		else
		{
			RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_THREE);
		}
	}

	private void decideSloganStatus4() {
		//最近几天没有步数时获得该状态
		RecordCamIfc camifc = new RecordCamIfcImpl(context);
		List<SportDetail> sd = camifc.findCurrent2DaysByMemberID();
		
		Time t = new Time();
		t.setToNow();
		// No record at all adds status 4.
		if (sd.size() == 0) {
			RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
		} else {
			String date1 = sd.get(0).getRecordDate();
			// With one record: in the same year and month, a gap of two or more days from today
			// adds status 4 and a smaller gap removes it. The same year but another month leaves
			// the status as it was, and another year adds it.
			if (sd.size() < 2) {
				String[] days = date1.split("-");			
				if (Integer.parseInt(days[0]) == t.year) {								
					if (Integer.parseInt(days[1]) == (t.month + 1)) {					
						if (t.monthDay - Integer.parseInt(days[2]) >= 2) {
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						} else {
							RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						}
					} 
				} else {
					RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
				}
			} else {
				// With two or more records, the first is checked the same way, except that another
				// month in the same year compares the two records' dates.
				date1 = sd.get(0).getRecordDate();
				String[] days = date1.split("-");			
				if (Integer.parseInt(days[0]) == t.year) {		
					Log.v("decideSloganStatus4", "进来1");
					if (Integer.parseInt(days[1]) == (t.month + 1)) {
						Log.v("decideSloganStatus4", "进来2");
						if (t.monthDay - Integer.parseInt(days[2]) >= 2) {
							Log.v("decideSloganStatus4", "进来3");
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						} else {
							RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						}
					} else {
						int d;
						String date2 = sd.get(1).getRecordDate();
						// getBetweenDay of the second and first dates: 1 adds status 4 only when
						// both records have zero steps, -1 removes it, and any other result adds
						// it.
						d = MyDateUtil.getBetweenDay(date2, date1);
						if (d == 1) {									
							int step1 = sd.get(0).getSteps();
							int step2 = sd.get(1).getSteps();
							if (step1 + step2 == 0) {
								RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
							} else {
								RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FOUR);
							}
						} else if (d == -1) {
							RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						} else {
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
						}
					}
				} else {
					RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FOUR);
				}
			}
		}	          
	}

	
	private void decideSloganStatus5() {
		//只在23:00至凌晨4:00时段根据最近3天的睡眠记录判断该状态
		RecordCamIfc camifc = new RecordCamIfcImpl(context);
		List<SportDetail> sd = camifc.findCurrent3DaySleepTime(config.getMemberId());
		Time t = new Time();
		t.setToNow();
		// Status 5 is only considered from 23:00 to 03:59; at any other hour it is removed at
		// once.
		if ((t.hour > 3) && (t.hour < 23)) {
			RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
			return;
		} else {
			// Inside that window, having no sleep record adds status 5.
			if (sd.size() == 0 && (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3))) {
				RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);	
				return;
			} else {
				String date = sd.get(0).getRecordDate();				
				// The first record's date decides first: the same year and month with a gap of two
				// or more days adds status 5, and another year adds it. With fewer than three
				// records nothing more is checked.
				if (sd.size() < 3) {
					String[] days = date.split("-");								
					if (Integer.parseInt(days[0]) == t.year) {
						if (Integer.parseInt(days[1]) == (t.month + 1)) {
							if (t.monthDay - Integer.parseInt(days[2]) >= 2) {
								if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
									RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
									return;
								} 
							} else {
								if ((t.hour > 3) && (t.hour < 23)) {
									RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
									return;
								}
							}
						} 
					}  else {
						if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
							return;
						} 
					}				
				} else {					
					String[] days = date.split("-");								
					if (Integer.parseInt(days[0]) == t.year) {
						if (Integer.parseInt(days[1]) == (t.month + 1)) {
							if (t.monthDay - Integer.parseInt(days[2]) >= 2) {
								if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
									RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
									return;
								} 
							} else {
								if ((t.hour > 3) && (t.hour < 23)) {
									RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
									return;
								}
							}
						} 
					}  else {
						if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
							return;
						} 
					}
					// With three or more records and no decision yet, the second and third
					// records' dates are compared with getBetweenDay. A result of 1 checks
					// bedtimes, -1 leaves the status during the window, and any other result adds
					// it.
					String date1 = sd.get(1).getRecordDate();
					String date2 = sd.get(2).getRecordDate();
					int d = MyDateUtil.getBetweenDay(date1, date2);
					if (d == 1) {
						int list2[] = camifc.findRecordIndexByRecordDate(config.getMemberId(), date2);
						int target = -1;
						if (list2 != null) {
							// Finds the first index after a gap of more than one slot in date2's
							// record indexes. In 10, 11, 12, 94 the gap gives 94, and 94 × 15 / 60
							// is hour 23.
							for(int i=0;i<list2.length-1;i++){
								if(list2[i+1]-list2[i] > 1){
									target = list2[i+1];
									break;
								}
							}
							// With no gap on date2, date1 must show two gaps, and the index after
							// the second is status2. In 10, 11, 12, 90, 91, 95, status1 is 90 and
							// status2 is 95, which is hour 23 and adds status 5. Fewer than two
							// gaps also add it, and an earlier hour leaves it.
							if (target == -1) {									
								int status1 = -1;
								int status2 = -1;
								int list1[] = camifc.findRecordIndexByRecordDate(config.getMemberId(), date1);
								for(int i=0;i<list1.length-1;i++){
									if(list1[i+1]-list1[i] > 1){
										if (status1 == -1) {
											status1 = list1[i+1];
										} else if (status2 == -1) {
											status2 = list1[i+1];
											break;
										}
									}
								}
								if (status1 == -1 || status2 == -1) {
									if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
										RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
									}
								} else {
									if ((status2 * 15 / 60) >= 23) {
										if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
											RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
										}
									} else {
										if ((t.hour > 3) && (t.hour < 23)) {
											RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
										}
									}
								}
							} else {
								// A gap at hour 23 or later on date2 leads to the first gap on
								// date1, which adds status 5 if it is also at hour 23 or later. If
								// date1 has no gap, target keeps date2's value and so adds it too.
								// A gap before hour 23 on date2 changes nothing.
								if ((target * 15 / 60) >= 23) {
									int list1[] = camifc.findRecordIndexByRecordDate(config.getMemberId(), date1);
									for(int i=0;i<list1.length-1;i++){
										if(list1[i+1]-list1[i] > 1){
											target = list1[i+1];
											break;
										}
									}
									if ((target * 15 / 60) >= 23) {
										if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
											RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
										}
									} else {
										if ((t.hour > 3) && (t.hour < 23)) {
											RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
										}
									}
								}
							}
						} 
					} else if (d == -1){
						if ((t.hour > 3) && (t.hour < 23)) {
							RandomSloganUtil.remove(RandomSloganUtil.SLOAGN_STATUS_FIVE);
						}
					} else {
						if (t.hour >= 23 || (t.hour >= 0 && t.hour <= 3)) {
							RandomSloganUtil.add(RandomSloganUtil.SLOAGN_STATUS_FIVE);
						}
					} 
				}
			}
		}
	}

	private void setRefreshTime(String time) {
		// A refresh from today shows sync_at, today and only HH:mm. A refresh from any other day
		// shows sync_at followed by the stored string as it is.
		if (compareWithYMD(time)) {
			mPTRScrollView.setTimeLabel(getResources().getString(
					R.string.sync_at)
					+ getResources().getString(R.string.today)
					+ Hm.format(StringToDate(time)));
		} else {
			mPTRScrollView.setTimeLabel(getResources().getString(
					R.string.sync_at) + time);
		}
	}

	private boolean compareWithYMD(String time) {
		SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");
		Log.v(TAG, "lastUpdateTime=" + time);
		// The stored yyyy-MM-dd HH:mm string parses with the date-only pattern, because
		// DateFormat.parse stops after the pattern and ignores the trailing time.
		Date date = StringToDateYMD(time);
		String lastTime = YMD.format(date);
		Log.v(TAG, "lastTime=" + lastTime);
		String nowTime = YMD.format(new Date());
		Log.v(TAG, "nowTime=" + nowTime);
		return lastTime.equals(nowTime);
	}

	// 时间转换
	public Date StringToDate(String dateStr) {
		// Returns null when the string does not match yyyy-MM-dd HH:mm; the error is only printed.
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = dd.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 时间转换
	public Date StringToDateYMD(String dateStr) {
		// Reads the leading date part only and returns null when it does not match.
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dd.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 设置现在的时间
	private void refreshTimeBySystem() {
		// Stores now in the format that setRefreshTime and compareWithYMD read back, then updates
		// the label.
		String dateStr = dateFormat.format(new Date());
		SharedPreferencesUtil.setRefreshTime(context, dateStr);
		setRefreshTime(dateStr);
	}

	public void setPullToRefreshMode(boolean isMode) {
		// Pull-to-refresh is offered only when isMode is true; loadView passes the host activity's
		// hasBLE.
		if (isMode) {
			mPTRScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mPTRScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
}
