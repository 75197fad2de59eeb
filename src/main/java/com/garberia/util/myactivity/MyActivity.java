/*
 * Base for ordinary screens: onCreate only stores the screen itself and the application object
 * cast to Config, and leaves the layout and the empty init hooks to subclasses. sendMsg hands a
 * what code and a payload to the handler a subclass creates, and finish plays the slide animation
 * chosen by anim.
 */
package com.garberia.util.myactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garberia.sport.R;
import com.garberia.util.config.Config;

/**
 * 普通界面的基类。onCreate只准备context、activity和config，不设置界面；
 * 子类自己setContentView，再按需要调用init、initView、loadView、initTitleBar、initHandler。
 */
public class MyActivity extends Activity {

	protected Context context;
	protected Activity activity;
	protected Config config;
	/** 子类在initHandler里创建，sendMsg把消息发给它 */
	protected Handler handler;
	/** finish时的切换动画：1 前进（右往左），2 返回（左往右），其它值不设置 */
	protected int anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// The cast needs the manifest's application class to be Config; any other application
		// class throws ClassCastException here, on the first screen created.
		config = (Config) getApplicationContext();
	}

	/** 初始化数据 */
	protected void init() {
	}

	/** 初始化控件 */
	protected void initView() {
	}

	/** 给控件填入内容 */
	protected void loadView() {
	}

	/** 初始化标题栏 */
	protected void initTitleBar() {
	}

	/** 初始化handler */
	protected void initHandler() {
	}

	/**
	 * 发送消息给handler，可在子线程中调用（handler在主线程创建时由主线程处理）
	 */
	public void sendMsg(int whatId, Object objs) {
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = objs;// 发送内容
		// Messages sent before initHandler has created the handler are dropped without notice.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 结束界面，并按anim播放切换动画
	 */
	@Override
	public void finish() {
		super.finish();
		switch (anim) {
		case 1:
			overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case 2:
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}
}
