/*
 * Shows a two-page mall screen: a ViewPager whose pages are the views of two fragments, with a
 * bottom tab bar kept in step with it. onCreate reads size metrics and the red-envelope flag from
 * the launching intent, then getView builds the title bar, fragments, adapter and tabs in that
 * order. A tap on a tab moves the pager, and the pager's scroll and selection callbacks move the
 * tab highlight back, so the two stay linked in both directions.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.widget.BanScrollViewpager;
import com.eldevan.lele.widget.MainBottomItem;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeMallActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	
	public static final String EXTRA_IS_RED_ENVELOPE = "extra_is_red_envelope";
	
	private static final int CURRENT_PAGE_1_YUAN = 1;
	private static final int CURRENT_PAGE_CREATIVE = 2;
	private static final int CURRENT_PAGE_HIGH_QUALITY = 3;
	private static final int CURRENT_PAGE_CHOICENESS = 4;
	private static final int CURRENT_PAGE_TIME_LIMIT = 0;
	/**
	 * Static, so every instance of this activity shares the last selected page index, and the
	 * value outlives the instance; onPageSelected writes it.
	 */
	private static int mSelectIndex = 0;
	
	/**
	 * Title logo size in pixels from the shared HeightManager; it is filled in onCreate before
	 * getView, so initTitle sees the real values rather than zero.
	 */
	private int mTitleMidImgHeight60;
	private int mTitleMidImgWidth260;
	
	private HeightManager mHeightManager;
	
	private BanScrollViewpager mMallViewPage;
	private LimitSnappingUpLayoutFragment mLimitSnappingUpLayoutFragment;
	private HighQualityFragment mHighQualityFragment;
	
	private PageFragmentAdapter mPageFragmentAdapter;
	
	private FragmentManager mFragmentManager;
	
	/**
	 * Pager pages in tab order: index 0 is the timed-snapping fragment and index 1 the
	 * high-quality fragment. The adapter's count and instantiateItem read this list directly, so
	 * it must be filled before setAdapter.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	private MainBottomItem mMainBottomItem;
	
	private boolean isRedEnvelope = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_envelope_mall);
		
		mHeightManager = TheApplication.mHeightManager;
		mTitleMidImgHeight60 = mHeightManager.getLeleViewHeight60();
		mTitleMidImgWidth260 = mHeightManager.getLeleViewWidth260();
		
		// The field's initial false is the default when the extra is absent.
		isRedEnvelope = getIntent().getBooleanExtra(EXTRA_IS_RED_ENVELOPE, isRedEnvelope);
		
		getView();
	}
	
	 private void getView(){
		initTitle();
		mMallViewPage = (BanScrollViewpager) findViewById(R.id.mall_viewpage);
		
		
		mFragmentManager = getSupportFragmentManager();
		mLimitSnappingUpLayoutFragment = new LimitSnappingUpLayoutFragment(); 
		mFragments.add(mLimitSnappingUpLayoutFragment);
		mHighQualityFragment = new HighQualityFragment();
		mFragments.add(mHighQualityFragment);
		
		
		mPageFragmentAdapter = new PageFragmentAdapter(mFragmentManager);
		mMallViewPage.setAdapter(mPageFragmentAdapter);
		// Forwards the intent flag to the first page's fragment together with the
		// LODDING_TIMED_ROB mode.
		mLimitSnappingUpLayoutFragment.setLodingWho(LimitSnappingUpLayoutFragment.LODDING_TIMED_ROB, isRedEnvelope);
		mMallViewPage.setOnPageChangeListener(this);
		
		mMainBottomItem = (MainBottomItem) findViewById(R.id.bottom_btn_layout);
		// The three arrays are parallel, with one entry per tab; the loop runs to
		// mItemImage.length, so the checked-image and text arrays need at least as many entries.
		for (int i = 0; i < mItemImage.length; i++) {
			mMainBottomItem.addItem(mItemImage[i], mItemCheckedImage[i], getString(mItemText[i]));
		}
		// getCurrentItem is 0 on a freshly set pager, so the first tab starts highlighted.
		mMainBottomItem.setCheckedIndex(mMallViewPage.getCurrentItem());
		mMainBottomItem.setOnItemChangedListener(new MainBottomItem.OnItemChangedListener() {
			@Override
			public void onItemChanged() {
				// Jumps to the tapped tab's page without a smooth scroll; with two tabs the
				// checked index is 0 or 1, and the modulo leaves it unchanged (1 % 5 = 1).
				mMallViewPage.setCurrentItem(mMainBottomItem.getCheckedIndex() % 5, false);
			}
		});
	}
	
	/**
	 * Unchecked tab icons; mItemCheckedImage holds the checked icon and mItemText the label at the
	 * same index.
	 */
	private int[] mItemImage = new int[] {
	        R.drawable.icon_qiang_p, 
	        R.drawable.icon_newproduction_p, 
	};
	
	private int[] mItemCheckedImage = new int[] {
	        R.drawable.icon_qiang, 
	        R.drawable.icon_newproduction, 
	};
	
	private int[] mItemText = new int[] {
	        R.string.mall_snapping_up, 
	        R.string.mall_boutique, 
	};
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for the details screen that LimitSnappingUpFragment starts is passed
        // on to whoever started this screen, and the screen closes. super still runs, so
        // FragmentActivity can route results of requests started by its fragments.
        if (requestCode == LimitSnappingUpFragment.REQUEST_CODE_REDENVELOPE && resultCode == RESULT_OK && data != null) {
        	setResult(RESULT_OK, data);
        	finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Builds a white title bar with the logo sized from onCreate's metrics; the operation click
	 * handler does nothing, and back closes the screen.
	 */
	private void initTitle(){
		GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.red_envelope_mall_titleView);
		titleBar.setTitleBackground(R.color.white, true);
		titleBar.setTitleOperaImageRes(R.drawable.icon_done);
		titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		titleBar.setTitleMidImg(R.drawable.pic_logo_mail, mTitleMidImgWidth260, mTitleMidImgHeight60);
		titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		titleBar.setTitleOperationShow(true);
		titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}
	 
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	/**
	 * A pager adapter that hands out fragment views rather than fragments. destroyItem does
	 * nothing, so a page view stays in the container once added and is reused on the next
	 * instantiateItem.
	 */
	public class PageFragmentAdapter extends PagerAdapter {
		private FragmentManager mFragmentManager;
		public PageFragmentAdapter(FragmentManager fm) {
			mFragmentManager = fm;
		}
		
		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the fragment's view as the page key, so comparing identity
			// with the page view is enough.
			return view == object;
		}
		
		@Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
		}
		 
		 @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	    	 Fragment fragment = mFragments.get(position);  
	         // The fragment is added without a container id, so the fragment manager does not
	         // place its view. executePendingTransactions runs the add at once, so getView below
	         // can return the new view in the same call.
	         if (!fragment.isAdded()) {
	             FragmentTransaction ft = mFragmentManager.beginTransaction();  
	             ft.add(fragment, fragment.getClass().getSimpleName());  
	             ft.commit();  
	             mFragmentManager.executePendingTransactions();  
	         }  
   
	         // A view reused from an earlier instantiateItem already sits in the container; adding
	         // it again would throw, because a view can have only one parent.
	         if (fragment.getView().getParent() == null) {  
	             container.addView(fragment.getView());
	         }  
	         return fragment.getView();  
	     }  
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager reports the leftmost visible page here. While swiping from page 0 toward page
		// 1 the tab stays on 0, and it switches to 1 only when the scroll reaches page 1.
		mMainBottomItem.setCheckedIndex(position);
	}

	@Override
	public void onPageSelected(int position) {
		// Each case highlights the tab whose index matches the page; positions outside 0 to 4
		// leave the tab bar as it is.
		mSelectIndex = position;
		switch (position) {
		case 0:
			mMainBottomItem.setCheckedIndex(0);
			break;
		case 1:
			mMainBottomItem.setCheckedIndex(1);
			break;
		case 2:
			mMainBottomItem.setCheckedIndex(2);
			break;
		case 3:
			mMainBottomItem.setCheckedIndex(3);
			break;
		case 4:
			mMainBottomItem.setCheckedIndex(4);
			break;
		default:
			break;
		}
	}
}
