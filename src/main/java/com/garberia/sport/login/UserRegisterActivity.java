/*
 * Runs the email registration screen: it collects email, nickname and password and submits a
 * registration to a web service. Each edit to any field calls processingData, which enables the
 * title-bar register button only when all three fields are non-empty. On click, the screen checks
 * the network, the email format and the nickname and password filters, then calls RegisterByEmail.
 * That method calls the service on a worker thread, parses its JSON reply and reports a
 * ReErrorCode value through sendMsg. The handler built in initHandler turns that code into a
 * dialog or a toast. Dialog keys 0 and 8 move on to the login screen and finish this one.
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

import com.garberia.sport.R;
import com.garberia.sport.login.myview.ClearEditText;
import com.garberia.sport.login.myview.EmailAutoCompleteTextView;
import com.garberia.sport.login.myview.ViewPwdEditText;
import com.garberia.util.MyThread;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.dialog.MyDialog;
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

public class UserRegisterActivity extends MyActivity implements
		android.view.View.OnClickListener {

	/** TitleBar */
	private ImageButton btnTitleBack;
	private Button btnTitleRegister;
	private ProgressBar progressBar;

	/** 注册 */
	private EmailAutoCompleteTextView registerCetEmail;
	private ClearEditText registerCetNickname;
	private ViewPwdEditText registerCetPwd;

	/** 服务条款 */
	private TextView registerTvProtocol;

	/**
	 * Sent unchanged as the appId parameter of each registration call.
	 */
	private int appId = 301;
	/** 获取当前ip地址 */
	private String currentIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_user_register);
		init();
		getIp();
		// initTitleBar must run before initView, because initView disables btnTitleRegister, which
		// initTitleBar creates. loadView runs after initView because it uses registerTvProtocol.
		initTitleBar();
		initView();
		initHandler();
		loadView();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initView() {
		super.initView();
		registerCetEmail = (EmailAutoCompleteTextView) findViewById(R.id.user_register_cet_email);
		registerCetNickname = (ClearEditText) findViewById(R.id.user_register_cet_nickname);
		registerCetPwd = (ViewPwdEditText) findViewById(R.id.user_register_cet_pwd);
		registerTvProtocol = (TextView) findViewById(R.id.user_register_tv_protocol);

		// register page button is gray color
		btnTitleRegister.setEnabled(false);
		btnTitleRegister.setTextColor(getResources().getColor(R.color.textGray));
		registerCetEmail.setFocusable(true);
		registerCetEmail.requestFocus();
		// The focus state is read right after requestFocus, so the keyboard shows after the delay
		// in onFocusChange.
		onFocusChange(registerCetEmail.isFocused(), registerCetEmail);
		registerCetEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// All three watchers run the same check, so the button state follows every edit in
				// any field.
				processingData(registerCetEmail, registerCetNickname,
						registerCetPwd);
			}

		});

		registerCetNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				processingData(registerCetEmail, registerCetNickname,
						registerCetPwd);
			}

		});

		registerCetPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				processingData(registerCetEmail, registerCetNickname,
						registerCetPwd);
			}

		});

	}

	@Override
	protected void initTitleBar() {
		Log.v("UserRegister::initTitleBar", "initTitleBar is called");
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,
				R.drawable.title_back_sl);
		// The right-hand button and the progress bar come from TitlebarUtil; onClick handles this
		// button under title_btn_right.
		btnTitleRegister = TitlebarUtil.showBtnRight(activity,
				R.string.user_register_btn);
		progressBar = TitlebarUtil.showProgressBar(activity);
		btnTitleRegister.setOnClickListener(this);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		super.loadView();
		registerTvProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_tv_protocol:
			Intent intent = new Intent(this, ServiceInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.title_ib_left:
			// Sets anim to 2 before finishing on back; forward navigation from this screen uses 1.
			anim = 2;
			finish();
			break;
		case R.id.title_btn_right:
			Log.v("onClick", "title_btn_right is called");
			// Both network checks must pass. If either returns false, this branch shows nothing
			// itself.
			if (CheckNetwork.checkNetwork(activity)
					&& CheckNetwork.checkNetwork3(context)) {
				// Re-runs the emptiness check at click time. For example, with the password field
				// empty it returns false and the checknet_login toast is shown.
				if (processingData(registerCetEmail, registerCetNickname,
						registerCetPwd)) {
					// The checks read the untrimmed text, while the trimmed email and password are
					// what get sent. A true result from StringFilter rejects the field and shows
					// its tip.
					if (DataCheckUtil.checkData(registerCetEmail.getText()
							.toString())) {
						if (DataCheckUtil.StringFilter(registerCetNickname
								.getText().toString())) {
							OMEToast.showImageView(context,
									R.string.user_login_name_error_tips);
						} else if (DataCheckUtil.StringFilter(registerCetPwd
								.getText().toString())) {
							OMEToast.showImageView(context,
									R.string.user_login_password_error_tips);
						} else {
							RegisterByEmail(registerCetEmail.getText()
									.toString().trim(), registerCetPwd
									.getText().toString().trim(), currentIP,
									appId);
						}
					} else {
						OMEToast.showImageView(context,
								R.string.user_login_email_error_tips);
					}
				} else {
					OMEToast.showImageView(context, R.string.checknet_login);
				}
			}

			break;
		}
	}

	/**
	 * 获取ip
	 */
	private void getIp() {
		// The lookup only starts when checkNetwork3 passes; otherwise currentIP is never set.
		if (CheckNetwork.checkNetwork3(this)) {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					try {
						// If the lookup throws, currentIP keeps its previous value.
						currentIP = HttpUtil.GetNetIp(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 邮箱注册
	 * 
	 * @param email
	 * @param passWord
	 * @param regIp
	 * @param appId
	 */
	private void RegisterByEmail(final String email, final String passWord,
			final String regIp, final int appId) {
		try {
			Log.v("register", "register is called");
			// The progress bar and the "registering" label are set on the calling thread before
			// the worker starts. The default handler case or dialog key 0 restores them.
			progressBar.setVisibility(View.VISIBLE);
			btnTitleRegister.setText(R.string.user_login_regestering);
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("email", email);
					PARAMS.put("password", passWord);
					PARAMS.put("regIP", regIp);
					PARAMS.put("appId", appId);
					System.out.println("email=" + email + ",nickName="
							+ ",password=***" + ",regIP=" + regIp
							+ ",appId=" + appId);
					// Blocks the worker thread until the service replies. A null result is
					// reported as the no-return code.
					String resultStr = WebServiceUtils.callDotNetWS(
							"RegisterByEmail", PARAMS);
					System.out.println("resultStr =" + resultStr);
					if (resultStr != null) {
						try {
							System.out.println("resultStr =" + resultStr);
							// A missing key throws JSONException here, reported as a parser error.
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							int ret = temp.getInt("ret");
							// Only ret decides success; err_code is used only on failure. For
							// example, a reply with ret 0 and err_code 5 reports ERRCODE_SUCEED
							// together with msg.
							if (ret == 0) {
								sendMsg(ReErrorCode.ERRCODE_SUCEED, msg);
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

	@Override
	protected void initHandler() {
		// Assigns the inherited handler field and switches on the codes passed to sendMsg. Three
		// codes open a dialog and leave the progress bar visible. Every other code resets the
		// button and shows the reString text as a toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ReErrorCode.ERRCODE_EMAIL_HAS_REGISTER_ERROR:
					// Key 8 sends the user to the login screen without resetting the progress bar.
					showToastDialog(activity,
							R.string.json_error_email_has_regesiter,
							8);
					break;

				case ReErrorCode.ERRCODE_SUCEED:
					showToastDialog(activity,
							R.string.json_error_email_send_successed, 0);
					break;
				case ReErrorCode.ERRCODE_EMAIL_NO_ACTIVATION_ERROR:
					showToastDialog(activity,
							R.string.json_error_email_no_activation_register,
							0);
					break;
				default:
					progressBar.setVisibility(View.GONE);
					btnTitleRegister.setText(R.string.user_register_btn);
					OMEToast.show(context, ReErrorCode.reString(context,
							msg.what));
					break;
				}
			}
		};
	}

	/**
	 * Edittext按钮出来
	 * 
	 * @param hasFocus
	 * @param view
	 */
	private void onFocusChange(boolean hasFocus, final View view) {
		// Copies the flag into a final local so the anonymous Runnable can capture it.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					// toggleSoftInput shows the keyboard if it is hidden and hides it if it is
					// shown.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}, 1000);
	}

	/**
	 * 注册按钮的Enable和按钮颜色
	 * 
	 * @param regist_email
	 * @param regist_username
	 * @param regist_password
	 */
	private boolean processingData(EditText regist_email,
			EditText regist_username, EditText regist_password) {
		boolean result = true;
		String username = regist_username.getText().toString();
		String password = regist_password.getText().toString();
		String email = regist_email.getText().toString();
		Log.v("processingData", "processingData is called");
		if (emailOK(email) == true) {
			if (usernameOK(username) == true) {
				if (passwordOK(password) == true) {
					btnTitleRegister.setEnabled(true);
					btnTitleRegister.setTextColor(getResources().getColor(
							R.color.textblack));
				} else {
					btnTitleRegister.setEnabled(false);
					btnTitleRegister.setTextColor(getResources().getColor(
							R.color.textGray));
					result = false;
				}
			} else {
				btnTitleRegister.setEnabled(false);
				btnTitleRegister.setTextColor(getResources().getColor(
						R.color.textGray));
				result = false;
			}
		} else {
			btnTitleRegister.setEnabled(false);
			btnTitleRegister.setTextColor(getResources().getColor(
					R.color.textGray));
			result = false;
		}
		return result;
	}

	// 判断昵称的长度
	private boolean usernameOK(String username) {
		// Checks length only, so a nickname made only of spaces passes.
		return username.length() > 0;
	}

	// 判断密码的长度
	private boolean passwordOK(String password) {
		return password.length() > 0;
	}

	// 判断邮箱的长度
	private boolean emailOK(String email) {
		return email.length() > 0;
	}

	private void showToastDialog(Activity mActivity, int msgId, final int key) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(msgId);
		builder.isShowLine(false);
		builder.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Key 0 resets the progress bar and label, then opens the login screen and
						// finishes. Key 8 does the same without the reset. Any other key only
						// dismisses the dialog.
						switch (key) {
						case 0:
							progressBar.setVisibility(View.GONE);
							btnTitleRegister.setText(R.string.user_register_btn);
							Intent intent = new Intent(context,
									UserLoginActivity.class);
							startActivity(intent);
							anim = 1;
							finish();
							break;
						case 8:
							Intent intent2 = new Intent(context,
									UserLoginActivity.class);
							startActivity(intent2);
							anim = 1;
							finish();
							break;
						}
						// Runs after the switch, so the dialog is dismissed for every key.
						arg0.dismiss();
					}
				});
		builder.create().show();
	}
}
