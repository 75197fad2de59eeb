/*
 * Acts as the full-screen splash screen: it plays an animated GIF in a WebView and then picks the
 * next screen. A signed-out user, or a signed-in user whose member record is already in the local
 * database, goes on after 3000 ms. A signed-in user without that record triggers a web-service
 * call on a worker thread. That call saves the member and their targets to the database, then
 * navigates according to the returned error code. The fields user, userIfc and classActivity are
 * shared between onCreate, startAct and the worker thread.
 */
package com.garberia.sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.garberia.sport.login.UserLoginActivity;
import com.garberia.sport.login.UserMainActivity;
import com.garberia.util.MyThread;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.data.SettingUtil;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.myactivity.MyActivity2;
import com.garberia.util.other.OMEToast;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPage extends MyActivity2 {

	/**
	 * This is the screen that startAct opens, and a null value falls back to UserMainActivity.
	 */
	private Class<?> classActivity = null;

	/**
	 * userIfc is created only in the signed-in branch, before GetMemberInfoForNiJi is called,
	 * because the worker thread uses it to insert the fetched member.
	 */
	private MemberInfoIfc userIfc;
	private MemberInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 窗口最大化
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loadpage);
		gif();

		// There are three outcomes: a stored user goes to MainActivity, no stored user leads to a
		// server fetch, and no login goes to UserMainActivity.
		if (SharedPreferencesUtil.isLoginIn(context)) {
			// 已登录
			Log.d("test", "已登录");
			userIfc = new MemberInfoIfcImpl(context);
			user = userIfc.findUserByMemberID(config.getMemberId());
			if (user != null) {
				Log.d("test", "已有用户数据");
				config.setUser(user);
				classActivity = MainActivity.class;
				startAct();
			} else {
				Log.d("test", "没有用户数据");
				// The request is sent only when both network checks pass, and a failed first check
				// shows a toast instead.
				if (CheckNetwork.checkNetwork(activity)) {
					// 获取用户数据
					if (CheckNetwork.checkNetwork3(context)) {
						GetMemberInfoForNiJi(config.getMemberId(),
								config.getClientKey());
					}
				} else {
					OMEToast.showImageView(context, R.string.checknet_login);
				}
			}
		} else {
			Log.d("test", "未登录");
			classActivity = UserMainActivity.class;
			startAct();
		}
	}

	private void startAct() {
		// The Handler is created on the UI thread, so the runnable runs there after 3000 ms.
		// Calling finish() removes the splash from the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (classActivity == null) {
					classActivity = UserMainActivity.class;
				}
				Intent intent = new Intent(context, classActivity);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	// --------------------------------用户----------------------------------

	/**
	 * 根据错误代码跳转或提示
	 * 
	 * @param ErrCode
	 *            ：错误代码（必需）
	 */
	private void handleErrCode(int ErrCode) {
		// Called on the worker thread started in GetMemberInfoForNiJi. Each case calls
		// Looper.prepare() so that thread can create a Handler and show a toast. Looper.loop()
		// then runs its queue, so the navigation fires 1000 ms later and then quits the loop.
		Log.d("test", "初始化HANDLER");
		switch (ErrCode) {
		case ReErrorCode.ERRCODE_SUCEED: // 成功
			Log.d("test", "Handler::ERRCODE_SUCEED");
			Looper.prepare();
			// 退出Activity
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(context, MainActivity.class));
					finish();
					Looper.myLooper().quit();
				}
			}, 1000);
			// This blocks the worker thread until the posted runnable quits the looper, and only
			// then does the break run.
			Looper.loop();
			break;
		case ReErrorCode.ERRCODE_DATA_NO_EXIST: // 数据不存在
			Log.d("test", "Handler::ERRCODE_DATA_NO_EXIST");
			Looper.prepare();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent2Login = new Intent(context,
							UserLoginActivity.class);
					// The server reported no such member data, so the login screen is opened with
					// isAddMember set to true.
					intent2Login.putExtra("isAddMember", true);
					startActivity(intent2Login);
					finish();
					Looper.myLooper().quit();
				}
			}, 1000);
			Looper.loop();
			break;
		case ReErrorCode.ERRCODE_ID_ERROR: // ID错误
			Log.d("test", "Handler::ERRCODE_ID_ERROR");
			toastAndOpenWelcome(ReErrorCode.reString(context, ErrCode));
			break;
		case ReErrorCode.ERRCODE_NO_PERMISSION_ERROR: // 权限不足
			Log.d("test", "Handler::ERRCODE_NO_PERMISSION_ERROR");
			toastAndOpenWelcome(ReErrorCode.reString(context, ErrCode));
			break;
		// Any other code, including 2000 for an empty response, shows the no-response toast and
		// goes to the welcome screen like the two codes above.
		default:
			toastAndOpenWelcome(ReErrorCode.reString(context, ReErrorCode.ERRCODE_NO_RETRUN_ERROR));
			break;
		}
	}

	/** On the worker thread: shows the text, then opens the welcome screen 1000 ms later. */
	private void toastAndOpenWelcome(String text) {
		// Each path through handleErrCode calls Looper.prepare() exactly once on this thread. This
		// is needed because a Handler and a toast both need a looper there.
		Looper.prepare();
		OMEToast.show(context, text);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(context, UserMainActivity.class));
				finish();
				Looper.myLooper().quit();
			}
		}, 1000);
		Looper.loop();
	}

	/**
	 * 从服务器获取用户信息并保存到数据库
	 */
	private void GetMemberInfoForNiJi(final int memberId,
			final String clientKey) {
		try {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					// The member ID and client key come from Config, as passed in by onCreate.
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", memberId);// memberId
					PARAMS.put("clientKey", clientKey);
					// 调用WebService
					String resultStr = WebServiceUtils.callDotNetWS(
							"GetMemberInfoForNiJi ", PARAMS);
					Log.v("UserLogin::GetMemberInfoForNiJi", "memberId=" + memberId);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							// An err_code of 0 means the "data" object is present and is saved.
							// Any other code is passed to handleErrCode as it is.
							int err_code = temp.getInt("err_code");
							temp.getString("msg");
							// 成功获取数据后保存到数据库
							if (err_code == 0) {
								JSONObject data = temp.getJSONObject("data");
								user = new MemberInfo();
								user.setName(data.getString("name"));
								user.setGender(data.getInt("gender"));
								// The avatar may be JSON null, in which case it is stored as an
								// empty string.
								user.setAvatar(data.isNull("avatar") ? "" : data.getString("avatar"));
								user.setBirthday(data.getString("birthday"));
								user.setWeight((float) data.getDouble("weight"));
								user.setHeight(data.getInt("height"));
								user.setChannelCode(data
										.getString("pharmacy_code"));
								user.setEXP(data.getInt("ex_value"));
								user.setHP(data.getInt("health_value"));
								// The member ID is taken from Config rather than from the
								// response, and the created and updated dates both get the current
								// formatted time.
								user.setMemberId(config.getMemberId());
								user.setCreatedDate(SettingUtil
										.get_Time_Format());
								user.setUpdatedDate(SettingUtil
										.get_Time_Format());
								userIfc.insert(user);
								// 目标也在同一回复里，和登录时一样保存，首页要用
								MemberTarget target = new MemberTarget();
								target.setMemberId(config.getMemberId());
								target.setSteps(data.getInt("goal_movement_steps"));
								target.setSportTime(data.getInt("goal_movement_time"));
								target.setSleepTime(data.getInt("goal_sleep_time"));
								new MemberTargetIfcImpl(context).insert(target);
								// This is called only after both the member and its targets are
								// inserted, so the screen opened next can read them from the
								// database.
								handleErrCode(err_code);

							} else {
								Log.d("test", "发送去设置信息");
								handleErrCode(err_code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null response from the service is treated as the no-return error code.
						handleErrCode(ReErrorCode.ERRCODE_NO_RETRUN_ERROR);
					}

				}
			});

		} catch (Exception e) {
			// This only catches failures that happen while starting the thread, because exceptions
			// inside run() are not caught here.
			Log.e("test", "e.getMessagexx():" + e.getMessage());
		}
	}

	@Override
	public void finish() {
		// Every finish() in this class passes through this override, so each navigation path plays
		// the right-to-left transition.
		super.finish();
		/** 对Activity Finish事件重写增加动画效果 */
		overridePendingTransition(R.anim.in_righttoleft,
				R.anim.out_righttoleft);
	}

	/** GIF */
	private void gif() {
		WebView view = (WebView) findViewById(R.id.gif_webview);
		view.setVisibility(View.VISIBLE);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setSupportZoom(false);// 禁止缩放
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The WebView loads its address from a string resource, with JavaScript enabled and zoom
		// turned off.
		String allurl = getResources().getString(R.string.gif);
		view.loadUrl(allurl);
	}
}
