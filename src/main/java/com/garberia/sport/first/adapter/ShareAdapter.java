/*
 * Shows a list of activities as share targets, each row holding the activity's icon and label. The
 * row count and every row read the caller's list directly. getView inflates share_dialog_item only
 * when there is no view to recycle, and stores the row's two views in a Holder kept as the view
 * tag.
 */
package com.garberia.sport.first.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private List<ActivityInfo> afterFilter;
	private LayoutInflater inflater;
	private PackageManager pm;
	private Context context;
	public ShareAdapter(Context context, List<ActivityInfo> afterFilter) {
		super();
		pm = context.getPackageManager();
		this.context = context;
		this.afterFilter = afterFilter;
		inflater = LayoutInflater.from(this.context);
	}


	@Override
	public int getCount() {
		return afterFilter.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A fresh row is inflated only without a recycled view; otherwise the Holder from the tag
		// is reused, which avoids repeated findViewById calls.
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.share_dialog_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.share_dialog_iv);
			holder.tv  = (TextView) convertView.findViewById(R.id.share_dialog_tv);
			convertView.setTag(holder);
		}else{
			holder =(Holder) convertView.getTag();
		}
		// Icon and label are loaded through the PackageManager on every bind, recycled rows
		// included.
		holder.iv.setImageDrawable(afterFilter.get(position).loadIcon(pm));
		holder.tv.setText(afterFilter.get(position).loadLabel(pm));
		return convertView;
	}
	class Holder{
		ImageView iv;
		TextView tv;
	}
}
