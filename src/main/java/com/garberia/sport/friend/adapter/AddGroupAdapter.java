/*
 * Lists groups by name, using a row layout and name TextView id passed to a protected constructor
 * so subclasses can reuse the same logic with another layout. The public constructor fills in the
 * default group row, and setGroupsValue swaps the backing list, which the ListView picks up only
 * after notifyDataSetChanged. getView inflates a row only when none is recycled.
 */
package com.garberia.sport.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Group;

import java.util.List;

/**
 * 组管理列表，每行显示一个组名
 */
public class AddGroupAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Group> groups;
	private int rowLayout, nameId;

	public AddGroupAdapter(Context context, List<Group> groups) {
		this(context, groups, R.layout.friend_add_group_item, R.id.friend_add_group_item_name);
	}

	/** 行布局和其中组名TextView的id */
	protected AddGroupAdapter(Context context, List<Group> groups, int rowLayout, int nameId) {
		layoutInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.rowLayout = rowLayout;
		this.nameId = nameId;
	}

	/** 更新组列表，之后调用notifyDataSetChanged刷新 */
	public void setGroupsValue(List<Group> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(rowLayout, null);
		}
		// The lookup runs on every call since no holder is cached; nameId must exist in rowLayout,
		// otherwise name is null.
		TextView name = (TextView) convertView.findViewById(nameId);
		name.setText(groups.get(position).getName());
		return convertView;
	}
}
