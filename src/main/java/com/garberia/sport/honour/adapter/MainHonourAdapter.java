/*
 * Feeds the honour grid from a list whose first ActivehonourSize entries are active honours and
 * the rest inactive, adding one empty cell after the last honour. Each cell's three text views are
 * found once per inflated view and kept in a ViewHolder tag for reuse. Active cells show the
 * honour's own photo; inactive ones share one icon.
 */
package com.garberia.sport.honour.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Honour;

import java.util.List;

public class MainHonourAdapter extends BaseAdapter {
	private final static String TAG = "MainHonourAdapter";
	private LayoutInflater mLayoutInflater;
	private int HonourRemindNumber;
	private Context context;

	private List<Honour> honours;
	private int ActivehonourSize;
 	

	public MainHonourAdapter(Context context, List<Honour> honours,int ActivehonourSize) {
		Log.v(TAG, "MainHonourAdapter::::");
		this.mLayoutInflater = LayoutInflater.from(context);
		this.honours = honours;
		this.context = context;
		this.ActivehonourSize = ActivehonourSize;
	}

	@Override
	public int getCount() {
 		// One more than the list so a trailing empty cell is drawn; with 5 honours the grid has 6
 		// cells.
 		return honours.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The fragment reads clicked honours from its own list by position, not through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView textViewtop;
		TextView textViewmiddle;
		TextView textViewbottom;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_honour_main, null);
			viewHolder.textViewtop = (TextView) convertView.findViewById(R.id.adapter_honour_tv_top);
			viewHolder.textViewmiddle = (TextView) convertView.findViewById(R.id.adapter_honour_tv_middle);
			viewHolder.textViewbottom = (TextView) convertView.findViewById(R.id.adapter_honour_bottom);

			// Storing the holder on the view lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		// The placeholder is the extra cell from getCount, after the last honour.
		if (position == honours.size()) {
			// Cleared because a recycled view may still show an earlier honour's name and
			// condition.
			viewHolder.textViewtop.setText(null);
			viewHolder.textViewmiddle.setText(null);
			viewHolder.textViewbottom.setBackgroundResource(R.drawable.icon_honour_empty);
		} else if (position > ActivehonourSize-1 && position < honours.size()) 
		
		{

			// Positions from ActivehonourSize up to the last honour are inactive: they show their
			// name and condition with the shared inactive icon instead of their own photo.
			viewHolder.textViewtop.setText(honours.get(position).getHonourName());
			viewHolder.textViewmiddle.setText(honours.get(position).getCondition());
			viewHolder.textViewbottom.setBackgroundResource(R.drawable.icon_no_activie);
		
		}

		else {
		 
				// Positions below ActivehonourSize are active: with 3 active of 5 honours,
				// positions 0 to 2 use their own photo, 3 and 4 the inactive icon, and 5 is the
				// empty cell.
				viewHolder.textViewtop.setText(honours.get(position).getHonourName());
				viewHolder.textViewmiddle.setText(honours.get(position).getCondition());
				viewHolder.textViewbottom.setBackgroundResource(honours.get(position).getPhoto());
		
			
		}

		return convertView;
	}

	/**
	 * 计算距下一个3的倍数还差多少
	 * 
	 * @param CountNumber
	 * @return 3 减去 CountNumber 除以 3 的余数
	 */
	private int CountHonourNumber(int CountNumber) {
		// Also stores the remainder in a field; for 7 the remainder is 1 and the result 2, while
		// for 6 the result is 3, not 0.
		HonourRemindNumber = CountNumber % 3;
		System.out.println("CountNumber % 3" + CountNumber % 3);
		 
		return (3 - HonourRemindNumber);
	}

}
