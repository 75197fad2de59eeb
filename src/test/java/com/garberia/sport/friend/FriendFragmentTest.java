/*
 * Opens MainActivity through MenuPages and shows a FriendFragment in it through the friend menu
 * button. It then checks the page's two tabs: the ranking list on the left and the expandable
 * group list on the right. Each test starts from the fresh page that the @Before method builds.
 * The @After method runs the controller through pause, stop and destroy so no activity outlives
 * its test. Screens.settle is called after each click whose effect the next assertion reads.
 */
package com.garberia.sport.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.MenuPages;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.fragment.FragmentControlCenter.FragmentBuilder;
import com.garberia.sport.friend.fragment.FriendLeftFragment;
import com.garberia.sport.friend.fragment.FriendRightFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 朋友页面放在主界面里：排行与分组切换，排行一行打开聊天，分组的展开、管理和好友资料 */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View page;

	@Before
	public void openFriendPage() throws Exception {
		controller = MenuPages.open(0, 0);
		main = controller.get();
		// The page root is the view of the fragment that MenuPages.show returns, and every
		// findViewById below searches it.
		page = MenuPages.show(main, FragmentBuilder.FRIEND_FRAGMENT, new FriendFragment(), R.id.main_btn_friend).getView();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call reads the next
	 * screen the page started.
	 */
	private String startedScreen() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theRankingTabListsFriendsAndARowOpensTheChat() {
		View left = page.findViewById(R.id.friend_fragment_left);
		View right = page.findViewById(R.id.friend_fragment_right);
		ListView ranking = (ListView) page.findViewById(R.id.friend_ranking_list);
		assertEquals(View.VISIBLE, left.getVisibility());
		// Ten ranking rows. Row 0 is built with a null convertView, so the adapter inflates a
		// fresh row to read.
		assertEquals(10, ranking.getAdapter().getCount());
		View row = ranking.getAdapter().getView(0, null, ranking);
		assertEquals("4", ((TextView) row.findViewById(R.id.friend_info_number)).getText().toString());
		assertEquals("friend0", ((TextView) row.findViewById(R.id.friend_info_name)).getText().toString());
		int width = main.getResources().getDisplayMetrics().widthPixels;
		// The ranking header's height is derived from the screen width. At 1080 pixels wide it is
		// (int) (1080 / 4.5) = 240.
		assertEquals((int) (width / 4.5), page.findViewById(R.id.firend_rank_image_bg).getLayoutParams().height);

		// double_two and double_one are the title's two tabs. Switching sets one side GONE and the
		// other VISIBLE.
		page.findViewById(R.id.title_tv_double_two).performClick();
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		page.findViewById(R.id.title_tv_double_one).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());

		ranking.performItemClick(row, 0, 0);
		assertEquals(ChatFriendActivity.class.getName(), startedScreen());
	}

	@Test
	public void aGroupExpandsCollapsesAndLeadsToManagementAndFriendInfo() {
		page.findViewById(R.id.title_tv_double_two).performClick();
		Screens.settle();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.friend_right_expandable_lv);
		assertEquals(100, groups.getExpandableListAdapter().getGroupCount());
		// getChildAt counts on-screen rows, so child 0 is group 0 while nothing has scrolled.
		View groupRow = groups.getChildAt(0);

		groupRow.performClick();
		Screens.settle();
		assertTrue(groups.isGroupExpanded(0));
		// After expansion child 0 is still group 0's header, so a second click collapses it.
		groups.getChildAt(0).performClick();
		Screens.settle();
		assertFalse(groups.isGroupExpanded(0));

		// A long press on the group header shows the management title. Clicking the title hides it
		// and starts GroupManagementActivity.
		groups.getChildAt(0).performLongClick();
		Screens.settle();
		TextView management = (TextView) page.findViewById(R.id.friend_show_window_management_dump_title);
		assertEquals(View.VISIBLE, management.getVisibility());
		management.performClick();
		assertEquals(View.GONE, management.getVisibility());
		assertEquals(GroupManagementActivity.class.getName(), startedScreen());

		groups.expandGroup(0);
		Screens.settle();
		// With group 0 expanded, on-screen child 1 is its first friend row, not group 1, so this
		// click opens the friend info screen.
		groups.performItemClick(groups.getChildAt(1), 1, 0);
		assertEquals(FriendInfoActivity.class.getName(), startedScreen());
	}

	@Test
	public void comingBackToThePageKeepsOnePairOfTabs() {
		// Leaves for the first page and comes back, each time through the sliding menu's buttons.
		main.getSlidingMenu().showMenu();
		main.findViewById(R.id.main_btn_first).performClick();
		Screens.settle();
		main.getSlidingMenu().showMenu();
		main.findViewById(R.id.main_btn_friend).performClick();
		Screens.settle();
		int tabs = 0;
		// mAdded is the fragment manager's internal list of added fragments, read by reflection.
		// Exactly one left and one right tab fragment means the return did not add the tabs a
		// second time.
		for (Object f : (List<?>) ReflectionHelpers.getField(main.getSupportFragmentManager(), "mAdded")) {
			if (f instanceof FriendLeftFragment || f instanceof FriendRightFragment) {
				tabs++;
			}
		}
		assertEquals(2, tabs);
	}
}
