/*
 * Shows friend groups in an ExpandableListView with a pinned header, groupLinear, that repeats the
 * name of the expanded group at the top and is pushed up as the next group's header scrolls into
 * it. setData builds the sample groups and loadView wires the adapter and listeners. Expanding or
 * scrolling calls setTopGroups, which uses calculateNextGroup. The adapter reports back through
 * the handler: message 2 toggles a group, and message 1 places dumpTextView just above a
 * long-pressed header. When tapped, dumpTextView opens GroupManagementActivity, and any scroll
 * hides it. firstGroupPosition is shared by setTopGroups and the pinned header's click listener.
 */
package com.garberia.sport.friend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.friend.FriendInfoActivity;
import com.garberia.sport.friend.GroupManagementActivity;
import com.garberia.sport.friend.adapter.FriendRightAdapter;
import com.garberia.util.entity.Friend;
import com.garberia.util.entity.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 朋友右侧使用fragment,为tab页面
 * 
 */
@SuppressLint("NewApi")
public class FriendRightFragment extends Fragment {

	private Activity activity;
	private ExpandableListView expandableListView;
	private RelativeLayout groupLinear;
	private TextView groupName;
	private TextView dumpTextView;
	private TextView bottomLine;
	private List<Group> groups = new ArrayList<Group>();
	private int groupHeight;
	/**
	 * -1 until setTopGroups finds a group at the top; until then a tap on the pinned header does
	 * nothing.
	 */
	private int firstGroupPosition = -1;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_friend_right_fragment,
				null);
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.friend_right_expandable_lv);
		groupLinear = (RelativeLayout) view.findViewById(R.id.groups_linear);
		groupName = (TextView) view.findViewById(R.id.friend_groups_name);
		bottomLine = (TextView) view.findViewById(R.id.bottom_line);
		dumpTextView = (TextView) view
				.findViewById(R.id.friend_show_window_management_dump_title);
		// 设置数据
		setData();
		// setData must run first because the adapter created in loadView keeps a reference to the
		// same groups list.
		loadView();
		return view;
	}

	private void setData() {
		// 100 sample groups of 10 friends each, with steps 0 to 900, in place of the earlier view's.
		groups.clear();
		for (int i = 0; i < 100; i++) {
			Group group = new Group();
			List<Friend> friends = new ArrayList<Friend>();
			group.setName("name" + i);
			for (int j = 0; j < 10; j++) {
				Friend friend = new Friend();
				friend.setName("friend" + j);
				friend.setSteps(j * 100);
				friends.add(friend);
			}
			group.setFriends(friends);
			groups.add(group);
		}
	}

	private void loadView() {
		// 设置adapter
		expandableListView
				.setAdapter(new FriendRightAdapter(activity, groups, handler));
		// 去掉默认的箭头
		expandableListView.setGroupIndicator(null);
		// 设置Dump监听
		dumpTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The shortcut is hidden before leaving, so it is no longer showing when the user
				// comes back.
				dumpTextView.setVisibility(View.GONE);
				Intent intent = new Intent(activity,
						GroupManagementActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						R.anim.in_righttoleft, R.anim.out_righttoleft);
			}
		});

		// 设置点击事件
		groupLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The pinned header stands for firstGroupPosition, so tapping it collapses that
				// group and hides the header.
				if (firstGroupPosition != -1) {
					groupLinear.setVisibility(View.GONE);
					expandableListView.collapseGroup(firstGroupPosition);
				}
			}
		});
		// 设置Groups组展开监听, 在展开时去计算出被压缩的组View的位置
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(final int groupPosition) {
						setTopGroups(expandableListView);
					}
				});

		// 设置子项的点击监听器
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							final ExpandableListView parent, final View v,
							final int groupPosition, final int childPosition,
							final long id) {
						Intent intent = new Intent();
						intent.setClass(activity,
								FriendInfoActivity.class);
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.in_righttoleft, R.anim.out_righttoleft);
						// Returning false leaves the click unconsumed, so the list's own click
						// handling still runs.
						return false;
					}
				});

		// 设置Groups的滚动监听器, 在滚动时动态设置顶端组View的内容
		expandableListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(final AbsListView view,
							final int scrollState) {

					}

					@Override
					public void onScroll(final AbsListView view,
							final int firstVisibleItem,
							final int visibleItemCount, final int totalItemCount) {
						// Any scroll hides the shortcut, because its margin was computed from the
						// header's position at the time of the long press.
						if (dumpTextView.getVisibility() == View.VISIBLE) {
							dumpTextView.setVisibility(View.GONE);
						}
						setTopGroups(expandableListView);
					}
				});
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment; the
	 * adapter's click listeners send to it on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(final Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dumpTextView
						.getLayoutParams();
				int top = (Integer) msg.obj;
				// Example: a header top of 600 px and a shortcut height of 120 give a top margin
				// of 480, so the shortcut's bottom meets the header's top. This relies on the
				// shortcut having a fixed pixel height in its layout params.
				layoutParams.topMargin = top - layoutParams.height;
				dumpTextView.setLayoutParams(layoutParams);
				dumpTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				int groupPosition = (Integer) msg.obj;
				// A tap on a header toggles it, and expanding triggers onGroupExpand and thus
				// setTopGroups.
				if (!expandableListView.isGroupExpanded(groupPosition)) {
					expandableListView.expandGroup(groupPosition);
				} else {
					expandableListView.collapseGroup(groupPosition);
				}
				break;
			default:
				break;
			}
		}

	};

	// 设置组视图的显示位置
	private void setTopGroups(final AbsListView view) {
		// 得到列表的首个可视位置
		int npos = view.pointToPosition(0, 0);
		// 如果当前列表没有项目则不显示
		if (npos != AdapterView.INVALID_POSITION) {
			// 得到项目位置
			long pos = expandableListView.getExpandableListPosition(npos);
			// 取出ExpandableListView包装过的组位置
			firstGroupPosition = ExpandableListView.getPackedPositionGroup(pos);
			// 首个可视位置
			int nFirstPostion = expandableListView.getFirstVisiblePosition();
			if (expandableListView.isGroupExpanded(firstGroupPosition)) {
				groupLinear.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
				// The height of the topmost visible row is taken as the header height used for the
				// pinned bar.
				View groupView = expandableListView.getChildAt(0);
				groupHeight = groupView.getHeight();
				groupName.setText(groups.get(firstGroupPosition).getName());
				int showHeight = calculateNextGroup();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) groupLinear
						.getLayoutParams();
				// Example: groupHeight 100 and the next header's top at 60 give a margin of -40,
				// sliding the pinned bar up 40 px. With no other header under it, showHeight stays
				// 100 and the margin is 0.
				layoutParams.topMargin = showHeight - groupHeight;
			} else {
				groupLinear.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 计算下一个组的位置,以便优雅的压缩第一组 计算下一个可视项所表示的组的位置
	 */
	private int calculateNextGroup() {
		int showHeight = groupHeight;
		// 得到项目位置
		int nEndPos = expandableListView.pointToPosition(0, showHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = expandableListView.getExpandableListPosition(nEndPos);
			// 取出ExpandableListView包装过的组位置
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);

			// 如果下个可视项的组位置不为当前首个组，而且组位置有效
			if (groupPos != (firstGroupPosition)
					&& (groupPos != AdapterView.INVALID_POSITION)) {
				bottomLine.setVisibility(View.GONE);
				// getChildAt counts only visible children, so the flat position is made relative
				// to the first visible position.
				View viewGroup = expandableListView.getChildAt(nEndPos
						- expandableListView.getFirstVisiblePosition());
				showHeight = viewGroup.getTop();
			}
		}
		return showHeight;
	}

}
