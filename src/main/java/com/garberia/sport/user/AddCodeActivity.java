/*
 * Collects an optional channel code for the member taken from config, prefilled from the Code
 * extra. The button rejects non-empty input for which DataCheckUtil.StringFilter2 returns true.
 * Otherwise it saves the text, or a single space when the box is empty. With isAddMember set it
 * then opens the sport target screen; without it, it returns FromCode and closes.
 */
package com.garberia.sport.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;
import com.garberia.util.other.OMEToast;

public class AddCodeActivity extends MyActivity implements View.OnClickListener {

	private EditText editText;

	private Button lastButton;

	private MemberInfo user;

	private boolean isAddMember;

	private ImageButton btnTitleBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_first_family_add_code);
		init();
		initView();
		loadView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
		this.user = config.getUser_2();
		if (getIntent() != null) {
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			// The Code extra prefills the edit box in loadView; without it the box starts empty.
			codesString = getIntent().getStringExtra("Code");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		lastButton = (Button) findViewById(R.id.activity_first_family_editor_code_button);
		editText = (EditText) findViewById(R.id.activity_first_family_editor);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,
				R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	private String codesString;

	@Override
	protected void loadView() {
		super.loadView();
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);
		} else {
			lastButton.setText(R.string.user_btn_finish);
		}
		lastButton.setOnClickListener(this);
		if (codesString != null) {
			editText.setText(codesString);
		} else {
			editText.setText("");
		}
	}

	/**
	 * Result code returned when the code is saved without adding a member.
	 */
	private int FromCode = 7;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_editor_code_button:
			// Input for which StringFilter2 returns true gets a toast and leaves the screen open
			// with nothing saved.
			if (!(editText.getText().toString().equals(""))) {
				if (!DataCheckUtil.StringFilter2(editText.getText().toString())) {
					if (isAddMember) {
						user.setChannelCode(editText.getText().toString());
						Intent intent2AddSportTarget = new Intent(context,
								AddSportTargetActivity.class);
						intent2AddSportTarget.putExtra("isAddMember", true);
						startActivity(intent2AddSportTarget);
						overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
						anim = 1;
					} else {
						user.setChannelCode(editText.getText().toString());
						setResult(FromCode);
						finish();
					}
				} else {
					OMEToast.show(context,
							R.string.activity_first_family_update_editor);
				}
			} else {
				// Empty input is stored as a single space, and the flow continues as for a valid
				// code.
				if (isAddMember) {
					user.setChannelCode(" ");
					Intent intent2AddSportTarget = new Intent(context,
							AddSportTargetActivity.class);
					intent2AddSportTarget.putExtra("isAddMember", true);
					startActivity(intent2AddSportTarget);
					overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
					anim = 1;
				} else {
					user.setChannelCode(" ");
					setResult(FromCode);
					finish();
				}
			}
			break;
		case R.id.title_ib_left:
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes with the left-to-right animation the title back button uses;
		// repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
