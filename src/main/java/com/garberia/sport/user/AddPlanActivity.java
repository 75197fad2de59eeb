/*
 * Lets the user pick a daily sport time and rest time on two snapping scroll rulers, then saves
 * them to the web service and the local database. onCreate calls init, getIp, initView, loadView,
 * initTitleBar and initHandler in that order. init must run first because loadView and
 * onWindowFocusChanged read the tick indices it derives from the stored target. The rulers' touch
 * listeners update the sport and rest fields, and onClick turns them into minutes. When a member
 * is being added, background threads run photo upload (if any), AddMemberInfoForNiJi, Login and
 * GetMemberInfoForNiJi in turn; otherwise only SetMemberGoalForNiJi runs, and each reports its
 * outcome with sendMsg codes that match the cases of the handler built in initHandler.
 */
package com.garberia.sport.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.user.myview.TimeCalibrationView;
import com.garberia.util.MyThread;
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
import com.garberia.util.photo.BitmapUtil;
import com.garberia.util.photo.ReNameBitmapUtil;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.HttpUtil;
import com.garberia.util.webserviceutil.StreamUtil;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlanActivity extends MyActivity implements View.OnClickListener {
	private ImageButton btnTitleBack;
	/**
	 * Pixel width of one ruler tick, a third of the screen width, so a tick index times itemWidth
	 * is that tick's scroll offset.
	 */
	private int itemWidth;
	/**
	 * Last tick index each ruler snapped to in scrollerStop.
	 */
	private int sportSize = 0;
	private int restSize = 0;
	/**
	 * Scroll offsets in pixels, first set from the start indices and later read back from the
	 * scroll views.
	 */
	private int sportCurrentX = 0;
	private int restCurrentX = 0;
	private LinearLayout ll_calibration_date_view_sport_time;
	private LinearLayout ll_calibration_date_view_rest_time;
	/**
	 * Sport tick index; onClick adds 6 and multiplies by 10, so each tick is 10 minutes and index
	 * 6 means 120 minutes.
	 */
	int sport = 6;// 运动
	/**
	 * Rest in hours above 4, held as restSize / 2 so each tick is half an hour.
	 */
	float rest = 4;// 休息
	private Button lastButton;// 设置下一步的文字
	private HorizontalScrollView horizontalScrollViewSportTime;
	private HorizontalScrollView horizontalScrollViewRestTime;
	private MemberTargetIfc memberTargetIfc;
	private String currentIP;
	private MemberTarget memberTarget;
	private boolean isAddMember;// 是否处于添加成员流程
	private MemberInfo user;
	/**
	 * Only its nullness matters: AddMemberInfoForNiJi uploads the avatar file only when this is
	 * non-null.
	 */
	private Bitmap bitmap = null;
	/**
	 * Start indices scrolled to once in onWindowFocusChanged; on the add-member path they keep
	 * these defaults, which give 120 sport minutes and 480 rest minutes.
	 */
	int numSport = 6;
	int numSleep = 8;
	/**
	 * Indices handed to the first TimeCalibrationView of each ruler in loadView.
	 */
	int positionSport = 6;
	int positionSleep = 8;
	/**
	 * Set after the first scroll to the start positions so later focus changes do not reset what
	 * the user picked.
	 */
	private Boolean isSet = false;// 是否已经完成设置初始位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);// 压入Activity栈
		setContentView(R.layout.activity_first_family_add_rest_plan);
		init();
		getIp();// 获取当前Ip地址
		initView();
		loadView();
		initTitleBar();
		initHandler();
	}

	@Override
	protected void init() {
		super.init();
		memberTargetIfc = new MemberTargetIfcImpl(context);
		// The caller marks the add-member flow with the boolean extra isAddMember; a missing extra
		// means editing the signed-in member.
		if (this.getIntent() != null) {
			isAddMember = this.getIntent()
					.getBooleanExtra("isAddMember", false);
		}
		// While adding a member, user and target come from config rather than the local database,
		// and the tick indices keep their defaults.
		if (isAddMember) {
			user = config.getUser_2();
			memberTarget = config.getMemberTarget();
			Log.v("AddPlanActivity::init",
					"user.getAvatar()=" + user.getAvatar());
			// The avatar is loaded only when a file name is set, which later decides whether a
			// photo upload is tried.
			if (user.getAvatar() != null) {
				bitmap = BitmapUtil.getAvatarBitmap(context, user.getAvatar());
			} else {
				bitmap = null;
			}
		} else {
			user = new MemberInfoIfcImpl(context).findUserByMemberID(config
					.getMemberId());
			memberTarget = memberTargetIfc
					.findAllMemberTargetByMemberID(config.getMemberId());
			// Turns the stored sport minutes into a tick index, the inverse of (sport + 6) * 10 in
			// onClick. For 90 minutes, 90 / 10 - 6 = 3, and saving index 3 gives 90 again.
			numSport = memberTarget.getSportTime() / 10 - 6;
			// Sleep minutes become half-hour ticks above 4 hours: 450 minutes gives (7.5 - 4) * 2
			// = 7.
			numSleep = (int) (((float) memberTarget.getSleepTime() / 60 - 4.0) * 2);
			positionSport = numSport;
			positionSleep = numSleep;
			sport = numSport;
			// Halving the index restores hours above 4, so index 7 gives 3.5 and onClick computes
			// 60 * (4 + 3.5) = 450 minutes.
			rest = numSleep / 2f;
			Log.v("AddPlanActivity::init", "memberTarget=" + memberTarget.toString());
			Log.v("AddPlanActivity::init", "memberTarget.getSleepTime()/60)=" + (((float)memberTarget.getSleepTime())/60)*2);
			
		}
		
		// 获取宽度
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 1080 pixel wide screen each tick is 360 pixels, so sport index 6 sits at scroll
		// offset 2160.
		itemWidth = metric.widthPixels / 3;

	}

	@Override
	protected void initView() {
		super.initView();
		ll_calibration_date_view_sport_time = (LinearLayout) findViewById(R.id.ll_calibration_sport_view);
		ll_calibration_date_view_rest_time = (LinearLayout) findViewById(R.id.ll_calibration_rest_view);
		horizontalScrollViewSportTime = (HorizontalScrollView) findViewById(R.id.sport_horizontal_calibration_view1);
		horizontalScrollViewRestTime = (HorizontalScrollView) findViewById(R.id.rest_horizontal_calibration_view2);
		lastButton = (Button) findViewById(R.id.activity_first_family_rest_button);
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
		// The button reads next while adding a member, because more steps follow, and finish when
		// only the goal is saved.
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);// 下一步
		} else {
			lastButton.setText(R.string.user_btn_finish);// 完成
		}

		// 设置初始位置
		ll_calibration_date_view_sport_time
				.addView(new TimeCalibrationView(activity, "1", 0,
						positionSport));
		ll_calibration_date_view_rest_time
				.addView(new TimeCalibrationView(activity, "2", 0,
						positionSleep));
		lastButton.setOnClickListener(this);
		// Each listener is keyed by its ruler's layout id, which serves both as the poll message
		// code and as the selector in scrollerStop.
		horizontalScrollViewSportTime
				.setOnTouchListener(new MyOnTouchListener(
						R.id.ll_calibration_sport_view, activity));// 设置运动触摸
		horizontalScrollViewRestTime
				.setOnTouchListener(new MyOnTouchListener(
						R.id.ll_calibration_rest_view, activity));// 设置休息触摸

	}

	@Override
	protected void initHandler() {
		super.initHandler();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent only after the whole add chain, including the refetch of member data, has
				// succeeded; the main screen is opened and this screen closed.
				case ReErrorCode.ERRCODE_SUCEED_URERINFO:// dialog即将消失,界面打开
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_sucessed);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_righttoleft,
							R.anim.out_righttoleft);
					anim = 1;
					finish();
					break;

				// Code 0 is sent only by SetMemberGoalForNiJi after the goal is stored locally, so
				// the screen simply closes.
				case 0:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_sucessed);
					finish();
					break;
				// Any other code is a failure from the server or from a missing reply, shown as
				// text from ReErrorCode.reString.
				default:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_failed);
					OMEToast.show(context,ReErrorCode.reString(context, msg.what));
					break;
				}
			}
		};

	}


	public void onWindowFocusChanged(boolean hasFocus) {// 获取窗口焦点后调用
		super.onWindowFocusChanged(hasFocus);
		// Scrolling is deferred to the first focus gain, when the rulers have been laid out;
		// before layout, a scroll view clamps its offset to its still empty content.
		if (!isSet) {// 没有设置初始位置，设置
			sportCurrentX = numSport * itemWidth;
			restCurrentX = numSleep * itemWidth;
			horizontalScrollViewSportTime.scrollTo(sportCurrentX,
					ll_calibration_date_view_sport_time.getMeasuredHeight());
			horizontalScrollViewRestTime.scrollTo(restCurrentX,
					ll_calibration_date_view_rest_time.getMeasuredHeight());
			isSet = true;
		}
	}

	@Override
	public void onClick(View v) {// 监听器
		switch (v.getId()) {
		case R.id.activity_first_family_rest_button:// 点击设置“下一步/完成”后
			// Default values give (6 + 6) * 10 = 120 sport minutes and 60 * (4 + 4) = 480 rest
			// minutes.
			int sportTime = (sport + 6) * 10;
			int restTime = (int) (60 * (4 + rest));
			Log.v("AddRestPlan", "sportTime=" + sportTime + ",restTime="
					+ restTime);
			if (sportTime > 0) {
				if (restTime > 0) {
					// When checkNetwork returns false, this branch shows no message of its own.
					if (CheckNetwork.checkNetwork(activity)) {
						if (CheckNetwork.checkNetwork3(context)) {
							// On the add-member path the goal is not sent on its own; it goes
							// along with the member record in AddMemberInfoForNiJi.
							if (isAddMember) {
								memberTarget.setSportTime(sportTime);
								memberTarget.setSleepTime(restTime);
								AddMemberInfoForNiJi();
							} else {
								// When a local target row exists, it is reloaded so fields such as
								// steps keep their stored values and only the two times change.
								if (memberTargetIfc.findRecordCount() > 0) {
									memberTarget = memberTargetIfc
											.findAllMemberTargetByMemberID(config
													.getMemberId());
									memberTarget.setSteps(memberTarget
											.getSteps());
									memberTarget.setSportTime(sportTime);
									memberTarget.setSleepTime(restTime);
								} else {
									// With no local row, steps start at 0 on the target loaded in
									// init.
									memberTarget.setSteps(0);
									memberTarget.setSportTime(sportTime);
									memberTarget.setSleepTime(restTime);
								}
								SetMemberGoalForNiJi();
							}

						} else {
							OMEToast.showImageView(context,
									R.string.checknet_login);// 请检查网络连接
						}
					}
				} else {
					OMEToast.show(context,
							R.string.activity_first_family_rest_time_error);
				}
			} else {
				OMEToast.show(context,
						R.string.activity_first_family_sport_time_error);
			}
			break;

		case R.id.title_ib_left:// 点击左上角后退键
			finish();
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听后退键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * currentIP is filled in on a worker thread and is later sent as loginIP; if the lookup has
	 * not finished or was skipped, Login receives null.
	 */
	private void getIp() {
		if (CheckNetwork.checkNetwork3(this)) {
			MyThread.startNewThread(new Runnable() {
				public void run() {
					try {
						currentIP = HttpUtil.GetNetIp(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Stamps the signed-in member id and the current time on user and memberTarget before they are
	 * written locally; nothing happens when user is null.
	 */
	private void initData() {
		if (user != null) {
			user.setMemberId(config.getMemberId());
			user.setCreatedDate(SettingUtil.get_Time_Format());
			user.setUpdatedDate(SettingUtil.get_Time_Format());

			memberTarget.setMemberId(config.getMemberId());
			memberTarget.setCreatedDate(SettingUtil.get_Time_Format());
			memberTarget.setUpdatedDate(SettingUtil.get_Time_Format());
		}
	}

	// 设置用户目标
	private void SetMemberGoalForNiJi() {
		try {
			MyProgressBarDialogUtil
					.show2(context, R.string.setting_user_management_add_saving);

			MyThread.startNewThread(new Runnable() {
				public void run() {

					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					System.out.println("config.getMemberId()="
							+ config.getMemberId());
					// The web service authenticates the call with memberId and clientKey, and
					// infoJson carries the member and the new target.
					PARAMS.put("memberId", config.getMemberId());
					PARAMS.put("clientKey", config.getClientKey());
					String infoJson = ToJsonUtil.memberTarget2String(context,
							user, memberTarget);
					System.out.println("infoJson =" + infoJson);
					PARAMS.put("infoJson", infoJson);

					String resultStr = WebServiceUtils.callDotNetWS(
							"SetMemberGoalForNiJi", PARAMS);
					System.out.println("resultStr =" + resultStr);

					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							temp.getInt("ret");

							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							// The local row is inserted only after the server accepts the goal, so
							// both sides agree.
							if (err_code == 0) {

								MemberTargetIfc ifc = new MemberTargetIfcImpl(
										context);
								memberTarget.setMemberId(config.getMemberId());
								ifc.insert(memberTarget);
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

	// 添加用户信息
	private void AddMemberInfoForNiJi() {
		try {
			Log.v("AddPlanActivity::AddMemberInfoForNiJi",
					"AddMemberInfoForNiJi is called");
			MyProgressBarDialogUtil
					.show2(context, R.string.setting_user_management_add_saving);
			MyThread.startNewThread(new Runnable() {
				public void run() {
					try {
						// Reads the avatar file from PHOTO_DIR and sends it Base64 encoded as
						// photoStream.
						if (bitmap != null) {
							System.out.println("bitmap != null");
							FileInputStream in = new FileInputStream(
									BitmapUtil.PHOTO_DIR + "/"
											+ user.getAvatar());
							byte[] buffer = StreamUtil.read(in);

							byte[] encod = Base64.encode(buffer,
									Base64.DEFAULT);// 编码
							HashMap<String, Object> PARAMS_PHOTO = new HashMap<String, Object>();
							PARAMS_PHOTO.put("memberId", config.getMemberId());
							PARAMS_PHOTO.put("clientKey", config.getClientKey());
							PARAMS_PHOTO.put("photoStream", new String(encod));
							String resultStr_ph = WebServiceUtils
									.callDotNetWS("UploadPhoto", PARAMS_PHOTO);
							Log.v("AddPlanActivity::AddMemberInfoForNiJi",
									"UploadPhoto is called");
							if (resultStr_ph != null) {

								JSONObject temp_ph = new JSONObject(
										resultStr_ph);

								int ret_ph = temp_ph.getInt("ret");
								if (ret_ph == 0) {
									System.out.println("照片提交成功");
									JSONObject data_ph = temp_ph
											.getJSONObject("data");
									// The server names the uploaded photo; the avatar field takes
									// that name and the local file is renamed to match, so later
									// lookups by avatar still find it.
									String fileName = user.getAvatar();// 本地文件名
									user.setAvatar(data_ph.getString("name"));// 头像设为服务器返回的文件名
									Log.d("AddPlanActivity::AddMemberInfoForNiJi::UploadPhoto",
											"UploadPhoto::fileName+" + fileName);
									// 重命名本地文件，改成工程返回的文件名字
									ReNameBitmapUtil.reNameFile(
											BitmapUtil.PHOTO_DIR, fileName,
											user.getAvatar());
								} else {
									// An upload failure is reported, yet the member add below
									// still runs; any exception during the upload is dropped the
									// same way.
									int err_code_ph = temp_ph
											.getInt("err_code");
									String msg_ph = temp_ph.getString("msg");

									sendMsg(err_code_ph, msg_ph);
								}
							} else {
								sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, "");
							}
						} else {
							System.out.println("bitmap = null");
						}
					} catch (Exception e) {
					}
					// Registers the new member with the profile and target as JSON, including the
					// server photo name when the upload succeeded.
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", config.getMemberId());
					PARAMS.put("clientKey", config.getClientKey());

					PARAMS.put(
							"infoJson",
							ToJsonUtil.addMemberInfo2String(context, user,
									memberTarget));// 将user的信息转为json
					System.out.println("PARAMS=" + PARAMS.toString());
					String resultStr = WebServiceUtils.callDotNetWS(
							"AddMemberInfoForNiJi", PARAMS);
					System.out.println("resultStr =" + resultStr);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {
								
								Log.v("AddPlanActivity::AddMemberInfoForNiJi", "下一步執行::login");
								// 登录
								Log.v("AddPlanActivity::AddMemberInfoForNiJi",
										"config.getEmail()="+config.getEmail());
								Log.v("AddPlanActivity::AddMemberInfoForNiJi",
										"currentIP="+currentIP);
								// After a successful add, the account logs in again with the
								// stored email and password to obtain a fresh id and clientKey.
								Login(config.getEmail(), config.getPassword(),
										currentIP);
							} else {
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
			Log.e("test", "e.getMessagexx():" + e.getMessage());
			e.printStackTrace();
		}
	}


	// 登录
	private void Login(final String email, final String passWord,
			final String loginIp) {
		try {
			
			Log.v("AddPlanActivity::Login", "Login is called");

			MyThread.startNewThread(new Runnable() {
				public void run() {

					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("username", email);
					PARAMS.put("password", passWord);
					PARAMS.put("loginIP", loginIp);

					String resultStr = WebServiceUtils.callDotNetWS("Login",
							PARAMS);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);

							JSONObject temp = new JSONObject(resultStr);

							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {
								JSONObject jsonObj = temp.getJSONObject("data");

								// The new clientKey and member id go to SharedPreferences and
								// config so that later calls, including initData, use this
								// session.
								SharedPreferencesUtil.setCilenKey(context,
										jsonObj.getString("clientKey"));
								SharedPreferencesUtil.setMemberId(context,
										jsonObj.getInt("id"));
								SharedPreferencesUtil.setUserName(context,
										email);

								config.setEmail(email);
								config.setMemberId(jsonObj.getInt("id"));
								config.setClientKey(jsonObj
										.getString("clientKey"));

								// The id and key come straight from the login reply rather than
								// from config, so the next call does not depend on the stores
								// above.
								Log.v("AddPlanActivity::login", "下一步執行::GetMemberInfoForNiJi");
								// 获取用户信息
								GetMemberInfoForNiJi(jsonObj.getInt("id"),
										jsonObj.getString("clientKey"));// 获取用户信息

							} else {
								Log.v("AddPlanActivity::login",
										"下一步執行::else::sendXXXX");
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
			Log.e("test", "e.getMessagexx():" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 获取用户信息
	private void GetMemberInfoForNiJi(final int memberId, final String clientKey) {
		try {
			Log.v("AddPlanActivity::GetMemberInfoForNiJi",
					"GetMemberInfoForNiJi is called");
			MyThread.startNewThread(new Runnable() {
				public void run() {

					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", memberId);
					PARAMS.put("clientKey", clientKey);
					String resultStr = WebServiceUtils.callDotNetWS(
							"GetMemberInfoForNiJi ", PARAMS);
					Log.v("AddPlanActivity::GetMemberInfoForNiJi",
							PARAMS.toString());
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);

							JSONObject temp = new JSONObject(resultStr);

							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {
								JSONObject data = temp.getJSONObject("data");
								// 插入数据库

								user = new MemberInfo();
								memberTarget = new MemberTarget();
								user.setName(data.getString("name"));
								user.setGender(data.getInt("gender"));
								// A JSON null avatar is stored as an empty string.
								user.setAvatar(data.isNull("avatar") ? "" : data.getString("avatar"));
								user.setBirthday(data.getString("birthday"));
								user.setWeight((float) data.getDouble("weight"));
								user.setHeight(data.getInt("height"));
								user.setChannelCode(data
										.getString("pharmacy_code"));
								user.setEXP(data.getInt("ex_value"));
								user.setHP(data.getInt("health_value"));
								memberTarget.setSteps(data
										.getInt("goal_movement_steps"));
								memberTarget.setSportTime(data
										.getInt("goal_movement_time"));
								memberTarget.setSleepTime(data
										.getInt("goal_sleep_time"));

								// Called before the inserts so both rows carry the member id and
								// creation and update times.
								initData();
								MemberInfoIfc userIfc = new MemberInfoIfcImpl(
										context);
								MemberTargetIfc memberTargetIfc = new MemberTargetIfcImpl(
										context);
								// Each table is cleared before the insert, so afterwards it holds
								// just the record the server returned.
								memberTargetIfc.deleteTable();
								memberTargetIfc.insert(memberTarget);

								// 将数据刷新为服务器的数据

								userIfc.deleteTable();
								userIfc.insert(user);

								// Reaching this code makes the handler open the main screen.
								sendMsg(ReErrorCode.ERRCODE_SUCEED_URERINFO, msg);
							} else {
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
			Log.e("test", "e.getMessagexx():" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 触摸事件：滚动停止后对齐刻度
	class MyOnTouchListener implements View.OnTouchListener {
		/**
		 * Passed to each new TimeCalibrationView built in scrollerStop.
		 */
		private Activity activity;
		private int lastScrollX = 0;
		/**
		 * Layout id of the ruler this listener serves; 0 when built with the empty constructor.
		 */
		private int touchEventId = 0;

		public MyOnTouchListener() {
			super();
		}

		public MyOnTouchListener(int touchEventId, Activity activity) {
			super();
			this.touchEventId = touchEventId;
			this.activity = activity;
		}

		/**
		 * Polls the scroll offset every 100 ms. When two readings 100 ms apart are equal, the
		 * fling is taken as finished and scrollerStop snaps to a tick. Otherwise it schedules
		 * another poll and remembers the offset in lastScrollX.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					if (lastScrollX == scroller.getScrollX()) {
						scrollerStop(scroller);
					} else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scroller), 100);
						lastScrollX = scroller.getScrollX();
					}
				}
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			int rawX = (int) event.getRawX();
			// lastScrollX is reset on every touch event, so the first poll after a move always compares
			// against 0.
			lastScrollX = 0;
			switch (eventAction) {

			// 抬起
			case MotionEvent.ACTION_UP:

				// Lifting the finger does nothing here; the poll chain started by the last move
				// goes on and catches the end of any fling.
				break;
			// 移動
			case MotionEvent.ACTION_MOVE:
				if (lastScrollX != rawX) {
					// One poll chain at a time: a new move replaces the queued poll.
					handler.removeMessages(touchEventId);
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 100);
				}
				break;
			}
			// Returning false leaves the event to the scroll view, so normal scrolling and
			// flinging still happen.
			return false;
		}

		// scroller滚动停止后，所要做的操作
		private void scrollerStop(Object view) {

			if (touchEventId == R.id.ll_calibration_sport_view) {// 运动滚动
				sportCurrentX = horizontalScrollViewSportTime.getScrollX();
				// Rounds the offset to the nearest tick: with itemWidth 360, offset 1000 leaves
				// 280 > 180 and gives (1000 - 280) / 360 + 1 = 3, while offset 900 leaves 180 and
				// gives 2.
				if (Math.abs(sportCurrentX % itemWidth) > itemWidth / 2) {
					sportSize = (sportCurrentX - sportCurrentX % itemWidth)
							/ itemWidth + 1;
				} else {
					sportSize = (sportCurrentX - sportCurrentX % itemWidth)
							/ itemWidth;
				}
				// This index is what onClick later turns into sport minutes.
				sport = sportSize;
				Log.v("AddPlanActivity::scrollerStop::sport", "sport=" + sport);
				// The ruler's content is rebuilt with the new index before the scroll settles on
				// it.
				ll_calibration_date_view_sport_time.removeAllViews();
				ll_calibration_date_view_sport_time
						.addView(new TimeCalibrationView(activity, "1", 0,
								sportSize));
				// Smoothly moves the ruler exactly onto the chosen tick.
				horizontalScrollViewSportTime.smoothScrollTo(sportSize
						* itemWidth,
						ll_calibration_date_view_sport_time
								.getMeasuredHeight());
			}
			if (touchEventId == R.id.ll_calibration_rest_view) {// 休息滚动
				restCurrentX = horizontalScrollViewRestTime.getScrollX();
				if (Math.abs(restCurrentX % itemWidth) > itemWidth / 2) {
					restSize = (restCurrentX - restCurrentX % itemWidth)
							/ itemWidth + 1;
					// Rest ticks are half hours, so index 7 stores 3.5.
					rest = restSize / 2f;
					Log.v("AddPlanActivity::scrollerStop::restSize",
							"restSize+1=" + restSize);
					Log.v("AddPlanActivity::scrollerStop::rest", "rest1="
							+ rest);
				} else {
					restSize = (restCurrentX - restCurrentX % itemWidth)
							/ itemWidth;
					rest = restSize / 2f;
					Log.v("AddPlanActivity::scrollerStop::restSize",
							"restSize=" + restSize);
					Log.v("AddPlanActivity::scrollerStop::rest", "rest2="
							+ rest);
				}
				ll_calibration_date_view_rest_time.removeAllViews();
				ll_calibration_date_view_rest_time
						.addView(new TimeCalibrationView(activity, "2", 0,
								restSize));
				horizontalScrollViewRestTime.smoothScrollTo(restSize
						* itemWidth,
						ll_calibration_date_view_rest_time.getMeasuredHeight());
			}

			// Clears any poll still queued for this ruler so the snap scroll does not start
			// another check.
			handler.removeMessages(touchEventId);
		}
	}

}
