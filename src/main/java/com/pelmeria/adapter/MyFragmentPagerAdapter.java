/*
 * Pages a caller-supplied list of fragments: each position returns the fragment at that index, and
 * the page count is the list size.
 */
package com.pelmeria.adapter;

import java.util.ArrayList;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 空闲教室的三页：上午、下午、晚上。每次新建的适配器都换上自己的页面
 * （FragmentStatePagerAdapter 不按位置找回旧页面），换一天后显示的是新数据。
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Read on every getItem and getCount call, and its order sets the page order.
	 */
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	// 界面重建后不找回保存的旧页面，总是显示这次请求的数据
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * FragmentStatePagerAdapter calls this only when it holds no live fragment for the position.
	 * Because restoreState is empty, no saved state is restored across recreation.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
