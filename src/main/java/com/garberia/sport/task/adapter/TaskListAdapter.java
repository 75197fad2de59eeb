/*
 * Adapts a list of TaskListDTO objects to rows inflated from the task_item layout. It keeps the
 * caller's list object itself, so changes to that list show after notifyDataSetChanged without
 * passing in a new list. getView reuses recycled rows and keeps their child views in a ViewHolder
 * stored as the row's tag, so findViewById runs only once per inflated row.
 */
package com.garberia.sport.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.task.entity.TaskListDTO;

import java.util.List;

public class TaskListAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<TaskListDTO> task_list;
	private final static String TAG = "TaskListAdapter";
	public List<BitmapDrawable> bitmapsList = null;
	
	public TaskListAdapter(Context context,List<TaskListDTO> task_list) {
		Log.v(TAG, "TaskListAdapter::::");
		this.task_list= task_list;
		layoutInflater = LayoutInflater.from(context);
		// The cast requires a Context that is an Activity; any other Context throws
		// ClassCastException here.
		activity = (Activity) context;
	}
	@Override
	public int getCount() {
		Log.v(TAG, "getCount::::");
		return task_list.size();
	}

	@Override
	public Object getItem(int position) {
		Log.v(TAG, "getItem::::");
		return task_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.v(TAG, "getItemId::::");
		// Row ids come from each DTO's own id, not from its position.
		return task_list.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "getView::::");
		ViewHolder vh;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// children are looked up once. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.task_item, null);
			vh.photo = (ImageView) convertView.findViewById(R.id.photo);
			vh.taskname = (TextView) convertView.findViewById(R.id.taskname);
			vh.tasktime = (TextView) convertView.findViewById(R.id.tasktime);
			vh.tasknum= (TextView) convertView.findViewById(R.id.tasknum);
			vh.states= (TextView) convertView.findViewById(R.id.states);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, recycled or not, so a reused row never keeps the
		// previous task's values.
		vh.photo.setBackgroundDrawable(activity.getResources().getDrawable(task_list.get(position).getPhoto()));
		vh.taskname.setText(task_list.get(position).getTaskname());
		vh.tasknum.setText(task_list.get(position).getTasknum());
		vh.tasktime.setText(task_list.get(position).getTasktime());
		vh.states.setText(task_list.get(position).getStates());
		return convertView;
	}
	public static class ViewHolder {
		ImageView photo;
		TextView taskname;
		TextView tasktime;
		TextView tasknum;
		TextView states;
	}
	

}
