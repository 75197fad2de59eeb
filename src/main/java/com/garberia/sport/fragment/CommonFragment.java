/*
 * Gives page fragments shared fields and hooks: the host activity and its Config, one shared log,
 * and empty lifecycle hooks for subclasses to override and call. sendMsg packs a what/obj pair
 * into a Message for the fragment's handler.
 */
package com.garberia.sport.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.garberia.util.config.Config;

/**
 * 各页面Fragment的基类。context和config在onAttach中设置，所以在onCreateView之前已可用。
 * init、initTitleBar、initView、loadView、initHandler由子类在自己的onCreateView中按需调用，这里不调用。
 */
public class CommonFragment extends Fragment {
	protected static final CommonLog log = LogFactory.createLog();
	protected Context context;
	protected Config config;
	protected Handler handler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// The cast requires the app's Application class to be Config; otherwise attaching throws
		// ClassCastException.
		config = (Config) activity.getApplication();
	}

	protected void init() {
	}

	protected void initTitleBar() {
	}

	protected void initView() {
	}

	protected void loadView() {
	}

	protected void initHandler() {
	}

	/**
	 * 发送消息（可在子线程中调用）
	 */
	protected void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// With no handler assigned the message is silently dropped, so a subclass must set handler
		// before sending.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
