/*
 * Drives a PullRefreshView built in code through one whole pull-to-refresh cycle under
 * Robolectric, using synthetic touch events and reading the header's top margin. The header is the
 * view's first child. Its negative top margin is how far it sits hidden above the list. The test
 * pulls the header past zero and releases it, and the listener ends the refresh at once. The test
 * then idles the main looper and calls computeScroll so the header's return lands before the last
 * check.
 */
package com.garberia.sport.first.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

/** The pull-to-refresh layout made from code: its header above a list, a pull down, the refresh and its end. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewTest {

	private static MotionEvent touch(int action, int y) {
		// Down time and event time are both zero and x stays at 10, so each event differs only in
		// its action and y.
		return MotionEvent.obtain(0, 0, action, 10, y, 0);
	}

	private static int headerTop(PullRefreshView view) {
		return ((LinearLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).topMargin;
	}

	@Test
	public void aPullOnAnEmptyListRefreshesAndTheHeaderHidesAgainWhenItEndsAtOnce() {
		PullRefreshView view = new PullRefreshView(RuntimeEnvironment.getApplication());
		view.addView(new ListView(RuntimeEnvironment.getApplication())); // no rows yet
		int hidden = headerTop(view);
		assertTrue(hidden < 0);
		view.setRefreshListener(new PullRefreshView.RefreshListener() {
			public void onRefresh(PullRefreshView v) {
				v.finishRefresh(); // a refresh with nothing to wait for
			}
		});

		view.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		assertTrue(view.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 120)));
		// hidden is negative, so 120 - 4 * hidden lies below the first move. With hidden at -60
		// the finger ends at y 360, a 240-pixel drag.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120 - 4 * hidden)); // pulled past the header
		assertTrue(headerTop(view) > 0);
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 120 - 4 * hidden));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// computeScroll is called by hand because no frames are drawn here. Without it the header
		// margin would not be brought back to hidden.
		view.computeScroll();
		assertEquals(hidden, headerTop(view));
	}
}
