/*
 * Serves pages straight from the list passed in, keeping the reference rather than copying the
 * list. Pages added to that list appear after notifyDataSetChanged.
 */
package com.eldevan.lele.remind.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 提醒宝主页的分页：记录、日历，以及从标题菜单追加的页面。
 */
public class RemindFragmentAdapter extends FragmentPagerAdapter {

  private List<Fragment> mFragments;

  public RemindFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    mFragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return mFragments.get(position);
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }
}
