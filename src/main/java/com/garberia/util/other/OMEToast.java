/*
 * Shows short toasts, either plain text or an info icon above white text centred on screen. Every
 * public call goes through runOnMain, which runs the toast at once on the main thread and
 * otherwise posts it to the main looper. Callers on worker threads therefore see the same toast a
 * moment later.
 */
package com.garberia.util.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示信息。可在任何线程调用：不在主线程时转到主线程显示。
 */
public class OMEToast {

	/**
	 * 普通文字提示
	 */
	public static void show(final Context context, final int resId) {
		// getString runs on the calling thread before the hop to the main thread, so an unknown
		// resource id throws in the caller.
		show(context, context.getString(resId));
	}

	public static void show(final Context context, final String text) {
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 带图标的居中提示
	 */
	public static void showImageView(final Context context, final int resId) {
		showImageView(context, context.getString(resId));
	}

	public static void showImageView(final Context context, final String text) {
		runOnMain(new Runnable() {
			public void run() {
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				// Converts 12 dp to pixels, so at density 2.0 the padding is 24 px on each side.
				int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
				layout.setPadding(padding, padding, padding, padding);
				layout.setBackgroundResource(android.R.drawable.toast_frame);
				ImageView image = new ImageView(context);
				image.setImageResource(android.R.drawable.ic_dialog_info);
				layout.addView(image);
				TextView tv = new TextView(context);
				tv.setText(text);
				tv.setTextColor(0xFFFFFFFF);
				tv.setGravity(Gravity.CENTER);
				layout.addView(tv);

				Toast toast = new Toast(context);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// A new Handler bound to the main looper is made on each call and used for this one
			// post only.
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
