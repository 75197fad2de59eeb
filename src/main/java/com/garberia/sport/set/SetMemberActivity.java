/*
 * Edits a stored member profile. It shows the received record's avatar, name, gender, birthday,
 * height, weight and channel code, and opens a separate editor activity for each row. On save it
 * uploads the avatar and the profile to a web service, then writes the record to the local
 * database. The record arrives as the "UserInfo" intent extra and is kept as userInfo, while a
 * second MemberInfo, user, is registered with config and read back in onActivityResult when an
 * editor returns. The rows' text is the working state: onClick seeds editors from it, isNullByTv
 * validates it, and initUser copies it into user on the save thread, which reports back through
 * handler.
 */
package com.garberia.sport.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.user.AddBirthdayActivity;
import com.garberia.sport.user.AddCodeActivity;
import com.garberia.sport.user.AddHeightActivity;
import com.garberia.sport.user.AddNameActivity;
import com.garberia.sport.user.AddPhotoActivity;
import com.garberia.sport.user.AddSexActivity;
import com.garberia.sport.user.AddWeightActivity;
import com.garberia.util.MyDateUtil;
import com.garberia.util.MyThread;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.dialog.MyProgressBarDialogUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.json.ToJsonUtil;
import com.garberia.util.myactivity.MyActivity;
import com.garberia.util.other.OMEToast;
import com.garberia.util.photo.BitmapUtil;
import com.garberia.util.photo.ReNameBitmapUtil;
import com.garberia.util.webserviceutil.CheckNetwork;
import com.garberia.util.webserviceutil.StreamUtil;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMemberActivity extends MyActivity implements View.OnClickListener {
	/**
	 * 个人信息
	 */
	private MemberInfo userInfo;
	/**
	 * 需要修改的个人信息
	 */
	private MemberInfo user;

	String name;
	String gender;
	/**
	 * Avatar file name most recently loaded, from the record in loadView or from user after the
	 * photo editor returns.
	 */
	String fileName;

	private ImageView ivHeadImage;

	private TextView etUserName;

	/**
	 * Index 0 is never looked up and stays null, because the username row is held in etUserName.
	 * Indexes 1 to 5 are gender, birthday, height, weight and channel code, in the same order as
	 * textViewId and itemViewId.
	 */
	private TextView[] textView = new TextView[6];

	private View[] itemViews = new View[6];

	/**
	 * Non-null whenever an avatar image could be loaded, in loadView or after the photo editor;
	 * the save uploads the photo only then, so an unchanged avatar whose file loads is uploaded
	 * again.
	 */
	private Bitmap bitmap = null;

	private LinearLayout llImageChange;

	private TextView tvHeightUnit, tvWeightUnit;

	private String genderFemale, genderMale;

	/**
	 * The order matters: init reads the intent and the gender labels that loadView uses, initView
	 * must find the views before loadView fills them, and initTitleBar runs isNullByTv on the
	 * filled rows to pick the save button colour.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_management);
		init();
		initView();
		loadView();
		initTitleBar();
		initHandler();
	}

	// 从各信息编辑界面返回本界面时的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("SetMember::onActivityResult", "onActivityResult is called");
		// Dispatches on resultCode, not requestCode, so the request codes passed to
		// startActivityForResult in onClick are never compared; each editor is told apart by the
		// result code it returns, matched against the From constants.
		switch (resultCode) {
		case FromName:// 用户名
			Log.v("SetMember::onActivityResult", "FromName：：UserName="
					+ user.getName());
			// A null name in user makes the row fall back to the received record's name.
			if (user.getName() != null) {
				etUserName.setText(user.getName());
			} else {
				etUserName.setText(userInfo.getName());
			}
			break;
		case FromPhoto:// 头像
			if (user.getAvatar() != null) {
				fileName = user.getAvatar();
				Log.v("SetMember::onActivityResult", "FromPhoto：：fileName="
						+ fileName);
				File sourceFile = new File(BitmapUtil.PHOTO_DIR, fileName);
				Log.v("SetMember::onActivityResult", "FromPhoto：：sourceFile="
						+ sourceFile);
				// If the file cannot be loaded, bitmap stays null so the save skips the upload,
				// and a default avatar chosen by user's gender is shown instead (0 female, any
				// other value male).
				bitmap = BitmapUtil.getAvatarBitmap(context, fileName);
				if (bitmap != null) {
					ivHeadImage.setImageBitmap(bitmap);
				} else if (user.getGender() == 0) {
					ivHeadImage
							.setImageResource(R.drawable.avatar_default_famale);
				} else {
					ivHeadImage
							.setImageResource(R.drawable.avatar_default_male);
				}
			}
			break;
		case FromSex:// 用户性别
			// Gender 0 maps to the female label and every other value to the male one; this label
			// text is what onClick and initUser later compare against genderFemale.
			gender = null;
			if (user.getGender() == 0) {
				gender = genderFemale;
			} else {
				gender = genderMale;
			}
			textView[1].setText(gender);
			break;
		case FromBirthday:// 用户生日
			textView[2].setText(user.getBirthday());
			break;
		case FromWeight:// 用户体重
			textView[4].setText(String.valueOf(user.getWeight()));
			// The unit sits in its own label so the row text holds only the number, which onClick
			// and initUser parse back.
			tvWeightUnit.setVisibility(View.VISIBLE);
			break;
		case FromHeight:// 用户身高
			textView[3].setText(String.valueOf(user.getHeight()));
			tvHeightUnit.setVisibility(View.VISIBLE);
			break;
		case FromCode:// 渠道代码
			textView[5].setText(String.valueOf(user.getChannelCode()));
			break;
		}
	}

	@Override
	protected void init() {
		super.init();
		// userInfo stays null if the extra is missing, and loadView then fills nothing.
		if (getIntent() != null) {
			userInfo = (MemberInfo) getIntent()
					.getSerializableExtra("UserInfo");
		}
		// user starts empty and is handed to config; this activity itself writes to it only in
		// initUser and on the save thread.
		if (user == null) {
			user = new MemberInfo();
			config.setUser(user);
		}
		genderFemale = getResources().getString(
				R.string.more_user_management_add_user_gender_female);
		genderMale = getResources().getString(
				R.string.more_user_management_add_user_gender_male);
	}

	private Button btnSave;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName(this, R.string.update_user_new_family);
		btnSave = TitlebarUtil.showBtnRight(this, R.string.btn_save);
		btnSave.setOnClickListener(this);
		TitlebarUtil.showIbLeft(this, R.drawable.title_back_sl)
				.setOnClickListener(this);
		// Black when every row passes isNullByTv, gray otherwise; when a row fails, this check
		// also shows that row's toast and shakes it.
		if (isNullByTv()) {
			btnSave.setTextColor(context.getResources().getColor(
					R.color.textblack));
		} else {
			btnSave.setTextColor(context
					.getResources()
					.getColor(R.color.textGray));
		}
	}

	/**
	 * These are matched only against resultCode; they are not the request codes onClick sends,
	 * which for weight and height are 6 and 5.
	 */
	private final int FromName = 0;
	private final int FromPhoto = 1;
	private final int FromSex = 3;
	private final int FromBirthday = 4;
	private final int FromWeight = 5;
	private final int FromHeight = 6;
	private final int FromCode = 7;

	@Override
	protected void initView() {
		super.initView();
		llImageChange = (LinearLayout) findViewById(R.id.ll_more_user_management_add_user_portrait);
		ivHeadImage = (ImageView) findViewById(R.id.more_iv_add_user_image);
		etUserName = (TextView) findViewById(R.id.tv_more_user_management_add_user_username);
		tvWeightUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_weight_unit);
		tvHeightUnit = (TextView) findViewById(R.id.tv_more_user_management_add_user_height_unit);
		// Slot 0 only registers the username row's click target, because its text view is
		// etUserName, so textViewId[0] is never looked up; every itemViews slot gets this activity
		// as its click listener.
		for (int i = 0; i < textView.length; i++) {
			if (i != 0) {
				textView[i] = (TextView) findViewById(textViewId[i]);
			}
			itemViews[i] = findViewById(itemViewId[i]);
			itemViews[i].setOnClickListener(this);
		}
	}

	private int[] textViewId = {
			R.id.tv_more_user_management_add_user_username,
			R.id.tv_more_user_management_add_user_gender,
			R.id.tv_more_user_management_add_user_birthday,
			R.id.tv_more_user_management_add_user_height,
			R.id.tv_more_user_management_add_user_weight,
			R.id.tv_more_user_management_add_user_code };

	/**
	 * Declared after initView but initialised at construction, before onCreate runs; index i is
	 * the row isNullByTv shakes when its check i fails, so the order must stay in step with those
	 * checks.
	 */
	private int[] itemViewId = { R.id.ll_more_user_management_add_user_username,
			R.id.ll_more_user_management_add_user_gender,
			R.id.ll_more_user_management_add_user_birthday,
			R.id.ll_more_user_management_add_user_height,
			R.id.ll_more_user_management_add_user_weight,
			R.id.ll_more_user_management_add_user_code };

	@Override
	protected void loadView() {
		super.loadView();
		llImageChange.setOnClickListener(this);

		// Only the avatar depends on the record naming one; the rows are filled either way.
		if (userInfo != null) {
			// bitmap is left null when the record names no avatar or its file fails to load, which
			// leads to the gender default below.
			if (userInfo.getAvatar() != null) {
				fileName = userInfo.getAvatar();
				Log.v("SetMember::loadView", "fileName=" + fileName);
				bitmap = BitmapUtil.getAvatarBitmap(context, fileName);
			}
				if (bitmap != null) {
					ivHeadImage.setImageBitmap(bitmap);
				} else {
					if (userInfo.getGender() == 0) {
						ivHeadImage
								.setImageResource(R.drawable.avatar_default_famale);
					} else {
						ivHeadImage
								.setImageResource(R.drawable.avatar_default_male);
					}
				}
				// The gender field holds the label rather than the number, since onClick and
				// initUser decide gender by comparing that label.
				if (userInfo.getGender() == 0) {
					gender = genderFemale;
				} else {
					gender = genderMale;
				}
				etUserName.setText(userInfo.getName());
				textView[1].setText(gender);
				textView[2].setText(userInfo.getBirthday());
				// Height and weight are written as bare numbers, e.g. 170 and 62.5, because
				// onClick and initUser parse this text back.
				textView[3].setText(String.valueOf(userInfo.getHeight()));
				tvWeightUnit.setVisibility(View.VISIBLE);
				textView[4].setText(String.valueOf(userInfo.getWeight()));
				tvHeightUnit.setVisibility(View.VISIBLE);
				textView[5].setText(String.valueOf(userInfo.getChannelCode()));
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void initHandler() {
		super.initHandler();
		Log.v("SetMember::initHandler", "initHandler is called");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 means the save finished: the progress dialog closes with the success text and
				// the screen finishes; any other value is an error code that ReErrorCode.reString
				// turns into the toast text.
				switch (msg.what) {
				case 0:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_sucessed);
					finish();
					break;
				default:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.setting_user_management_add_save_failed);
					OMEToast.show(context, ReErrorCode.reString(context,
							msg.what));
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_more_user_management_add_user_portrait:// 填写或更换头像
			Intent intentAddPhoto = new Intent(context, AddPhotoActivity.class);
			// The editor receives the avatar name from the received record, not any newer name
			// held in user.
			intentAddPhoto.putExtra("Photo", userInfo.getAvatar());
			startActivityForResult(intentAddPhoto, 1);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_username:// 填写或更换用户名
			Intent intentAddName = new Intent(context, AddNameActivity.class);
			// An empty name row sends no extra, leaving the editor without a preset.
			if (!(etUserName.getText().toString().equals(""))) {
				intentAddName.putExtra("Name", etUserName.getText().toString());
			}
			startActivityForResult(intentAddName, 2);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_gender:// 填写或更换性别
			Intent intentAddSex = new Intent(context, AddSexActivity.class);
			// The extra is 0 only when the row label equals the female label; an unset gender also
			// sends 1.
			if (genderFemale.equals(gender)) {
				intentAddSex.putExtra("Sex", 0);
			} else {
				intentAddSex.putExtra("Sex", 1);
			}
			startActivityForResult(intentAddSex, 3);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_birthday:// 填写或更换生日
			Intent intentAddBirthday = new Intent(context, AddBirthdayActivity.class);
			String birthday = textView[2].getText().toString();
			intentAddBirthday.putExtra("Birthday", birthday);
			startActivityForResult(intentAddBirthday, 4);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_weight:// 填写或更换体重
			Intent intentAddWeight = new Intent(context, AddWeightActivity.class);
			// The weight row must hold a number such as 62.5 or Float.valueOf throws
			// NumberFormatException here; likewise the height row below must be an integer such as
			// 170, so 170.5 would throw.
			float weight = Float.valueOf(textView[4].getText().toString());
			intentAddWeight.putExtra("Weight", weight);
			startActivityForResult(intentAddWeight, 6);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_height:// 填写或更换身高
			Intent intentAddHeight = new Intent(context, AddHeightActivity.class);
			int height = Integer.valueOf(textView[3].getText().toString());
			intentAddHeight.putExtra("Height", height);
			startActivityForResult(intentAddHeight, 5);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.ll_more_user_management_add_user_code:// 填写或更换渠道代码
			Intent intentAddCode = new Intent(context, AddCodeActivity.class);
			intentAddCode.putExtra("Code", textView[5].getText().toString().trim());
			startActivityForResult(intentAddCode, 7);
			overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.title_ib_left:
			finish();
			break;
		case R.id.title_btn_right:
			// Saving needs every row valid and both network checks to pass; a failed first check
			// shows nothing here.
			if (isNullByTv()) {
				if (CheckNetwork.checkNetwork(activity)) {
					if (CheckNetwork.checkNetwork3(context)) {
						SetMemberInfoForNiJi();
						// Runs right after the save thread starts, so it does not wait for the
						// save to finish.
						config.sendSidemenuavtor();
					} else {
						OMEToast.showImageView(context, R.string.checknet_login);
					}
				}
			}

			break;
		}
	}

	// 检查各项是否已填写且用户名合法，否则提示并抖动对应项
	private boolean isNullByTv() {
		// Returns true only when all six rows are non-empty and DataCheckUtil.StringFilter returns
		// false for the name. Checks run name, gender, birthday, height, weight, code; the first
		// failure N shows tip N and shakes itemViews[N-1], and a name flagged by StringFilter
		// shows tip 7 and shakes the name row. E.g. name and gender filled but birthday empty
		// gives tip 3, itemViews[2] shakes, false.
		boolean valid = false;
		if (etUserName.getText().toString() != null
				&& etUserName.getText().toString().length() != 0) {
			if (tvToString(textView[1]) != null
					&& tvToString(textView[1]).length() != 0) {
				if (tvToString(textView[2]) != null
						&& tvToString(textView[2]).length() != 0) {
					if (tvToString(textView[3]) != null
							&& tvToString(textView[3]).length() != 0) {
						if (tvToString(textView[4]) != null
								&& tvToString(textView[4]).length() != 0) {
							if (tvToString(textView[5]) != null
									&& tvToString(textView[5]).length() != 0) {
								if (DataCheckUtil.StringFilter(etUserName
										.getText().toString())) {
									OMEToast.show(context,
											R.string.more_user_management_add_tip_7);
									itemViews[0]
											.startAnimation(AnimationUtils
													.loadAnimation(this,
															R.anim.shake));
								} else {
									valid = true;
								}
							} else {
								OMEToast.show(context,
										R.string.more_user_management_add_tip_6);
								itemViews[5].startAnimation(AnimationUtils
										.loadAnimation(this, R.anim.shake));
							}
						} else {
							OMEToast.show(context,
									R.string.more_user_management_add_tip_5);
							itemViews[4].startAnimation(AnimationUtils
									.loadAnimation(this, R.anim.shake));
						}
					} else {
						OMEToast.show(context,
								R.string.more_user_management_add_tip_4);
						itemViews[3].startAnimation(AnimationUtils
								.loadAnimation(this, R.anim.shake));
					}
				} else {
					OMEToast.show(context,
							R.string.more_user_management_add_tip_3);
					itemViews[2].startAnimation(AnimationUtils.loadAnimation(
							this, R.anim.shake));
				}
			} else {
				OMEToast.show(context, R.string.more_user_management_add_tip_2);
				itemViews[1].startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.shake));
			}
		} else {
			OMEToast.show(context, R.string.more_user_management_add_tip_1);
			itemViews[0].startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		}
		return valid;
	}

	private String tvToString(TextView tv) {
		return tv.getText().toString();
	}

	// 提交头像及用户基本信息
	private void SetMemberInfoForNiJi() {
		// The outer try covers only showing the dialog and starting the thread; failures inside
		// the thread are reported there through sendMsg.
		try {
			Log.v("SetMemberInfoForNiJi", "SetMemberInfoForNiJi is called");
			MyProgressBarDialogUtil
					.show2(context, R.string.setting_user_management_add_saving);
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 照片提交
						if (bitmap != null) {
							System.out.println("bitmap != null");
							// A new avatar name in user takes precedence over the record's; the
							// file is read from BitmapUtil.PHOTO_DIR under that name.
							String avatarPath = null;
							if (user.getAvatar() != null) {
								avatarPath = user.getAvatar();
								Log.d("SetMemberInfo", "user::avatarPath="
										+ avatarPath);
							} else {
								avatarPath = userInfo.getAvatar();
								Log.d("SetMemberInfo", "userInfo::avatarPath="
										+ avatarPath);
							}
							// 读取照片
							FileInputStream in = new FileInputStream(
									BitmapUtil.PHOTO_DIR + "/" + avatarPath);
							byte[] buffer = StreamUtil.read(in);
							// 图片编码
							byte[] encod = Base64.encode(buffer, Base64.DEFAULT);
							// The photo goes out Base64 encoded with the DEFAULT flag, which wraps
							// output lines, together with memberId and clientKey from config.
							HashMap<String, Object> PARAMS_PHOTO = new HashMap<String, Object>();
							PARAMS_PHOTO.put("memberId",
									config.getMemberId());
							PARAMS_PHOTO.put("clientKey",
									config.getClientKey());
							PARAMS_PHOTO.put("photoStream", new String(encod));
							String resultStr_ph = WebServiceUtils
									.callDotNetWS("UploadPhoto", PARAMS_PHOTO);
							if (resultStr_ph != null) {
								System.out.println("UploadPhoto::resultStr_ph ="
										+ resultStr_ph);
								JSONObject temp_ph = new JSONObject(resultStr_ph);
								int ret_ph = temp_ph.getInt("ret");
								// Photo replies report success with ret 0; the server's file name
								// becomes user's avatar and the local file is renamed to match, so
								// initUser keeps that name instead of the record's.
								if (ret_ph == 0) {
									Log.d("SetMember::UploadPhoto", "照片提交成功");
									JSONObject data_ph = temp_ph
											.getJSONObject("data");
									user.setAvatar(data_ph.getString("name"));
									Log.d("SetMemberInfo::UploadPhoto",
											"data_ph.getString(name)="
													+ data_ph.getString("name"));
									Log.d("SetMemberInfo::UploadPhoto",
											"avatarPath=" + avatarPath);
									// 重新命名图片文件
									ReNameBitmapUtil.reNameFile(
											BitmapUtil.PHOTO_DIR, avatarPath,
											user.getAvatar());
								} else {
									// The error goes to the handler, but the thread still
									// continues into the profile submit below, so the handler can
									// then receive a second message, including 0, which finishes
									// the screen.
									int err_code_ph = temp_ph
											.getInt("err_code");
									String msg_ph = temp_ph.getString("msg");
									sendMsg(err_code_ph, msg_ph);
								}
							} else {
								System.out
										.println("UploadPhoto::resultStr_ph =null");
								sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
							}
						} else {
							System.out.println("UploadPhoto::bitmap = null");
						}
					} catch (Exception e) {
						System.out.println("UploadPhoto::Exception");
						sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
						e.printStackTrace();
					}
					// Reached whether the photo step succeeded, failed or was skipped.
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS
							.put("memberId", config.getMemberId());
					PARAMS.put("clientKey", config.getClientKey());
					// 需要提交的个人信息
					initUser();
					// initUser must run first so infoJson reflects the current rows; its avatar is
					// the uploaded name when the upload succeeded.
					PARAMS.put("infoJson", ToJsonUtil.user2String(context,
							user));
					System.out.println("PARAMS infoJson=" + PARAMS.get("infoJson"));
					String resultStr = WebServiceUtils.callDotNetWS(
							"SetMemberInfoForNiJi", PARAMS);
					System.out.println("SetMemberInfoForNiJi::resultStr ="
							+ resultStr);
					if (resultStr != null) {
						try {
							JSONObject temp = new JSONObject(resultStr);
							// Unlike the photo reply, this one is judged by err_code, 0 meaning
							// success; a reply missing err_code or msg throws JSONException and is
							// reported as ERRCODE_NO_RETRUN_ERROR.
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							if (err_code == 0) {
								// 修改信息保存到数据库
								MemberInfoIfc ifc = new MemberInfoIfcImpl(context);
								// 设置会员ID
								user.setMemberId(config.getMemberId());
								// Only after the server accepts the change is the record, now
								// carrying config's member ID, inserted into the local database
								// and config told through isUserChange.
								ifc.insert(user);
								config.isUserChange();
								sendMsg(0, msg);
							} else {
								sendMsg(err_code, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
						}
					} else {
						sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
					}
				}
			});
		} catch (Exception e) {
			Log.e("test", "e.getMessagexx():" + e.getMessage());
			sendMsg(ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
			e.printStackTrace();
		}
	}

	/**
	 * 初始化user信息
	 */
	private void initUser() {
		// Runs on the save thread and reads the rows' current text.
		String recordDate = MyDateUtil.getDateFormatToString(null);
		user.setName(etUserName.getText().toString());
		// gender holds the label set by loadView or the sex editor result; the female label gives
		// 0, any other label 1.
		if (gender.equals(genderFemale)) {
			user.setGender(0);
		} else {
			user.setGender(1);
		}
		user.setBirthday(tvToString(textView[2]));
		// Same rule as in onClick: height must be an integer string and weight a float string,
		// else NumberFormatException is thrown here on the save thread.
		user.setHeight(Integer.parseInt(tvToString(textView[3])));
		user.setWeight(Float.parseFloat(tvToString(textView[4])));
		user.setChannelCode(tvToString(textView[5]));
		// Keeps a name set by the photo upload; otherwise the record's avatar is carried over.
		if (user.getAvatar() == null) {
			user.setAvatar(userInfo.getAvatar());
		}
		// ID, HP and EXP are not editable here and are copied from the received record; the
		// created date becomes the recordDate string from MyDateUtil.
		user.setID(userInfo.getID());
		user.setHP(userInfo.getHP());
		user.setEXP(userInfo.getEXP());
		user.setCreatedDate(recordDate);
	}
}
