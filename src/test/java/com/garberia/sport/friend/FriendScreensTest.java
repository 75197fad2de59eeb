/*
 * Builds each friend screen on its own with Robolectric's buildActivity and a default intent, then
 * works through its controls. These are the group manager's add-group popup, the friend info popup
 * with its mask, the chat send button and the search box. Popups are found through the application
 * shadow's latest popup window, so each test reads the popup its last click opened. rowText asks
 * the adapter for a fresh row view and reads one TextView in it. This checks the bound data
 * without the list having to be laid out.
 */
package com.garberia.sport.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garberia.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 好友的各个界面按intent打开：分组管理、好友资料的分组弹窗、聊天、查找 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String rowText(ListView list, int position, int textId) {
		// A null convertView makes the adapter build a new row for the position instead of reusing
		// one.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void groupManagementAddsANamedGroupThroughItsPopup() {
		GroupManagementActivity activity = Robolectric.buildActivity(GroupManagementActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.activity_friend_list);
		// The manager starts with one group, named 朋友, so the added group becomes row 1.
		assertEquals("朋友", rowText(list, 0, R.id.friend_add_group_item_name));

		activity.findViewById(R.id.activity_friend_add_group).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.friend_add_groups_pop_edit)).setText("跑友");
		popup.getContentView().findViewById(R.id.friend_add_groups_ok).performClick();

		// A non-empty name closes the popup and appends one row: one row before, two after.
		assertFalse(popup.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("跑友", rowText(list, 1, R.id.friend_add_group_item_name));
	}

	@Test
	public void anEmptyGroupNameShakesAndAddsNothing() {
		GroupManagementActivity activity = Robolectric.buildActivity(GroupManagementActivity.class).setup().get();
		activity.findViewById(R.id.activity_friend_add_group).performClick();
		PopupWindow popup = latestPopup();
		EditText name = popup.getContentView().findViewById(R.id.friend_add_groups_pop_edit);

		// The name field is left empty here, so OK must not add a row.
		popup.getContentView().findViewById(R.id.friend_add_groups_ok).performClick();

		// The animation on the field is the shake. The popup stays open and the list keeps its
		// single row.
		assertNotNull(name.getAnimation());
		assertTrue(popup.isShowing());
		assertEquals(1, ((ListView) activity.findViewById(R.id.activity_friend_list)).getAdapter().getCount());
	}

	@Test
	public void friendInfoShowsTheAddToGroupPopupOverAMask() {
		FriendInfoActivity activity = Robolectric.buildActivity(FriendInfoActivity.class).setup().get();
		View mask = activity.findViewById(R.id.activity_friend_info_mask);

		activity.findViewById(R.id.friend_info_add_friend_tv).performClick();
		PopupWindow popup = latestPopup();
		View content = popup.getContentView();
		assertTrue(popup.isShowing());
		// The mask is shown while the popup is open, and cancel hides it again with GONE.
		assertEquals(View.VISIBLE, mask.getVisibility());
		ListView groups = content.findViewById(R.id.pop_listview);
		assertEquals(10, groups.getAdapter().getCount());
		// Ten groups are listed, and row 3 reads friend3.
		assertEquals("friend3", rowText(groups, 3, R.id.friend_info_group_item_name));

		// Tapping the add-group row swaps the popup's item row for the name-entry row.
		content.findViewById(R.id.friend_info_add_group_ll).performClick();
		assertEquals(View.GONE, content.findViewById(R.id.friend_info_add_group_item_ll).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.friend_info_add_group_name_ll).getVisibility());

		content.findViewById(R.id.tv_cancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.GONE, mask.getVisibility());
	}

	@Test
	public void chatSendAddsTheTypedMessage() {
		ChatFriendActivity activity = Robolectric.buildActivity(ChatFriendActivity.class).setup().get();
		EditText input = activity.findViewById(R.id.chat_friend_et);
		ListView messages = activity.findViewById(R.id.chat_friend_lv);

		input.setText("明天一起跑步？");
		// The second tap sends with the box already emptied. The count of one shows that an empty
		// message is not added.
		activity.findViewById(R.id.chat_friend_send).performClick();
		activity.findViewById(R.id.chat_friend_send).performClick();

		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("明天一起跑步？", rowText(messages, 0, R.id.friend_chat_item_msg));
		assertEquals("", input.getText().toString());
		// The chat screen sets its own title text.
		assertEquals("聊天", ((TextView) activity.findViewById(R.id.title_tv_name)).getText().toString());
	}

	@Test
	public void searchListsEachSearchedWord() {
		SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
		EditText box = activity.findViewById(R.id.title_search_et);
		// Tapping the box shows the cancel button.
		box.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_cancel_bn).getVisibility());

		// Robolectric 的 Activity.getCurrentFocus 返回测试设定的焦点控件
		shadowOf(activity).setCurrentFocus(box);
		box.setText("小明");
		// Each search action with text adds one row. The list becomes visible and keeps the words
		// in the order they were searched.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		box.setText("小红");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		ListView list = activity.findViewById(R.id.friend_search_lv);
		ListAdapter adapter = list.getAdapter();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, adapter.getCount());
		assertEquals("小明", rowText(list, 0, R.id.search_listview_name));
		assertEquals("小红", rowText(list, 1, R.id.search_listview_name));
	}
}
