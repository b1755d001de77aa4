/*
 * Shows the user's orders in four swipeable pages: all, to pay, to receive and received. Each page
 * is an OrderListFragment built with one status code from mOrderStatus and the account's user jid.
 * Four tab labels sit above the pager; tapping one switches the page, and every page change
 * recolors the tabs and slides an indicator image under the selected one. onCreate reads the
 * display mode and account first, then builds the title, the tabs and lastly the pager, whose
 * fragments take their arguments from that state.
 */
package com.eldevan.lele.discovery.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

import java.util.ArrayList;

public class OrderMain extends FragmentActivity {
	
	private Context mContext;
	private TextView mAllOrderText;
	private TextView mToPayOrderText;
	private TextView mToReceiveOrderText;
	private TextView mReceivedOrderText;
	private ImageView mTabAnimImg;
	private int mColorRed, mColorGray;
    private ViewPager mViewpager;
    private int mTextSize;
    private HeightManager.LELE_MODE mLeleMode;
	private AccountController mAccountCtrl;
    private AccountModel mAccountModel; 

	private int mOneTabWidth;

	private int mCurrentPageIndex;

	private String mUSerJid;
	private GiftTitleBarView mGiftTitleBar;

    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 1;
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    	   switch(msg.what){
           case MSG_REFRESH_REDENVELOPE_LIST:
               break;
    	   } 	    	
    	};
    };
    /**
     * Pager position maps to a status through this array (0 all, 1 to pay, 2 to receive, 3
     * received), matching the tab indexes given in initTabView.
     */
    public int[] mOrderStatus = new int[]{OrderListFragment.STATUS_ALL,OrderListFragment.STATUS_TOPAY,OrderListFragment.STATUS_TO_RECEIVE,OrderListFragment.STATUS_RECEIVED};
    private ArrayList<Fragment> mFragementList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main);		
		mContext = this;		
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
            mLeleMode = HeightManager.LELE_MODE.Children;
        }else{
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }	
		// mTextSize depends on mLeleMode, so the mode has to be read first.
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);		
		mAccountCtrl = TheApplication.mAccountController;
	    mAccountModel = mAccountCtrl.getAccountInfo(this,false);
	    // Without an account model mUSerJid stays null, and that null is passed on to each
	    // fragment.
	    if(mAccountModel != null)
	       mUSerJid = mAccountModel.user_jid;
	    initTitleView();
	    initTabView();
        initViewPager();
	}
	
	private void initTabView(){
		HeightManager mHeightManager = TheApplication.mHeightManager;
		int screenWith =  mHeightManager.getScreenWidth();
		// Example: a 1080-wide screen gives 270 per tab, which is the step the indicator moves for
		// each page.
		mOneTabWidth = screenWith  / 4;
		
		mTabAnimImg = (ImageView) findViewById(R.id.orderAnmi);
		mColorRed = mContext.getResources().getColor(R.color.common_color_red);
		mColorGray = mContext.getResources().getColor(R.color.common_color_graydk1_text);
		
		mAllOrderText = (TextView) findViewById(R.id.order_all);
		mToPayOrderText = (TextView) findViewById(R.id.order_toPay);
		mToReceiveOrderText = (TextView) findViewById(R.id.order_toReceive);
		mReceivedOrderText = (TextView) findViewById(R.id.order_received);
		// The pager opens on page 0, so the first tab starts red here.
		mAllOrderText.setTextColor(mColorRed);
		
		mAllOrderText.setOnClickListener(new TabOnClickListener(0));
		mToPayOrderText.setOnClickListener(new TabOnClickListener(1));
		mToReceiveOrderText.setOnClickListener(new TabOnClickListener(2));
		mReceivedOrderText.setOnClickListener(new TabOnClickListener(3));
	}
	
	/**
	 * Each listener keeps its tab's fixed index and only moves the pager; colors and the indicator
	 * follow from onPageSelected.
	 */
	public class TabOnClickListener implements View.OnClickListener {
		private int mIndex = 0;

		public TabOnClickListener(int index) {
			this.mIndex = index;
		}

		public void onClick(View v) {
			// mViewpager is read at click time, so it only has to exist by the first tap, not when
			// initTabView runs.
			mViewpager.setCurrentItem(this.mIndex);
		}
	}
	
	private void initViewPager(){
		mViewpager = (ViewPager)findViewById(R.id.orderViewPager);
		mViewpager.setOnPageChangeListener(new OderPageChangeListener());
		for(int i=0;i<mOrderStatus.length;i++){
			Bundle mBundle = new Bundle();
			mBundle.putInt(OrderListFragment.STATUS,  mOrderStatus[i]);			
			mBundle.putInt(OrderListFragment.TAG_INDEX, i);
			mBundle.putString(OrderListFragment.TAG_USERJID, mUSerJid);
			
			OrderListFragment oneF = new OrderListFragment();
			oneF.setArguments(mBundle);
			mFragementList.add(oneF);
		}
		OrderPagerAdapter  mAdapetr = new OrderPagerAdapter(getSupportFragmentManager(),mFragementList);
		mViewpager.setAdapter(mAdapetr);
		// A limit of 4 with four pages keeps every fragment and its view attached while swiping,
		// so each page's loaded list survives moving away and back.
		mViewpager.setOffscreenPageLimit(4);
	    mViewpager.setCurrentItem(0);
	}

	 public class OderPageChangeListener implements ViewPager.OnPageChangeListener {
		 public void onPageScrollStateChanged(int state) {
		    }
	       public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	       }
	       
		  public void onPageSelected(int position) {
			  // starAnimation reads mCurrentPageIndex as its start point, so it must run before
			  // the index is updated to the new position.
			  starAnimation(position);
			  mCurrentPageIndex = position;
			  switch(position){
				  case 0:
					  mAllOrderText.setTextColor(mColorRed);
						mToPayOrderText.setTextColor(mColorGray);
						mToReceiveOrderText.setTextColor(mColorGray);
						mReceivedOrderText.setTextColor(mColorGray);
					  break;
				  case 1:
					    mAllOrderText.setTextColor(mColorGray);
						mToPayOrderText.setTextColor(mColorRed);
						mToReceiveOrderText.setTextColor(mColorGray);
						mReceivedOrderText.setTextColor(mColorGray);
					  break;
				  case 2:						
						mAllOrderText.setTextColor(mColorGray);
						mToPayOrderText.setTextColor(mColorGray);
						mToReceiveOrderText.setTextColor(mColorRed);
						mReceivedOrderText.setTextColor(mColorGray);
					  break;
				  case 3:						
						mAllOrderText.setTextColor(mColorGray);
						mToPayOrderText.setTextColor(mColorGray);
						mToReceiveOrderText.setTextColor(mColorGray);
						mReceivedOrderText.setTextColor(mColorRed);
					  break;
			  }
		 }
	 }
	 private void starAnimation(int tab_postion){
 		 // Example: with 270-wide tabs, going from page 1 to page 3 slides from x 270 to 810 over
 		 // 300 ms. setFillAfter holds the image at 810 after the animation ends, because the view
 		 // itself is never moved.
 		 TranslateAnimation anim = new TranslateAnimation(mCurrentPageIndex*mOneTabWidth, mOneTabWidth * tab_postion, 0, 0);
 		 anim.setFillAfter(true);
 		 anim.setDuration(300);
 		 mTabAnimImg.startAnimation(anim);
 	 }
	 
	 private void initTitleView() {
	        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.my_order_title_bar);
	        mGiftTitleBar.setTitleBackground(R.color.common_color_white,true);
	        mGiftTitleBar.setTitleMidText(R.string.string_my_order);
	        mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
	        mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
	        mGiftTitleBar.setTitleOperationShow(false);
	        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
	            @Override
	            public void onTitleOperationClickListener() {           
	            }
	            @Override
	            public void onTitleBackClickListener() {
	            	// The back button only finishes the activity.
	            	OrderMain.this.finish();
	            }
	        });
	    }   
}
