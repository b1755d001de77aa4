/*
 * Shows the screen reached after a successful payment, with an icon, a message and two buttons.
 * onCreate reads the application-wide height and font managers and precomputes pixel margins
 * before initView applies them to the inflated views. The title bar's back action closes the
 * screen. Tapping a button opens either order management or the main screen on its first tab.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.discovery.order.OrderMain;
import com.eldevan.lele.gift.common.GiftTitleBarView;

/**
 * 支付成功Activity
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
	
	private PaySuccessActivity mContext;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private int mType;
	private GiftTitleBarView mGiftTitleBar;
	private ImageView mPaySuccessIcon;
	private TextView mPaySuccessText;
	private Button mCheckOrder;
	private Button mGotoShopping;

	private int mIconTopMargin;
	private int mIconHeight;
	private int mTextTopMargin;
	private int mButtonTopMargin;
	private int mButtonLeftMargin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_layout);

		mContext = this;
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		// 文字大小单位：像素
		mType = 0;
		
		// These values must be read before initView, which only copies them into the layout
		// params.
		mIconTopMargin = mHeightManager.getLeleViewHeight290();
		mIconHeight = mHeightManager.getLeleViewHeight169();
		mTextTopMargin = mHeightManager.getLeleViewHeight90();
		mButtonTopMargin = mHeightManager.getLeleViewHeight60();
		mButtonLeftMargin = mHeightManager.getLeleViewHeight85();
		initView();
	}
	
	private void initView() {
		initTitle();
		
		mPaySuccessIcon = (ImageView) findViewById(R.id.image_pay_success);
		mPaySuccessText = (TextView) findViewById(R.id.text_pay_success);
		mCheckOrder = (Button) findViewById(R.id.check_order);
		mGotoShopping = (Button) findViewById(R.id.goto_shopping);
		mCheckOrder.setOnClickListener(this);
		mGotoShopping.setOnClickListener(this);
		
		// The inflated layout params are edited in place. This runs in onCreate before the views
		// are first measured, so the new values apply on the first layout pass.
		final LinearLayout.LayoutParams payIconP = 
				(LinearLayout.LayoutParams) mPaySuccessIcon.getLayoutParams();
		payIconP.topMargin = mIconTopMargin;
		// The icon uses one value for both sides, so it is always square.
		payIconP.width = mIconHeight;
		payIconP.height = mIconHeight;
		
		final LinearLayout.LayoutParams payTextP = 
				(LinearLayout.LayoutParams) mPaySuccessText.getLayoutParams();
		payTextP.topMargin = mTextTopMargin;
		mPaySuccessText.setTextSize(mType, mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false));
		mPaySuccessText.setTextColor(mContext
				.getResources().getColor(R.color.common_color_black2_text));
		
		final LinearLayout.LayoutParams CheckOrderP = 
				(LinearLayout.LayoutParams) mCheckOrder.getLayoutParams();
		// The order button reuses the icon's top margin rather than mButtonTopMargin, which only
		// the shopping button gets.
		CheckOrderP.topMargin = mIconTopMargin;
		CheckOrderP.leftMargin = mButtonLeftMargin;
		CheckOrderP.rightMargin = mButtonLeftMargin;
		mCheckOrder.setTextSize(mType, mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false));
		mCheckOrder.setTextColor(mContext
				.getResources().getColor(R.color.common_color_white));

		final LinearLayout.LayoutParams GoToShoppingP = 
				(LinearLayout.LayoutParams) mGotoShopping.getLayoutParams();
		GoToShoppingP.topMargin = mButtonTopMargin;
		GoToShoppingP.leftMargin = mButtonLeftMargin;
		GoToShoppingP.rightMargin = mButtonLeftMargin;
		mGotoShopping.setTextSize(mType, mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false));
		mGotoShopping.setTextColor(mContext
				.getResources().getColor(R.color.common_color_white));
		
	}

	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.pay_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_red, true);
		mGiftTitleBar.setTitleMidText(R.string.string_pay_success);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_white));
		mGiftTitleBar.setTitleOperationShow(false);
		
		// Only the back action does anything: it finishes this screen. The operation button is
		// hidden just above.
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				PaySuccessActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so one of the branches always sets the
		// target class before startActivity.
		final Intent intent = new Intent();
		if (v.getId() == R.id.check_order) {
			intent.setClass(mContext, OrderMain.class);	//进入订单管理
		} else if (v.getId() == R.id.goto_shopping) {
			intent.setClass(mContext, YoungMainActivity.class);	//进入主界面
			// Index 0 opens the main screen on its first tab.
			intent.putExtra(YoungMainActivity.EXTRA_INDEX, 
					0);
		}
		startActivity(intent);
	}

}
