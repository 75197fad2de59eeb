/*
 * Builds the side menu: a radio group whose checked item asks the hosting MainActivity to show the
 * matching page, using models cached in FragmentControlCenter. The header shows the member's
 * avatar, name and device name. onActivityCreated sets everything up in a fixed order, and a
 * Handler stored in the Config application object lets other code ask the menu to redraw the
 * avatar or the device name. The avatar is shown at once from local storage while a background
 * download runs; on success the download calls Config's sendSidemenuavtor. onDestroy drops pending
 * messages and unregisters the handler.
 */
package com.garberia.sport.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.util.MyThread;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.photo.BitmapUtil;
import com.garberia.util.photo.DownPhotoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("ValidFragment")
public class NavigationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
    private static final CommonLog log = LogFactory.createLog();
    private RadioGroup m_radioGroup;
    private RadioButton main_btn_left_user_ll;
    private LinearLayout main_left_user_ll;
    private TextView main_tv_name;//姓名
    private TextView main_wrist_name;//手环名字
    private TextView main_tv_dev_name;
    /**
     * The Application object cast in init; it also carries the handler slots other code uses to
     * message this menu.
     */
    private Config config;
    /**
     * Created in initHandler, which runs last in onActivityCreated, so it is null before then.
     */
    private Handler handler;
    /**
     * Read in init from SharedPreferences and reread whenever the device-name message reruns init.
     */
    private String wristNameStr;
    private ImageView main_iv_avatar;
    /**
     * Set to the activity in init; the go methods check it for null and for being a MainActivity
     * before switching pages.
     */
    protected Context context;
    private FragmentControlCenter mControlCenter;
    private View mView;

    @SuppressLint("ValidFragment")
    public NavigationFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.e("NavigationFragment onCreate");
        // The registry is a shared singleton, so page switches reuse fragment models cached by
        // earlier calls, possibly by other components.
        mControlCenter = FragmentControlCenter.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.e("NavigationFragment onDestroy");
        // The application object lets go of this menu, so later messages don't reach it.
        handler.removeCallbacksAndMessages(null);
        // Clears a slot only if it still holds this fragment's handler, so a newer menu instance
        // that registered its own handler keeps it.
        if (config.getSidemenuavtor() == handler) {
            config.setSidemenuavtor(null);
        }
        if (config.getSideMenuDevName() == handler) {
            config.setSideMenuDevName(null);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log.e("NavigationFragment onCreateView");
        // The view is kept in mView because initView, which runs later in onActivityCreated, looks
        // up all child views through it.
        mView = inflater.inflate(R.layout.activity_left, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.e("NavigationFragment onActivityCreated");
        // Order matters here. init sets the context and config that the later steps read, initView
        // finds the views initUserInfo fills, and initHandler registers the handler last.
        init();
        initView();
        initUserInfo();
        initHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("test","NavigationFragment::onPause");
        // Paired with the MobclickAgent.onResume call below so the analytics session matches the
        // fragment's visible time; context was set in init, which runs before the fragment
        // resumes.
        MobclickAgent.onPause(context);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("test","NavigationFragment::onResume");
        MobclickAgent.onResume(context);
    }
    private void initHandler() {
        handler =new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case ReErrorCode.UPDATE_AVTOR_SUCEED: // 头像更新
                        // Rereads the member from storage and redraws the avatar and both name
                        // labels.
                        initUserInfo();
                        break;
                    case Config.CHANGE_SIDE_MENU_DEV_NAME: // 手环名称更新
                        // init rereads the device name and initView re-finds the views and
                        // reapplies it. The checked page is kept as described in initView.
                        init();
                        initView();
                        break;

                    default:
                        break;
                }
            };
        };
        // The same handler fills both Config slots; onDestroy clears each slot by identity.
        config.setSidemenuavtor(handler);
        config.setSideMenuDevName(handler);
    }
    private void init(){
        context = getActivity();
        config=(Config)getActivity().getApplication();
        // Null when no device is activated, in which case initView shows the default device name.
        wristNameStr = SharedPreferencesUtil.getActivationBraceLet(context);
    }
    private void initView(){
        // The first button is checked before the listener is attached, so the initial selection
        // does not call switchContent. When the handler reruns this, a button is already checked
        // and stays so, and the page shown stays.
        m_radioGroup = (RadioGroup)mView.findViewById(R.id.main_rg_left);
        if (m_radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
            ((RadioButton) m_radioGroup.getChildAt(0)).toggle();
        }
        m_radioGroup.setOnCheckedChangeListener(this);

        main_left_user_ll = (LinearLayout) mView.findViewById(R.id.main_left_user_ll);
        main_left_user_ll.setOnClickListener(this);

        main_btn_left_user_ll = (RadioButton) mView.findViewById(R.id.main_btn_left_user_ll);
        main_iv_avatar = (ImageView)mView.findViewById(R.id.mainleft_user_iv_avatar);
        main_tv_dev_name = (TextView)mView.findViewById(R.id.mainleft_user_tv_dev_name);
        main_tv_name = (TextView)mView.findViewById(R.id.mainleft_user_tv_name);
        main_wrist_name = (TextView)mView.findViewById(R.id.device_name);

        // 未激活手环时显示默认名称
        if (SharedPreferencesUtil.getActivationBraceLet(context) == null) {
            main_wrist_name.setText(R.string.left_top_device_name);
        } else {
            main_wrist_name.setText(wristNameStr);
        }
    }
    private void initUserInfo(){
        // The member is looked up by the id held in Config. If none is found, only the male
        // default avatar is set and the name labels are left as they are.
        MemberInfoIfc memberInfoIfc=new MemberInfoIfcImpl(getActivity());
        MemberInfo user=memberInfoIfc.findUserByMemberID(config.getMemberId());
        // Gender 0 picks the female default; any other value, or no member, picks the male one.
        if (user!=null && user.getGender()==0) {
            main_iv_avatar.setImageResource(R.drawable.avatar_default_famale );
        }else {
            main_iv_avatar.setImageResource(R.drawable.avatar_default_male );
        }

        if(user!=null){
            String fileName = user.getAvatar();
            Log.v("NavigationFragment::loadView", "fileName="+fileName);
            // This block only logs the expected file path; the bitmap itself is read through
            // BitmapUtil below.
            if(fileName!=null){
                File sourceFile = new File(BitmapUtil.PHOTO_DIR,fileName);
                Log.v("NavigationFragment::loadView", "sourceFile="+sourceFile.toString());
            }
            if(fileName!=null){
                // The download starts on another thread while any locally stored bitmap is shown
                // right away. A failed local read falls back to the gender default.
                loadAva(user);
                Bitmap bitmap=BitmapUtil.getAvatarBitmap(getActivity(), fileName);
                if(bitmap!=null)
                    main_iv_avatar.setImageBitmap(bitmap);
                else if (user.getGender()==0) {
                    main_iv_avatar.setImageResource(R.drawable.avatar_default_famale );
                }else {
                    main_iv_avatar.setImageResource(R.drawable.avatar_default_male );
                }
            }
            // isAdded guards getString, which throws IllegalStateException when the fragment is
            // not attached to an activity.
            if(isAdded()){
                main_tv_name.setText(user.getName());
                // The device label is the member's name followed by a string resource.
                main_tv_dev_name.setText(user.getName()+getString(R.string.left_top_device));
            }
        }
    }
    /**
     * Runs the download off the main thread through MyThread and never touches views itself. On
     * success it only calls sendSidemenuavtor on Config, which is read from the field when the
     * thread runs, as is context.
     */
    public void loadAva(final MemberInfo user){
        MyThread.startNewThread(new Runnable() {

            @Override
            public void run() {
                if(user!=null){
                    Bitmap bitmap=new DownPhotoUtil().downloadPhotoAva(context,config.getMemberId(), user.getAvatar());
                    if(bitmap!=null){
                        Log.d("test","loadAva::下载成功::");
                        config.sendSidemenuavtor();
                    }
                    else
                        Log.d("loadAva", "loadAva::下载失败::");
                }
            }
        });

    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //恢复未点击的样式
        main_left_user_ll.setSelected(false);
        switch (checkedId) {
            case R.id.main_btn_first:
                goFirstFragment();
                break;
            case R.id.main_btn_campaign:
                goCampaignFragment();
                break;
            case R.id.main_btn_task:
                goTaskFragment();
                break;
            case R.id.main_btn_honour:
                goHonourFragment();
                break;
            case R.id.main_btn_friend:
                goFriendFragment();
                break;
            case R.id.main_btn_set:
                goSettingFragment();
                break;
            case R.id.main_btn_left_user_ll:
                // This button is already checked when the listener fires, so setChecked(true)
                // changes nothing. Marking the row selected gives it the chosen style.
                main_btn_left_user_ll.setChecked(true);
                main_left_user_ll.setSelected(true);
                goUserInfoFragmentActivity();
                break;
            // Ids not listed leave the current page in place.
            default:
                break;
        }
    }


    /**
     * 快速转向首页
     */
    private void goFirstFragment() {
        // context is null until init runs, and hosts other than MainActivity get no switch. The
        // other go methods use the same guard and pass a cached model, so the same fragment is
        // shown each time.
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getFirstFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }
    /**
     * 快速转向我的活动
     */
    private void goCampaignFragment() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getCampaginFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }
    /**
     * 快速轉向任務
     */
    private void goTaskFragment() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getTaskFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * 快速轉向獎章
     */
    private void goHonourFragment() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getHonourFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * 快速轉向設置
     */
    private void goSettingFragment() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getSettingFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * 快速轉向個人資料
     */
    private void goUserInfoFragmentActivity() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getUserInfoFragmentActivity();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

    /**
     * 快速轉向朋友
     */
    private void goFriendFragment() {
        if (context != null) {
            FragmentModel fragmentModel = mControlCenter.getFriendFragmentModel();
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.switchContent(fragmentModel);
            }
        }
    }

  /**
   * Registered in initView only on main_left_user_ll, which is the single id handled.
   */
  @Override
  public void onClick(View v) {
      switch (v.getId()) {
          case R.id.main_left_user_ll:
              // A tap on the user row checks its hidden radio button, so the group's listener
              // switches the page once. It is skipped when the user button is already checked, so
              // the same page is not switched to again.
              if (!main_btn_left_user_ll.isChecked()) {
                  main_btn_left_user_ll.setChecked(true);
              }
              break;

          default:
              break;
      }
  }

}
