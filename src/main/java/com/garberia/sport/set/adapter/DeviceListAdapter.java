/*
 * Binds Device objects to rows showing name and address, recycling rows through a ViewHolder
 * stored as each view's tag. The list is read on every getCount and getView call, so the caller
 * appends to it and then calls notifyDataSetChanged.
 */
package com.garberia.sport.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Device;

import java.util.List;

/**
 * 搜索到的手环列表：每行显示名字和Mac地址。保留调用者的list，扫描新增的设备在notifyDataSetChanged后显示。
 */
public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Device> devices;

	public DeviceListAdapter(Context context, List<Device> devices) {
		this.devices = devices;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes if devices earlier in the list are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.device_list_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.device_list_item_name);
			vh.mac = (TextView) convertView.findViewById(R.id.device_list_item_mac);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(devices.get(position).getName());
		// The mac line is filled from getUUID.
		vh.mac.setText(devices.get(position).getUUID());
		return convertView;
	}

	/**
	 * Static holder so it keeps no reference to the adapter; one is created per inflated row.
	 */
	public static class ViewHolder {
		TextView name;
		TextView mac;
	}
}
