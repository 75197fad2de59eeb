package com.garberia.sport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garberia.sport.fragment.FragmentControlCenter;
import com.garberia.sport.fragment.FragmentModel;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The main screen of a stored member, and a page hosted in it as a caller joins one: its model stored
 * with FragmentControlCenter.addFragmentModel under the menu's key, then the menu item tapped.
 */
public final class MenuPages {

	private MenuPages() {
	}

	/** logged in as member 31 (with the given health and experience, and a step goal), then the main screen */
	public static ActivityController<MainActivity> open(int hp, int exp) throws Exception {
		// the app's server calls (the home page's sync) go to the replacement on loopback
		LocalWebService.start();
		// a new process: no page fragments kept from another test's main screen
		Screens.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.setUserName(app, "social@example.com");
		SharedPreferencesUtil.setMemberId(app, 31);
		SharedPreferencesUtil.setCilenKey(app, "key");
		MemberInfo user = new MemberInfo();
		user.setMemberId(31);
		user.setName("小明");
		user.setHP(hp);
		user.setEXP(exp);
		new MemberInfoIfcImpl(app).insert(user);
		MemberTarget target = new MemberTarget();
		target.setMemberId(31);
		target.setSteps(8000);
		new MemberTargetIfcImpl(app).insert(target);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/** stores the page under key, taps the menu item, and returns the page shown */
	public static Fragment show(MainActivity main, String key, Fragment page, int menuItem) {
		FragmentControlCenter.getInstance(main).addFragmentModel(key, new FragmentModel(key, page));
		main.getSlidingMenu().showMenu();
		main.findViewById(menuItem).performClick();
		settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
