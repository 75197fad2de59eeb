/*
 * Adapts a list of campaign point records for a ListView, one row per record showing its date and
 * campaign text. getView inflates the row layout only when no recycled view is offered, caches the
 * two TextViews in a ViewHolder stored as the view's tag, and on reuse reads them back from that
 * tag. The list is read on every call, so changes to it show after notifyDataSetChanged.
 */
package com.garberia.sport.campaign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.campaign.entity.CampaignPointsDTO;

import java.util.List;

/**
 * 活动积分列表：每行显示日期和活动内容。保留调用者的list，不复制。
 */
public class CampaignAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CampaignPointsDTO> list;

	public CampaignAdapter(Context context, List<CampaignPointsDTO> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
		// The position doubles as the row id, so a row's id changes when items before it are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.campaign_points_item, null);
			vh.dates = (TextView) convertView.findViewById(R.id.campaign_points_item_dates);
			vh.campagin = (TextView) convertView.findViewById(R.id.campaign_points_item_campagin);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.dates.setText(list.get(position).getDates());
		vh.campagin.setText(list.get(position).getCampagin());
		return convertView;
	}

	/**
	 * Holds a row's two TextViews so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView dates;
		TextView campagin;
	}
}
