/*
 * Builds the honour grid: each time the view is created or resumed it reads the member's steps, HP
 * and experience, passes them to HonourIfcImpl by honour type to update the stored statuses, then
 * reloads the honours by status. The list handed to the adapter holds the active honours first and
 * the inactive ones after, and both the adapter and the click handler depend on that split at
 * activeHonourSize. Tapping an active honour opens HonourDetailActivity; other cells do nothing.
 */
package com.garberia.sport.honour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.garberia.sport.R;
import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.sport.honour.adapter.MainHonourAdapter;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.HonourIfcImpl;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.Honour;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉界面
 */
public class HonourFragment extends CommonFragment implements AdapterView.OnItemClickListener {

	private View view;

	private GridView honourGridView;
	private MainHonourAdapter mainHonourAdapter;

	private HonourIfcImpl mHonourIfcImpl;
	private MemberInfoIfc memberInfoIfc;
	private RecordCamIfc recordCamIfc;

	private List<Honour> honours;
	private List<Honour> activeHonours;
 	private List<Honour> quietHonours;
	private int activeHonourSize;
	private int quietHonoursSize;
	private int TotalSteps; // 用户总步数
	private int TodaySteps; // 用户当日步数
 	private int EXPValue;
	private int HpValue;
	private int SignDays;

	/**
	 * Status codes passed to findHonour: 5 loads the honours treated as active, 6 those treated as
	 * inactive.
	 */
	private int statuTrue = 5;
	private int statuFalse = 6;

