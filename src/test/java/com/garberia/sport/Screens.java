package com.garberia.sport;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.first.util.RandomSloganUtil;
import com.garberia.sport.fragment.FragmentControlCenter;

/**
 * What the tests of the screens read, as a user would: the next screen the app asks the host for, the
 * latest toast, the latest dialog. Worker threads (MyThread, the web service) are waited for by polling
 * while the main looper runs and the clock moves on.
 */
public final class Screens {

	private Screens() {
	}

	/** an e-mail that no other test has used on the replacement server, which all test classes share */
	/** as in a new process: no page fragments, nor the home page the slogan check keeps, from another test's main screen */
	public static void newProcess() throws Exception {
		for (Field field : new Field[] { FragmentControlCenter.class.getDeclaredField("instance"),
				RandomSloganUtil.class.getDeclaredField("mFirstFragment") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static String email(String name) {
		return name + "." + System.nanoTime() + "@example.com";
	}

	/** lets the app run 100 ms (its clock) at a time */
	public static void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** the next activity the screen starts, or null when it starts none within ten seconds */
	public static Intent nextStarted(Activity activity) {
		for (int i = 0; i < 500; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			step();
		}
		return null;
	}

	/** the text of the latest toast (OMEToast's toasts carry it in their own view) */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : text(view);
	}

	/** waits up to ten seconds for a toast */
	public static String nextToast() {
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			step();
		}
		return toast();
	}

	/** waits up to ten seconds for a dialog that shows */
	public static Dialog nextDialog() {
		for (int i = 0; i < 500; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			step();
		}
		return null;
	}

	/** the message of a MyDialog */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
	}

	/** clicks a MyDialog's OK button */
	public static void ok(Dialog dialog) {
		dialog.findViewById(R.id.my_dialog_btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String s = text(((ViewGroup) view).getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}
}
