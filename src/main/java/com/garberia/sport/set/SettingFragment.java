/*
 * Settings screen fragment that shows the current member's avatar, name, gender, height and weight
 * from the local member table, and turns taps on its rows into screen launches, an app-market
 * rating, feedback, a wristband-change callback to the host, or a logout. onCreateView runs init
 * (reads the member record), initTitleBar, initView (binds views and click listeners), loadView
 * (fills them) and initHandler in that order. When no local avatar bitmap exists, loadAva
 * downloads it on a worker thread and posts ERRCODE_JSON_USER_PHOTO to userHandler, which re-reads
 * the member and redraws on the main thread. Logout wipes preferences, both member tables, cached
 * avatars and config, then restarts at LoadPage.
 */
package com.garberia.sport.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.sport.LoadPage;
import com.garberia.sport.R;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.sport.set.adapter.DeviceListAdapter;
import com.garberia.sport.user.AddPlanActivity;
import com.garberia.sport.user.AddSportTargetActivity;
import com.garberia.util.MyThread;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyDialog;
import com.garberia.util.entity.Device;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.JsonAnalyzeUtil;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.omeview.OvalHollowImageView;
import com.garberia.util.photo.BitmapUtil;
import com.garberia.util.photo.DownPhotoUtil;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SettingFragment extends CommonFragment implements
		View.OnClickListener {
	private static final String TAG = "SettingFragment";
	private DeviceListAdapter adapter;
	private View view;

	private LinearLayout person;
	private LinearLayout moving_target;
	private LinearLayout rest_target;
	private LinearLayout about_us;
	private LinearLayout score_for_app;
	private LinearLayout feedback;
	private LinearLayout recommended_app;
	private LinearLayout setting_exit_app;
	private LinearLayout setting_change_wrist;

	private OvalHollowImageView imageHeader;
	private TextView tvName;
	private TextView tvGender;
	private TextView tvHeight;
	private TextView tvWeight;

	protected BluetoothAdapter mBluetoothAdapter;

	protected List<Device> devices = new ArrayList<Device>();
	private MemberInfo userInfo;
	private MemberInfoIfc ifc;
	private String genderMale;
	private String genderFemale;
	private Handler userHandler;
	private String mDeviceAddress;
	private boolean mScanning;
	private PopupWindow popSelectDevice = null;
	public static boolean isExit = false;
	private Boolean first = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("SettingFragment onCreate");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("SettingFragment onCreateView");
		view = inflater.inflate(R.layout.activity_set_main, null);
		// init must run before loadView because loadView reads userInfo, and initView must too
		// because loadView writes into the views it binds.
		init();
		initTitleBar();
		initView();
		loadView();
		initHandler();
		return view;
	}

 	@Override
	protected void init() {
 		Resources res = context.getResources();
		genderFemale = res.getString(R.string.more_user_management_add_user_gender_female);
		genderMale = res.getString(R.string.more_user_management_add_user_gender_male);
		ifc = new MemberInfoIfcImpl(context);
		// The member is looked up only when the table has rows; otherwise userInfo keeps its
		// previous value, which is null on a first run, and loadView then just logs "user is
		// null".
		if (ifc.findRecordCount() > 0) {
			userInfo = ifc.findUserByMemberID(this.config.getMemberId());
			Log.v(TAG, "userInfo=" + userInfo.toString());
		} else {
			Log.v("init", "数据库中的Member_User表没数据！");
		}
	}
	@Override
	public void initTitleBar() {
		TitlebarUtil
				.showTitleName(this.view, R.string.title_set);
		ImageButton ibLeft = TitlebarUtil.showIbLeft(this.view,
				R.drawable.title_menu_normal);
		// The left title button only forwards to config, which asks the main handler to open the
		// left side menu.
		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				config.sendMainHandlerShowLeft();
			}
		});
	}
	@Override
	protected void initView() {
		person = (LinearLayout) view.findViewById(R.id.person);
		moving_target = (LinearLayout) view.findViewById(R.id.moving_sport_target);
		rest_target = (LinearLayout) view.findViewById(R.id.moving_rest_target);
		about_us = (LinearLayout) view.findViewById(R.id.about_us);
		score_for_app = (LinearLayout) view.findViewById(R.id.score_for_app);
		feedback = (LinearLayout) view.findViewById(R.id.feedback);
		recommended_app = (LinearLayout) view.findViewById(R.id.recommended_app);
		setting_exit_app = (LinearLayout) view.findViewById(R.id.setting_exit_app);
		setting_change_wrist = (LinearLayout) view.findViewById(R.id.setting_change_wrist);
		imageHeader = (OvalHollowImageView) view.findViewById(R.id.activity_set_main_header_img);
		tvName = (TextView) view.findViewById(R.id.activity_set_main_name_tv);
		tvGender = (TextView) view.findViewById(R.id.activity_set_main_gender_tv);
		tvHeight = (TextView) view.findViewById(R.id.activity_set_main_height_tv);
		tvWeight = (TextView) view.findViewById(R.id.activity_set_main_weight_tv);
		// Every row shares this fragment's onClick, which dispatches on the view id.
		person.setOnClickListener(this);
		moving_target.setOnClickListener(this);
		rest_target.setOnClickListener(this);
		about_us.setOnClickListener(this);
		score_for_app.setOnClickListener(this);
		feedback.setOnClickListener(this);
		recommended_app.setOnClickListener(this);
		setting_exit_app.setOnClickListener(this);
		setting_change_wrist.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		if (userInfo != null) {
			String fileName = userInfo.getAvatar();
			Log.v("MainSetActivity::loadView", "fileName=" + fileName);
			File sourceFile = new File(BitmapUtil.PHOTO_DIR, String.valueOf(fileName));
			Log.v("MainSetActivity::loadView", "sourceFile=" + sourceFile.toString());
			// A local avatar file is used when one can be decoded; otherwise a gender-based
			// default is shown at once and a download is started to replace it later.
			Bitmap bitmap = BitmapUtil.getAvatarBitmap(context, fileName);
			if (bitmap != null) {
				imageHeader.setImageBitmap(bitmap);
			} else {
				// Gender 0 is treated as female and any other value as male, the same rule used
				// for the gender text below.
				if (userInfo.getGender() == 0) {
					imageHeader.setImageResource(R.drawable.avatar_default_famale);
				} else {
					imageHeader.setImageResource(R.drawable.avatar_default_male);
				}
				loadAva(userInfo);
			}
			tvName.setText(userInfo.getName());
			if (userInfo.getGender() == 0) {
				tvGender.setText(genderFemale);
			} else {
				tvGender.setText(genderMale);
			}
			// Height and weight are shown as the number with a unit suffix, e.g. a height of 170
			// becomes "170cm".
			tvHeight.setText(String.valueOf(userInfo.getHeight()) + "cm");
			tvWeight.setText(String.valueOf(userInfo.getWeight()) + "kg");
		} else {
			Log.v("MainSetActivity::loadView", "user is null");
		}
	}

	@Override
	protected void initHandler() {
		// new Handler() binds to the looper of the thread creating it, here the main thread during
		// onCreateView, so handleMessage runs on the UI thread even for messages sent from
		// loadAva's worker thread.
		userHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ReErrorCode.ADD_SUCEED:
					adapter.notifyDataSetChanged();
					break;
				// After a successful avatar download the member is re-read and the views refilled,
				// so loadView finds the new local file instead of falling back to the default
				// image again.
				case ReErrorCode.ERRCODE_JSON_USER_PHOTO:
					init();
					loadView();
					break;
				default:
					break;
				}
 			}
		};
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("SettingFragment onActivityCreated");
	}

	public void onResume() {
		super.onResume();
		// When the config's isUserChange flag is set, the member data is reloaded and the side
		// menu is asked to refresh its avatar; the flag is not cleared here.
		if (config.isUserChange) {
			init();
			loadView();
			config.sendSidemenuavtor();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		log.e("SettingFragment onDestroy");
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person:
			Intent intent2SetMember = new Intent(context, SetMemberActivity.class);
			// SetMemberActivity receives flag 1 and the current MemberInfo, which may be null if
			// init found no member rows.
			intent2SetMember.putExtra("UserInfoFlag",1);
			intent2SetMember.putExtra("UserInfo",userInfo);
			startActivity(intent2SetMember);
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.moving_sport_target:
			Intent intent2SportTarge = new Intent(context, AddSportTargetActivity.class);
			startActivity(intent2SportTarge);
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.moving_rest_target:
			Intent intent2RestPlan = new Intent(context, AddPlanActivity.class);
			startActivity(intent2RestPlan);
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.setting_change_wrist:
			// Changing the wristband is handed to the host activity through the callback with
			// position 0.
			mCallback.onArticleSelected(0);
			break;
		case R.id.about_us:
			Intent intent2Abort = new Intent(context, SetAbortActivity.class);
			startActivity(intent2Abort);
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.score_for_app: // 给应用评分
			Uri uri = Uri.parse("market://details?id="
					+ context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.setting_score_no_app_market_tip, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.feedback:
			FeedbackAgent agent = new FeedbackAgent(context);
			// The feedback screen is opened by the feedback library's agent, and the same slide-in
			// animation as the other rows is applied afterwards.
			agent.startFeedbackActivity();
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
			break;
		case R.id.setting_exit_app:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in onAttach from the host activity; it stays null until the fragment is attached.
	 */
	public OnHeadlineSelectedListener mCallback;
	
	
	// The container Activity must implement this interface so the frag can deliver messages
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);
    }
 	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming that activity, so the wristband callback is never left unset after attach.
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
 
	/**
	 * Confirmation dialog for logout: cancel only dismisses it, while OK dismisses, clears all
	 * local data through exitApp, starts LoadPage and finishes the host activity, in that order.
	 */
	private void showDialog() {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(R.string.setting_exit_app);
		builder.setNegativeButton(R.string.btn_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.btn_ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitApp();
						Intent intent = new Intent(context,
								LoadPage.class);
						startActivity(intent);
						getActivity().finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 清除本地用户数据和配置
	 */
	public void exitApp() {
		Log.v("SettingFragment::exitApp", "exitApp is called");
		// Preferences are cleared first, then both tables, then the member's avatar files (only
		// when a member was loaded), and finally the in-memory config.
		SharedPreferencesUtil.cleanSP(context);
		clearTable();
		if (userInfo != null) {
			BitmapUtil.clearAvas(context, userInfo.getAvatar());
		}
		config.clean();
	}

	private void clearTable() {
		// These local DAO instances shadow the field ifc; each deletes its whole table, covering
		// member records and their targets.
		MemberInfoIfc ifc = new MemberInfoIfcImpl(context);
		MemberTargetIfc targetIfc = new MemberTargetIfcImpl(context);
		ifc.deleteTable();
		targetIfc.deleteTable();
	}

	protected void BLTClose() {
		// With no Bluetooth adapter on the device a toast is shown and nothing else happens;
		// otherwise the adapter is disabled only if it is currently enabled.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}
		}
	}

	public void loadAva(final MemberInfo memberInfo) {

		// The download runs on a separate thread; a null memberInfo makes the task do nothing.
		MyThread.startNewThread(new Runnable() {// 下载数据
            public void run() {
                if (memberInfo != null) {
                    DownPhotoUtil downPhotoUtil = new DownPhotoUtil();
                    // The photo is requested by the member id from config and the avatar name
                    // stored on the member record.
                    Bitmap bp = downPhotoUtil.downloadPhotoAva(context,config.getMemberId(),
                            memberInfo.getAvatar());
                    if (bp != null) {
                        Log.d("test", "loadAva::下载成功::");
						// Views are not touched from this worker thread; the message makes
						// userHandler reload the member and redraw on the main thread, and the
						// side menu is told to refresh its avatar too.
						JsonAnalyzeUtil.sendMsg(userHandler, ReErrorCode.ERRCODE_JSON_USER_PHOTO, null);
						config.sendSidemenuavtor();
                    }
                    else {
						// A failed download only logs, so the default gender image stays until the
						// next reload tries again.
						Log.d("loadAva", "loadAva::下载失败::");
                    }
                }
            }
        });
    } // loadAva

}
