/*
 * Helpers the screen tests share for reading the UI under Robolectric and for moving the paused
 * main looper forward. settle and step advance the looper's clock by 100 ms. step also sleeps 20
 * ms of real time so worker threads can post their results. stepUntil repeats step up to 500
 * times, and nextStarted, nextToast and nextDialog wait through it. idleUntil instead runs only
 * due messages, without moving the clock, for up to 20 s of wall time. newProcess resets statics
 * through reflection, and loggedIn writes the preferences and DAO rows a login leaves; both must
 * run before an activity is built.
 */
package com.garberia.sport;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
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
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;

/**
 * What the tests of the screens read, as a user would: the next screen the app asks the host for, the
 * latest toast, the latest dialog, a view's text. Worker threads (MyThread, the web service) are waited for
 * by polling while the main looper runs and the clock moves on. Also the setup the tests share: a member
 * logged in as a log in leaves it.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Casts the Robolectric application to the app's Config class; the cast throws when the test
	 * application is anything else.
	 */
	public static Config app() {
		return (Config) RuntimeEnvironment.getApplication();
	}

	/** as in a new process: no page fragments, nor the home page the slogan check keeps, from another test's main screen */
	public static void newProcess() throws Exception {
		// Both fields are static, so setting them to null drops what a previous test's main screen
		// left in them. If either field is renamed, getDeclaredField throws NoSuchFieldException.
		for (Field field : new Field[] { FragmentControlCenter.class.getDeclaredField("instance"),
				RandomSloganUtil.class.getDeclaredField("mFirstFragment") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** an e-mail that no other test has used on the replacement server, which all test classes share */
	public static String email(String name) {
		// nanoTime makes each call's address distinct within a run; for example, "a" gives
		// a.<nanos>@example.com.
		return name + "." + System.nanoTime() + "@example.com";
	}

	/** the login as UserLoginActivity keeps it in the preferences */
	public static void loggedIn(String email, int memberId, String clientKey) {
		// Three preferences are written: the e-mail as the user name, the member id and the client
		// key.
		SharedPreferencesUtil.setUserName(app(), email);
		SharedPreferencesUtil.setMemberId(app(), memberId);
		SharedPreferencesUtil.setCilenKey(app(), clientKey);
	}

	/** logged in, and the member with its goals (steps, sport and sleep minutes) stored through the DAOs */
	public static void loggedIn(String email, String clientKey, MemberInfo user, int steps, int sportTime,
			int sleepTime) {
		loggedIn(email, user.getMemberId(), clientKey);
		// The member row goes in first, then a target row carrying the same member id; both go
		// through the app's DAOs with the Config application as their context.
		new MemberInfoIfcImpl(app()).insert(user);
		MemberTarget target = new MemberTarget();
		target.setMemberId(user.getMemberId());
		target.setSteps(steps);
		target.setSportTime(sportTime);
		target.setSleepTime(sleepTime);
		new MemberTargetIfcImpl(app()).insert(target);
	}

	/** lets the app run 100 ms (its clock) at a time */
	public static void step() {
		try {
			// The real 20 ms sleep gives other threads time to run; the looper's clock then moves
			// 100 ms and fires the delayed messages that fall due within it.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** steps the app until done holds, for at most ten seconds; whether it came to hold */
	public static boolean stepUntil(BooleanSupplier done) {
		// 500 steps of 100 ms make the ten seconds of app time the callers rely on, and about ten
		// seconds of real time through the 500 × 20 ms sleeps. done is checked before each step,
		// so a condition that already holds costs no step.
		for (int i = 0; i < 500; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			step();
		}
		return false;
	}

	/**
	 * waits up to twenty seconds for the app's own threads, the main looper running what is due without its
	 * clock moving on; whether done came to hold
	 */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline uses the wall clock because the looper's clock never moves in this method;
		// idle runs only the messages already due.
		long end = System.currentTimeMillis() + 20000;
		// The first idle happens before the first check, so posted work runs even when done
		// already holds.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/** lets the app run 100 ms (its clock) at once */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** the next activity the screen starts, or null when it starts none within ten seconds */
	public static Intent nextStarted(Activity activity) {
		// peek waits without taking the intent; the intent is taken only once it is there, so a
		// null result leaves the queue as it was.
		return stepUntil(() -> shadowOf(activity).peekNextStartedActivity() != null)
				? shadowOf(activity).getNextStartedActivity() : null;
	}

	public static String text(Activity activity, int id) {
		// Unlike the View overload below, this throws NullPointerException when the id is not in
		// the activity's layout.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the text of a view under root, or null when there is no such view */
	public static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** the text of the latest toast (OMEToast's toasts carry it in their own view) */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		// A toast with its own view, as OMEToast's are, gives the first TextView's text found
		// depth-first; a plain toast gives the text Robolectric recorded for it.
		return view == null ? ShadowToast.getTextOfLatestToast() : text(view);
	}

	/** waits up to ten seconds for a toast */
	public static String nextToast() {
		// A toast shown earlier in the same test already ends the wait, so this returns the latest
		// toast, not always a new one; after ten seconds without any toast it returns null.
		stepUntil(() -> ShadowToast.getLatestToast() != null);
		return toast();
	}

	/** waits up to ten seconds for a dialog that shows */
	public static Dialog nextDialog() {
		// Only a dialog that is still showing ends the wait; a dismissed latest dialog keeps it
		// going.
		return stepUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				? ShadowDialog.getLatestDialog() : null;
	}

	/** the message of a MyDialog */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
	}

	/** clicks a MyDialog's OK button */
	public static void ok(Dialog dialog) {
		// Idling without moving the clock runs what the click posted that is already due, but no
		// delayed work.
		dialog.findViewById(R.id.my_dialog_btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first and returns the first TextView's text, or null for a tree with none; an
	 * ImageView followed by a TextView yields the TextView's text.
	 */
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
