/*
 * Runs the welcome screen, which first shows a wristband question panel and swaps it for a
 * login-choice panel. onCreate registers the activity with ActivityStack, inflates the layout,
 * then calls init, initView and initTitleBar in that order. initView wires five buttons to this
 * activity, and onClick dispatches on the view id. The "no wristband" button opens a web page in
 * another app. "Have wristband" hides the question panel, shows the title bar and slides in the
 * login choices. The title-bar back control reverses that swap, and the email buttons open the
 * register or login screens.
 */
package com.garberia.sport.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;

public class UserMainActivity extends MyActivity implements
		android.view.View.OnClickListener {

	/** 初始化Handler的引用 */
	private Handler handler;

	/** TitleBar */
	private LinearLayout titlebar;
	/**
	 * Created by TitlebarUtil in initTitleBar rather than looked up by id, so it is null until
	 * that method has run.
	 */
	private ImageButton btnTitleBack;

	/** 手环 */
	private LinearLayout llWrist;

	/** 按钮creat_wirstband */
	private Button btnNoWrist;// 没有手环
	private Button btnHaveWrist;// 有手环

	/** 登陆的LinearLayout */
	private LinearLayout llLoginSelect;

	/** 登陆的Button专用来添加事件 */
	private Button btnEmailRegister;
	private Button btnEmailLogin;
	private Button btnaFcebookRegister;

	/** 背景 */
	private LinearLayout LLBgImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushes this screen onto the shared ActivityStack screen manager when it is created.
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_welcome);
		init();
		initView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initView() {
		super.initView();
		btnNoWrist = (Button) findViewById(R.id.user_login_btn_no_wrist);
		btnHaveWrist = (Button) findViewById(R.id.user_login_btn_have_wrist);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		llWrist = (LinearLayout) findViewById(R.id.user_login_ll_wrist);
		llLoginSelect = (LinearLayout) findViewById(R.id.user_login_ll_login_select);
		LLBgImage = (LinearLayout) findViewById(R.id.user_login_ll_bg_image);

		// 登陆的Button
		btnEmailRegister = (Button) findViewById(R.id.login_btn_email_register);
		btnEmailLogin = (Button) findViewById(R.id.login_btn_email_login);
		btnaFcebookRegister = (Button) findViewById(R.id.login_btn_facebook_register);

		// All five buttons share this activity as their listener, so every click is routed through
		// the id switch in onClick.
		btnEmailRegister.setOnClickListener(this);
		btnEmailLogin.setOnClickListener(this);
		btnaFcebookRegister.setOnClickListener(this);
		btnNoWrist.setOnClickListener(this);
		btnHaveWrist.setOnClickListener(this);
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
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 291:
					// Shows only the login panel; unlike the have-wrist click it neither hides the
					// wristband panel nor shows the title bar.
					llLoginSelect.setVisibility(View.VISIBLE);
					llLoginSelect.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.in_bottomtotop));
					break;
				}
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_btn_no_wrist:
			try {
				// startActivity throws when no installed app can handle ACTION_VIEW for this http
				// URI, and the catch below turns that into a short toast.
				Uri uri = Uri.parse("http://www.wristband-shop.example/P60001.aspx");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e) {
				Toast.makeText(context, R.string.user_login_no_broswer,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_login_btn_have_wrist:
			// Panel swap: the wristband panel and the title bar change visibility together, so the
			// back control only appears while the login choices are shown.
			llWrist.setVisibility(View.GONE);
			titlebar.setVisibility(View.VISIBLE);
			llLoginSelect.setVisibility(View.VISIBLE);
			llLoginSelect.startAnimation(AnimationUtils.loadAnimation(
					UserMainActivity.this, R.anim.in_bottomtotop));
			break;
		case R.id.login_btn_email_register:
			Intent intent = new Intent(context, UserRegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			// Sets the inherited anim field to 1 after a right-to-left forward transition; the
			// register screen sets 2 when it goes back.
			anim = 1;
			break;
		case R.id.login_btn_email_login:
			Intent intent2 = new Intent(context, UserLoginActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			anim = 1;
			break;
		case R.id.title_ib_left:
			// Undoes the have-wrist case: the wristband panel slides back in, and the title bar
			// and login panel are hidden again.
			llWrist.setVisibility(View.VISIBLE);
			llWrist.startAnimation(AnimationUtils.loadAnimation(
					UserMainActivity.this, R.anim.in_bottomtotop));
			titlebar.setVisibility(View.GONE);
			llLoginSelect.setVisibility(View.GONE);
			break;
		}
	}
}
