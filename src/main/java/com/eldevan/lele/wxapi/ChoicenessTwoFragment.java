/*
 * A fragment holding a two-page ViewPager, with a ChoicenessFragment page at position 0 and a
 * ClassificationFragment page at position 1, both managed by this fragment's child fragment
 * manager. The selected index is mirrored into currIndex and into the shared
 * TheApplication.currentIndex. A page can be requested with setCurrentePage before the view
 * exists; getView applies it once the pager is built. Tab views handed in through setScollerParm
 * are recoloured whenever a page is selected.
 */
package com.eldevan.lele.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.lele.ChoicenessFragment;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.classification.ClassificationFragment;
import com.eldevan.lele.group.create.BaseFragment;

public class ChoicenessTwoFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**浏览Tag所属标签所有联系人**/
	public static final int CURRENT_PAGE_CONTACTS = 0;
	/**浏览Tag所属标签所有礼物**/
	public static final int CURRENT_PAGE_GIFTS	= 1;
	/**
	 * Holds the requested page, so a page chosen before onCreateView is applied by getView.
	 */
	private int currIndex = 0;
	private ViewPager mChildViewPage;
	private NewsPageFragmentAdapter mPageFragmentAdapter;
	private FragmentManager mFragmentManager;
	private TextView mTextChoicess;
	private TextView mTextGift;
	private RelativeLayout mSelectTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes from XML are not
		// applied against the container.
		View discovery_view = inflater.inflate(R.layout.choiceness_two_fragment, null);
		getView(discovery_view);
		return discovery_view;
	}

	public void getView(View view) {
		mChildViewPage = (ViewPager) view.findViewById(R.id.good_shop_viewpage);
		
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		mFragmentManager = getChildFragmentManager();
		mPageFragmentAdapter = new NewsPageFragmentAdapter(mFragmentManager);
		mChildViewPage.setAdapter(mPageFragmentAdapter);
		
		mChildViewPage.setCurrentItem(currIndex);
		mChildViewPage.setOnPageChangeListener(this);
		// With one offscreen page and only two pages, both page fragments stay alive.
		mChildViewPage.setOffscreenPageLimit(1);
	}
	/**
	 * When the pager does not exist yet, only the index is stored, to be applied later by getView.
	 */
	public void setCurrentePage(int currentePage){
			currIndex = currentePage;
			TheApplication.currentIndex = currIndex;
			if(mChildViewPage != null){
			    mChildViewPage.setCurrentItem(currentePage);
			}
			
		
	}
	
	/**
	 * If any of these three views is null, onPageSelected only records the index and changes no
	 * colours.
	 */
	public void setScollerParm(TextView textChoicess,TextView textGift,RelativeLayout mSelectTab){
		this.mTextChoicess = textChoicess;
		this.mTextGift = textGift;
		this.mSelectTab = mSelectTab;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int position) {
		currIndex = position;
		TheApplication.currentIndex = position;
		// Page 0 makes the choice text white, the gift text red, and the tab background
		// icon_choise_2. Any other page reverses the colours and uses icon_choise_1.
		if(position == 0 && mTextChoicess != null && mTextGift != null && mSelectTab != null){
			mTextChoicess.setTextColor(getResources().getColor(R.color.common_color_white));
			mTextGift.setTextColor(getResources().getColor(R.color.common_color_red));
			mSelectTab.setBackgroundResource(R.drawable.icon_choise_2);
		}else if(mTextChoicess != null && mTextGift != null && mSelectTab != null){
			mTextChoicess.setTextColor(getResources().getColor(R.color.common_color_red));
			mTextGift.setTextColor(getResources().getColor(R.color.common_color_white));
			mSelectTab.setBackgroundResource(R.drawable.icon_choise_1);
		}
	}
	
	
	public class NewsPageFragmentAdapter extends FragmentPagerAdapter {
		public NewsPageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is fixed at two, so getItem only ever receives position 0 or 1.
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragement = null;
			if (position == 0) {
				fragement = ChoicenessFragment.getInstance();
			} else if (position == 1) {
				fragement = ClassificationFragment.getInstance();
			}
			return fragement;
		}
	}
	
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}

	}
}
