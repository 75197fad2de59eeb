/*
 * Lets the user pick one of two gender options and writes the choice to the member object that
 * config returns from getUser_2. The "Sex" intent extra preselects an option, and the
 * "isAddMember" extra decides what the button does. In the add-member flow it stores the gender
 * and opens AddBirthdayActivity; otherwise it stores the gender, sets result code 3 and finishes.
 * Gender 0 is written when the F option is selected and 1 otherwise.
 */
package com.garberia.sport.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;

/**
 * 性别设置
 * 
 * **/
public class AddSexActivity extends MyActivity implements View.OnClickListener {

	/** 标题栏 **/
	private ImageButton btnTitleBack;
	/**
	 * Member whose gender is written on the button press; the add-member branch fetches it from
	 * config again just before writing.
	 */
	private MemberInfo user;

	/** 布局 **/
	private Button lastButton;
	/**
	 * Kept as an opposite pair: every branch that sets one true sets the other false, and the
	 * stored gender is derived from selectF alone.
	 */
	private Boolean selectF,selectM;
	private ImageView imageViewF,imageViewM;
	private LinearLayout layoutF,layoutM;
	private boolean isAddMember;
	/**
	 * Gender passed in by the caller: 0 preselects F, 1 preselects M, and the default 3 means no
	 * extra was given.
	 */
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_first_family_add_sex);
		// init must run before loadView, because loadView reads isAddMember and sex, which are set
		// here.
		init();
		initView();
		loadView();
		initTitleBar();
	}
	@Override
	protected void init() {
		super.init();
		user=config.getUser_2();
		if(getIntent()!=null){
			isAddMember=getIntent().getBooleanExtra("isAddMember", false);
			sex=getIntent().getIntExtra("Sex", 3);
			Log.v("AddSexActivity::init", "sex="+sex);
			if(sex==3){
				selectF=true;
				selectM=false;
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		//按钮
		lastButton = (Button) findViewById(R.id.activity_first_family_sex_button);
		//选择项
		imageViewF=(ImageView)findViewById(R.id.activity_first_family_sex_f_image);
		imageViewM=(ImageView)findViewById(R.id.activity_first_family_sex_m_image);
		layoutF=(LinearLayout)findViewById(R.id.activity_first_family_sex_f_linear);
		layoutM=(LinearLayout)findViewById(R.id.activity_first_family_sex_m_linear);
	}

	@Override
	protected void loadView() {
		super.loadView();
		// F is marked first so that any sex other than 0 or 1 still shows the F option selected;
		// the switch below overrides this, e.g. sex=1 selects M and clears F.
		imageViewF.setSelected(true);
		if(isAddMember){
			lastButton.setText(R.string.user_btn_next);
		}else {
			lastButton.setText(R.string.user_btn_finish);
			}
		switch (sex) {
		case 0:
			imageViewF.setSelected(true);
			imageViewM.setSelected(false);
			selectF=true;
			selectM=false;
			break;
       case 1:
			imageViewM.setSelected(true);
			imageViewF.setSelected(false);
			selectF=false;
			selectM=true;
			break;

		default:
			break;
		}
		lastButton.setOnClickListener(this);
		layoutF.setOnClickListener(this);
		layoutM.setOnClickListener(this);
	}
	

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_sex_f_linear:
			// Tapping the row that is already selected changes nothing; otherwise the image
			// selection and both flags flip together.
			if(!selectF)
			{
				imageViewF.setSelected(true);
				imageViewM.setSelected(false);
				selectF=true;
				selectM=false;
			}
			break;
		
		case R.id.activity_first_family_sex_m_linear:
			if(!selectM)
			{
				imageViewM.setSelected(true);
				imageViewF.setSelected(false);
				selectM=true;
				selectF=false;
			}
			break;
		case R.id.activity_first_family_sex_button:
			//跳转
			if(isAddMember){
				user=config.getUser_2();
				if(selectF)
					{ 
					user.setGender(0);
					Log.v("AddSex::onClick", "Gender=0");
					}
				else {
					user.setGender(1);
					Log.v("AddSex::onClick", "Gender=1");
					}
			Intent intent2AddBirthday = new Intent(context,AddBirthdayActivity.class);
			intent2AddBirthday.putExtra("isAddMember",true);
			startActivity(intent2AddBirthday);
			overridePendingTransition(R.anim.in_righttoleft,R.anim.out_righttoleft );
			anim=1;
		}else {
			// The fixed code 3 is returned to whichever activity started this one for a result; no
			// data intent is attached.
			int resultCodeFromSex=3;
			if(selectF)
			  {
				user.setGender(0);
				Log.v("AddSex::onClick", "Gender=0");
			  }
			else {
				user.setGender(1);
				Log.v("AddSex::onClick", "Gender=1");
				}
			setResult(resultCodeFromSex);
			finish();
		}
			break;
		case R.id.title_ib_left:
			finish();
			overridePendingTransition(R.anim.in_lefttoright,R.anim.out_lefttoright);
			break;
	
		default:
			break;
		}

	}
	
	/** 监听物理返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeated key events fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_lefttoright,R.anim.out_lefttoright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
