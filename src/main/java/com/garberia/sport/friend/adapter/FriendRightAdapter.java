/*
 * Feeds an ExpandableListView with groups of friends. Group headers show the group name, and
 * children show a friend's name and step count, with a different divider view on the last child.
 * The adapter does not act on header clicks itself but posts Messages to the Handler its owner
 * supplies: a tap sends what=2 with the group position, and a long press sends what=1 with the
 * header's top in pixels. The owner must understand these codes, and the constructor casts the
 * Context to Activity, so it must be given one.
 */
package com.garberia.sport.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Group;

import java.util.List;

public class FriendRightAdapter extends BaseExpandableListAdapter {

	private List<Group> groups;

	private Handler handler;
	private LayoutInflater layoutInflater;

	private Activity activity;

	public FriendRightAdapter(final Context context,
			final List<Group> groupsList, final Handler handler) {
		this.groups = groupsList;
		layoutInflater = LayoutInflater.from(context);
		// A Context that is not an Activity makes this cast throw ClassCastException.
		activity = (Activity) context;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Each group must carry a non-null friend list, or this and getChild throw.
		return groups.get(groupPosition).getFriends().size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return groups.get(groupPosition).getFriends().get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Every group and child id is 0, so ids are declared unstable and the list does not use
		// them to track rows.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		ViewGroupHodler groupHodler;
		if (convertView == null) {

			groupHodler = new ViewGroupHodler();
			convertView = layoutInflater.inflate(
					R.layout.friend_right_expandable_adapter_group_item, null);
			groupHodler.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(groupHodler);

		} else {
			groupHodler = (ViewGroupHodler) convertView.getTag();
		}

		groupHodler.groupName.setText(groups.get(groupPosition).getName());
		// A new listener is attached on every bind so that it captures the current groupPosition.
		// The listener left on a recycled view would report the group the view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = groupPosition;
				handler.sendMessage(msg);
			}
		});

		// The listener keeps the header view itself so that it reads the view's top at the moment
		// of the press, not at bind time.
		convertView
				.setOnLongClickListener(new MyGroupsOnLongClickListener(
						convertView));

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild, View convertView,
			final ViewGroup parent) {
		ViewChildHodler childHodler;
		if (convertView == null) {
			childHodler = new ViewChildHodler();
			convertView = layoutInflater.inflate(
					R.layout.friend_right_expandable_adapter_child_item, null);

			childHodler.friendImage = (ImageView) convertView
					.findViewById(R.id.friend_image);
			childHodler.friendName = (TextView) convertView
					.findViewById(R.id.friend_name);
			childHodler.friendstep = (TextView) convertView
					.findViewById(R.id.friend_step);
			childHodler.friendLine = (TextView) convertView
					.findViewById(R.id.friend_line);
			childHodler.friendLastline = (TextView) convertView
					.findViewById(R.id.friend_lastline);

			convertView.setTag(childHodler);
		} else {
			childHodler = (ViewChildHodler) convertView.getTag();
		}
		// Example: a group of 10 friends at childPosition 9 gives 9 + 1 == 10, so the last-line
		// view is shown and the normal line is hidden; every other child gets the reverse.
		if ((childPosition + 1) == groups.get(groupPosition).getFriends()
				.size()) {
			childHodler.friendLine.setVisibility(View.GONE);
			childHodler.friendLastline.setVisibility(View.VISIBLE);
		} else {
			childHodler.friendLine.setVisibility(View.VISIBLE);
			childHodler.friendLastline.setVisibility(View.GONE);
		}
		// TODO 显示头像,暂时text显示
		childHodler.friendName.setText(groups.get(groupPosition).getFriends()
				.get(childPosition).getName());
		// Converted to a String so setText does not read the step count as a resource id.
		childHodler.friendstep.setText(Integer.toString(groups.get(groupPosition).getFriends()
				.get(childPosition).getSteps()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		// Children must be selectable for the list's OnChildClickListener to receive taps.
		return true;
	}

	class MyGroupsOnLongClickListener implements View.OnLongClickListener {

		private View convertView;

		public MyGroupsOnLongClickListener(final View convertView) {
			this.convertView = convertView;
		}

		@Override
		public boolean onLongClick(final View v) {
			// TODO 暂时记录为top,应该计算到下一单位区域
			Message msg = new Message();
			msg.what = 1;
			// getTop is the header's pixel offset inside the list at the time of the press; it is
			// boxed to Integer and unboxed by the receiver.
			msg.obj = convertView.getTop();
			handler.sendMessage(msg);
			// Returning true consumes the long press, so the same gesture does not also fire the
			// tap listener and toggle the group.
			return true;
		}

	}

	class ViewGroupHodler {
		private TextView groupName;

	}

	class ViewChildHodler {
		private ImageView friendImage;
		private TextView friendName;
		private TextView friendstep;
		private TextView friendLine;
		private TextView friendLastline;
	}

}