	/**
	 * 32个荣誉图标资源ID,作为参数传入HonourIfcImpl
	 */
	private int[] images = new int[] { R.drawable.icon_honour_01, R.drawable.icon_honour_02, R.drawable.icon_honour_03,
			R.drawable.icon_honour_04, R.drawable.icon_honour_05, R.drawable.icon_honour_06, R.drawable.icon_honour_07,
			R.drawable.icon_honour_08, R.drawable.icon_honour_09, R.drawable.icon_honour_10, R.drawable.icon_honour_11,
			R.drawable.icon_honour_12, R.drawable.icon_honour_13, R.drawable.icon_honour_14, R.drawable.icon_honour_15,
			R.drawable.icon_honour_16, R.drawable.icon_honour_17, R.drawable.icon_honour_18, R.drawable.icon_honour_19,
			R.drawable.icon_honour_20, R.drawable.icon_honour_21, R.drawable.icon_honour_22, R.drawable.icon_honour_23,
			R.drawable.icon_honour_24, R.drawable.icon_honour_25, R.drawable.icon_honour_26, R.drawable.icon_honour_27,
			R.drawable.icon_honour_28, R.drawable.icon_honour_29, R.drawable.icon_honour_30, R.drawable.icon_honour_31,
			R.drawable.icon_honour_32, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("BlogFragment onCreate -->" + this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the data and the adapter on every resume so statuses reflect steps taken since
		// the last visit; on first display this repeats the work already done in onCreateView.
		init();
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.e("BlogFragment onCreateView");
		view = inflater.inflate(R.layout.activity_honour, null);
		init();
		initTitleBar();
		initView();
		return view;
	}

	@Override
	protected void init() {
		recordCamIfc = new RecordCamIfcImpl(context);
		memberInfoIfc = new MemberInfoIfcImpl(context);
		/** 当日总步数 */
		TodaySteps = SharedPreferencesUtil.getSumSteps(context);
		Log.v("HonourFragment::init", "TodaySteps=" + TodaySteps);
		// Today's steps come from shared preferences while the total is summed from the database
		// for the current member.
		TotalSteps = recordCamIfc.findSumStepsInDB(config.getMemberId());
		HpValue = memberInfoIfc.findUserByMemberID(config.getMemberId()).getHP();
		EXPValue = memberInfoIfc.findUserByMemberID(config.getMemberId()).getEXP();
		// HP divided by ten with integer division, so HP 75 gives 7.
		SignDays = HpValue / 10;

		honours = new ArrayList<Honour>();
		activeHonours = new ArrayList<Honour>();
		quietHonours = new ArrayList<Honour>();

		mHonourIfcImpl = new HonourIfcImpl(context, images);
		// The statuses are brought up to date before they are read.
		UpdateDB();
		activeHonours = mHonourIfcImpl.findHonour(statuTrue);
		quietHonours = mHonourIfcImpl.findHonour(statuFalse);
		// Active honours go in before inactive ones so positions below activeHonourSize are
		// exactly the active honours.
		honours.addAll(activeHonours);
		honours.addAll(quietHonours);
		activeHonourSize = activeHonours.size();
		quietHonoursSize = quietHonours.size();
	}

	private void UpdateDB() {
		UpdateHonourStatus();
	}

	/** 更新数据库,重新将活动条件填入 */
	private void UpdateHonourStatus() {

		// Each call gives one honour type the value to test: type 7 gets experience, 5 total steps
		// in ten-thousands, 4 today's steps, 3 sign-in days, and types 6, 2 and 1 get 0.
		int[] type = { 1, 2, 3, 4, 5, 6, 7 };
		// 更新"经验值大于多少"的激活状态
		mHonourIfcImpl.UpdateHonourStatuByType(EXPValue, type[6]);

		mHonourIfcImpl.UpdateHonourStatuByType(0, type[5]);
		// 更新"总步数超过多少万"的激活状态
		mHonourIfcImpl.UpdateHonourStatuByType(TotalSteps / 10000, type[4]);
		// 更新"当日步数超过多少步"的激活状态
		mHonourIfcImpl.UpdateHonourStatuByType(TodaySteps, type[3]);
		// 更新"每日登陆"的激活状态
		mHonourIfcImpl.UpdateHonourStatuByType(SignDays, type[2]);
	
		mHonourIfcImpl.UpdateHonourStatuByType(0, type[1]);
		
		mHonourIfcImpl.UpdateHonourStatuByType(0, type[0]);
		
	}

	// 重新查询已激活的荣誉
	private void SearchActiveHonour() {
		// Reassigns the list and its size together so the boundary index matches the new query.
		activeHonours = mHonourIfcImpl.findHonour(statuTrue);
		activeHonourSize = activeHonours.size();

	}

	private void SearchQuietHonour() {
		quietHonours = mHonourIfcImpl.findHonour(statuFalse);

	}

	@Override
	protected void initView() {
		honourGridView = (GridView) view.findViewById(R.id.activity_honour_gv);
		Log.v("test", "honours=" + honours.size());
		Log.v("test", "activeHonourSize=" + activeHonourSize);
		// The adapter receives the active count so it draws the first activeHonourSize cells with
		// their own photos and the rest as inactive.
		mainHonourAdapter = new MainHonourAdapter(context, honours, activeHonourSize);
		honourGridView.setAdapter(mainHonourAdapter);
		honourGridView.setOnItemClickListener(this);
	}

	@Override
	public void initTitleBar() {
		TitlebarUtil.showTitleName(view, R.string.title_honour);
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view, R.drawable.title_menu_normal);
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				config.sendMainHandlerShowLeft();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("BlogFragment onActivityCreated");
	}

	@Override
	public void onDestroy() {
		log.e("BlogFragment onDestroy");
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, HonourDetailActivity.class);

		// Only active cells open the detail screen; inactive cells and the trailing empty cell at
		// position honours.size() are ignored.
		if (position < activeHonourSize) {
			intent.putExtra("honour", honours.get(position));
			// Converts the honour's number to a zero-based index into the detail screen's icon
			// table, so number 3 becomes 2.
			intent.putExtra("PNumber", honours.get(position).getNumber() - 1);
			startActivity(intent);
			// Applies the opening animation to the hosting activity's transition into the detail
			// screen.
			getActivity().overridePendingTransition(R.anim.budong, R.anim.honour_scale_out);
		}
	}
}
