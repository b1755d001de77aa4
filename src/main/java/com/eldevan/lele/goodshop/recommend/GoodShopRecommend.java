/*
 * Hosts two pages in a BanScrollViewpager, a recommended page and an all-shops page, switched by
 * two text tabs in a title bar sized from HeightManager. A tab click sets the pager's current
 * item, recolors both tabs, swaps the selector background and moves a hidden indicator view.
 * onPageSelected applies the same colors and background on every page change, so the tabs follow
 * the pager however it changes. onNewIntent can pick the page through EXTRA_INDEX. The back image
 * and the back key both return to YoungMainActivity at index 0 and finish this activity.
 */
package com.eldevan.lele.goodshop.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.widget.BanScrollViewpager;

public class GoodShopRecommend extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private NewsPageFragmentAdapter mPageFragmentAdapter;
	private BanScrollViewpager mChildViewPage;
	private FragmentManager mFragmentManager;
	private RecommendedFragment mRecommendedFragment;
	private AllShopsFragment mAllShopsFragment;
	/**
	 * Fraction of the top bar height used as padding around the back icon; a 100 px bar gives 27
	 * px of padding.
	 */
	private static final float ICON_SCALE = 0.27f;
	private HeightManager mHeightManager;
	private RelativeLayout mDuojiLayout, mselectTab;
	private TextView mRemindText, mCalendarText, mScrollText;
	/**
	 * mScrollTextWidth is -1 until the first title click measures the indicator.
	 */
	private int mWedth400,mHeight80, mScrollTextWidth = -1,mMargin100;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Pager positions of the two pages; SELECT_ALL, which is 1, also serves as the offscreen page
	 * limit.
	 */
	private static final int SELECT_RECOMMEND = 0, SELECT_ALL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before getView and initTitle look up views, and mHeightManager
		// must be assigned before initTitle reads sizes from it.
		setContentView(R.layout.good_shop_recommend);
		mHeightManager = TheApplication.mHeightManager;
		getView();
		initData();
	}

	private void initData() {

	}

	private void getView() {
		mChildViewPage = (BanScrollViewpager) findViewById(R.id.good_shop_viewpage);
		mFragmentManager = getSupportFragmentManager();
		// Both fragments are created once here and returned by getItem; FragmentPagerAdapter calls
		// getItem only when the manager has no fragment for that position.
		mRecommendedFragment = new RecommendedFragment();
		mAllShopsFragment = new AllShopsFragment();
		mPageFragmentAdapter = new NewsPageFragmentAdapter(mFragmentManager);
		mChildViewPage.setAdapter(mPageFragmentAdapter);
		mChildViewPage.setOnPageChangeListener(this);
		// A limit of 1 with two pages keeps both fragments alive while switching.
		mChildViewPage.setOffscreenPageLimit(SELECT_ALL);
		initTitle();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra reads as -1 and leaves the page unchanged. Example: EXTRA_INDEX 1
		// selects the all-shops page.
		if (intent.getIntExtra(YoungMainActivity.EXTRA_INDEX, -1) != -1) {
			mChildViewPage.setCurrentItem(intent.getIntExtra(
					YoungMainActivity.EXTRA_INDEX, -1));
		}
	}

	/**
	 * The page count is fixed at two, so getItem's null branch is reached only for positions other
	 * than 0 and 1.
	 */
	public class NewsPageFragmentAdapter extends FragmentPagerAdapter {

		public NewsPageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == SELECT_RECOMMEND) {
				return mRecommendedFragment;
			} else if (position == SELECT_ALL) {
				return mAllShopsFragment;
			} else {
				return null;
			}
		}
	}

	private void initTitle() {
		// Young mode uses the Children sizes and any other mode uses the Parent sizes.
		if (StorageUtils.getDefaultMode(GoodShopRecommend.this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// The bar height sets the title height and the back image width, and it is also the base
		// for the icon padding.
		int height = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
		int padding = (int) (height * ICON_SCALE);
		int fontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
		mHeight80 = mHeightManager.getLeleViewHeight80();
		mWedth400 = mHeightManager.getLeleViewWidth400();
		mMargin100 = mHeightManager.getLeleViewWidth100();
		mDuojiLayout = (RelativeLayout) findViewById(R.id.goodshop_recommend_title);
		mDuojiLayout.getLayoutParams().height = height;
		mselectTab = (RelativeLayout) findViewById(R.id.rl_selext_tab);
		mselectTab.getLayoutParams().height = mHeight80;
		mselectTab.getLayoutParams().width = mWedth400;
		RelativeLayout backImageRl = (RelativeLayout) findViewById(R.id.rl_image_duoji_back_remind);
		ImageView backImage = (ImageView) findViewById(R.id.image_duoji_back_remind);
		ImageView addImage = (ImageView) findViewById(R.id.image_duoji_add_remind);
		backImage.getLayoutParams().width = height;
		backImage.setPadding(padding, padding, padding, padding);
		backImageRl.setVisibility(View.VISIBLE);
		addImage.setVisibility(View.GONE);
		mRemindText = (TextView) findViewById(R.id.text_duoji_remind);
		// The recommend tab starts selected, with white text, while the all tab is red.
		mRemindText.setText("推荐");
		 RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)mRemindText.getLayoutParams();  
		 // This right margin spaces the recommend tab apart from the all tab.
		 mParams.rightMargin=mMargin100;
		mCalendarText = (TextView) findViewById(R.id.text_duoji_calendar);
		mCalendarText.setText("全部");
		mRemindText.setTextColor(getResources().getColor(
				R.color.common_color_white));
		mCalendarText.setTextColor(getResources().getColor(
				R.color.common_color_red));
		mScrollText = (TextView) findViewById(R.id.text_duoji_scroll);
		// The indicator is hidden but is still repositioned by tab clicks.
		mScrollText.setVisibility(View.GONE);
		mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mCalendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mScrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		View.OnClickListener duojiTitleClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The width is measured on the first click and reused, so the indicator keeps that
				// width wherever it moves.
				if (mScrollTextWidth == -1) {
					mScrollTextWidth = mScrollText.getWidth();
				}
				switch (v.getId()) {
				case R.id.rl_image_duoji_back_remind:
					backTohomePage();
					break;
				case R.id.text_duoji_remind:
					mChildViewPage.setCurrentItem(SELECT_RECOMMEND);
					int remindLeft = mRemindText.getLeft();
					mRemindText.setTextColor(getResources().getColor(
							R.color.common_color_white));
					mCalendarText.setTextColor(getResources().getColor(
							R.color.common_color_red));
					// icon_choise_2 marks the recommend side and icon_choise_1 the all side, the
					// same mapping onPageSelected uses.
					mselectTab.setBackgroundResource(R.drawable.icon_choise_2);
					// Example: a left edge of 40 px and a width of 60 px place the indicator from
					// 40 to 100 px.
					mScrollText.setLeft(remindLeft);
					mScrollText.setRight(mScrollTextWidth + remindLeft);
					break;
				case R.id.text_duoji_calendar:
					mChildViewPage.setCurrentItem(SELECT_ALL);
					mRemindText.setTextColor(getResources().getColor(
							R.color.common_color_red));
					mCalendarText.setTextColor(getResources().getColor(
							R.color.common_color_white));
					mselectTab.setBackgroundResource(R.drawable.icon_choise_1);
					int calendarLeft = mCalendarText.getLeft();
					mScrollText.setLeft(calendarLeft);
					mScrollText.setRight(mScrollTextWidth + calendarLeft);
					break;
				default:
					break;
				}
			}
		};
		backImageRl.setOnClickListener(duojiTitleClick);
		mRemindText.setOnClickListener(duojiTitleClick);
		mCalendarText.setOnClickListener(duojiTitleClick);
		mScrollText.setOnClickListener(duojiTitleClick);
	}
	public void backTohomePage() {
		Intent intent = new Intent(GoodShopRecommend.this,
				YoungMainActivity.class);
		// REORDER_TO_FRONT brings an existing main activity forward, and EXTRA_INDEX 0 is sent to
		// it. The slide animations run opposite to the forward transition, and finish removes this
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(YoungMainActivity.EXTRA_INDEX, 0);
		GoodShopRecommend.this.startActivity(intent);
		GoodShopRecommend.this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// This also runs when onNewIntent changes the page, so the tab colors match the pager even
		// without a tab click.
		boolean all = position == SELECT_ALL;
		mRemindText.setTextColor(getResources().getColor(
				all ? R.color.common_color_red : R.color.common_color_white));
		mCalendarText.setTextColor(getResources().getColor(
				all ? R.color.common_color_white : R.color.common_color_red));
		mselectTab.setBackgroundResource(all ? R.drawable.icon_choise_1
				: R.drawable.icon_choise_2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// backTohomePage finishes this activity, and the key event is still passed to super,
			// whose result is returned.
			backTohomePage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
