/*
 * Pages over a fixed list of ready-made views. Each view is added to the pager when its page is
 * created, removed when the page is destroyed, and used as the page key. titleList is read by the
 * same positions, so it must be at least as long as viewList.
 */
package com.pelmeria.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 选项卡页面适配器：每页一个View，标题显示在PagerTabStrip上
 */
public class NewsViewAdapter extends PagerAdapter {

	private List<View> viewList;
	private List<String> titleList;

	public NewsViewAdapter(List<View> viewList, List<String> titleList) {
		this.viewList = viewList;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
