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
 * 好友资料弹出窗口中的组列表（选择加入的组）
 */
public class AddGroupInfoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Group> groups;

	public AddGroupInfoAdapter(Context context, List<Group> groups) {
		layoutInflater = LayoutInflater.from(context);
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
			convertView = layoutInflater.inflate(R.layout.friend_info_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.friend_info_group_item_name);
		name.setText(groups.get(position).getName());
		return convertView;
	}
}
