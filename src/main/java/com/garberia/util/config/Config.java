/*
 * Holds the logged-in member's session values and daily sport totals in memory for the whole app,
 * and relays UI refresh signals through Handlers that screens register. onCreate stores the
 * running Application in a static field, so getInstance returns null until the Application has
 * been created. A screen registers a Handler through a setter, and the matching send method posts
 * a Message with a fixed what code only when that Handler is set. The member id, client key, email
 * and password getters fall back to SharedPreferencesUtil while their field is unset, and clean
 * puts those fields back into that unset state.
 */
package com.garberia.util.config;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;

public class Config extends Application {

	/** 获取传送过来的Handler */
	private Handler zztHandler;

	/** 点击同步中的“运动”和“睡眠” */
	public static final int CHANGE_SPORT_DETAIL_SUCCEED = 70001;

	/** 点击同步中的“睡眠” */
	public static final int CHANGE_SLEEP_DETAIL = 70002;
	/** 更新左侧菜单设备名称 */
	public static final int CHANGE_SIDE_MENU_DEV_NAME = 70003;
	/** 完成下拉刷新 */
	public static final int REFRESH_WRIST_CONNECT_SUCCEED = 70004;
	public static final int PHONE_NOTSUPPORT_BLE = 70005;
	/** 刷新侧滑栏的头像 */
	private Handler sidemenuavtorhandler;
	/** 刷新侧滑栏的设备名称 */
	private Handler sideDevHandler;
	/** 刷新手环连接状态 */
	private Handler refreshHandler;

	/** 用来更新数据库 */
	public boolean isUserChange;
	/**
	 * -1 after clean and 0 by default; getMemberId treats both as unset and reloads the value from
	 * preferences.
	 */
	private int memberId;
	/**
	 * A null value means not cached yet, and getClientKey then reads it from preferences.
	 */
	private String clientKey;
	/**
	 * Kept only in memory: unlike the other session fields, it has no preferences fallback, so it
	 * is null until setLoginIp runs.
	 */
	private String loginIp;
	private String email;
	private String password;
	private MemberInfo user;
	private MemberTarget memberTarget;
	/**
	 * The daily distance, time, kcal and step totals below live only in memory, and clean sets
	 * them back to zero.
	 */
	private float sumDistance;
	private int sumTime;
	private float sumKcal;
	private int sumStep;
	/**
	 * Receives what = 6001 from sendMainHandlerShowLeft.
	 */
	private Handler mainHandler;
	private Handler mainFirstHandler;
	/**
	 * Set in onCreate; code that calls getInstance before the Application exists gets null.
	 */
	private static Config instance;

	public void setzztHandler(Handler mHandler) {
		zztHandler = mHandler;
	}

	public Handler getzztHandler() {
		return zztHandler;
	}

	/**
	 * 周柱状图的点击：what = x，obj = y（View内的像素）
	 */
	public void sendzztHandler(int x, int y) {
		// With no bar-chart Handler registered, the click is dropped without any signal to the
		// caller.
		if (zztHandler != null) {
			Message msg = new Message();
			msg.what = x;
			// y is autoboxed to an Integer, so the receiver must cast obj to Integer; a tap at
			// (120, 45) arrives as what 120 and obj 45.
			msg.obj = y;
			zztHandler.sendMessage(msg);
		}
	}

