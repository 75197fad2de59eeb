/*
 * Wraps one honour cell view and finds each of its three text views by id only on first request,
 * caching the result for later calls; the ids are the ones MainHonourAdapter reads from its cell
 * layout.
 */
package com.garberia.sport.honour.adapter;

import android.view.View;
import android.widget.TextView;

import com.garberia.sport.R;

public class ViewCache {
	private View baseView;
	private TextView tvHonourTop;
	private TextView tvHonourMiddle;
	private TextView tvHonourBottom;
	
	public ViewCache(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewTop() {
		if(tvHonourTop==null) {
			tvHonourTop=(TextView)baseView.findViewById(R.id.adapter_honour_tv_top);
		}
		return tvHonourTop;
	}
	
	public TextView getTextViewMiddle() {
		if(tvHonourMiddle==null) {
			tvHonourMiddle=(TextView)baseView.findViewById(R.id.adapter_honour_tv_middle);
		}
		return tvHonourMiddle;
	}

	public TextView getTextViewBottom() {
		if(tvHonourBottom==null) {
			tvHonourBottom=(TextView)baseView.findViewById(R.id.adapter_honour_bottom);
		}
		return tvHonourBottom;
	}

}
