/*
 * Feeds a FragmentPagerAdapter from a list passed in at construction, where each position returns
 * the list entry at that index. A null list gives zero pages instead of failing in getCount.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 限时抢购各时段的页面.
 */
public class LimitSnappingUpLayoutFragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentList;

	public LimitSnappingUpLayoutFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
