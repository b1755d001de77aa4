/*
 * Supplies a FragmentPagerAdapter with pages from a list passed in at construction. Each position
 * returns the list entry at that index, and the page count is the list size.
 */
package com.eldevan.lele.discovery.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的订单四个列表页的适配器
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;

	public OrderPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		// The list reference is stored as given, not copied.
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
