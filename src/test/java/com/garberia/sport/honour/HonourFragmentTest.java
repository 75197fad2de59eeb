/*
 * Shows the medal page inside MainActivity after storing a day's step total in SharedPreferences,
 * then checks the grid the page fills. It checks how many cells there are, which medals come
 * first, which picture each cell gets and what a click opens. The step total is stored either
 * before the page is shown or before a pause and resume, and both paths unlock the medals it
 * reaches. The last test gives MainHonourAdapter a short list directly to check the empty cell
 * that follows the medals.
 */
package com.garberia.sport.honour;

import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.MenuPages;
import com.garberia.sport.R;
import com.garberia.sport.fragment.FragmentControlCenter.FragmentBuilder;
import com.garberia.sport.honour.adapter.MainHonourAdapter;
import com.garberia.util.dao.Impl.HonourIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.Honour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 獎章页面放在主界面里：今天的步数解锁的奖章在前，显示自己的图片；详情界面 */
@RunWith(RobolectricTestRunner.class)
public class HonourFragmentTest {

	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/** today's 12000 steps (raw, as FirstFragment hands them) reach the 5000 and 10000 step medals */
	private GridView openHonourPage() throws Exception {
		// 12000 reaches both the 5000 and the 10000 step medals, so those two sort into cells 0
		// and 1 and cell 2 is already locked.
		SharedPreferencesUtil.setSumSteps(RuntimeEnvironment.getApplication(), 12000);
		controller = MenuPages.open(0, 0);
		HonourFragment page = new HonourFragment();
		// assertSame confirms that show returned this fragment, so page.getView() is the view that
		// was actually shown.
		assertSame(page, MenuPages.show(controller.get(), FragmentBuilder.HONOUR_FRAGMENT, page, R.id.main_btn_honour));
		return (GridView) page.getView().findViewById(R.id.activity_honour_gv);
	}

	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static int picture(View cell) {
		// Reads which drawable resource built the cell's bottom background. That resource id tells
		// unlocked, locked and empty cells apart.
		return shadowOf(cell.findViewById(R.id.adapter_honour_bottom).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theMedalsShowUnlockedFirstWithTheirOwnPictures() throws Exception {
		GridView grid = openHonourPage();

		// 33 cells: the medal cells plus one empty cell at the end, at index 32.
		assertEquals(33, grid.getAdapter().getCount());
		View first = cell(grid, 0);
		assertEquals("日行五千", text(first, R.id.adapter_honour_tv_top));
		assertEquals("单日步数达到5000步", text(first, R.id.adapter_honour_tv_middle));
		assertEquals(R.drawable.icon_honour_08, picture(first));
		assertEquals(R.drawable.icon_honour_09, picture(cell(grid, 1)));
		View locked = cell(grid, 2);
		assertEquals("初次签到", text(locked, R.id.adapter_honour_tv_top));
		// A locked medal shows the shared not-active picture instead of its own.
		assertEquals(R.drawable.icon_no_activie, picture(locked));
		assertEquals(R.drawable.icon_honour_empty, picture(cell(grid, 32)));
	}

	@Test
	public void aLockedMedalOpensNothingAndAnUnlockedOneItsDetail() throws Exception {
		GridView grid = openHonourPage();
		MainActivity main = controller.get();

		// Clicking the locked cell at position 2 starts no screen, so getNextStartedActivity
		// returns null.
		grid.performItemClick(cell(grid, 2), 2, 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		grid.performItemClick(cell(grid, 1), 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HonourDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Cell 1 is the 10000-step medal. Its intent carries a PNumber of 8, and the Honour itself
		// travels as a Serializable extra.
		assertEquals(8, intent.getIntExtra("PNumber", -1));
		assertEquals("日行一万", ((Honour) intent.getSerializableExtra("honour")).getHonourName());

		// The detail screen is built from the very intent the grid started, so it reads the same
		// extras.
		HonourDetailActivity detail = Robolectric.buildActivity(HonourDetailActivity.class, intent).setup().get();
		assertEquals("一万步的健康", ((TextView) detail.findViewById(R.id.honour_detail_top_tv)).getText().toString());
		assertEquals("一天内步数达到10000步即可获得。",
				((TextView) detail.findViewById(R.id.honour_detail_bottom_tv)).getText().toString());
		assertEquals(R.drawable.icon_honour_09_810,
				shadowOf(detail.findViewById(R.id.honour_detail_middle_tv).getBackground()).getCreatedFromResId());
		// The view with id sssss finishes the detail screen.
		detail.findViewById(R.id.sssss).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void stepsReachedWhileAwayUnlockTheirMedalsOnReturn() throws Exception {
		controller = MenuPages.open(0, 0);
		HonourFragment page = new HonourFragment();
		MenuPages.show(controller.get(), FragmentBuilder.HONOUR_FRAGMENT, page, R.id.main_btn_honour);
		SharedPreferencesUtil.setSumSteps(RuntimeEnvironment.getApplication(), 12000);
		// The steps are stored after the page is already shown. The resume that follows is what
		// the grid's unlocked pictures are read after.
		controller.pause().resume();
		GridView grid = (GridView) page.getView().findViewById(R.id.activity_honour_gv);
		assertEquals(R.drawable.icon_honour_08, picture(cell(grid, 0)));
		assertEquals(R.drawable.icon_honour_09, picture(cell(grid, 1)));
	}

	@Test
	public void fewerMedalsEndWithTheEmptyCell() throws Exception {
		controller = MenuPages.open(0, 0);
		// Only the first three medals from findHonour are kept, so the adapter's count can be
		// checked against a small list.
		List<Honour> three = new HonourIfcImpl(RuntimeEnvironment.getApplication(), new int[32]).findHonour(6)
				.subList(0, 3);
		GridView grid = new GridView(controller.get());
		grid.setAdapter(new MainHonourAdapter(controller.get(), three, 1));
		// Three medals give four cells: three medal cells plus the one empty cell. Cell 2, the
		// third medal, shows as locked.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(R.drawable.icon_no_activie, picture(cell(grid, 2)));
		assertEquals(R.drawable.icon_honour_empty, picture(cell(grid, 3)));
	}
}
