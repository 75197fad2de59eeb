/*
 * Lets the member choose a daily step goal with a seek bar and shows the distance and kilocalories
 * that SportTargetUtil derives from it. In the add-member flow, the goal goes into a new
 * MemberTarget stored in config, distance and kcal go to SharedPreferences, and AddPlanActivity
 * opens. Otherwise an existing or new target is filled in, stamped by initData and uploaded on a
 * worker thread through the SetMemberGoalForNiJi web service. On success it is inserted locally.
 * The handler built in initHandler closes the progress dialog with a success or failure text, and
 * finishes the screen on code 0.
 */
package com.garberia.sport.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.MyThread;
import com.garberia.util.SportTargetUtil;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.data.SettingUtil;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyProgressBarDialogUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.json.ToJsonUtil;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;
import com.garberia.util.other.OMEToast;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 运动目标设置类
 * 
 *
 */
public class AddSportTargetActivity extends MyActivity implements
		View.OnClickListener {
	private ImageButton btnTitleBack;
	private MemberInfo user;
	private MemberInfoIfc userIfc;
	private MemberTargetIfc memberTargetIfc;
	private MemberTarget memberTarget;
	private Button lastButton;
	private SeekBar seekBar;
	private TextView tvSteps, tvKcal, tvKm;
	/**
	 * After any slider move this lies between 5000 and 45000 and is a whole number of thousands.
	 */
	private int goalSteps;
	private float goalDistance, goalKcal;
	private int stepsMaxVaulue;
	private boolean isAddMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_first_family_add_sport_target);
		// init must come first because loadView shows goalSteps, goalDistance and goalKcal and
		// uses user inside the seek bar listener.
		init();
		initTitleBar();
		initView();
		loadView();
		initHandler();
	}

	@Override
	protected void init() {
		super.init();
		// Default goal of 25000 steps, shown by the slider at progress 20000 because of the 5000
		// offset used below.
		goalSteps = 25000;
		stepsMaxVaulue = 40000;
		memberTargetIfc=new MemberTargetIfcImpl(context);
		if(getIntent()!=null){
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
		}
		// In the add-member flow the member is taken from config; otherwise it is looked up by the
		// current member id.
		if (isAddMember) {
			user = config.getUser_2();
		} else {
			userIfc = new MemberInfoIfcImpl(context);
			user = userIfc.findUserByMemberID(config.getMemberId());
		}

		// Distance is derived from the member and the step count, and kcal from that distance and
		// the member's weight, so user must be non-null here.
		goalDistance = SportTargetUtil.getGoalDistance(user, goalSteps);
		goalKcal = SportTargetUtil.getGoalKcal(goalDistance, user.getWeight());
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,
				R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		seekBar = (SeekBar) findViewById(R.id.activity_first_family_sport_seekbar);
		tvSteps = (TextView) findViewById(R.id.activity_first_family_sport_step);
		tvKcal = (TextView) findViewById(R.id.activity_first_family_sport_kcal);
		tvKm = (TextView) findViewById(R.id.activity_first_family_sport_km);
		lastButton = (Button) findViewById(R.id.activity_first_family_sport_target_button);
	}

	@Override
	protected void loadView() {
		super.loadView();
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);
		}else{
			lastButton.setText(R.string.user_btn_finish);
		}
		tvSteps.setText(String.valueOf(goalSteps));
		tvKm.setText(String.valueOf(goalDistance));
		tvKcal.setText(String.valueOf(goalKcal));
		lastButton.setOnClickListener(this);
		
		// 运动目标
		seekBar.setMax(stepsMaxVaulue);
		// Progress is the step goal minus the 5000 minimum, e.g. 25000 steps gives progress 20000;
		// the listener is attached afterwards, so this call does not trigger it.
		seekBar.setProgress(goalSteps - 5000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Example: progress 12345 gives 17345 steps, and integer division then rounds it
				// down to 17000 before distance and kcal are recomputed.
				goalSteps = progress + 5000;
				goalSteps = (goalSteps / 1000) * 1000;
				goalDistance = SportTargetUtil.getGoalDistance(user, goalSteps);
				goalKcal = SportTargetUtil.getGoalKcal(goalDistance,
						user.getWeight());
				tvSteps.setText(String.valueOf(goalSteps));
				tvKm.setText(String.valueOf(goalDistance));
				tvKcal.setText(String.valueOf(goalKcal));
			}
		});
		
		// When findRecordCount reports records, the member's stored step goal replaces the
		// default. If setProgress changes the progress, the listener above runs and recomputes km
		// and kcal.
		if(memberTargetIfc.findRecordCount()>0){
			memberTarget=memberTargetIfc.findAllMemberTargetByMemberID(config.getMemberId());
			tvSteps.setText(String.valueOf(memberTarget.getSteps()));
			seekBar.setProgress(memberTarget.getSteps() - 5000);
		}
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Created during onCreate, so messages are handled on the UI thread, where dialogs and
		// toasts can be shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_sucessed);
					finish();
					break;
				default:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_failed);
					// Any non-zero code is turned into text by ReErrorCode and shown as a toast.
					OMEToast.showImageView(context,ReErrorCode.reString(context,
							msg.what));
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_sport_target_button:
			if (isAddMember) {
				Log.v("AddSportTarget::onClick", "goalSteps=" + tvSteps.getText().toString());
				memberTarget=new MemberTarget();
				config.setMemberTarget(memberTarget);
				// The goal is parsed from the tvSteps text, which loadView and the seek bar
				// listener keep matched to the slider.
				memberTarget.setSteps(Integer.parseInt(tvSteps.getText().toString()));
				SharedPreferencesUtil.setGoalDistance(context, goalDistance);
				SharedPreferencesUtil.setGoalKcal(context, goalKcal);
				Intent intent2AddPlan = new Intent(context, AddPlanActivity.class);
				intent2AddPlan.putExtra("isAddMember", true);
				startActivity(intent2AddPlan);
				overridePendingTransition(R.anim.in_righttoleft,
						R.anim.out_righttoleft);
				anim = 1;
			} else {
				Log.v("AddSportTarget::onClick", "goalSteps=" + tvSteps.getText().toString());

				// An existing target keeps its sleep and sport times and only gets the new steps;
				// a new target starts both at 0.
				if(memberTargetIfc.findRecordCount()>0){
					memberTarget=memberTargetIfc.findAllMemberTargetByMemberID(config.getMemberId());
					memberTarget.setSteps(Integer.parseInt(tvSteps.getText().toString()));
					memberTarget.setSleepTime(memberTarget.getSleepTime());
					memberTarget.setSportTime(memberTarget.getSportTime());
				}else{
					memberTarget=new MemberTarget();
					memberTarget.setSteps(Integer.parseInt(tvSteps.getText().toString()));
					memberTarget.setSleepTime(0);
					memberTarget.setSportTime(0);
				}
				
				// initData must run before the upload because the JSON is built from user and
				// memberTarget. It sets the member id and dates.
				initData();
				// The upload starts only when both network checks pass; if the first check fails,
				// nothing is shown here.
				if (CheckNetwork.checkNetwork(activity)) {
					if (CheckNetwork.checkNetwork3(context)) {
						SetMemberGoalForNiJi();
					} else {
						OMEToast.showImageView(context,R.string.checknet_login);
					}
				}
			}
			break;
		case R.id.title_ib_left:
			finish();
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			break;

		default:
			break;
		}

	}

	/** 监听物理返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		// Does nothing if either object is null; otherwise it stamps the current member id, the
		// steps and the same formatted time as created and updated date.
		if (user != null && memberTarget!=null) {
			Log.v("AddSportTarget::test", "test is called");
			memberTarget.setMemberId(config.getMemberId());
			memberTarget.setSteps(Integer.parseInt(tvSteps.getText().toString()));
			memberTarget.setCreatedDate(SettingUtil.get_Time_Format());
			memberTarget.setUpdatedDate(SettingUtil.get_Time_Format());
		}
	}

	private void SetMemberGoalForNiJi() {
		try {
			MyProgressBarDialogUtil.show2(context,
					R.string.setting_user_management_add_saving);
			// The web service call runs off the UI thread; the progress dialog shown just before
			// is dismissed by the handler when the result message arrives.
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					System.out.println("config.getMemberId()="
							+ config.getMemberId());
					PARAMS.put("memberId", config.getMemberId());
					PARAMS.put("clientKey", config.getClientKey());
					String infoJson = ToJsonUtil.memberTarget2String(context,
							user,memberTarget);
					System.out.println("infoJson =" + infoJson);
					PARAMS.put("infoJson", infoJson);

					String resultStr = WebServiceUtils.callDotNetWS(
							"SetMemberGoalForNiJi", PARAMS);
					System.out.println("resultStr =" + resultStr);
					// A null response is sent as 2000, so the handler closes the dialog.
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							// Only on err_code 0 is the target inserted into the local store and
							// the goal distance and kcal saved; any other code is forwarded to the
							// handler unchanged.
							if (err_code == 0) {
								MemberTargetIfc ifc=new MemberTargetIfcImpl(context);
								memberTarget.setMemberId(config.getMemberId());
								ifc.insert(memberTarget);
								//保存目标距离和目标千卡
								SharedPreferencesUtil.setGoalDistance(context,goalDistance);
								SharedPreferencesUtil.setGoalKcal(context, goalKcal);
								sendMsg(0, msg);
							} else {
								sendMsg(err_code, msg);
							}
						} catch (Exception e) {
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
}
