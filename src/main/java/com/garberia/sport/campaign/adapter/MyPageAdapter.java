/*
 * Pages a fixed list of prebuilt views in reverse order: page position p shows element size-1-p,
 * so with three views page 0 shows element 2 and page 2 shows element 0. instantiateItem detaches
 * a view from any earlier parent before adding it, and destroyItem removes it again, so the same
 * View objects are reused rather than recreated.
 */
package com.garberia.sport.campaign.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图表翻页。列表第0项是最近的时间段，放在最右边：位置p显示列表的第size-1-p项。
 */
public class MyPageAdapter extends PagerAdapter {
	private List<View> views;

	public MyPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(views.size() - 1 - position);
		// 同一个View会交给重建的adapter，先从旧的父View上取下
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
