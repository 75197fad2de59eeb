/*
 * Stand-in for the SlidingMenu library's
 * com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (the variant on support-v4's
 * FragmentActivity; the library is served by no registry). The window's content is a SlidingMenu
 * that holds the activity's content above and the behind view (the menu) under it. Only the
 * members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	/** sets no content, so that subclasses may still call requestWindowFeature */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		attachSlidingMenu();
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	/** the menu and the content are both in the window from the start, so findViewById finds both */
	private void attachSlidingMenu() {
		// No check is made that both views were set, unlike the library, which throws
		// IllegalStateException when setBehindContentView was not called in onCreate.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
