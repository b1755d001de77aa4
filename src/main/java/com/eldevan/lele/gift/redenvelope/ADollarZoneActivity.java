/*
 * Shows a titled screen that hosts one DiscountsSnappingUpFragment, and the fragment picks an item
 * and returns it to this activity's caller. onCreate chooses a display mode from the stored
 * default and reads sizes from the application-wide managers. It then configures the title bar,
 * whose back button closes the screen, and adds the fragment to the view_a_dollar_zone container.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

public class ADollarZoneActivity extends FragmentActivity  {
	
	/**
	 * Result-intent key. The fragment's item click stores the chosen GiftCommonModel under this
	 * key before it sets RESULT_OK and finishes this activity.
	 */
	public static final String EXTRA_ADD_PRODUCT = "extra_add_product";
	private static final int MSG_GET_RECOID_END = 1;
	
	private HeightManager.LELE_MODE mLeleMode;
	private HeightManager mHeightManager;
	private Context mContext;
	private GiftTitleBarView mGiftTitleBar;
	private int mIconSize, mTextSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_dollar_zone);
		mContext = this;
		// MODE_YOUNG maps to Children and every other stored value maps to Parent. The mode is
		// used here only to pick the list title font size.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		mIconSize = mHeightManager.getLeleViewHeight70();
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		initView();
		FragmentManager fragmentManager = getSupportFragmentManager();  
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DiscountsSnappingUpFragment mFragment = new DiscountsSnappingUpFragment();
        transaction.add(R.id.view_a_dollar_zone, mFragment);  
        // The transaction is built on every creation but committed only on a fresh start. On
        // recreation the fragment manager restores the fragment it already holds, so committing
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            transaction.commit();
        }
	}
	
	private void initView(){
		initTitle();
		
	}
	
	private void initTitle(){
		mGiftTitleBar = (GiftTitleBarView)findViewById(R.id.a_dollar_zone_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.string_a_dollar_zone);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				// Finishing here without setResult leaves the caller with RESULT_CANCELED and no
				// EXTRA_ADD_PRODUCT data.
				finish();
			}
		});
	}
}
