/*
 * Reuses AddGroupAdapter's group-name list with the friend-info row layout and its name TextView,
 * changing nothing else.
 */
package com.garberia.sport.friend.adapter;

import android.content.Context;

import com.garberia.sport.R;
import com.garberia.util.entity.Group;

import java.util.List;

/**
 * 好友资料弹出窗口中的组列表（选择加入的组）
 */
public class AddGroupInfoAdapter extends AddGroupAdapter {

	public AddGroupInfoAdapter(Context context, List<Group> groups) {
		super(context, groups, R.layout.friend_info_group_item, R.id.friend_info_group_item_name);
	}
}
