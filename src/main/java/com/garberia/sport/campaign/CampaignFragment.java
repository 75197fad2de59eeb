/*
 * Shows a member's activity history as paged bar charts, by day, week, month or year, for steps,
 * distance, calories, exercise time and sleep, next to a list of campaign entries. init turns the
 * member's targets into the chart ceilings kept in MacroCode. Each init*ListViews call then
 * queries RecordCamIfc for one more period back, adds one chart page per metric and appends that
 * period's totals or averages to the parallel *AllList and DayTimeList lists. Entry 0 of those
 * lists is the newest period, and BarCharItem maps the pager position to a list entry. Period
 * buttons rebuild everything through loadView, the pull-down popup switches metric over pages
 * already built, and swiping toward older pages builds one more period.
 */
package com.garberia.sport.campaign;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.sport.R;
import com.garberia.sport.campaign.adapter.CampaignAdapter;
import com.garberia.sport.campaign.adapter.MyPageAdapter;
import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.campaign.entity.CampaignPointsDTO;
import com.garberia.sport.campaign.util.ArrayUtil;
import com.garberia.sport.campaign.util.DateUtils;
import com.garberia.sport.campaign.util.DayCharView;
import com.garberia.sport.campaign.util.DaySleepCharView;
import com.garberia.sport.campaign.util.MacroCode;
import com.garberia.sport.campaign.util.MonthCharView;
import com.garberia.sport.campaign.util.WeekChartView;
import com.garberia.sport.campaign.util.YearCharView;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.util.MyToast;
import com.garberia.util.SportTargetUtil;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CampaignFragment extends CommonFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = "CampaignFragment";
	private View view;
	private ListView EventListView;
	private TextView BarCharUnitTextView;	//柱形图单位TextView
	private TextView BarCharDateTimeTextView;//柱形图中间日期TextView
	private TextView BarCharValueTextView;	//柱形图中间值TextView

	private TextView CompareLastTextView;//percentage change

	private TextView SleepTimeHoursTextView;	//睡觉-睡眠小时数
	private TextView SleepTimeMinTextView;		//睡觉-睡眠分钟数
	private TextView DeepSleepHoursTextView;	//睡觉-深睡眠小时数
	private TextView DeepSleepMinTextView;		//睡觉-深睡眠分钟数
	private TextView ShallowSleepHoursTextView;	//睡觉-浅睡眠小时数
	private TextView ShallowSleepMinTextview;	//睡觉-浅睡眠分钟数
	private TextView WakeUpHoursTextView;		//睡觉-清醒小时数
	private TextView WakeUpMinTextView;			//睡觉-清醒分钟数
	
	private ArrayList<String> SleepTimeHoursListStr;
	private ArrayList<String> SleepTimeMinListStr;
	private ArrayList<String> DeepSleepHoursListStr;
	private ArrayList<String> DeepSleepMinListStr;
	private ArrayList<String> ShallowSleepHOursListStr;
	private ArrayList<String> ShallowSleepMinListStr;
	private ArrayList<String> WakeUpHOursListStr;
	private ArrayList<String> WakeUpMinListStr;
	private LinearLayout BarCharLinearLayout;
	private LinearLayout SleepDayDetailExplain;
	
	private RadioGroup DaysRadioGroup;	//日周月年RadioGroup

	private RadioButton DayRadioButton; //天
	private RadioButton WeekRadioButton;//周
	private RadioButton MonthRadioButton;//月 
	private RadioButton YearRadioButton;	//年 
	private RadioButton Sport_Time;
	private TextView PullDownButton;	//下拉按钮
	private CampaignAdapter EventAdapter;
	private PopupWindow PullDownPopupWindow;
	private RadioGroup rg;
	private MyPageAdapter BarCharAdapter;
	private ViewPager BarCharViewPager;
	private View step_view, distance_view, kcal_view, sporttime_view,sleep_view;
	private LinearLayout step_layout_chart, distance_layout_chart,kcal_layout_chart,
	sporttime_layout_chart,sleep_layout_chart;

	private View popupView;
	private RecordCamIfc camifc;
	private int MemberID;
	private Toast toast;
	
	private int TargetSteps,TargetSportTime,TargetSleepTime;
	private String TotalKcalStr;
	
	/**
	 * Pager item that loadView opens. initlist and every rebuild reset it to 2, which is the
	 * newest of the three pages built.
	 */
	private int count = 2;
	private int currentPage = 0;
	private int pageCount = 0;
	/**
	 * 1-based index into the *AllList and DayTimeList lists, counted from the newest period. It
	 * starts at 1 and is set again on each onPageScrolled.
	 */
	private int BarCharItem = 1;
	/**
	 * Current period mode, one of the MacroCode EVERY_* values. It selects which builder runs and
	 * how the date label is formatted.
	 */
	private int DAY_WEEK_MONTH_YEAR = 0; //选择柱形图样式天week，月month，年year......
	private int SPORT_STYLE = 0;		 //-->1选择柱形图样式   步数step_number，距离distance...，睡眠sleep_time
	/**
	 * One page view per built period for each metric, appended in build order, so index 0 holds
	 * the newest period's page.
	 */
	private ArrayList<View> Step_ListViews,Distance_ListViews,
							Kcal_ListViews,Sleep_ListViews,SportTime_ListViews;
	private LayoutInflater inflater;
	private int StepNoAll,DistanceAll,KcalAll,SleepAll,all,SportAll;
	/**
	 * Parallel per-period strings: entry i belongs to the i-th built period, counting back from
	 * the newest. The value lists hold totals in day mode and averages in the other modes.
	 */
	private ArrayList<String> StepAllList,DistanceAllList,
							  KcalAllList,SportAllList,SleepAllList,DayTimeList;
	private int ScreenWidth,ScreenHeight; //定义手机屏幕的宽和高
	/**
	 * Entries shown in EventListView. getdata fills the list and loadView2 binds it.
	 */
	private List<CampaignPointsDTO> list = new ArrayList<CampaignPointsDTO>();
	private List<SportDetail> sportdetail_list = new ArrayList<SportDetail>();
	private List<SleepDetail> sleepdetail_list = new ArrayList<SleepDetail>();
	private MemberInfo MemberUser;	//用户的对象
	private MemberInfoIfc UserIfc;	
	private MemberTarget user;		//用户bean对象
	/**
	 * Number of years already built since the year button was last pressed. initYearListViews
	 * subtracts it from the current year and then increments it.
	 */
	private int MyYear = 0;
	/**
	 * Today's date as yyyy-MM-dd, set in init. Only its year field is read, by initYearListViews.
	 */
	private String BarCharDatetimeStr;
	/**
	 * Offsets handed to the day, week and month queries. Each builder increments its own offset
	 * before querying, so the first build after initlist passes 1.
	 */
	private int witchweek = 0;
	private int witchmonth = 0;
	private int witchday = 0;
	/**
	 * 0 until the eight sleep string lists have been created. initlist sets it back to 0, so the
	 * next day build starts those lists empty.
	 */
	private int sleep_day_first = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("TouTiaoFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * The call order matters. init loads the targets and creates camifc and inflater, which the
	 * builders use. initView finds the text views that initViewPager and onPageScrolled write to.
	 * initViewPager builds the first three day pages.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("TouTiaoFragment onCreateView");
		// Inflated without a parent. The fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.activity_campagign, null);
		init();
		inithandler();
		initTitleBar();
		initView();
		initViewPager();
		loadView2();
		
		return view;
	}
	/**
	 * Fills the sample entries and binds them to the list found in initView, so it must run after
	 * initView.
	 */
	protected void loadView2() {
	getdata();
	EventAdapter = new CampaignAdapter(context, list);
	EventListView.setAdapter(EventAdapter);
}
	@Override
	protected void init() {
		
		// Resets all period lists and counters before anything is built.
		initlist();
		SimpleDateFormat sDateFormat1   =   new   SimpleDateFormat("yyyy-MM-dd"); 
		BarCharDatetimeStr =  sDateFormat1.format(new   Date());
		// The screen opens on daily step charts. This matches the day button checked in initView.
		DAY_WEEK_MONTH_YEAR = MacroCode.EVERY_DAT;
		SPORT_STYLE = MacroCode.STEP_NUMBER;
		// Screen size in pixels. It is handed to every chart view and used to size the pager.
		DisplayMetrics metric = new DisplayMetrics();		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		ScreenWidth = metric.widthPixels;					// 屏幕宽度（像素）
		ScreenHeight = metric.heightPixels;
		// Both lookups use the stored member id. The target row supplies the step, exercise and
		// sleep goals.
		MemberID = config.getMemberId();
		MemberTargetIfc targetifc = new MemberTargetIfcImpl(context);
		user = targetifc.findAllMemberTargetByMemberID(MemberID);
		UserIfc = new MemberInfoIfcImpl(context);
		MemberUser = UserIfc.findUserByMemberID(MemberID);

		TargetSteps = user.getSteps();
		TargetSportTime = user.getSportTime();
		TargetSleepTime = user.getSleepTime();
		Log.v("test", "targetsteps::"+TargetSteps+"targetsporttime::"+TargetSportTime+"targetsleeptime"+TargetSleepTime);
		
		// Step chart ceiling is the goal plus a quarter: an 8000-step goal gives 10000.
		MacroCode.TARGET_STEP = (int)(user.getSteps()*1.25);
		float totalLength = SportTargetUtil.getGoalDistance(MemberUser,TargetSteps);
		TotalKcalStr = String.valueOf(SportTargetUtil.getGoalKcal(totalLength, MemberUser.getWeight()));
		// Distance is multiplied by 1000 before the 1.25 headroom, so 5.6 gives 7000. Calories stay
		// in kcal like the charted values, so 320.0 gives 400.
		MacroCode.TARGET_DISTANCE = (int)(totalLength*1000*1.25);
		MacroCode.TARGET_CAL = (int)(Float.valueOf(TotalKcalStr)*1.25);
		// Exercise and sleep targets are copied as they are, with no headroom.
		MacroCode.TARGET_SPORT_TIME = TargetSportTime;
		MacroCode.TARGET_SLEEP_TIME = TargetSleepTime;
		
		camifc = new RecordCamIfcImpl(context);
		inflater = LayoutInflater.from(context);
	
	}
	/**
	 * Sets the period lists to null instead of clearing them, so initListUtil creates new ones and
	 * any adapter still holding the old lists keeps its pages. MyYear is not reset here; only the
	 * year button resets it.
	 */
	private void initlist() {
		//ListView列表准备
		Step_ListViews = null;
		Distance_ListViews = null;
		Kcal_ListViews = null;
		SportTime_ListViews = null;
		Sleep_ListViews = null;
		StepAllList = null;
		DistanceAllList = null;
		KcalAllList = null;
		SportAllList = null;
		SleepAllList = null;
		DayTimeList = null;
		witchweek = 0;
		witchmonth = 0;
		witchday = 0;
		sleep_day_first = 0;
		count = 2;
		currentPage = 0;
		pageCount = 0;
		BarCharItem = 1;
	}
	
	/**
	 * The left title button first closes the metric popup, then asks the main screen to open its
	 * side menu.
	 */
	public void initTitleBar() {
		TitlebarUtil.showTitleName(view, R.string.title_campaign);

		//ib左侧
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view, R.drawable.title_menu_normal);
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pupupisshowing();
				config.sendMainHandlerShowLeft();
			}
		});
	}
	/**
	 * Creates the handler for chart taps and registers it with config. handleMessage treats
	 * msg.what as the tap x and msg.obj as the tap y. Only week mode shows anything: a toast with
	 * that day's value. The other modes pick a unit and then do nothing.
	 */
	protected void inithandler() {
		handler = new Handler() {

			public void handleMessage(Message msg) {
				int[] location = new int[2];
				BarCharViewPager.getLocationOnScreen(location);
				Log.v(TAG,"x:"+location[0]+"y:"+location[1]);
				Log.v(TAG,"左边：："+BarCharViewPager.getLeft()+"：：上边：："+BarCharViewPager.getTop());
				String unit = null;
				// Exercise and sleep time share the minute unit. A style outside these cases
				// leaves unit null.
				switch(SPORT_STYLE){
				case MacroCode.STEP_NUMBER:
					unit=getResources().getString(R.string.step_number_unit);
					break;
				case MacroCode.DISTANCE:
					unit=getResources().getString(R.string.distance_unit);
					break;
				case MacroCode.CALORIE:
					unit=getResources().getString(R.string.calorie);
					break;
				case MacroCode.SPORT_TIME:
				case MacroCode.SLEEP_TIME:
					unit=getResources().getString(R.string.cam_unit_min);
					break;
				}
				if (DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_WEEK) {
					Log.v(TAG,"msg点击获取到的x坐标::"+msg.what+"msg点击获取到的y坐标"+msg.obj);
					Log.v(TAG,"ScreenWidth::"+ScreenWidth);
					// The bar is the index i whose WEEK_START..WEEK_END range holds x. If ranges
					// overlap, the later match wins. With no match it stays -1, and that -1 is
					// still passed to DateTimeUtil.
					int WhichBar = -1;			//第几天
					for(int i=0;i<7;i++){
						Log.v(TAG,"MacroCode.WEEK_START[i]"+MacroCode.WEEK_START[i]);
						if(MacroCode.WEEK_START[i] <= msg.what && msg.what <= MacroCode.WEEK_END[i]){
							WhichBar = i;
						}
					}
					// Reads the label of the week on screen, built as "first-last". Joining the
					// first three dash-separated fields gives the first date when each record date
					// contains two dashes.
					String[] b=DayTimeList.get(BarCharItem-1).split("-");
					String DateStr = b[0]+"-"+b[1]+"-"+b[2];
					int re=camifc.newfindSumByDay(MemberID,
							DateUtils.DateTimeUtil(context, DateStr, WhichBar),SPORT_STYLE);
					toast = MyToast.makeText(context, re+" "+unit, DateUtils.DateTimeUtil(context, DateStr, WhichBar), Toast.LENGTH_SHORT);
					// The toast sits at the tap x, and its y is the tap y plus the pager's top
					// within its parent.
					toast.setGravity(Gravity.LEFT | Gravity.TOP, msg.what,Integer.parseInt(String.valueOf(msg.obj)) + BarCharViewPager.getTop());
					toast.show();
				}
			}
		};
		config.setzztHandler(handler);
	}
	
	protected void initView() {
		final View viewpup = view;
		SleepTimeHoursTextView = (TextView)view.findViewById(R.id.cam_sleep_time_h);
		SleepTimeMinTextView = (TextView)view.findViewById(R.id.cam_sleep_time_min);
		DeepSleepHoursTextView = (TextView)view.findViewById(R.id.cam_deep_sleep_h);
		DeepSleepMinTextView = (TextView)view.findViewById(R.id.cam_deep_sleep_min);
		ShallowSleepHoursTextView = (TextView)view.findViewById(R.id.cam_shallow_sleep_h);
		ShallowSleepMinTextview = (TextView)view.findViewById(R.id.cam_shallow_sleep_min);
		WakeUpHoursTextView = (TextView)view.findViewById(R.id.cam_wake_up_h);
		WakeUpMinTextView = (TextView)view.findViewById(R.id.cam_wake_up_min);
		BarCharUnitTextView = (TextView)view.findViewById(R.id.cam_center_unit);
		BarCharDateTimeTextView = (TextView)view.findViewById(R.id.cam_center_date);
		BarCharValueTextView = (TextView)view.findViewById(R.id.cam_center_type);
		DaysRadioGroup = (RadioGroup)view.findViewById(R.id.daysGroup);
		DayRadioButton = (RadioButton)view.findViewById(R.id.day);
		// Checking the day button here does not trigger onCheckedChanged work. That method acts
		// only on the popup group rg, and this group's listener is set later anyway.
		DaysRadioGroup.check(DayRadioButton.getId());
		WeekRadioButton = (RadioButton)view.findViewById(R.id.week_bar);
		MonthRadioButton = (RadioButton)view.findViewById(R.id.month);
		YearRadioButton = (RadioButton)view.findViewById(R.id.year);
		PullDownButton = (TextView)view.findViewById(R.id.btn);
		EventListView = (ListView)view.findViewById(R.id.campaign_points_lisview);
		SleepDayDetailExplain = (LinearLayout)view.findViewById(R.id.sleep_day_detailaaa);
		BarCharLinearLayout = (LinearLayout)view.findViewById(R.id.zzt_unit_set);
		CompareLastTextView = (TextView)view.findViewById(R.id.bijiao);
		EventListView.setDivider(null);
		BarCharLinearLayout.setVisibility(View.VISIBLE);
		CompareLastTextView.setVisibility(View.VISIBLE);
		SleepDayDetailExplain.setVisibility(View.GONE);
		// Period changes are handled in onClick, not through the group's checked-change callback.
		DayRadioButton.setOnClickListener(this);//设置天radiobutton的点击监听事件，
		WeekRadioButton.setOnClickListener(this);
		MonthRadioButton.setOnClickListener(this);
		YearRadioButton.setOnClickListener(this);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.daysGroup);
		group.setOnCheckedChangeListener(this);

		// A single tap target both opens and closes the metric popup.
		PullDownButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(PullDownPopupWindow!=null&&PullDownPopupWindow.isShowing()){
					dismissPop();
				}else{
					showPopWindow(viewpup);
				}
			}
		});
		// Touching the list closes the popup. Returning false lets the list still scroll.
		EventListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				pupupisshowing();
				return false;
			}
		});
	}
	/**
	 * Scroll direction taken from the change in the pager's scrollX between onPageScrolled calls.
	 * true means moving toward lower items, which are older periods.
	 */
	private boolean isLeft = false;
	private int currentX = 0;
	private ViewPager.OnPageChangeListener BarCharViewPagerChangeListener = new ViewPager.OnPageChangeListener(){
		public void onPageSelected(int item) {	
			pupupisshowing();
			// Extends the history only when moving toward older pages and landing on item 1, the
			// second-oldest page. One more period is built so there is always a page beyond the
			// one shown. Moving right or landing elsewhere changes nothing.
			if (isLeft && item == 1) {
				// count goes up by one per added period. Rebuilds reset it to 2.
				count++;
				switch (DAY_WEEK_MONTH_YEAR) {
				case MacroCode.EVERY_DAT:
					initdayListViews();
					break;
				case MacroCode.EVERY_WEEK:
					initWeekListViews();
					break;
				case MacroCode.EVERY_MONTH:
					initMonthListViews();
					break;
				case MacroCode.EVERY_YEAR:
					if (MyYear <= 4) {
						initYearListViews();
					} else {
						Toast.makeText(context, R.string.nonsupport_read,
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}
				// Wraps the grown list for the current metric in a new adapter. The page just
				// built sits at the end of every list.
				switch (SPORT_STYLE) {
				case MacroCode.STEP_NUMBER:
					BarCharAdapter = new MyPageAdapter(Step_ListViews);
					break;
				case MacroCode.DISTANCE:
					BarCharAdapter = new MyPageAdapter(Distance_ListViews);
					break;
				case MacroCode.CALORIE:
					BarCharAdapter = new MyPageAdapter(Kcal_ListViews);
					break;
				case MacroCode.SPORT_TIME:
					BarCharAdapter = new MyPageAdapter(SportTime_ListViews);
					break;
				case MacroCode.SLEEP_TIME:
					BarCharAdapter = new MyPageAdapter(Sleep_ListViews);
					break;
				}
				// MyYear only grows inside initYearListViews, which is skipped once MyYear exceeds
				// 4, so it peaks at 5 and this check holds. At the limit no year was added and the
				// method returned above, so the pager stays on the page shown.
				if (MyYear <= 5) {
					BarCharViewPager.removeAllViews();
					BarCharViewPager.setAdapter(BarCharAdapter);
					// Item 2 keeps the same period in view. Before, 3 pages on item 1 showed entry
					// 3-1-1 = 1. Now 4 pages on item 2 give BarCharItem 4-2 = 2, which is still
					// entry 1.
					BarCharViewPager.setCurrentItem(2);
					BarCharViewPagerChangeListener.onPageScrolled(BarCharViewPager.getCurrentItem(), 0, 0);
				}
			}
		}
		// Also called after each setCurrentItem, which reports no scroll in this ViewPager, so the
		// labels follow the page shown.
		public void onPageScrolled(int item, float o, int arg2) {
			// scrollX increased means a move toward higher items, so isLeft is false. An unchanged
			// or smaller scrollX sets it true.
			if (BarCharViewPager.getScrollX() - currentX > 0) { // Item从大到小
				isLeft = false;
			} else { // Item从小到大
				isLeft = true;
			}
			currentX = BarCharViewPager.getScrollX();
			currentPage = BarCharViewPager.getCurrentItem();
			pageCount = BarCharViewPager.getAdapter().getCount();
			if (pageCount != 0) {
				// BarCharItem is the 1-based position counted from the end of the adapter. With 3
				// pages on item 2 it is 1, so the labels read entry 0 of the *AllList lists. Item 0
				// is reached only at the year limit and reads the oldest entry. With an empty
				// adapter the previous value is kept.
				BarCharItem = pageCount - currentPage;
			}
			// The value label shows the entry for BarCharItem. The comparison label is computed by
			// DateUtils from the same list, the mode and the position.
			switch (SPORT_STYLE) {
			case MacroCode.STEP_NUMBER:
				BarCharValueTextView.setText(StepAllList.get(BarCharItem - 1));
				CompareLastTextView.setText(DateUtils.PercentageChange(context,DAY_WEEK_MONTH_YEAR,BarCharItem,StepAllList));
				break;
			case MacroCode.DISTANCE:
				BarCharValueTextView.setText(DistanceAllList.get(BarCharItem - 1));
				CompareLastTextView.setText(DateUtils.PercentageChange(context,DAY_WEEK_MONTH_YEAR,BarCharItem,DistanceAllList));
				break;
			case MacroCode.CALORIE:
				BarCharValueTextView.setText(KcalAllList.get(BarCharItem - 1));
				CompareLastTextView.setText(DateUtils.PercentageChange(context,DAY_WEEK_MONTH_YEAR,BarCharItem,KcalAllList));
				break;
			case MacroCode.SPORT_TIME:
				BarCharValueTextView.setText(SportAllList.get(BarCharItem - 1));
				CompareLastTextView.setText(DateUtils.PercentageChange(context,DAY_WEEK_MONTH_YEAR,BarCharItem,SportAllList));
				break;
			case MacroCode.SLEEP_TIME:
				// Day mode never fills SleepAllList. Daily sleep is shown through the hour and
				// minute lists below, so the value labels are left untouched here.
				if(DAY_WEEK_MONTH_YEAR != MacroCode.EVERY_DAT && SleepAllList != null){
					BarCharValueTextView.setText(DateUtils.sleepTimeChange(context,SleepAllList.get(BarCharItem - 1)));
					CompareLastTextView.setText(DateUtils.PercentageChange(context,DAY_WEEK_MONTH_YEAR,BarCharItem,SleepAllList));
				}
				else{
					Log.d("test", " SleepAllList==null"+(SleepAllList ==null));
				}
				break;
			}
			switch (DAY_WEEK_MONTH_YEAR) {
			case MacroCode.EVERY_DAT:
				// In day mode the eight sleep texts are refreshed for every metric, not just
				// sleep. Each has one entry per built day, so they stay in step with DayTimeList.
				BarCharDateTimeTextView.setText(DateUtils.GetWeekDay(DayTimeList.get(BarCharItem - 1)));
				SleepTimeHoursTextView.setText(SleepTimeHoursListStr.get(BarCharItem - 1));
				SleepTimeMinTextView.setText(SleepTimeMinListStr.get(BarCharItem - 1));
				DeepSleepHoursTextView.setText(DeepSleepHoursListStr.get(BarCharItem - 1));
				DeepSleepMinTextView.setText(DeepSleepMinListStr.get(BarCharItem - 1));
				ShallowSleepHoursTextView.setText(ShallowSleepHOursListStr.get(BarCharItem - 1));
				ShallowSleepMinTextview.setText(ShallowSleepMinListStr.get(BarCharItem - 1));
				WakeUpHoursTextView.setText(WakeUpHOursListStr.get(BarCharItem - 1));
				WakeUpMinTextView.setText(WakeUpMinListStr.get(BarCharItem - 1));
				break;
			case MacroCode.EVERY_WEEK:				//周的时候显示哪天-哪天
				BarCharDateTimeTextView.setText(DateUtils.GetDayStr(DayTimeList.get(BarCharItem - 1)));
				break;
			case MacroCode.EVERY_MONTH:				//月
				BarCharDateTimeTextView.setText(DayTimeList.get(BarCharItem - 1));
				break;
			case MacroCode.EVERY_YEAR:
				BarCharDateTimeTextView.setText(DayTimeList.get(BarCharItem - 1));
				break;
			}
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	private void initViewPager() {
		BarCharViewPager = (ViewPager) view.findViewById(R.id.zzt_mainvf);
		// Any touch on the charts closes the popup. Returning false keeps the swipe working.
		BarCharViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				pupupisshowing();
				return false;
			}
		});
		BarCharViewPager.requestFocus();
		BarCharViewPager.setOnPageChangeListener(BarCharViewPagerChangeListener);
		// Three builds give entries 0, 1 and 2 for the newest three days. Steps are the default
		// metric.
		initdayListViews();
		initdayListViews();
		initdayListViews();
		BarCharAdapter = new MyPageAdapter(Step_ListViews);
		// The pager height is a third of the screen height, since 360/1080 is 1/3: a 1920-pixel
		// screen gives 640.
		float mPager_y = (float) ScreenHeight / 1080 * 360;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) BarCharViewPager.getLayoutParams(); // 取控件mViewPager当前的布局参数
		linearParams.height = (int) mPager_y;// 当前的布局参数设置在这个控件上
		BarCharViewPager.setLayoutParams(linearParams);
		BarCharViewPager.setAdapter(BarCharAdapter);
		// Opens the last item. With 3 pages that is BarCharItem 1, the newest day, and the manual
		// onPageScrolled call fills the labels.
		BarCharViewPager.setCurrentItem(2);
		BarCharViewPagerChangeListener.onPageScrolled(BarCharViewPager.getCurrentItem(), 0, 0);
		// Sets the step value and weekday label from entry 0, the same values the call above just
		// wrote for BarCharItem 1.
		BarCharValueTextView.setText(StepAllList.get(0));
		BarCharDateTimeTextView.setText(DateUtils.GetWeekDay(DayTimeList.get(0)));
	}
	
	/**
	 * Builds one more day back. It queries detail rows and sleep rows for offset witchday, sums
	 * steps, distance and calories, counts sleep slots, and adds a page for steps, distance,
	 * calories and sleep. No exercise-time page is added in day mode.
	 */
	private void initdayListViews() {
		witchday++;
		if(sleep_day_first == 0){
			SleepTimeHoursListStr = new ArrayList<String>();
			SleepTimeMinListStr = new ArrayList<String>();
			DeepSleepHoursListStr = new ArrayList<String>();
			DeepSleepMinListStr = new ArrayList<String>();
			ShallowSleepHOursListStr = new ArrayList<String>();
			ShallowSleepMinListStr = new ArrayList<String>();
			WakeUpHOursListStr = new ArrayList<String>();
			WakeUpMinListStr = new ArrayList<String>();
			sleep_day_first++;
		}
		// Fresh page views must exist before the chart views are added below. initListUtil makes
		// sure the lists exist before they are appended to.
		BarCharView();
		initListUtil();
		sportdetail_list = null;
		sportdetail_list =camifc.newfindSportDetailByDay(MemberID,witchday);
		sleepdetail_list = null;
		sleepdetail_list =camifc.newfindSleepByDay(MemberID,witchday);
		Log.v("sleep", "按天查询睡眠质量的数量有多少：："+sleepdetail_list.size());
		SportDetail sportdetail = new SportDetail();
		SleepDetail sleepdetail = new SleepDetail();
		int[] steparray = new int[sportdetail_list.size()];
		int[] distancearray = new int[sportdetail_list.size()];
		int[] kcalarray = new int[sportdetail_list.size()];
		int[] recordIndexarray = new int[sportdetail_list.size()];
		int[] sleep_RecordIndex = new int[sleepdetail_list.size()];
		String[] sleep_RecordDate = new String[sleepdetail_list.size()];
		int[] SleepQuality = new int[sleepdetail_list.size()];
		String dateStr = null;
		for (int i = 0; i < sleepdetail_list.size(); i++) {
			sleepdetail = sleepdetail_list.get(i);
			sleep_RecordIndex[i] = sleepdetail.getRecordIndex();
			sleep_RecordDate[i] = sleepdetail.getRecordDate();
			SleepQuality[i] = sleepdetail.getSleepQuality();
		}
		// Steps are walking plus running. Distance is scaled by 1000 and truncated, so 1.2345
		// becomes 1234. Calories are truncated to int. dateStr keeps the date of the last row, and
		// stays null when there are no rows.
		for (int i = 0; i < sportdetail_list.size(); i++) {
			sportdetail = sportdetail_list.get(i);
			steparray[i] = sportdetail.getSteps()+sportdetail.getRunningSteps();
			distancearray[i] = (int) (sportdetail.getDistance() * 1000);
			kcalarray[i] = (int) sportdetail.getCalories();
			recordIndexarray[i] = sportdetail.getRecordIndex();
			dateStr = sportdetail.getRecordDate();
		}
		DayTimeList.add(dateStr);
		// Each value array goes to ArrayUtil together with the record indexes. The totals and
		// charts below use the arrays it returns.
		steparray = ArrayUtil.ArrayListDay(steparray,recordIndexarray);
		distancearray = ArrayUtil.ArrayListDay(distancearray,recordIndexarray);
		kcalarray = ArrayUtil.ArrayListDay(kcalarray,recordIndexarray);
		int[] sleep_arraypass = ArrayUtil.ArrayListSleepDay(SleepQuality, sleep_RecordIndex, sleep_RecordDate);
		StepNoAll = 0;
		DistanceAll = 0;
		KcalAll = 0;
		for (int k = 0; k < steparray.length; k++) {
			StepNoAll += steparray[k];
			DistanceAll += distancearray[k];
			KcalAll += kcalarray[k];
		}
		StepAllList.add(String.valueOf(StepNoAll));
		DistanceAllList.add(String.valueOf(DistanceAll));
		KcalAllList.add(String.valueOf(KcalAll));
		int deep_sleep_h = 0;
		int shallow_sleep_h = 0;
		int wake_up_h = 0;
		// Each sleep slot is a quarter hour. Negative values are skipped. Values below 9 count as
		// deep, 9 to 22 as shallow, and 23 or more as awake.
		for(int j = 0;j<sleep_arraypass.length;j++){
			if(sleep_arraypass[j] >= 0){
				
				if(sleep_arraypass[j]<9)
					deep_sleep_h++;
				else if(sleep_arraypass[j]<23)
					shallow_sleep_h++;
				else
					wake_up_h++;
			}
		}
			// Slots become hours and minutes: 10 deep slots give 10/4 = 2 h and (10%4)*15 = 30
			// min.
			DeepSleepHoursListStr.add(String.valueOf(deep_sleep_h/4));
			DeepSleepMinListStr.add(String.valueOf(((deep_sleep_h%4))*15));
			ShallowSleepHOursListStr.add(String.valueOf(shallow_sleep_h/4));
			ShallowSleepMinListStr.add(String.valueOf((shallow_sleep_h%4)*15));
			WakeUpHOursListStr.add(String.valueOf(wake_up_h/4));
			WakeUpMinListStr.add(String.valueOf((wake_up_h%4)*15));
			// Total sleep counts deep and shallow slots but leaves out awake ones: 10 + 7 = 17
			// slots gives 4 h 15 min.
			SleepTimeHoursListStr.add(String.valueOf((deep_sleep_h+shallow_sleep_h)/4));
			SleepTimeMinListStr.add(String.valueOf(((deep_sleep_h+shallow_sleep_h)%4)*15));
		
		//当前被点击的柱子显示数值
		DayCharView stepchartView = new DayCharView(
				context, ScreenWidth, ScreenHeight, steparray, MacroCode.STEP_NUMBER);
		// The chart goes into the chart area of the page inflated by BarCharView above, and that
		// page is appended to its metric's list.
		step_layout_chart.addView(stepchartView);
		Step_ListViews.add(step_view);
		DayCharView distanceDayCharView = new DayCharView(
				context, ScreenWidth, ScreenHeight, distancearray, MacroCode.DISTANCE);
		distance_layout_chart.addView(distanceDayCharView);
		Distance_ListViews.add(distance_view);
		DayCharView kcaldCharView = new DayCharView(
				context, ScreenWidth, ScreenHeight, kcalarray, MacroCode.CALORIE);
		kcal_layout_chart.addView(kcaldCharView);
		Kcal_ListViews.add(kcal_view);
		
		DaySleepCharView sleepCharView = new DaySleepCharView(context, ScreenWidth,
				ScreenHeight, sleep_arraypass);
		sleep_layout_chart.addView(sleepCharView);
		Sleep_ListViews.add(sleep_view);
	}
	/**
	 * Creates any list that initlist set to null and keeps existing ones, so successive builds
	 * append to the same lists.
	 */
	private void initListUtil() {
		if(Step_ListViews == null){
			Step_ListViews = new ArrayList<View>();
		}
		if(Distance_ListViews == null){
			Distance_ListViews = new ArrayList<View>();
		}
		if(Kcal_ListViews == null){
			Kcal_ListViews = new ArrayList<View>();
		}
		if(Sleep_ListViews == null){
			Sleep_ListViews = new ArrayList<View>();
		}
		if(SportTime_ListViews == null){
			SportTime_ListViews = new ArrayList<View>();
		}
		if(DayTimeList == null){
			DayTimeList = new ArrayList<String>();
		}
		if(StepAllList == null){
			StepAllList = new ArrayList<String>();
		}
		if(DistanceAllList == null){
			DistanceAllList = new ArrayList<String>();
		}
		if(KcalAllList == null){
			KcalAllList = new ArrayList<String>();
		}
		if(SleepAllList == null){
			SleepAllList = new ArrayList<String>();
		}
		if(SportAllList == null){
			SportAllList = new ArrayList<String>();
		}
	}
	/**
	 * Used by the week, month and year builders. It puts each chart into the chart area of a page
	 * just inflated by BarCharView and appends that page, covering all five metrics including
	 * exercise time.
	 */
	private void addview(View view1,View view2,View view3,View view4,View view5) {
		step_layout_chart.removeAllViews();
		step_layout_chart.addView(view1);
		Step_ListViews.add(step_view);
		distance_layout_chart.removeAllViews();
		distance_layout_chart.addView(view2);
		Distance_ListViews.add(distance_view);
		kcal_layout_chart.removeAllViews();
		kcal_layout_chart.addView(view3);
		Kcal_ListViews.add(kcal_view);
		sporttime_layout_chart.removeAllViews();
		sporttime_layout_chart.addView(view4);
		SportTime_ListViews.add(sporttime_view);
		sleep_layout_chart.removeAllViews();
		sleep_layout_chart.addView(view5);
		Sleep_ListViews.add(sleep_view);
	}
	
	/**
	 * Builds one more week back. It queries per-day rows for the dates DateUtils gives for
	 * witchweek, plus two sets of sleep rows, and pushes the weekly averages and a "first-last"
	 * date label.
	 */
	private void initWeekListViews() {
		witchweek++;
		initListUtil();
		BarCharView();
		ArrayList<String> Alllist1 = new ArrayList<String>();
		ArrayList<String> Alllist2 = new ArrayList<String>();
		ArrayList<String> Alllist3 = new ArrayList<String>();
		
		sportdetail_list = null;
		SportDetail sportdetail = new SportDetail();
		Sporttotal sporttotal = new Sporttotal();
		SleepDetail sleepdetailfirst = new SleepDetail();
		SleepDetail sleepdetaillast = new SleepDetail();
		
		// These dates drive the queries. The loop below then overwrites them with the record dates
		// returned.
		String[] AllDate = DateUtils.dateToweek(witchweek);
		for (int i = 0; i < AllDate.length; i++) {
			Log.v(TAG, "AllDate::" + AllDate[i]);
		}
		List<SleepDetail> sleepdetail_listFirst = camifc.newfindSleepTimeByWeekFirst(MemberID,witchweek);
		Log.v(TAG,"31号奇怪的事情：："+sleepdetail_listFirst.size());
		List<SleepDetail> sleepdetail_listLast = camifc.newfindSleepTimeByWeekLast(MemberID,witchweek);
		Log.v(TAG,"31号奇怪的事情：："+sleepdetail_listLast.size());
		
		sportdetail_list =camifc.newfindSportDetailByWeek(MemberID,AllDate);
		Log.v(TAG,"31号奇怪的事情：："+sportdetail_list.size());
		List<Sporttotal> sporttotal_list = camifc.newfindSportTimeByWeek(MemberID, AllDate);
		Log.v(TAG,"31号奇怪的事情：："+sporttotal_list.size());
		int[] stepPass = new int[sportdetail_list.size()];
		int[] distancePass = new int[sportdetail_list.size()];
		int[] kcalPass = new int[sportdetail_list.size()];
		int[] sporttimePass = new int[sportdetail_list.size()];
		int[] sleeptimePass = new int[sportdetail_list.size()];
		int AllSteps = 0,AllDistance = 0,AllKcal = 0,AllSporttime = 0,AllSleeptime = 0;
		System.out.println("===========sporttotal_list.size()="+sporttotal_list.size());
		System.out.println("===========sleepdetail_listFirst.size()="+sleepdetail_listFirst.size());
		for (int i = 0; i < sporttotal_list.size(); i++) {
			sportdetail = sportdetail_list.get(i);
			sporttotal = sporttotal_list.get(i);
			// When a sleep query returns no rows, the blank SleepDetail created above is used for
			// every day.
			if(sleepdetail_listFirst.size()!=0)
				sleepdetailfirst = sleepdetail_listFirst.get(i);
			if(sleepdetail_listLast.size()!=0)
				sleepdetaillast = sleepdetail_listLast.get(i);
			
			stepPass[i] = sportdetail.getSteps()+sportdetail.getRunningSteps();
			AllSteps += stepPass[i];
			distancePass[i] = (int) (sportdetail.getDistance() * 1000);
			AllDistance += distancePass[i];
			kcalPass[i] = (int) sportdetail.getCalories();
			AllKcal += kcalPass[i];
			sporttimePass[i] = sporttotal.getSportTime();
			AllSporttime += sporttimePass[i];
			AllDate[i] = sporttotal.getRecordDate();
			// A day's sleep is both slot counts times 15 minutes: 20 + 12 slots give 480.
			sleeptimePass[i] = ((sleepdetailfirst.getCount()+sleepdetaillast.getCount())*15);
			AllSleeptime += sleeptimePass[i];
		}
		// Weekly figures are integer averages over 7 days, whatever the row count: 35000 steps
		// give 5000.
		SleepAllList.add(String.valueOf(AllSleeptime/7));
		// The label joins the first and seventh dates, so it expects at least seven entries.
		DayTimeList.add(AllDate[0]+"-"+AllDate[6]);
		StepAllList.add(String.valueOf(AllSteps/7));
		DistanceAllList.add(String.valueOf(AllDistance/7));
		KcalAllList.add(String.valueOf(AllKcal/7));
		SportAllList.add(String.valueOf(AllSporttime/7));
		
		//当前被点击的柱子显示数值
		WeekChartView step_chartView = new WeekChartView(
				context, ScreenWidth, ScreenHeight, stepPass, MacroCode.STEP_NUMBER);
		WeekChartView distance_chartView = new WeekChartView(
				context, ScreenWidth, ScreenHeight, distancePass, MacroCode.DISTANCE);
		WeekChartView kcal_chartView = new WeekChartView(
				context, ScreenWidth, ScreenHeight, kcalPass, MacroCode.CALORIE);
		WeekChartView sporttime_chartView = new WeekChartView(
				context, ScreenWidth, ScreenHeight, sporttimePass, MacroCode.SPORT_TIME);
		WeekChartView sleeptime_chartView = new WeekChartView(
				context, ScreenWidth, ScreenHeight, sleeptimePass, MacroCode.SLEEP_TIME);
		addview(step_chartView, distance_chartView, kcal_chartView,sporttime_chartView,sleeptime_chartView);
	}
	
	
	/**
	 * Builds one more month back in the same way as the week builder. All four query results are
	 * indexed by the detail row number, so each must have at least as many rows as the detail
	 * list.
	 */
	private void initMonthListViews() {
		witchmonth++;
		initListUtil();
		BarCharView();
		ArrayList<String> Alllist1 = new ArrayList<String>();
		ArrayList<String> Alllist2 = new ArrayList<String>();
		ArrayList<String> Alllist3 = new ArrayList<String>();
		
		sportdetail_list = null;
		SportDetail sportdetail = new SportDetail();
		Sporttotal sporttotal = new Sporttotal();
		SleepDetail sleepdetailfirst = new SleepDetail();		
		SleepDetail sleepdetaillast = new SleepDetail();
		
		sportdetail_list =camifc.newfindSportDetailByMonth(MemberID,witchmonth);
		List<Sporttotal> sporttotal_list = camifc.newfindSportTimeByMonth(MemberID, witchmonth);
		List<SleepDetail> sleepdetail_listFirst = camifc.newfindSleepTimeByMonthFirst(MemberID, witchmonth);
		List<SleepDetail> sleepdetail_listLast = camifc.newfindSleepTimeByMonthLast(MemberID, witchmonth);
		int[] stepPass = new int[sportdetail_list.size()];
		int[] distancePass = new int[sportdetail_list.size()];
		int[] kcalPass = new int[sportdetail_list.size()];
		int[] sporttimePass = new int[sportdetail_list.size()];
		int[] sleeptimePass = new int[sportdetail_list.size()];
		int AllSteps = 0,AllDistance = 0,AllKcal = 0,AllSporttime = 0,AllSleeptime = 0;
		String[] AllDate = new String[sportdetail_list.size()];
		for (int i = 0; i < sportdetail_list.size(); i++) {
			sportdetail = sportdetail_list.get(i);
			sporttotal = sporttotal_list.get(i);
			sleepdetailfirst = sleepdetail_listFirst.get(i);
			sleepdetaillast = sleepdetail_listLast.get(i);
			
			stepPass[i] = sportdetail.getSteps()+sportdetail.getRunningSteps();
			AllSteps += stepPass[i];
			distancePass[i] = (int) (sportdetail.getDistance() * 1000);
			AllDistance += distancePass[i];
			kcalPass[i] = (int) sportdetail.getCalories();
			AllKcal += kcalPass[i];
			sporttimePass[i] = sporttotal.getSportTime();
			AllSporttime += sporttimePass[i];
			AllDate[i] = sporttotal.getRecordDate();
			sleeptimePass[i] = ((sleepdetailfirst.getCount()+sleepdetaillast.getCount())*15);
			AllSleeptime += sleeptimePass[i];
		}
		// Monthly averages divide by the number of rows returned: 150000 steps over 30 rows give
		// 5000. The label joins the first and last record dates.
		SleepAllList.add(String.valueOf(AllSleeptime/AllDate.length));
		DayTimeList.add(AllDate[0]+"-"+AllDate[AllDate.length-1]);
		StepAllList.add(String.valueOf(AllSteps/AllDate.length));
		DistanceAllList.add(String.valueOf(AllDistance/AllDate.length));
		KcalAllList.add(String.valueOf(AllKcal/AllDate.length));
		SportAllList.add(String.valueOf(AllSporttime/AllDate.length));
		
		//当前被点击的柱子显示数值
		MonthCharView step_chartView = new MonthCharView(
				context, ScreenWidth, ScreenHeight, stepPass, TargetSteps, MacroCode.STEP_NUMBER);
		MonthCharView distance_chartView = new MonthCharView(
				context, ScreenWidth, ScreenHeight, distancePass,TargetSteps, MacroCode.DISTANCE);
		MonthCharView kcal_chartView = new MonthCharView(
				context, ScreenWidth, ScreenHeight, kcalPass,TargetSteps, MacroCode.CALORIE);
		MonthCharView sporttime_chartView = new MonthCharView(
				context, ScreenWidth, ScreenHeight, sporttimePass,TargetSteps, MacroCode.SPORT_TIME);
		MonthCharView sleeptime_chartView = new MonthCharView(
				context, ScreenWidth, ScreenHeight, sleeptimePass,TargetSteps, MacroCode.SLEEP_TIME);
		addview(step_chartView, distance_chartView, kcal_chartView,sporttime_chartView,sleeptime_chartView);
}

	/**
	 * Inflates one page per metric and caches each chart area in a field. The builders add their
	 * charts to these fields, so this must run first. Each call replaces the references, while
	 * earlier pages stay in the page lists.
	 */
	private void BarCharView() {
		step_view = inflater.inflate(R.layout.zzt_main, null);
		step_layout_chart = (LinearLayout)step_view.findViewById(R.id.chartArea);
		distance_view = inflater.inflate(R.layout.zzt_main, null);
		distance_layout_chart = (LinearLayout) distance_view.findViewById(R.id.chartArea);
		kcal_view = inflater.inflate(R.layout.zzt_main, null);
		kcal_layout_chart = (LinearLayout) kcal_view.findViewById(R.id.chartArea);
		sporttime_view = inflater.inflate(R.layout.zzt_main, null);
		sporttime_layout_chart = (LinearLayout) sporttime_view.findViewById(R.id.chartArea);
		sleep_view = inflater.inflate(R.layout.zzt_main, null);
		sleep_layout_chart = (LinearLayout) sleep_view.findViewById(R.id.chartArea);
	}
	
	/**
	 * Builds the year MyYear years before the current one: with MyYear 2 it queries two years
	 * back. MyYear is incremented last, after the lists and pages are filled.
	 */
	private void initYearListViews() {
		initListUtil();
		BarCharView();
		int Year = Integer.parseInt(BarCharDatetimeStr.split("-")[0]);
		Year = Year-MyYear;
		ArrayList<String> Alllist1 = new ArrayList<String>();
		ArrayList<String> Alllist2 = new ArrayList<String>();
		sportdetail_list = null;
		SportDetail sportdetail = new SportDetail();
		Sporttotal sporttotal = new Sporttotal();
		SleepDetail sleepdetail = new SleepDetail();
		sportdetail_list =camifc.newfindSportDetailByYear(MemberID,Year);
		List<Sporttotal> sporttotal_list = camifc.newfindSportTimeByYear(MemberID, Year);
		List<SleepDetail> sleepdetail_list = camifc.newfindSleepTimeByYear(MemberID, Year);
		int[] stepPass = new int[sportdetail_list.size()];
		int[] distancePass = new int[sportdetail_list.size()];
		int[] kcalPass = new int[sportdetail_list.size()];
		int[] sporttimePass = new int[sportdetail_list.size()];
		int[] sleeptimePass = new int[sportdetail_list.size()];
		
		int AllSteps = 0,AllDistance = 0,AllKcal = 0,AllSporttime = 0,AllSleeptime = 0;
		for (int i = 0; i < sporttotal_list.size(); i++) {
			sportdetail = sportdetail_list.get(i);
			sporttotal = sporttotal_list.get(i);
			sleepdetail = sleepdetail_list.get(i);
			stepPass[i] = sportdetail.getSteps()+sportdetail.getRunningSteps();
			AllSteps += stepPass[i];
			distancePass[i] = (int) (sportdetail.getDistance() * 1000);
			AllDistance += distancePass[i];
			kcalPass[i] = (int) sportdetail.getCalories();
			AllKcal += kcalPass[i];
			sporttimePass[i] = sporttotal.getSportTime();
			AllSporttime += sporttimePass[i];
			sleeptimePass[i] = (sleepdetail.getCount()*15);
			AllSleeptime += sleeptimePass[i];
		}
		
		// Yearly averages always divide by 365: 730000 steps give 2000.
		SleepAllList.add(String.valueOf(AllSleeptime/365));
		// The label is the year number followed by the localized year string.
		DayTimeList.add(String.valueOf(Year)+getResources().getString(R.string.year));
		StepAllList.add(String.valueOf(AllSteps/365));
		DistanceAllList.add(String.valueOf(AllDistance/365));
		KcalAllList.add(String.valueOf(AllKcal/365));
		SportAllList.add(String.valueOf(AllSporttime/365));
		
		YearCharView step_chartView = new YearCharView(
				context, ScreenWidth, ScreenHeight, stepPass, MacroCode.STEP_NUMBER);
		YearCharView distance_chartView = new YearCharView(
				context, ScreenWidth, ScreenHeight, distancePass, MacroCode.DISTANCE);
		YearCharView kcal_chartView = new YearCharView(
				context, ScreenWidth, ScreenHeight, kcalPass, MacroCode.CALORIE);
		YearCharView sporttime_chartView = new YearCharView(
				context, ScreenWidth, ScreenHeight, sporttimePass, MacroCode.SPORT_TIME);
		YearCharView sleeptime_chartView = new YearCharView(
				context, ScreenWidth, ScreenHeight, sleeptimePass, MacroCode.SLEEP_TIME);
		addview(step_chartView, distance_chartView, kcal_chartView,sporttime_chartView,sleeptime_chartView);
		MyYear++;
	}

	@Override
	protected void loadView() {
		initlist();
		switch (DAY_WEEK_MONTH_YEAR) {
		case MacroCode.EVERY_DAT:
			initdayListViews();
			initdayListViews();
			initdayListViews();
			break;

		case MacroCode.EVERY_WEEK:
			initWeekListViews();
			initWeekListViews();
			initWeekListViews();
			break;
		case MacroCode.EVERY_MONTH:
			initMonthListViews();
			initMonthListViews();
			initMonthListViews();
			break;
		// In year mode MyYear ends at 3 here, as long as the year button reset it first. Swiping
		// can then add two more years before the limit in onPageSelected stops it.
		case MacroCode.EVERY_YEAR:
			initYearListViews();
			initYearListViews();
			initYearListViews();
			break;
		}

		if (SPORT_STYLE == MacroCode.STEP_NUMBER) {
			BarCharAdapter = new MyPageAdapter(Step_ListViews);
		}
		if (SPORT_STYLE == MacroCode.DISTANCE) {
			BarCharAdapter = new MyPageAdapter(Distance_ListViews);
		}
		if (SPORT_STYLE == MacroCode.CALORIE) {
			BarCharAdapter = new MyPageAdapter(Kcal_ListViews);
		}
		if (SPORT_STYLE == MacroCode.SPORT_TIME) {
			BarCharAdapter = new MyPageAdapter(SportTime_ListViews);
		}
		if (SPORT_STYLE == MacroCode.SLEEP_TIME) {
			BarCharAdapter = new MyPageAdapter(Sleep_ListViews);
		}
		BarCharViewPager.setAdapter(BarCharAdapter);
		BarCharViewPager.setCurrentItem(count);
		BarCharViewPagerChangeListener.onPageScrolled(BarCharViewPager.getCurrentItem(), 0, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("CampaignFragment onActivityCreated");
	}

	@Override
	public void onDestroy() {
		log.e("CampaignFragment onDestroy");
		// Closes the popup before the fragment goes away, so it does not stay on screen.
		pupupisshowing();
		super.onDestroy();
	}
	
	/**
	 * Fixed sample entries. list is emptied first, so each view shows the eight entries once.
	 */
	public void getdata(){
		list.clear();
		// A new DTO is made for every entry because the list holds references. Reusing one object
		// would make every row show the last values.
		CampaignPointsDTO dto = new CampaignPointsDTO();
		dto.setDates("5月24日  12:00");
		dto.setCampagin(getString(R.string.fishing_daren_get_title));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月25日 12:00");
		dto.setCampagin(getString(R.string.sen_first_title_cones_get_enough));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月24日 12:00");
		dto.setCampagin(getString(R.string.fishing_daren_get_title));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月25日 12:00");
		dto.setCampagin(getString(R.string.sen_first_title_cones_get_enough));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月24日 12:00");
		dto.setCampagin(getString(R.string.fishing_daren_get_title));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月25日 12:00");
		dto.setCampagin(getString(R.string.sen_first_title_cones_get_enough));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月24日 12:00");
		dto.setCampagin(getString(R.string.fishing_daren_get_title));
		list.add(dto);
		dto = new CampaignPointsDTO();
		dto.setDates("5月25日 12:00");
		dto.setCampagin(getString(R.string.sen_first_title_cones_get_enough));
		list.add(dto);
}
	/**
	 * Closes the popup, restores the button background and drops the reference, so the next
	 * pull-down tap builds a new popup. It does nothing when no popup is showing.
	 */
	public void pupupisshowing() {
		if (PullDownPopupWindow != null && PullDownPopupWindow.isShowing()) {
			PullDownButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cam_btn_pull_down_normal));
			PullDownPopupWindow.dismiss();
			PullDownPopupWindow = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		Step_ListViews = null;
		count = 2;
		// Each period change starts from the bar-chart layout. Only day mode with the sleep metric
		// swaps in the sleep detail panel.
		SleepDayDetailExplain.setVisibility(View.GONE);
		BarCharLinearLayout.setVisibility(View.VISIBLE);
		CompareLastTextView.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.day:
			DAY_WEEK_MONTH_YEAR = MacroCode.EVERY_DAT;
			if(SPORT_STYLE == MacroCode.SLEEP_TIME){
				SleepDayDetailExplain.setVisibility(View.VISIBLE);
				BarCharLinearLayout.setVisibility(View.GONE);
				CompareLastTextView.setVisibility(View.GONE);
			}
			break;
		case R.id.week_bar:
			DAY_WEEK_MONTH_YEAR = MacroCode.EVERY_WEEK;
			break;
		case R.id.month:
			DAY_WEEK_MONTH_YEAR = MacroCode.EVERY_MONTH;
			break;
		case R.id.year:
			// Year builds start again from the current year.
			MyYear = 0;
			DAY_WEEK_MONTH_YEAR = MacroCode.EVERY_YEAR;
			break;
		}
		// The unit label depends on both the metric and the period mode.
		BarCharUnitTextView.setText(DateUtils.BarChartUnit(context, SPORT_STYLE,
				DAY_WEEK_MONTH_YEAR));
		loadView();
		pupupisshowing();
	}
	/**
	 * Reacts only to the popup's metric group. It switches to pages already built for the current
	 * mode and runs no new queries. BarCharItem is kept, so the same period stays in view.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg) {
			RadioButton rb = (RadioButton) popupView.findViewById(checkedId);
			PullDownButton.setText(rb.getText());
			dismissPop();
			count = 2;
			// Day mode builds no exercise-time pages. So the day button is enabled again for every
			// metric except exercise time, which disables it.
			DayRadioButton.setClickable(true);
			SleepDayDetailExplain.setVisibility(View.GONE);
			BarCharLinearLayout.setVisibility(View.VISIBLE);
			CompareLastTextView.setVisibility(View.VISIBLE);
			switch (checkedId) {
			case R.id.step_number:
				SPORT_STYLE = MacroCode.STEP_NUMBER;
				BarCharAdapter = new MyPageAdapter(Step_ListViews);
				BarCharValueTextView
						.setText(StepAllList.get(BarCharItem - 1));
				break;
			case R.id.distance:
				Log.v(TAG, "目前SPORT_STYLE是距离：：");
				BarCharAdapter = new MyPageAdapter(Distance_ListViews);
				SPORT_STYLE = MacroCode.DISTANCE;
				BarCharValueTextView.setText(DistanceAllList.get(BarCharItem - 1));
				break;
			case R.id.calorie:
				SPORT_STYLE = MacroCode.CALORIE;
				BarCharAdapter = new MyPageAdapter(Kcal_ListViews);
				BarCharValueTextView.setText(KcalAllList
						.get(BarCharItem - 1));
				BarCharUnitTextView.setText(R.string.calorie);
				break;
			case R.id.sport_time:
				SPORT_STYLE = MacroCode.SPORT_TIME;
				DayRadioButton.setClickable(false);
				BarCharAdapter = new MyPageAdapter(SportTime_ListViews);
				BarCharValueTextView.setText(SportAllList.get(BarCharItem - 1));
				break;
			case R.id.sleep_time:
				SPORT_STYLE = MacroCode.SLEEP_TIME;
				// Day sleep is shown in the detail panel instead of the bar chart. Other modes
				// format the minute average through DateUtils.
				if(DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_DAT){
					SleepDayDetailExplain.setVisibility(View.VISIBLE);
					BarCharLinearLayout.setVisibility(View.GONE);
					CompareLastTextView.setVisibility(View.GONE);
				}else{
					BarCharValueTextView.setText(DateUtils.sleepTimeChange(context,SleepAllList.get(BarCharItem - 1)));
				}
				BarCharAdapter = new MyPageAdapter(Sleep_ListViews);
				break;
			}
			BarCharUnitTextView.setText(DateUtils.BarChartUnit(context,
					SPORT_STYLE, DAY_WEEK_MONTH_YEAR));
			// Views are cleared before the new adapter is set. The item is chosen to bring back
			// BarCharItem: with 4 pages and BarCharItem 2 it opens item 2.
			BarCharViewPager.removeAllViews();
			BarCharViewPager.setAdapter(BarCharAdapter);
			BarCharViewPager.setCurrentItem(Step_ListViews.size()
					- BarCharItem);
			BarCharViewPagerChangeListener.onPageScrolled(BarCharViewPager.getCurrentItem(), 0, 0);
		}
	}

	/**
	 * Inflates a new popup on every call. In day mode it hides the exercise-time option, matching
	 * the missing day pages. It registers this fragment on rg so onCheckedChanged can tell the
	 * popup group apart.
	 */
	public void showPopWindow(View view) {
		PullDownButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cam_btn_pull_down_on_normal));
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = mLayoutInflater.inflate(R.layout.popwindow, null);
		rg = (RadioGroup) popupView.findViewById(R.id.rg);
		Sport_Time = (RadioButton) popupView.findViewById(R.id.sport_time);
		if (DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_DAT) {
			Sport_Time.setVisibility(View.GONE);
		}
		rg.setOnCheckedChangeListener(this);
		// The popup has the button's width and opens just below it, at the button's screen y plus
		// its height.
		int[] location = new int[2];
		PullDownButton.getLocationOnScreen(location);
		PullDownPopupWindow = new PopupWindow(popupView,
				PullDownButton.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		PullDownPopupWindow.setFocusable(true);
		PullDownPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// However the popup closes, the button goes back to its normal background.
		PullDownPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						Log.v(TAG, "消失！！！：：：");
						PullDownButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.cam_btn_pull_down_normal));
					}
				});
		PullDownPopupWindow.showAtLocation((View) view.findViewById(R.id.btn), 0,
				location[0], location[1] + PullDownButton.getHeight());
	}
	/**
	 * Unlike pupupisshowing, it keeps the reference. It is called only while a popup exists, and
	 * the pull-down then sees isShowing false and opens a new one.
	 */
	public void dismissPop() {
		PullDownButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cam_btn_pull_down_normal));
		PullDownPopupWindow.dismiss();
	}
}
