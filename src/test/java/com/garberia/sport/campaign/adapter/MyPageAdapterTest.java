/*
 * Checks that MyPageAdapter shows list entries in reverse pager order, so the last position holds
 * entry 0, and that it moves a page still attached to an older container into the new pager.
 */
package com.garberia.sport.campaign.adapter;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** 图表页顺序：列表第0项（最近的时间段）在最右边 */
@RunWith(RobolectricTestRunner.class)
public class MyPageAdapterTest {

	@Test
	public void positionShowsEntryFromTheEnd() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			views.add(new View(context));
		}
		// 重建adapter时，页面可能还挂在旧的容器上
		FrameLayout oldPager = new FrameLayout(context);
		oldPager.addView(views.get(0));
		FrameLayout pager = new FrameLayout(context);
		MyPageAdapter adapter = new MyPageAdapter(views);

		// With three views, position p shows entry 3 - 1 - p: position 2 gives entry 0, and
		// position 0 gives entry 2.
		assertSame(views.get(0), adapter.instantiateItem(pager, 2));
		assertSame(views.get(2), adapter.instantiateItem(pager, 0));
		// Entry 0 began under oldPager, and a View can have only one parent, so instantiateItem
		// must detach it before adding it to pager.
		assertSame(pager, views.get(0).getParent());
	}
}
