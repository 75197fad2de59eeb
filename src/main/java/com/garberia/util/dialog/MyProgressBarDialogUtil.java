package com.garberia.util.dialog;

import android.content.Context;
import android.os.Handler;

/**
 * 单例模式的进度条dialog
 */
public class MyProgressBarDialogUtil {

	/**
	 * This one instance is shared by all callers. It keeps the Context of whichever call created
	 * it; a show call passing another Context builds a new one for that screen. dismiss hides it
	 * but leaves this field set.
	 */
	public static MyProgressBarDialog dialog;

	/**
	 * Leaves the text alone, so a message from an earlier call on the same screen is still shown.
	 */
	public static void show(Context context) {
		if (dialog == null || dialog.context != context) {
			dialog = new MyProgressBarDialog(context);
		}
		dialog.show();
	}

	public static void show(Context context, int msgId) {
		if (dialog == null || dialog.context != context) {
			dialog = new MyProgressBarDialog(context);
		}
		dialog.setMsg(msgId);
		dialog.show();
	}

	/**
	 * Always builds a new dialog and overwrites the shared field. The previous instance is
	 * dismissed first when it belongs to the same screen.
	 */
	public static void show2(Context context, int msgId) {
		if (dialog != null && dialog.context == context) {
			dialog.dismiss();
		}
		dialog = new MyProgressBarDialog(context);
		dialog.setMsg(msgId);
		dialog.show();
	}

	public static void show(Context context, String msgStr) {
		if (dialog == null || dialog.context != context) {
			dialog = new MyProgressBarDialog(context);
		}
		dialog.setMsg(msgStr);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void setMsg(int msgId) {
		if (dialog != null) {
			dialog.setMsg(msgId);
		}
	}

	public static void setMsg(String msgStr) {
		if (dialog != null) {
			dialog.setMsg(msgStr);
		}
	}

	public static void dismiss2Msg(int msgId) {
		dialog.setMsg(msgId);
		// new Handler() binds to the calling thread's Looper and needs one there. The text is set
		// now, and the dismiss runs on a later pass of that loop.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

	public static void dismiss2Msg(String msg) {
		dialog.setMsg(msg);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

}
