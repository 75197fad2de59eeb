/*
 * Runs the login screen. The title bar's login button stays enabled only while both fields hold
 * text, and the device's external IP is looked up on a background thread. A login click validates
 * the input and then calls the remote Login service. On success, the client key and member id are
 * saved, and a second remote call fetches the member's profile and goals and writes them to the
 * local stores. Worker threads report each outcome through sendMsg with a code, and the handler
 * built in initHandler turns that code into a toast, a dialog or a navigation.
 */
package com.garberia.sport.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.login.myview.ClearEditText;
import com.garberia.sport.login.myview.EmailAutoCompleteTextView;
import com.garberia.sport.user.AddNameActivity;
import com.garberia.util.MyThread;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.data.SettingUtil;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyDialog;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;
import com.garberia.util.other.OMEToast;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.HttpUtil;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class UserLoginActivity extends MyActivity implements View.OnClickListener {

	private ImageButton btnTitleBack;
	private Button titleBtnLogin;
	private EmailAutoCompleteTextView username;
	private ClearEditText password;
	private ProgressBar progressBar;
	private TextView register;// 注册
	private TextView forgetPWD;// 忘记密码
	/**
	 * Written by the forgot-password dialog and read later by the send dialog, so the two dialogs
	 * must run in that order.
	 */
	private String email;// 邮箱
	/**
	 * Filled asynchronously by getIp. It stays null when there is no network, when the lookup
	 * fails, or when login is pressed before the lookup finishes, and in those cases Login
	 * receives null.
	 */
	private String currentIP;// 获取外网IP
	/*** 用户信息 ***/
	private MemberInfoIfc userIfc;
	/**
	 * Created only in GetMemberInfoForNiJi's worker thread, always together with memberTarget.
	 */
	private MemberInfo user;
	private MemberTargetIfc memberTargetIfc;
	private MemberTarget memberTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_user_login);
		init();
		getIp();
		initTitleBar();
		initView();
		loadView();
		initHandler();
	}

	@Override
	protected void init() {
		super.init();
		userIfc = new MemberInfoIfcImpl(context);
		memberTargetIfc = new MemberTargetIfcImpl(context);
	}

	/**
	 * Stamps both records with the member id that Login saved in config, and uses the current time
	 * for both the created and updated dates. memberTarget is assumed non-null whenever user is,
	 * because the two are always created together.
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

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBtnLogin = TitlebarUtil.showBtnRight(activity, R.string.user_login_btn);
		btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		progressBar = TitlebarUtil.showProgressBar(activity);
		btnTitleBack.setOnClickListener(this);
		titleBtnLogin.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		username = (EmailAutoCompleteTextView) findViewById(R.id.user_login_cet_username);
		password = (ClearEditText) findViewById(R.id.user_login_cet_pwd);
		register = (TextView) findViewById(R.id.user_login_tv_register);
		forgetPWD = (TextView) findViewById(R.id.user_login_tv_forget_pwd);
	}

	@Override
	protected void loadView() {
		super.loadView();
		register.setOnClickListener(this);
		forgetPWD.setOnClickListener(this);
		// The button starts disabled and gray, and the two watchers below re-check it after every
		// edit to either field.
		titleBtnLogin.setEnabled(false);
		titleBtnLogin.setTextColor(getResources().getColor(R.color.textGray));
		username.setFocusable(true);// 也可设置为可能够获取焦点
		username.requestFocus();// 获取焦点
		// Opens the soft keyboard for the focused username field after the one-second delay in
		// onFocusChange.
		onFocusChange(username.isFocused(), username);
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Both watchers call the same check, so editing either field updates the login
				// button.
				processingData(username, password);
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				processingData(username, password);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_tv_register:// 注册
			Intent intent = new Intent(context, UserRegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.user_login_tv_forget_pwd:// 重置密码
			showSetPWDDialog(activity, R.string.dialog_forget_pwd_title);
			break;
		case R.id.title_ib_left:// 返回
			anim = 2;
			finish();
			break;
		case R.id.title_btn_right:// Login
			// The checks run in this order: checkNetwork, checkNetwork3, non-empty fields, email
			// format, then the password filter, and Login runs only when StringFilter returns
			// false. A checkNetwork failure shows nothing here, while a checkNetwork3 failure
			// shows the checknet_login toast.
			if (CheckNetwork.checkNetwork(activity)) {
				if (CheckNetwork.checkNetwork3(context)) {
					if (processingData(username, password)) {
						if (DataCheckUtil.checkData(username.getText().toString())) {
							if (!DataCheckUtil.StringFilter(password.getText().toString())) {
								Login(username.getText().toString(), password.getText().toString(), currentIP);
							} else {
								OMEToast.showImageView(context, R.string.user_login_password_error_tips);
							}
						} else {
							OMEToast.showImageView(context, R.string.user_login_email_error_tips);
						}
					}
				} else {
					OMEToast.showImageView(context, R.string.checknet_login);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Enables the login button and turns it black only when both fields are non-empty; otherwise
	 * it disables the button, turns it gray and returns false. For example, "a" with an empty
	 * password gives false and a gray button. onClick reuses this result as its first input check.
	 */
	private boolean processingData(EditText login_username, EditText login_password) {
		boolean flag = true;
		String username = login_username.getText().toString();
		String password = login_password.getText().toString();
		if (username.length() > 0) {
			if (password.length() > 0) {
				titleBtnLogin.setEnabled(true);
				titleBtnLogin.setTextColor(getResources().getColor(R.color.textblack));
			} else {
				titleBtnLogin.setEnabled(false);
				titleBtnLogin.setTextColor(getResources().getColor(R.color.textGray));
				flag = false;
			}
		} else {
			titleBtnLogin.setEnabled(false);
			titleBtnLogin.setTextColor(getResources().getColor(R.color.textGray));
			flag = false;
		}
		return flag;
	}

	private void getIp() {
		// The lookup is skipped when checkNetwork3 fails. Any exception is only printed, which
		// leaves currentIP null.
		if (CheckNetwork.checkNetwork3(this)) {
			MyThread.startNewThread(new Runnable() {

				@Override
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
	 * hasFocus is captured when this method is called, not when the runnable runs one second
	 * later. A true value toggles the keyboard open; a false value hides it using the view's
	 * window token.
	 */
	private void onFocusChange(final boolean hasFocus, final View view) {
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					// 显示输入法(将输入法打开)
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 隐藏输入法(将输入法隐藏)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}, 1000);
	}

	private void onTextHintFocusChange(EditText editText) {
		editText.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	/**
	 * Title: initHandler
	 * <p>
	 * Description: 初始化Handler
	 */
	@Override
	protected void initHandler() {
		// Dispatches on the codes sent by the worker threads. Failure cases hide the progress bar
		// and restore the button text that Login changed. A successful profile load opens
		// MainActivity, and ERRCODE_DATA_NO_EXIST opens AddNameActivity with isAddMember set to
		// true; both finish this screen with anim 1.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 4 shows the ERRCODE_JSON_ACCOUNT_NO_EXCEIT text rather than a text looked
				// up for 4.
				case 4:
					progressBar.setVisibility(View.GONE);
					titleBtnLogin.setText(R.string.user_login_btn);
					OMEToast.showImageView(context, ReErrorCode.reString(context, ReErrorCode.ERRCODE_JSON_ACCOUNT_NO_EXCEIT));
					break;
				case ReErrorCode.ERRCODE_DATA_NO_EXIST:
					Intent intent2 = new Intent(context, AddNameActivity.class);
					intent2.putExtra("isAddMember", true);
					startActivity(intent2);
					anim = 1;
					finish();
					break;
				case ReErrorCode.ERRCODE_EMAIL_NO_ACTIVATION_ERROR:
					// The progress bar stays visible until this dialog's OK button resets it.
					showToastDialog(activity, R.string.json_error_email_no_activation);
					break;
				// The email cases leave the progress bar alone, because the reset flow never shows
				// it.
				case ReErrorCode.ERRCODE_SUCEED_EMAIL:
					OMEToast.showImageView(context, R.string.json_error_email_send_successed);
					break;
				case ReErrorCode.ERRCODE_FAIL_EMAIL:
					OMEToast.showImageView(context, ReErrorCode.reString(context, msg.what));
					break;
				case ReErrorCode.ERRCODE_SUCEED_URERINFO:
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					anim = 1;
					finish();
					break;
				// Any other code, including a non-zero err_code passed straight from the server,
				// restores the login button and shows the text ReErrorCode.reString gives for that
				// code.
				default:
					progressBar.setVisibility(View.GONE);
					titleBtnLogin.setText(R.string.user_login_btn);
					OMEToast.showImageView(context, ReErrorCode.reString(context, msg.what));
					break;
				}
			}
		};
	}

	/**
	 * 忘记密码弹出框
	 * @param titleId
	 */
	private void showSetPWDDialog(Activity mActivity, int titleId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMyViewTitle(titleId);
		final View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_forger_password, null);
		builder.setView(v);
		builder.isShowLine(false);
		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		// The typed address is stored in email. dismiss is called only when the address is
		// non-empty and passes checkData; otherwise a toast explains the problem.
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				EditText emailEditText = (EditText) v.findViewById(R.id.diaglog_edt_forget_pwd);
				email = emailEditText.getText().toString();
				if (!email.equals("")) {
					if (DataCheckUtil.checkData(email)) {
						showSendDialog(activity, R.string.diaglog_edt_forget_pwd_msg);
						arg0.dismiss();
					} else {
						OMEToast.showImageView(context, R.string.user_login_email_error_tips);
					}
				} else {
					OMEToast.showImageView(context, R.string.user_login_email_empty_tips);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Title: showSendDialog
	 * <p>
	 * Description: 发送邮件弹出框
	 * @param mActivity
	 * @param msgId
	 */
	private void showSendDialog(Activity mActivity, int msgId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(msgId);
		builder.isShowLine(false);
		// The send dialog is dismissed whether or not the request started. If checkNetwork3 fails,
		// a toast is shown instead of calling ResetPasswordByEmail.
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (CheckNetwork.checkNetwork(activity)) {
					if (CheckNetwork.checkNetwork3(context)) {
						ResetPasswordByEmail(email);
					} else {
						OMEToast.showImageView(context, R.string.checknet_login);
					}
				}
				arg0.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Title: showToastDialog
	 * @param mActivity
	 * @param msgId
	 */
	private void showToastDialog(Activity mActivity, int msgId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(msgId);
		builder.isShowLine(false);
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				progressBar.setVisibility(View.GONE);
				titleBtnLogin.setText(R.string.user_login_btn);
				arg0.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Title: ResetPasswordByEmail
	 * <p>
	 * Description: 发送邮件
	 * @param email
	 */
	private void ResetPasswordByEmail(final String email) {
		// The web call runs on a new thread. An err_code of 0 becomes ERRCODE_SUCEED_EMAIL and any
		// other code is forwarded unchanged. Unparseable JSON is reported as
		// ERRCODE_JSON_PARSER_ERROR, and a null result as ERRCODE_NO_RETRUN_ERROR. The outer catch
		// only covers starting the thread.
		try {
			MyThread.startNewThread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("email", email);
					String resultStr = WebServiceUtils.callDotNetWS("ResetPasswordByEmail", PARAMS);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							if (err_code == 0) {
								sendMsg(ReErrorCode.ERRCODE_SUCEED_EMAIL, msg);
							} else {
								sendMsg(err_code, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendMsg(ReErrorCode.ERRCODE_JSON_PARSER_ERROR, null);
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

	/**
	 * 用户登录
	 * @param email
	 * @param passWord
	 * @param loginIp
	 */
	private void Login(final String email, final String passWord, final String loginIp) {
		try {
			// The progress bar and the logging-in text are set on the calling thread before the
			// worker starts, and the handler undoes them on failure.
			progressBar.setVisibility(View.VISIBLE);
			titleBtnLogin.setText(R.string.user_login_logining);
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("username", email);
					PARAMS.put("password", passWord);
					PARAMS.put("loginIP", loginIp);
					String resultStr = WebServiceUtils.callDotNetWS("Login", PARAMS);
					if (resultStr != null) {
						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							// The client key and id are saved both through SharedPreferencesUtil
							// and in config before the profile call, because initData later reads
							// the member id from config. No message is sent on this path; the
							// outcome is reported by GetMemberInfoForNiJi.
							if (err_code == 0) {
								JSONObject jsonObj = temp.getJSONObject("data");
								SharedPreferencesUtil.setCilenKey(context, jsonObj.getString("clientKey"));
								SharedPreferencesUtil.setMemberId(context, jsonObj.getInt("id"));
								SharedPreferencesUtil.setUserName(context, email);
								config.setEmail(email);
								config.setPassword(passWord);
								config.setMemberId(jsonObj.getInt("id"));
								config.setClientKey(jsonObj.getString("clientKey"));
								// Starts another thread from inside this worker, so a successful
								// login is reported only after the profile request completes.
								GetMemberInfoForNiJi(jsonObj.getInt("id"), jsonObj.getString("clientKey"));
							} else {
								sendMsg(err_code, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendMsg(ReErrorCode.ERRCODE_JSON_PARSER_ERROR, null);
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

	/**
	 * 会员信息管理 获取会员信息是否完善
	 * @param memberId
	 * @param clientKey
	 */
	private void GetMemberInfoForNiJi(final int memberId, final String clientKey) {
		try {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", memberId);
					PARAMS.put("clientKey", clientKey);
					String resultStr = WebServiceUtils.callDotNetWS("GetMemberInfoForNiJi ", PARAMS);
					Log.v("UserLogin::GetMemberInfoForNiJi", "memberId=" + memberId);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							if (err_code == 0) {
								JSONObject data = temp.getJSONObject("data");
								user = new MemberInfo();
								memberTarget = new MemberTarget();
								user.setName(data.getString("name"));
								user.setGender(data.getInt("gender"));
								// A JSON null avatar is stored as an empty string. The other
								// fields are read directly, so a missing key throws JSONException
								// and the catch reports ERRCODE_FAIL_URERINFO.
								user.setAvatar(data.isNull("avatar") ? "" : data.getString("avatar"));
								Log.v("UserLoginActivity", "登录成功后用户头像的设置：：" + data.getString("avatar"));
								user.setBirthday(data.getString("birthday"));
								// The server's double weight is narrowed to a float.
								user.setWeight((float) (data.getDouble("weight")));
								Log.v("UserLoginActivity::GetMemberInfoForNiJi", "原始的weight=" + data.getDouble("weight"));
								Log.v("UserLoginActivity::GetMemberInfoForNiJi", "weight=" + user.getWeight());
								Log.v("UserLoginActivity::GetMemberInfoForNiJi", "birthday=" + user.getBirthday());
								user.setHeight(data.getInt("height"));
								user.setChannelCode(data.getString("pharmacy_code"));
								user.setEXP(data.getInt("ex_value"));
								user.setHP(data.getInt("health_value"));
								memberTarget.setSteps(data.getInt("goal_movement_steps"));
								memberTarget.setSportTime(data.getInt("goal_movement_time"));
								memberTarget.setSleepTime(data.getInt("goal_sleep_time"));
								// Runs after both records exist, so the member id and timestamps
								// are added before anything is stored.
								initData();
								// deleteTable is called on each store before its new record is
								// inserted. Success is reported only after both inserts, so the
								// handler opens MainActivity with the data already written.
								memberTargetIfc.deleteTable();
								memberTargetIfc.insert(memberTarget);
								userIfc.deleteTable();
								userIfc.insert(user);
								sendMsg(ReErrorCode.ERRCODE_SUCEED_URERINFO, msg);
							} else {
								sendMsg(err_code, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse failures here report ERRCODE_FAIL_URERINFO, not the parser
							// error code that Login and the reset call use.
							sendMsg(ReErrorCode.ERRCODE_FAIL_URERINFO, null);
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
}