	public void setMainHandler(Handler mHandler) {
		mainHandler = mHandler;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setSidemenuavtor(Handler mHandler) {
		sidemenuavtorhandler = mHandler;
	}

	public Handler getSidemenuavtor() {
		return sidemenuavtorhandler;
	}

	public void sendSidemenuavtor() {
		Log.v("test", "设置头像后更新侧边栏的头像：：");
		if (sidemenuavtorhandler != null) {
			Message msg = new Message();
			// 6003 is a literal code, not one of the named constants, and the avatar Handler has
			// to check for exactly this value.
			msg.what = 6003;
			sidemenuavtorhandler.sendMessage(msg);
		}
	}

	public void setSideMenuDevName(Handler mHandler) {
		sideDevHandler = mHandler;
	}

	public Handler getSideMenuDevName() {
		return sideDevHandler;
	}

	public void sendSideMenuDevName() {
		Log.v("test", "设置头像后更新侧边栏设备名称：：");
		if (sideDevHandler != null) {
			Message msg = new Message();
			msg.what = CHANGE_SIDE_MENU_DEV_NAME;
			sideDevHandler.sendMessage(msg);
		}
	}

	public void setRefresh(Handler mHandler) {
		refreshHandler = mHandler;
	}

	public Handler getRefresh() {
		return refreshHandler;
	}

	public void sendRefresh() {
		Log.v("test", "完成下拉刷新：：");
		if (refreshHandler != null) {
			Message msg = new Message();
			msg.what = REFRESH_WRIST_CONNECT_SUCCEED;
			refreshHandler.sendMessage(msg);
		}
	}

	public void sendMainHandlerShowLeft() {
		Log.v("test", "这两个是::mainHandler么");
		if (mainHandler != null) {
			Message msg = new Message();
			// 6001 is the code that the main Handler's receiver has to match.
			msg.what = 6001;
			mainHandler.sendMessage(msg);
		}
	}

	// CLEAR VALUE
	public void clean() {
		memberId = -1;
		clientKey = null;
		loginIp = null;
		email = null;
		password = null;
		email = null;
		user = null;
		memberTarget = null;
		// 每日运动
		sumDistance = 0.0f;
		sumTime = 0;
		sumKcal = 0.0f;
		sumStep = 0;
		sidemenuavtorhandler = null;
		mainHandler = null;
		zztHandler = null;
	}

	public int getMemberId() {
		// If preferences also give 0 or -1, the field stays unset and every call reads preferences
		// again.
		if (memberId == -1 || memberId == 0) {
			memberId = SharedPreferencesUtil
					.getMemberId(getApplicationContext());
		}
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getClientKey() {
		// The same lazy pattern as getMemberId, with null as the unset marker; a null from
		// preferences leaves it unset for the next call.
		if (clientKey == null) {
			clientKey = SharedPreferencesUtil
					.getCilenKey(getApplicationContext());
		}
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getEmail() {
		if (email == null) {
			// 已登陆
			email = SharedPreferencesUtil.getUserName(getApplicationContext());
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		if (password == null) {
			password = SharedPreferencesUtil
					.getPassWord(getApplicationContext());
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获得ip
	 * 
	 * @return
	 */
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public MemberInfo getUser_2() {
		// Returns only the in-memory member, which is null until setUser runs or after clean;
		// nothing is loaded from storage here.
		return user;
	}

	public void setUser(MemberInfo user) {
		this.user = user;
	}

	/**
	 * Only sets the public flag to true; nothing in this class sets it back, and clean leaves it
	 * as it is.
	 */
	public void isUserChange() {
		isUserChange = true;
	}

	public MemberTarget getMemberTarget() {
		return memberTarget;
	}

	public void setMemberTarget(MemberTarget memberTarget) {
		this.memberTarget = memberTarget;
	}

	public float getSumDistance() {
		return sumDistance;
	}

	public void setSumDistance(float sumDistance) {
		this.sumDistance = sumDistance;
	}

	public int getSumTime() {
		return sumTime;
	}

	public void setSumTime(int sumTime) {
		this.sumTime = sumTime;
	}

	public float getSumKcal() {
		return sumKcal;
	}

	public void setSumKcal(float sumKcal) {
		this.sumKcal = sumKcal;
	}

	public int getSumStep() {
		return sumStep;
	}

	public void setSumStep(int sumStep) {
		this.sumStep = sumStep;
	}

	public Handler getMainFirstHandler() {
		return mainFirstHandler;
	}

	public void setMainFirstHandler(Handler mainFirstHandler) {
		this.mainFirstHandler = mainFirstHandler;
	}

	public static Config getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Publishes this object for getInstance; it must run before any code that reads the static
		// instance.
		instance = this;

	}
}
