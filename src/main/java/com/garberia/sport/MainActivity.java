/*
 * Runs the main screen of a wristband sync app. It hosts a sliding menu around a content fragment
 * and drives a Bluetooth command chain whose replies arrive as int arrays through a Handler
 * registered with the Config application object. After the first packet of a connection it sends
 * the step target. Most later replies then send the next command: device time check, user profile
 * check, data map, per-day totals, per-day detail records and finally a real-time reading. Fields
 * such as queryDataBoolean, lastDateIndex, lastDateTime, total and isRefresh carry state from one
 * reply to the next, so each step relies on the earlier ones having run. Parsed records are
 * written through DAOs on worker threads and summary values to SharedPreferences, while
 * FirstFragment and other handlers are told to update.
 */
package com.garberia.sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.first.CheckRecordService;
import com.garberia.sport.first.FirstFragment;
import com.garberia.sport.first.util.RandomSloganUtil;
import com.garberia.sport.fragment.CommonLog;
import com.garberia.sport.fragment.FragmentControlCenter;
import com.garberia.sport.fragment.FragmentModel;
import com.garberia.sport.fragment.LogFactory;
import com.garberia.sport.fragment.NavigationFragment;
import com.garberia.sport.set.SettingFragment;
import com.garberia.sport.set.adapter.DeviceListAdapter;
import com.garberia.util.GetAgeByBirthday;
import com.garberia.util.MyDateUtil;
import com.garberia.util.MyThread;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.Impl.SportTotalImpl;
import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.dao.SleepDetailIfc;
import com.garberia.util.dao.SportTotalIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyProgressBarDialogUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyBTActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receives the listener callbacks of SettingFragment and FirstFragment in onArticleSelected, and
 * uses MyBTActivity members such as sendBTMessage, handler, context, devices and firstConnection
 * throughout.
 */
