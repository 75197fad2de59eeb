/*
 * Asks for a member's name, both as the first step of the add-member flow and on its own to edit
 * an existing name. onCreate clears the activity stack before pushing itself. A non-empty name
 * that DataCheckUtil.StringFilter does not flag either starts a new MemberInfo, hands it to config
 * and opens the photo step, or is written to the current member before the activity finishes with
 * result code 0. Empty or flagged input only shows a toast and keeps the screen open.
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

public class AddNameActivity extends MyActivity implements View.OnClickListener {
	private ImageButton btnTitleBack;
	private Button lastButton;
	// 布尔值，用于判断是否是来自于第一次使用或添加家庭成员时，还是来自于个人信息修改。true：代表来自于第一次使用或添加家庭成员。     false反之。
	private boolean isAddMember;
	// 输入框
	private EditText editText;
	private MemberInfo user;

	// 用于作为判断是否执行本页面的onActivityResult方法
	private int FromName = 0;
	/**
	 * Prefilled text from the Name extra; when null, the box is cleared instead.
	 */
	private String nameString;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每次进入第一次使用向导前，将第一次使用界面情况堆栈清空，并且将当前activity放入堆栈
		if (!ActivityStack.getScreenManager().isEmpty()) {
			ActivityStack.getScreenManager().popAllActivityExceptOne(null);
		}
		// Pushed after clearing, so this screen is at the bottom and later steps stack above it.
		ActivityStack.getScreenManager().pushActivity(AddNameActivity.this);
		this.setContentView(R.layout.activity_first_family_add_name);
		init();
		initView();
		loadView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
		// Only the edit flow writes to this object; the add flow replaces it in onClick.
		user = config.getUser_2();
		if (getIntent() != null) {
			// 接收标志Flag
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			nameString = getIntent().getStringExtra("Name");

		}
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
		lastButton = (Button) findViewById(R.id.activity_first_family_editor_name_button);
		editText = (EditText) findViewById(R.id.activity_first_family_editor_name);
	}

	@Override
	protected void loadView() {
		super.loadView();
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);// 添加家庭成员
		} else {
			lastButton.setText(R.string.user_btn_finish);// 个人信息
		}
		lastButton.setOnClickListener(this);
		// Reopening the screen with a Name extra restores the text; without one the box starts
		// empty.
		if (nameString != null) {// 当返回页面的时候可获取到输入框的内容。
			editText.setText(nameString);
		} else
			editText.setText("");
	}

	/**
	 * Overridden only to call the superclass.
	 */
	@Override
	protected void initHandler() {
		super.initHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_editor_name_button:
			// Only an exactly empty string counts as empty here; text made only of spaces passes
			// this check.
			if (!editText.getText().toString().equals("")) {
				if (!DataCheckUtil.StringFilter(editText.getText().toString())) {// 检查名称中是否含有不允许的字符
					if (isAddMember) {
						// A fresh member object is created only here, at the start of the add
						// flow, and given to config before its name is set.
						user = new MemberInfo();
						config.setUser(user);
						user.setName(editText.getText().toString());
						Intent intentAddPhoto = new Intent(context,
								AddPhotoActivity.class);// 跳转到下一个界面
						intentAddPhoto.putExtra("isAddMember", true);
						AddNameActivity.this.startActivity(intentAddPhoto);
						AddNameActivity.this.overridePendingTransition(
								R.anim.in_righttoleft, R.anim.out_righttoleft);
						anim = 1;
					} else {
						user.setName(editText.getText().toString());
						// Edit flow: the name is set on the existing member, then the screen
						// closes with result code 0.
						AddNameActivity.this.setResult(FromName);
						AddNameActivity.this.finish();
					}
				} else {// 名称中含有不允许的字符
					OMEToast.showImageView(context,
							R.string.activity_first_family_editor_name_error);
				}
			} else {
				OMEToast.showImageView(context,
						R.string.activity_first_family_editor_name_empty);
			}
			break;
		case R.id.title_ib_left:
			finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the first back press (repeat count 0) is handled here, with the reverse slide
	 * animation; held-key repeats and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
			return flag;
	}
	
	
	
}
