/*
 * Binds TaskListDTO items to participant rows showing an image resource and the task name. When
 * convertView is null it inflates the row and caches both views in a ViewHolder tag; otherwise it
 * reuses the cached views.
 */
package com.garberia.sport.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.task.entity.TaskListDTO;

import java.util.List;

/**
 * 任务详情的参与者列表，每行一张图片和一个名字
 */
public class TaskInfoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<TaskListDTO> list;

	public TaskInfoAdapter(Context context, List<TaskListDTO> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.task_info_item, null);
			vh.photo = (ImageView) convertView.findViewById(R.id.task_info_item_photo);
			vh.name = (TextView) convertView.findViewById(R.id.task_info_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// getPhoto is passed as a resource id, so it must name a drawable in the app's resources.
		vh.photo.setImageResource(list.get(position).getPhoto());
		vh.name.setText(list.get(position).getTaskname());
		return convertView;
	}

	/**
	 * Package-private holder kept in each row's tag.
	 */
	static class ViewHolder {
		ImageView photo;
		TextView name;
	}
}