public class MainActivity extends MyBTActivity implements View.OnClickListener,
        SettingFragment.OnHeadlineSelectedListener, FirstFragment.OnHeadlineSelectedListenerFirst 
{
    private static final String TAG = "MainActivity";
    private static final CommonLog log = LogFactory.createLog();

    /**
     * Created only in selectDevice; the ADD_SUCEED case refreshes it, which relies on the picker
     * having been opened at least once before.
     */
    private DeviceListAdapter adapter;

    private FragmentControlCenter mControlCenter;
    /**
     * The fragment last placed in content_frame by switchContent.
     */
    private Fragment mContent;
    /**
     * Taken from the control center's first model in initSlideMenu; the handler and showDate use
     * it to show or hide the sync status text.
     */
    private FirstFragment mFirstFragment;

    private SleepDetailIfc sleepDetailIfc;
    private SportTotalIfc sportTotalIfc;
    private RecordCamIfc recordcamifc;

    /**
     * Collects one day's totals across the two 0x07 reply packets: the first sets steps, running
     * steps and calories, the second sets distance, time and date before the object goes to a
     * worker thread.
     */
    private Sporttotal total;
    /**
     * Set once the device picker has been opened, so repeated ADD_SUCEED events only refresh the
     * list.
     */
    private Boolean first = false; // 判断是否为第一次开机连接
    /**
     * 调试信息
     */
    String msgStr = "";
    protected Config config;
    /**
     * One flag per day index 0 to 13, filled from the 0x46 data map reply; true means the device
     * reported data for that index. The 0x07 and 0x43 paths scan it to pick the next day to
     * request.
     */
    private boolean[] queryDataBoolean = new boolean[14];
    private String queryDataString;
    private PopupWindow popSelectDevice = null;

    /**
     * Holds only the first ten characters of the newest stored record time, compared as a string
     * with the date built from each second 0x07 packet; null when no record is stored.
     */
    protected String lastDateTime = null;// 最近一次同步的收据时间
    /**
     * Day index of the latest second 0x07 packet, later moved down by sendOneBTSportsInformation
     * as detail records are fetched; -1 until the first such packet.
     */
    protected int lastDateIndex = -1;// 日详细日期索引

    /**
     * 0 shows the picker over first_main with the select title, 1 over the settings layout with
     * the change title; selectDevice sets it back to 0 after use.
     */
    private int firstOrChange = 0;// 默认为第一次连接设备，，（1切换连接设备）
    /**
     * 是否是刷新数据 下拉刷新
     */
    private boolean isRefresh = false;
    /**
     * 第二次运行getBLEData
     */
    private boolean reStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupViews runs before initHandler because it sets mFirstFragment, which the handler
        // cases use.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!ActivityStack.getScreenManager().isEmpty()) {
            ActivityStack.getScreenManager().popAllActivityExceptOne(null);
        }

        config = (Config) getApplicationContext();
        mControlCenter = FragmentControlCenter.getInstance(this);
        MyProgressBarDialogUtil.dialog = null;
        setupViews();
        init();
        initHandler();
    }

    private void setupViews() {
        setContentView(R.layout.main_slidemenu_layout);
        initSlideMenu();
    }

    private void init() {
        // Builds the three DAOs with this activity as context and a fresh day-totals object, then
        // starts the service connection and the Gatt receiver.
        config = (Config) getApplicationContext();
        recordcamifc = new RecordCamIfcImpl(MainActivity.this);
        sleepDetailIfc = new SleepDetailIfcImpl(MainActivity.this);
        sportTotalIfc = new SportTotalImpl(MainActivity.this);
        total = new Sporttotal();
        StartNServiceConnection();
        StartmGattUpdateReceiver();
    }

    /**
     * Builds the Handler that receives Bluetooth events and UI requests. It overrides
     * dispatchMessage, so every message goes through this switch, and it is stored in config so
     * other components can post to it.
     */
    private void initHandler() {
        handler = new Handler() {
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                // The first ADD_SUCEED opens the picker, which creates adapter; later ones only
                // refresh the device list it shows.
                case ReErrorCode.ADD_SUCEED:
                    // 2.1 接收到 UUID
                    // 2.2 弹出选择手环的窗口
                    if (!first) {
                        first = true;
                        selectDevice();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                // Case 4 carries a reply as an int array in msg.obj. A null obj reports any
                // pending refresh and hides the sync text. The first non-null message after a
                // connection is not parsed: it shows the ready text, loads lastDateTime and sends
                // the step target, which starts the chain. Later messages go to showDate.
                case 4: {
                    Log.v(TAG, "接收到handler：：MacroDefinitionUtil.BTSENDMESSAGE");
                    if (msg.obj == null) {
                        Log.v(TAG, "BTSENDMESSAGE数据为空");
                        clean();
                        mFirstFragment.changeSynGone();
                    } else {
                        Log.v(TAG, "BTSENDMESSAGE不为空");
                        Log.v(TAG, "firstConnection=" + firstConnection);
                        if (!firstConnection) {
                            int[] datasInt = (int[]) msg.obj;
                            showDate(datasInt);
                        } else {
                            mFirstFragment
                                    .changeSynVisible(R.string.reading_niji_msg_ready);
                            // Cleared here so the next reply is parsed by showDate instead of
                            // restarting the chain.
                            firstConnection = false;
                            Toast.makeText(
                                    context,
                                    "connected"
                                            + SharedPreferencesUtil
                                                    .getActivationBraceLet(context),
                                    150).show();
                            lastDateTime = recordcamifc
                                    .findMaxTimeByMemberID(config.getMemberId());// 根据会员ID获取最大的收据时间
                            if (lastDateTime != null) {
                                // Keeps the first ten characters, which the second 0x07 packet
                                // path compares with its own date string.
                                lastDateTime = lastDateTime.substring(0, 10);
                                Log.v(TAG, "lastDateTime::" + lastDateTime);
                            } else {
                                Log.v(TAG, "lastDateTime::null");
                            }

                            // Sends command 0x0B; its reply, 0x0B or 0x8B, leads on to the 0x41
                            // time read.
                            setTarStep();

                        }
                    }
                    Log.v(TAG, "接收到handler：：MacroDefinitionUtil.BTSENDMESSAGE完成===");
                    break;
                }
                case 6001: {
                    toggle();
                    break;
                }
                // Cases 12, 14 and 15 only change the sync status text; 12 also reports a pending
                // refresh through clean.
                case 12: {
                    Log.v(TAG, "111111111111111");

                    clean();
                    mFirstFragment.changeSynGone();
                    // 停止刷新
                    break;
                }
                case 14: {
                    mFirstFragment.changeSynVisible(R.string.reading_niji_msg_success);
                    break;
                }
                case 15: {      
                    mFirstFragment.changeSynGone();
                    break;
                }
                default:
                    break;
                }
            }
        };
        // Posting to config's handler reaches this switch; setTarStep and
        // sendOneBTSportsInformation post 14 and 15 to it themselves.
        config.setMainHandler(handler);

    }

    @Override
    protected void onResume() {
        Log.v(TAG, "MainActvity:::onResume:::");

        // The service is started on every resume; onDestroy stops it.
        Intent intent = new Intent(this, CheckRecordService.class);// 开启服务
        startService(intent);

        // reStart is set by onPause, so only the first resume runs initBLE and sets
        // pull-to-refresh from hasBLE; later resumes just send 0x09, whose reply is the real-time
        // reading handled in showDate.
        if (reStart) {
            sendBTMessage((byte) 0x09);
        } else {
            initBLE();
            mFirstFragment.setPullToRefreshMode(hasBLE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sends byte 10 before pausing and marks that the next onResume should skip BLE setup.
        sendBTMessage((byte) 10);
        reStart = true;
        super.onPause();
    }

    private void initSlideMenu() {
        // Takes FirstFragment from the control center, shares it with RandomSloganUtil and shows
        // it, then sets up a left menu filled with NavigationFragment.
        FragmentModel fragmentModel = mControlCenter.getFirstFragmentModel();
        mFirstFragment = (FirstFragment) fragmentModel.mFragment;
        RandomSloganUtil.setFirstFragment(mFirstFragment);
        // set the content view
        switchContent(fragmentModel);

        // configure the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        setBehindContentView(R.layout.left_menu_frame);
        sm.setSlidingEnabled(true);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.left_menu_frame, new NavigationFragment())
                .commit();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setBehindScrollScale(0);
        sm.setFadeDegree(0.25f);

    }

    public void switchContent(FragmentModel fragment) {
        // Replaces content_frame with the model's fragment; 50 ms later a new Handler slides the
        // menu back to show the content.
        mContent = fragment.mFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {

    }

    // 根据返回的数据而进行操作
    private void showDate(int[] datasInt) {
        // Dispatches on the reply code in datasInt[0]; most cases end by sending the command for
        // the next sync step, so these cases set the order of the chain. Multi-byte counts here
        // are big-endian: bytes 0x00, 0x27, 0x10 give 0*65536 + 39*256 + 16 = 10000.
        Log.v(TAG, "showDate is called ");
        switch (datasInt[0]) {
        case 0x42:// 获取用户个人信息
            msgStr = "";
            StringBuilder sb = new StringBuilder();
            // Byte 1 equal to 0x00 is shown as female and anything else as male; isResetUserInfo
            // compares it as a number with the stored gender.
            if (datasInt[1] == 0x00) {
                sb.append("女，");
            } else {
                sb.append("男，");
            }
            // Used only for logging. The device code is six bytes appended as hex without padding,
            // so a byte 0x05 adds just 5.
            msgStr = "取得用户个人信息::" + "性别::" + sb.toString() + "--年龄::"
                    + datasInt[2] + "--身高::" + datasInt[3] + "--体重::"
                    + datasInt[4] + "--步长::" + datasInt[5] + "--设备码::"
                    + Integer.toHexString(datasInt[6])
                    + Integer.toHexString(datasInt[7])
                    + Integer.toHexString(datasInt[8])
                    + Integer.toHexString(datasInt[9])
                    + Integer.toHexString(datasInt[10])
                    + Integer.toHexString(datasInt[11]);

            Log.d("test", "msgStr::" + msgStr);

            MemberInfoIfcImpl userInfodao = new MemberInfoIfcImpl(this);
            // The profile is compared only when at least one member row exists; otherwise nothing
            // is sent and the chain stops at this reply.
            if (userInfodao.findRecordCount() > 0) {
                MemberInfo userInfo = userInfodao.findUserByMemberID(config
                        .getMemberId());
                Log.d("test", "userInfo：：" + userInfo.toString());
                if (isResetUserInfo(datasInt, userInfo)) {
                    Log.d("test", "个人信息不相同，要重设::");
                    // Step length is height times 0.413 for the member's gender 0, else 0.415, truncated. For
                    // example, 170 gives 70 either way. It must be computed exactly as in
                    // isResetUserInfo, or the profile would be judged different and resent on
                    // every sync.
                    int stepSize = 0;
                    if (userInfo.getGender() == 0x00) {
                        stepSize = (int) (userInfo.getHeight() * 0.413);
                    } else {
                        stepSize = (int) (userInfo.getHeight() * 0.415);
                    }
                    // Sixteen-byte set-profile command with only bytes 0 to 5 filled; the rest
                    // stay 0. Its reply, 0x02 or 0x82, goes on to 0x46 either way.
                    byte[] datas = new byte[16];
                    datas[0] = 0x02;
                    datas[1] = (byte) userInfo.getGender();
                    datas[2] = (byte) GetAgeByBirthday.getAgeByBirthday(userInfo
                            .getBirthday());
                    datas[3] = (byte) userInfo.getHeight();
                    datas[4] = (byte) userInfo.getWeight();
                    datas[5] = (byte) stepSize;
                    sendBTMessage(datas); // 设置个人信息
                } else {
                    Log.d("test", "个人信息相同");
                    // With an unchanged profile the set step is skipped and the data map is
                    // requested directly.
                    clean();
                    sendBTMessage((byte) 0x46);// 取得数据分布
                }
            } else {
                Log.v("init", "数据库中的Member_User表没数据！");
            }
            break;
        // Real-time reading with three-byte big-endian counts; calories and distance come in
        // hundredths, so calorie bytes 0x00, 0x30, 0x39 give 12345, that is 123.45.
        case 0x09:
            mFirstFragment
                    .changeSynVisible(R.string.reading_niji_msg_real_time);
            msgStr = "实时模式::总步数::"
                    + (datasInt[1] * 256 * 256 + datasInt[2] * 256 + datasInt[3])
                    + "--跑步步数::"
                    + (datasInt[4] * 256 * 256 + datasInt[5] * 256 + datasInt[6])
                    + "--卡路里::"
                    + (datasInt[7] * 256 * 256 + datasInt[8] * 256 + datasInt[9])
                    / 100 + "--距离"
                    + (datasInt[10] * 256 * 256 + datasInt[11] * 256 + datasInt[12])
                    / 100 + "--运动时间"
                    + (datasInt[13] * 256 + datasInt[14]) + "--";

            float sumCal, sumDistance;
            int sumSteps, runningSteps, sumSportTime;
            sumSteps = datasInt[1] * 256 * 256 + datasInt[2] * 256
                    + datasInt[3];
            runningSteps = datasInt[4] * 256 * 256 + datasInt[5] * 256
                    + datasInt[6];
            // Three-byte values stay below 2^24, so rounding through float leaves them unchanged;
            // the cast to float makes /100 a float division, so 12345 becomes 123.45 rather than
            // 123.
            sumCal = (float) Math.round((datasInt[7] * 256 * 256 + datasInt[8]
                    * 256 + datasInt[9]))
                    / 100;
            sumDistance = (float) Math
                    .round((datasInt[10] * 256 * 256 + datasInt[11] * 256 + datasInt[12]))
                    / 100;
            sumSportTime = datasInt[13] * 256 + datasInt[14];

            // 显示实时数据
            if (sumSteps > 0) {
                SharedPreferencesUtil.setSumSteps(context, sumSteps);
                SharedPreferencesUtil.setKcal(context, sumCal);
                SharedPreferencesUtil.setDiatance(context, sumDistance);
                SharedPreferencesUtil.setSportTime(context, sumSportTime);
            }

            // 将运动数据发送过去
            SportDetail detail = new SportDetail();
            detail.setMemberID(config.getMemberId());
            detail.setSteps(sumSteps);
            detail.setRunningSteps(runningSteps);
            detail.setCalories(sumCal);
            detail.setDistance(sumDistance);
            detail.setSportTime(sumSportTime);
            Log.v(TAG, "实时时间：：" + detail.toString());

            // what 6 hands the reading to the first-screen handler held by config.
            Message message = new Message();
            message.what = 6;
            message.obj = detail;
            config.getMainFirstHandler().sendMessage(message);

            // No command is sent after the real-time reply, so a pending refresh is reported and
            // the sync text hidden here.
            clean();
            mFirstFragment.changeSynGone();
            break;

        // Target set, or failed as 0x8B below, both continue with 0x41, the device time read.
        case 0x0B:// 设置目标步数成功
            msgStr = "目标步数::"
                    + (datasInt[1] * 256 * 256 + datasInt[2] * 256 + datasInt[3]);
            Log.v(TAG, "0B设置目标步数成功");
            sendBTMessage((byte) 0x41);
            break;
        // Only fills msgStr for logging; nothing is sent, so no further step follows this reply.
        case 0x08:
            msgStr = "读取某天目标达成率::" + "几天前::" + datasInt[1] + "时间::"
                    + Integer.toHexString(datasInt[2]) + "年--"
                    + Integer.toHexString(datasInt[3]) + "月--"
                    + Integer.toHexString(datasInt[4]) + "日--" + "个人目标达成率::"
                    + datasInt[5] + "%";
            break;
        // Each day's totals come in two packets: datasInt[1] is 0 for the first and greater for
        // the second, and datasInt[2] is the day index. The block under datasInt[2] == 0 updates
        // the home summary for index 0 only; the block after it fills total for every index.
        case 0x07:// 读取某天总运动信息
            mFirstFragment.changeSynVisible(R.string.all_sport_msg);
            if (datasInt[2] == 0) {
                if (datasInt[1] == 0) {
                    msgStr = "读取某天总运动信息::"
                            + "时间::"
                            + Integer.toHexString(datasInt[3])
                            + "年--"
                            + Integer.toHexString(datasInt[4])
                            + "月--"
                            + Integer.toHexString(datasInt[5])
                            + "日--总步数::"
                            + (datasInt[6] * 256 * 256 + datasInt[7] * 256 + datasInt[8])
                            + "--跑步步数::"
                            + (datasInt[9] * 256 * 256 + datasInt[10] * 256 + datasInt[11])
                            + "--卡路里::"
                            + (datasInt[12] * 256 * 256 + datasInt[13] * 256 + datasInt[14])
                            / 100.0f;

                    // Date bytes hold decimal digits in hex form, so toHexString turns 0x12 into
                    // the text 12; the date is stored without padding.
                    String date = Integer.toHexString(datasInt[3]) + "-"
                            + Integer.toHexString(datasInt[4]) + "-"
                            + Integer.toHexString(datasInt[5]);
                    int SumStep = datasInt[6] * 256 * 256 + datasInt[7] * 256
                            + datasInt[8];
                    float SumKcal = (float) Math
                            .round((datasInt[12] * 256 * 256 + datasInt[13]
                                    * 256 + datasInt[14]))
                            / 100;
                    SharedPreferencesUtil.setTodayTime(context, date);

                    // The stored step count only grows here, so a device total lower than the one
                    // already saved is not written.
                    if (SumStep >= SharedPreferencesUtil.getSumSteps(context)) {
                        SharedPreferencesUtil.setSumSteps(context, SumStep);
                    }

                    SharedPreferencesUtil.setKcal(context, SumKcal);

                } else {
                    // Appends to msgStr from the first packet, so the log shows one line per day
                    // after the second packet.
                    msgStr += "--距离"
                            + (datasInt[6] * 256 * 256 + datasInt[7] * 256 + datasInt[8])
                            / 100.0f
                            + "--运动时间"
                            + (datasInt[9] * 256 + datasInt[10]) + "分钟--";

                    float SumDistance = (float) Math
                            .round((datasInt[6] * 256 * 256 + datasInt[7] * 256 + datasInt[8]))
                            / 100;
                    int SumTime = (datasInt[9] * 256 + datasInt[10]);
                    SharedPreferencesUtil.setDiatance(context, SumDistance);
                    SharedPreferencesUtil.setSportTime(context, SumTime);

                    // what 5 tells the first-screen handler that the index-0 summary values are
                    // complete.
                    Message msg = new Message();
                    msg.what = 5;
                    if (config.getMainFirstHandler() != null) {
                        config.getMainFirstHandler().sendMessage(msg);
                    }

                }
                Log.d("test", msgStr);
            }

            if (datasInt[1] == 0) {// 总运动详细数据--第一条
                Toast.makeText(context, "读取某天总运动信息" + datasInt[2],
                        150).show();

                total.setMemberID(config.getMemberId());
                total.setSteps(datasInt[6] * 256 * 256 + datasInt[7] * 256
                        + datasInt[8]);// 总步数
                total.setRunningSteps(datasInt[9] * 256 * 256 + datasInt[10]
                        * 256 + datasInt[11]);// 跑步步数
                total.setCalories((float) Math.round(datasInt[12] * 256 * 256 + datasInt[13] * 256
                        + datasInt[14]) / 100);// 卡路里
            } else if (datasInt[1] > 0) { // 总运动详细数据--第二条
                // Integer.parseInt(Integer.toHexString(b)) reads a byte whose hex digits are
                // decimal: 0x15 becomes 15 and 0x09 becomes 9, while a byte with a hex letter such
                // as 0x1A throws NumberFormatException.
                String dataDate = MyDateUtil.getDateStringForIntYMD(
                        Integer.parseInt(Integer.toHexString(datasInt[3])), // 年
                        Integer.parseInt(Integer.toHexString(datasInt[4])), // 月
                        Integer.parseInt(Integer.toHexString(datasInt[5]))); // 日

                // Records which day index is being read; the detail phase later moves it down
                // toward 0.
                lastDateIndex = datasInt[2];
                Log.d("test", dataDate + "--lastDateIndex::" + lastDateIndex);

                total.setDistance((float) Math
                        .round((datasInt[6] * 256 * 256 + datasInt[7] * 256 + datasInt[8]))
                        / 100);// 距离
                total.setSportTime(datasInt[9] * 256 + datasInt[10]);// 运动时间
                total.setRecordDate(dataDate);// 时间
                total.setIsDeleted(0); // 没有删除
                Log.v(TAG, "total::" + total.toString());
                setMyThread(total);
                // the worker inserts this object; the next day's packets fill a new one
                total = new Sporttotal();

                Log.v(TAG, "dataDate::" + dataDate + "==lastDateTime::" + lastDateTime);

                // Once the newest stored date is reached, higher indices are not read and the
                // detail read starts at this index. Otherwise the next higher index flagged in
                // queryDataBoolean gets a 0x07 request, and if none is flagged through 13, the
                // detail read starts from the current index.
                if (lastDateTime != null && lastDateTime.equals(dataDate) && lastDateIndex < 13) {
                    sendBTMessage((byte) 0x43, (byte) lastDateIndex); // 获取某天详细运动信息

                } else {
                    Log.d("test", dataDate + "--lastDateIndex::" + lastDateIndex);
                    if (lastDateIndex < 13) {
                        Log.d("test", "queryDataBoolean.l::" + queryDataBoolean.length);
                        // Example: lastDateIndex 2 with only index 5 flagged sends 0x07 for 5;
                        // with no flag above 2 the loop reaches i == 13 and sends 0x43 for 2.
                        for (int i = lastDateIndex + 1; i < queryDataBoolean.length; i++) {
                            if (queryDataBoolean[i]) {
                                Log.d("test", "--i::" + i);
                                sendBTMessage((byte) 0x07, (byte) i); // 获取某天总的运动信息
                                break;
                            } else if (i == 13) {
                                Log.d("test", "执行到13时，无数据，则开始获取详细数据");
                                sendBTMessage((byte) 0x43, (byte) lastDateIndex); // 获取某天详细运动信息
                                break;
                            }
                        }
                    } else {
                        // Index 13 is the last in queryDataBoolean, so there is nothing above it
                        // to scan.
                        Log.d("test", "执行到13时，无数据，则开始获取详细数据");
                        sendBTMessage((byte) 0x43, (byte) lastDateIndex); // 获取某天详细运动信息
                    }
                    Log.v(TAG, dataDate + "--lastDateIndex::" + lastDateIndex);
                }

            }

            break;
        case 0x02:
            Log.v(TAG, "设置个人信息成功" + datasInt[0]);
            Toast.makeText(context, "设置个人信息成功", 150).show();
            // 取得数据分布
            clean();
            sendBTMessage((byte) 0x46);
            break;
        case 0x46:// 获取数据分布
            Toast.makeText(context, "取得數據分布", 150).show();
            // Bytes 3 and 4 become 16 binary digits and the first 14 are kept: bits 7 to 0 of byte
            // 3 map to indices 13 to 6, bits 7 to 2 of byte 4 to indices 5 to 0, and the low two
            // bits of byte 4 are dropped. Example: byte 3 = 0x80 and byte 4 = 0x04 flag indices 13
            // and 0.
            queryDataString = ByteToString(datasInt[3])
                    + ByteToString((byte) datasInt[4]);
            System.out.println("queryDataString=" + queryDataString);

            queryDataString = queryDataString.substring(0, 14);

            for (int i = 0; i < queryDataString.length(); i++) {
                if (queryDataString.substring(i, i + 1).equals("1")) {
                    queryDataBoolean[13 - i] = true;
                } else {
                    queryDataBoolean[13 - i] = false;
                }
            }

            // Starts the per-day sync at day 0. The scans in the 0x07 and 0x43 paths read
            // queryDataBoolean; before this reply every day counts as holding no data.
            sendBTMessage((byte) 0x07, (byte) 0x00);
            Log.v(TAG, "sendBTMessage((byte) 0x07, (byte) 0x00);");
            break;

        // Time set, or failed as 0x81 below, both continue with 0x42, the profile read.
        case 0x01:
            // 时间设置成功，接着获取用户个人信息
            Log.v(TAG, "设置时间成功" + datasInt[0]);
            Toast.makeText(context, "设置时间成功", 150).show();
            sendBTMessage((byte) 0x42);
            break;
        case 0x81:
            Log.v(TAG, "设置时间失败" + datasInt[0]);
            Toast.makeText(context, "设置时间失败", 150).show();
            sendBTMessage((byte) 0x42);
            break;
        // A failed profile set still goes on to the data map, the same as success.
        case 0x82:
            Log.v(TAG, "设置个人信息失败" + datasInt[0]);
            Toast.makeText(context, "设置个人信息失败", 150).show();
            clean();
            sendBTMessage((byte) 0x46);
            Toast.makeText(context, "设置个人信息失败", 150).show();
            break;
        case 0x8B:
            Log.v(TAG, "8B设置目标步数失败");
            sendBTMessage((byte) 0x41);
            break;
        // Device clock reply; its date and time bytes hold decimal digits in hex form and are read
        // as in the 0x07 path.
        case 0x41:
            msgStr = "65时间" + Integer.toHexString(datasInt[1]) + "年--"
                    + Integer.toHexString(datasInt[2]) + "月--"
                    + Integer.toHexString(datasInt[3]) + "日--"
                    + Integer.toHexString(datasInt[4]) + "时--"
                    + Integer.toHexString(datasInt[5]) + "分--";
            Log.d("test", "msgStr::" + msgStr);

            String devDate1 = MyDateUtil.getDateStringForIntYMD(
                    Integer.parseInt(Integer.toHexString(datasInt[1])), // 年
                    Integer.parseInt(Integer.toHexString(datasInt[2])), // 月
                    Integer.parseInt(Integer.toHexString(datasInt[3]))); // 日

            int dataH = Integer.parseInt(Integer.toHexString(datasInt[4])); // 小时
            int dataMin = Integer.parseInt(Integer.toHexString(datasInt[5])); // 分钟

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = dateFormat1.format(calendar.getTime());

            Log.d("test", "devDate1::" + devDate1);
            Log.d("test", "curDate::" + curDate);
            // Calendar.MONTH counts from 0, hence month + 1 in the bytes sent.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            Log.d("test", "year::" + (year - 2000) + "--month::" + (month + 1)
                    + "--date::" + date + "--hour::" + hour + "--minute::"
                    + minute + "--second::" + second);
            Log.d("test", "year::" + tenTo16((year - 2000) % 100) + "--month::"
                    + tenTo16(month + 1) + "--date::" + tenTo16(date)
                    + "--hour::" + tenTo16(hour) + "--minute::"
                    + tenTo16(minute) + "--second::" + tenTo16(second));

            // Hour and minute must match exactly, since both differences must be below 1: device
            // 10:05 against phone 10:06 gives absMin 1 and resets the clock. Seconds are not
            // compared.
            int absH = Math.abs(hour - dataH);
            int absMin = Math.abs(minute - dataMin);

            Log.d("test", "dataH::" + dataH + "--hour::" + hour + "--absH::"
                    + absH);
            Log.d("test", "dataMin::" + dataMin + "--minute::" + minute
                    + "--absMin::" + absMin);

            if (devDate1.equals(curDate) && absH < 1 && absMin < 1) {
                // 设备时间与当前时间一致，不用重置，直接获取用户个人信息
                sendBTMessage((byte) 0x42);
            } else {
                // Set-time command: the year value is (year - 2000) % 100 before tenTo16, and
                // bytes 7 to 15 stay 0.
                byte[] datas = new byte[16];
                datas[0] = 0x01;
                datas[1] = (byte) tenTo16((year - 2000) % 100);
                datas[2] = (byte) tenTo16(month + 1);
                datas[3] = (byte) tenTo16(date);
                datas[4] = (byte) tenTo16(hour);
                datas[5] = (byte) tenTo16(minute);
                datas[6] = (byte) tenTo16(second);

                Log.v("test", "时间相差过多就重置::下一步执行重置");
                sendBTMessage(datas); // 设置时间
                Toast.makeText(context, "时间重置", 150).show();
            }
            break;

        case 0x10:// 设备低电通知：：
            msgStr = "10设备低电通知::电量" + datasInt[1];
            sendBTMessage((byte) 0x07, (byte) 0x00);// 读取某天总的运动信息，目的就是为了得到状态信息
            break;
        case 0x4B:
            msgStr = "目标步数::"
                    + (datasInt[1] * 256 * 256 + datasInt[2] * 256 + datasInt[3]);
            break;
        // Detail record for the day at lastDateIndex. The status text counts days from 1, so index
        // 3 shows 4. Parsing and inserting run on a worker thread through setMyThread.
        case 0x43:// 取得某天详细运动信息
            Log.v(TAG, "67::取得某天详细运动信息");
            Log.v(TAG, "67::lastDateIndex==" + lastDateIndex);
            String data;
            if (lastDateIndex == 0) {
                data = getString(R.string.reading_niji_msg_zero);
            } else {
                data = getString(R.string.reading_niji_msg);
                data = String.format(data, lastDateIndex + 1);
            }
            mFirstFragment.changeSynVisible(data);
            setMyThread(datasInt);
            break;
        default:
            Log.v(TAG, "default::datasInt[1]：：" + datasInt[0]);
            Log.v(TAG, "default::datasInt这货装的是啥：：" + datasInt.toString());
            break;
        }
    }

    // 更新目标步数
    private void setTarStep() {
        // Sends the member's target steps as three big-endian bytes: 10000 gives 10000/65536 % 256
        // = 0, 10000/256 % 256 = 39 and 10000 % 256 = 16. It then posts 14 to show the success
        // text, without waiting for the reply.
        MemberTargetIfc targetdao = new MemberTargetIfcImpl(context);
        MemberTarget target = targetdao.findAllMemberTargetByMemberID(config.getMemberId());
        byte[] data = new byte[16];
        data[0] = 0x0B;
        data[1] = (byte) (target.getSteps() / 256 / 256 % 256);
        data[2] = (byte) (target.getSteps() / 256 % 256);
        data[3] = (byte) (target.getSteps() % 256);
        sendBTMessage(data);

        //修改界面
        handler.sendEmptyMessage(14);
 
    }

    private void clean() {
        Log.d("test", "clean()");

        // Acts only when a pull-to-refresh is pending and clears isRefresh first, so of the many
        // calls made during a sync, only the first after onArticleSelected(1) posts
        // REFRESH_WRIST_CONNECT_SUCCEED, and only when config has a refresh handler.
        if (isRefresh) {
            isRefresh = false;
            Message msg = new Message();
            msg.what = Config.REFRESH_WRIST_CONNECT_SUCCEED;
            Log.v(TAG, "發送HANDLER去顯示當天總運動信息::");
            if (config.getRefresh() != null) {
                config.getRefresh().sendMessage(msg);
            }
        }
    }

    /**
     * @param datasInt
     * @param userInfo
     * @return boolean 是否是重新设置用户的信息
     */
    private boolean isResetUserInfo(int[] datasInt, MemberInfo userInfo) {
        // Starts at true and is cleared only when gender, age from birthday, height, weight
        // truncated to int and derived step length all match bytes 1 to 5. Example: gender 0 and
        // height 160 give (int) 66.08 = 66, so device byte 5 must be 66.
        boolean isReset = true;
        if (userInfo.getGender() == datasInt[1]
                && GetAgeByBirthday
                        .getAgeByBirthday(userInfo.getBirthday()) == datasInt[2]
                && userInfo.getHeight() == datasInt[3]
                && (int) userInfo.getWeight() == datasInt[4]) {
            int stepSize = 0;
            // Picks the factor from the device gender byte, which at this point equals the stored
            // gender.
            if (datasInt[1] == 0x00) {
                stepSize = (int) (userInfo.getHeight() * 0.413);
            } else {
                stepSize = (int) (userInfo.getHeight() * 0.415);
            }
            if (stepSize == datasInt[5]) {
                isReset = false;
            }
        }
        return isReset;
    }

    private synchronized void insertData(int[] datasInt, String date) {
        // Synchronized on the activity, like the other worker-thread writers, so records from
        // overlapping workers are inserted one at a time. Byte 6 equal to 255 marks a sleep
        // record; any other value marks a sport record.
        if (datasInt[6] == 255) { // 255表示睡眠的数据
            System.out.println("sleep");
            // Bytes 7 to 14 give eight sleep quality values, stored with sub-index 0 to 7 and the
            // record index from byte 5.
            for (int i = 0; i < 8; i++) { // 8个睡眠数据
                SleepDetail sleepDetail = new SleepDetail();
                sleepDetail.setMemberID(config.getMemberId());
                sleepDetail.setRecordSubIndex(i);
                sleepDetail.setSleepQuality(datasInt[i + 7]);
                sleepDetail.setRecordDate(date);
                sleepDetail.setRecordIndex(datasInt[5]);
                sleepDetail.setIsDeleted(0); // 没有删除
                sleepDetailIfc.insert(sleepDetail);
            }
        } else { // 运动数据
            // Sport values here are 16-bit little-endian, low byte first: bytes 0x10, 0x01 give 16
            // + 256 = 272 steps. Records with zero steps are not stored.
            if ((datasInt[9] + datasInt[10] * 256) != 0) {
                SportDetail detail = new SportDetail();
                detail.setMemberID(config.getMemberId()); // 设置会员ID
                // Calories and distance are in hundredths: bytes 0x39, 0x30 give 57 + 12288 =
                // 12345, stored as 123.45.
                detail.setCalories(Math.round(datasInt[7] + datasInt[8] * 256) / 100.0f); // KCAL
                detail.setSteps(datasInt[9] + datasInt[10] * 256); // 步数
                detail.setDistance(Math.round(datasInt[11] + datasInt[12] * 256) / 100f); // 距离
                detail.setRunningSteps(datasInt[13] + datasInt[14] * 256); // 跑步步数
                detail.setRecordDate(date); // 时间
                detail.setRecordIndex(datasInt[5]); // 第几条数据
                detail.setIsDeleted(0); // 没有删除
                Log.v(TAG, "insertData::detail=" + detail.toString());
                recordcamifc.insert(detail);
            }
        }
    }

    /**
     * byte转8位二进制string
     *
     * @param datasInt
     */
    private String ByteToString(int datasInt) {
        // Masks to the low eight bits and left-pads with zeros to eight digits, so 5 gives
        // 00000101; the loop bound stays fixed because binaryString does not change inside it.
        String binaryString = Integer.toBinaryString(datasInt & 0xFF);
        StringBuilder stringBuilder = new StringBuilder();
        if (binaryString.length() != 8) {
            for (int i = 0; i < 8 - binaryString.length(); i++) {
                stringBuilder.append("0");
            }
            stringBuilder.append(binaryString);
        } else {
            stringBuilder.append(binaryString);
        }
        return stringBuilder.toString();
    }

    private void setMyThread(final int[] datasInt) {
        // Hands a detail reply to a MyThread worker, so parsing and database writes happen off the
        // handler thread.
        MyThread.startNewThread(new Runnable() {
            @Override
            public void run() {
                setMyThreadData(datasInt);
            }
        });
    }

    private void setMyThread(final Sporttotal total) {
        MyThread.startNewThread(new Runnable() {
            @Override
            public void run() {
                insertTimeData(total);
            }
        });
    }

    private synchronized void insertTimeData(Sporttotal total) {
        sportTotalIfc.insert(total);
    }

    private synchronized void setMyThreadData(final int[] datasInt) {
        // 记录某天的数据
        if (datasInt[1] == 255) {
            msgStr = "取得某天详细运动信息::" + "无数据";
            Log.v(TAG, "取得某天的详细运动信息：：无数据：：");
            sendOneBTSportsInformation();
        } else {
            String dataDate = MyDateUtil.getDateStringForIntYMD(
                    Integer.parseInt(Integer.toHexString(datasInt[2])), // 年
                    Integer.parseInt(Integer.toHexString(datasInt[3])), // 月
                    Integer.parseInt(Integer.toHexString(datasInt[4]))); // 日
            insertData(datasInt, dataDate);
            if (datasInt[5] == 95) {
                Log.d("test", "lastDateTime::" + lastDateTime + "==dataDate::"
                        + dataDate);
                if (lastDateIndex == 0) {
                    sendBTMessage((byte) 0x09);
                } else {
                    sendOneBTSportsInformation();
                }
            }
        }
    }

    /**
     * 要获取某天的详细运动信息
     */
    private void sendOneBTSportsInformation() {
        // At index 0 there is no lower day, so a pending refresh is reported and 15 hides the sync
        // text; the loop below then does not run.
        if (lastDateIndex == 0) {
            clean();
            handler.sendEmptyMessage(15);
        }

        // Walks down from the day below lastDateIndex, storing each index so the next 0x43 reply
        // is labelled with it, and requests detail for the first flagged day. Example: from 5 with
        // only index 3 flagged, lastDateIndex passes 4, ends at 3, and 0x43 is sent for 3. With no
        // flagged day it ends at 0 and nothing is sent.
        for (int i = lastDateIndex - 1; i >= 0; i--) {
            lastDateIndex = i;
            clean();
            if (queryDataBoolean[i]) {// 有数据
                sendBTMessage((byte) 0x43, (byte) i); // 获取某天详细运动信息
                Log.v(TAG, "无数据还发送命令吗：：");
                break;
            }
        }
    }

    /**
     * 弹出选择连接设备的窗口
     */
    private void selectDevice()
    {
        // Builds a full-screen focusable popup listing devices; the settings layout is inflated
        // only to find an anchor view when firstOrChange is 1.
        View layout = LayoutInflater.from(this).inflate(
                R.layout.activity_select_decive, null);
        View viewset = LayoutInflater.from(this).inflate(
                R.layout.activity_set_main, null);
        popSelectDevice = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        ImageButton back = (ImageButton) layout
                .findViewById(R.id.select_decive_ib_left);
        ListView listView = (ListView) layout.findViewById(R.id.device_list);
        TextView title = (TextView) layout
                .findViewById(R.id.change_decive_text);

        // devices is the list this adapter shows; the handler's ADD_SUCEED case refreshes it after
        // new entries.
        adapter = new DeviceListAdapter(context, devices);
        listView.setAdapter(adapter);
        back.setImageResource(R.drawable.title_back_sl);
        if (firstOrChange == 0) {
            popSelectDevice.showAtLocation((View) findViewById(R.id.first_main),
                    Gravity.CENTER, 0, 0);
            title.setText(R.string.select_decive);
        } else {
            popSelectDevice.showAtLocation(
                    (View) viewset.findViewById(R.id.set_main), Gravity.CENTER, 0, 0);
            title.setText(R.string.change_decive);
            // Reset so the next opening uses the first-screen anchor and title.
            firstOrChange = 0;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Choosing a row saves its name as the active bracelet, hands name and UUID to
                // setService, then asks config to refresh the name in the side menu.
                popSelectDevice.dismiss();
                SharedPreferencesUtil.setActivationBraceLet(context,
                        devices.get(position).getName());
                setService(devices.get(position).getName(), devices.get(position)
                        .getUUID());
                Log.v(TAG, "设置手环为：："
                        + SharedPreferencesUtil.getActivationBraceLet(context));

                // 更新手环名字
                config.sendSideMenuDevName();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectDevice.dismiss();
            }
        });
    }

    @Override
    public void onArticleSelected(int position) {
        // Position 0 picks the bracelet again and position 1 runs a pull-to-refresh; other
        // positions are ignored.
        switch (position) {
        case 0:
            // 当状态值为NULL时，要重新选择手环
            Log.v(TAG, "设置页面返回来的，要重新选择蓝牙：：：");
            // Clears the stored bracelet and sets firstOrChange to 1, so the picker opens over
            // the settings layout with the change title. first ends true, so a later ADD_SUCEED does not
            // open it a second time.
            SharedPreferencesUtil.setActivationBraceLet(context, null);
            firstOrChange = 1;
            first = false;

            if (!first) {
                first = true;
                // The link is cleared and BLE restarted before the picker is shown.
                clearBT();
                restartBLE();
                selectDevice();
            }
            break;
        case 1:
            Log.v(TAG, "下拉刷新");
            // Sets isRefresh so the clean call at the end of this sync reports to the refresh
            // handler.
            isRefresh = true;
            mFirstFragment
                    .changeSynVisible(R.string.reading_niji_msg_normal);
            lastDateTime = recordcamifc.findMaxTimeByMemberID(config
                    .getMemberId());// 根据会员ID获取最大的收据时间
            if (lastDateTime != null) {
                lastDateTime = lastDateTime.substring(0, 10);
            }
            // Starts at the day-totals step and skips target, time, profile and data map, so
            // queryDataBoolean keeps the flags from the last 0x46 reply.
            sendBTMessage((byte) 0x07, (byte) 0x00);// 读取某天总的运动信息
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in onResume, then clears the Bluetooth link.
        Intent intent = new Intent(this, CheckRecordService.class);// 停止服务
        stopService(intent);
        clearBT();
    }

}
