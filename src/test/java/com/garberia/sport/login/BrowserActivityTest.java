/*
 * Starts BrowserActivity and presses its buttons, found by their label strings. It checks that the
 * page loads only on Go, and that back, forward, reload and stop act on the WebView. Robolectric's
 * WebView keeps only the history it is given, so the test pushes each loaded address onto the
 * shadow's history by hand before pressing back and forward.
 */
package com.garberia.sport.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.garberia.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** 网页界面：按"前往"才载入网页，后退、前进、刷新、停止作用在网页上 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/** taps the button that shows the text (the layout's buttons call the activity through android:onClick) */
	private static void press(Activity activity, int text) {
		// Collects every view whose text matches the label and clicks the first one. The wanted
		// button must be the first match.
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void goLoadsThePageAndTheButtonsActOnIt() {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		// Nothing is loaded before Go is pressed.
		assertNull(page.getLastLoadedUrl());

		press(activity, R.string.browser_go);
		// The expected address keeps its trailing space exactly as the activity passes it.
		assertEquals("http://www.diet-shop.example/P60001.aspx ", page.getLastLoadedUrl());
		// Robolectric's WebView keeps the history that the test gives it: the pages shown
		page.pushEntryToHistory(page.getLastLoadedUrl());
		// a link on the page opens in the same WebView
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.diet-shop.example/P60002.aspx"));
		assertEquals("http://www.diet-shop.example/P60002.aspx", page.getLastLoadedUrl());
		page.pushEntryToHistory(page.getLastLoadedUrl());

		// Back and forward move through the two pushed entries, and getOriginalUrl reflects the
		// current one.
		press(activity, R.string.browser_back);
		assertEquals("http://www.diet-shop.example/P60001.aspx ", web.getOriginalUrl());
		press(activity, R.string.browser_forward);
		assertEquals("http://www.diet-shop.example/P60002.aspx", web.getOriginalUrl());
		press(activity, R.string.browser_reload);
		press(activity, R.string.browser_stop);
		// One press of reload gives one invocation. Stop, pressed after it, leaves the count at 1.
		assertEquals(1, page.getReloadInvocations());
	}
}
