/*
 * Helpers for tests that need the main screen with a page of their own in it. open starts the
 * local web service and clears the kept statics. It stores member 31 with the given HP and EXP and
 * a step goal of 8000, builds MainActivity and settles the looper. It returns the controller so
 * the caller can destroy the activity. show needs an activity from open; it registers a fragment
 * with FragmentControlCenter under a key, clicks a menu item and returns what then sits in
 * content_frame.
 */
package com.garberia.sport;

import static com.garberia.sport.Screens.settle;

import android.support.v4.app.Fragment;

import com.garberia.sport.fragment.FragmentControlCenter;
import com.garberia.sport.fragment.FragmentModel;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.entity.MemberInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen of a stored member, and a page hosted in it as a caller joins one: its model stored
 * with FragmentControlCenter.addFragmentModel under the menu's key, then the menu item tapped.
 */
public final class MenuPages {

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private MenuPages() {
	}

	/** logged in as member 31 (with the given health and experience, and a step goal), then the main screen */
	public static ActivityController<MainActivity> open(int hp, int exp) throws Exception {
		// the app's server calls (the home page's sync) go to the replacement on loopback
		LocalWebService.start();
		// a new process: no page fragments kept from another test's main screen
		Screens.newProcess();
		MemberInfo user = new MemberInfo();
		user.setMemberId(31);
		user.setName("小明");
		user.setHP(hp);
		user.setEXP(exp);
		Screens.loggedIn("social@example.com", "key", user, 8000, 0, 0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/** stores the page under key, taps the menu item, and returns the page shown */
	public static Fragment show(MainActivity main, String key, Fragment page, int menuItem) {
		// The model is stored before the menu is opened and the item clicked; the fragment is read
		// back from the manager afterwards, so a caller can compare it with page.
		FragmentControlCenter.getInstance(main).addFragmentModel(key, new FragmentModel(key, page));
		main.getSlidingMenu().showMenu();
		main.findViewById(menuItem).performClick();
		settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
