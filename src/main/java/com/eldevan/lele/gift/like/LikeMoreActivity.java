/*
 * Shows two pages, a HobbyFragment and a CustomizationFragment, in a BanScrollViewpager under a
 * custom title bar. Two text tabs in the title switch pages and swap their colors. Sizes come from
 * HeightManager and the font manager, chosen by the stored young or parent mode. The pager adapter
 * adds each fragment to the fragment manager on first use and places the fragment's view in the
 * pager itself. Leaving through the title's back area or the Back key makes both fragments save,
 * sets RESULT_OK and finishes; the back area also brings YoungMainActivity forward.
 */
package com.eldevan.lele.gift.like;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.goodshop.recommend.CustomizationFragment;
import com.eldevan.lele.goodshop.recommend.HobbyFragment;
import com.eldevan.lele.widget.BanScrollViewpager;

import java.util.ArrayList;
import java.util.List;

public class LikeMoreActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    /**
     * Fraction of the top bar height used as padding on each side of the back icon.
     */
    private final static float ICON_SCALE = 0.27f;
	/**
	 * Page indices follow the order the fragments are added in getView: 0 is the hobby page, 1 the
	 * customization page.
	 */
	private final static int SELECT_RECOMMEND = 0;
	private final static int SELECT_ALL = 1;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private HobbyFragment mRecommendedFragment;
	private CustomizationFragment mAllShopsFragment;
	private TextView mRemindText;
	private TextView mCalendarText;
	private TextView mScrollText;
	private BanScrollViewpager mChildViewPage;
	private FragmentManager mFragmentManager;
	private NewsPageFragmentAdapter mPageFragmentAdapter;
	private RelativeLayout mselectTab;
	private RelativeLayout mDuojiLayout;
	/**
	 * -1 means not yet read; the first tap on any title control stores mScrollText's width here.
	 */
	private int mScrollTextWidth = -1;
	private int mHeight80;  //选择条的高度
	private int mWedth400;  //选择条的宽度
	private int mMargin100;  //边缘的距离
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeleMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_shop_recommend);
		mHeightManager = TheApplication.mHeightManager;
		// Must follow setContentView because it looks views up in that layout, and it needs
		// mHeightManager set just above for the sizes in initTitle.
		getView();    
		initData();    
	}

	private void initData(){

	}

	private void getView(){
		mChildViewPage = (BanScrollViewpager) findViewById(R.id.good_shop_viewpage);
		mFragmentManager = getSupportFragmentManager();
		mRecommendedFragment = new HobbyFragment();
		mFragments.add(mRecommendedFragment);
		mAllShopsFragment = new CustomizationFragment();
		mFragments.add(mAllShopsFragment);
		mPageFragmentAdapter = new NewsPageFragmentAdapter(mFragmentManager); 
		mChildViewPage.setAdapter(mPageFragmentAdapter); 
		mChildViewPage.setOnPageChangeListener(this);
		initTitle();
	}

	 /*
	 当已经打开一个activity后，当第二次打开时，就会执行
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 is the default when the extra is absent, so only an intent carrying EXTRA_INDEX
		// changes the page.
		if (intent.getIntExtra(YoungMainActivity.EXTRA_INDEX, -1) != -1) {
			mChildViewPage.setCurrentItem(intent.getIntExtra(YoungMainActivity.EXTRA_INDEX, -1));
		}
	}

	private void initTitle() {
		RelativeLayout.LayoutParams mParams;
		// The stored default mode picks which size set the title bar uses.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		int height = (int)mHeightManager.getLeleTopbarHeight(mLeleMode);
		// For a 100 px bar, each side of the icon gets 27 px of padding.
		int padding = (int)(height*ICON_SCALE);
		int fontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
	 	mHeight80  = mHeightManager.getLeleViewHeight80();
	 	mWedth400 = mHeightManager.getLeleViewWidth400();
	 	mMargin100= mHeightManager.getLeleViewWidth100();
		mDuojiLayout = (RelativeLayout) findViewById(R.id.goodshop_recommend_title);
		mDuojiLayout.getLayoutParams().height = height;
		mselectTab = (RelativeLayout)findViewById(R.id.rl_selext_tab);
		mselectTab.getLayoutParams().height = mHeight80;
		mselectTab.getLayoutParams().width = mWedth400;
	
		RelativeLayout mDuojiBackRemindRelativeLayout = (RelativeLayout) findViewById(R.id.rl_image_duoji_back_remind);
		ImageView mDuojiBackRemindImageView = (ImageView) findViewById(R.id.image_duoji_back_remind);
		mDuojiBackRemindImageView.getLayoutParams().width = height;
		mDuojiBackRemindImageView.setPadding(padding, padding, padding, padding);
		
		mDuojiBackRemindRelativeLayout.setVisibility(View.VISIBLE);

		ImageView mDuojiAddRemindImageView = (ImageView) findViewById(R.id.image_duoji_add_remind);
		// Only the back control is shown on the left; the add icon is hidden here.
		mDuojiAddRemindImageView.setVisibility(View.GONE);

		mRemindText = (TextView) findViewById(R.id.text_duoji_remind);
		mParams = (RelativeLayout.LayoutParams)mRemindText.getLayoutParams();
		mParams.rightMargin = mMargin100;
		mRemindText.setText("兴趣");
			
		mCalendarText = (TextView) findViewById(R.id.text_duoji_calendar);
		mCalendarText.setText("定制");
		// The first tab starts white and the second red, matching page 0, which the pager shows
		// first.
		mRemindText.setTextColor(getResources().getColor(R.color.common_color_white));
		mCalendarText.setTextColor(getResources().getColor(R.color.common_color_red));
		
		mScrollText = (TextView) findViewById(R.id.text_duoji_scroll);
		// The marker is hidden but still gets the click listener below, and its width is read on
		// the first tap.
		mScrollText.setVisibility(View.GONE);

		mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		mCalendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		mScrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);

		View.OnClickListener duojiTitleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read on the first tap rather than in initTitle, since a view's width is known
				// only after layout.
				if(mScrollTextWidth == -1){
					mScrollTextWidth = mScrollText.getWidth();
				}

				switch (v.getId()) {
					case R.id.rl_image_duoji_back_remind :
						Intent intent = new Intent(LikeMoreActivity.this, YoungMainActivity.class);
						// REORDER_TO_FRONT brings an existing YoungMainActivity instance forward
						// instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						//在finish之前保存设置的数据
						mRecommendedFragment.saveData();
						mAllShopsFragment.result();
						// 告诉首页喜好已变，首页重新加载标签
						setResult(RESULT_OK, new Intent());
						startActivity(intent);
						// Finishing after startActivity leaves the reordered main screen on top.
						LikeMoreActivity.this.finish();
						break;

					case R.id.text_duoji_remind :
						mChildViewPage.setCurrentItem(SELECT_RECOMMEND);
						int remindLeft = mRemindText.getLeft();
						mRemindText.setTextColor(getResources().getColor(R.color.common_color_white));
						mCalendarText.setTextColor(getResources().getColor(R.color.common_color_red));
						mselectTab.setBackgroundResource(R.drawable.icon_choise_2);
						// Places the marker at the tapped tab's left edge, using the width stored
						// on the first tap.
						mScrollText.setLeft(remindLeft);
						mScrollText.setRight(remindLeft + mScrollTextWidth);

						break;

					case R.id.text_duoji_calendar :
						mChildViewPage.setCurrentItem(SELECT_ALL);
						mRemindText.setTextColor(getResources().getColor(R.color.common_color_red));
						mCalendarText.setTextColor(getResources().getColor(R.color.common_color_white));
						// The tab strip background switches to the image for the second tab being
						// active.
						mselectTab.setBackgroundResource(R.drawable.icon_choise_1);
						int calendarLeft = mCalendarText.getLeft();
						
						mScrollText.setLeft(calendarLeft);
						mScrollText.setRight(calendarLeft + mScrollTextWidth);

						break;

					default :
						break;
				}

			}
		};

		mDuojiBackRemindRelativeLayout.setOnClickListener(duojiTitleClick);
		mRemindText.setOnClickListener(duojiTitleClick);
		mCalendarText.setOnClickListener(duojiTitleClick);
		mScrollText.setOnClickListener(duojiTitleClick);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	public class NewsPageFragmentAdapter extends PagerAdapter {

		private FragmentManager mFragmentManager;

		public NewsPageFragmentAdapter(FragmentManager fm) {
			mFragmentManager = fm;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page is identified by the fragment's view itself, which instantiateItem returns.
			return view == obj;
		}

		/**
		 * Views are not removed when a page leaves the range, so instantiateItem must check the
		 * parent before adding a view again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = mFragments.get(position);
			if (!fragment.isAdded()) { // 如果fragment还没有added
				// The fragment is added without a container, so its view is created but left
				// unattached until the pager adds it below.
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commitAllowingStateLoss();
				if(mFragmentManager != null){
					// Runs the add at once so getView below returns the created view instead of
					// null.
					mFragmentManager.executePendingTransactions();
				}
			}
			// A view already in the pager still has its parent, so it is added only once.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());// 为viewpager增加布局
			}
			return fragment.getView();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back saves both pages, tells the caller the likes changed and closes this screen.
			mRecommendedFragment.saveData();
			mAllShopsFragment.result();
			setResult(RESULT_OK, new Intent());
			finish();
			// Returning true consumes the key, so the default Back handling does not also run.
			return true;

		default:
			// Every other key keeps its normal handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
