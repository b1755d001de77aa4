/*
 * Shows a screen titled with the discover string, set up only through its title bar: white
 * background, black title text, no operation button and a back image that finishes the activity.
 * onCreate also picks Children or Parent mode from the stored default mode and reads that mode's
 * list title text size into mTextSize.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

public class DisCountActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private GiftTitleBarView mGiftTitleBar;
	
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;

	private TextView mAdressText;
	private TextView mTurnToFrients;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discont);
		
		mContext = this;
		
		// Only the young mode maps to Children; any other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTextSize = TheApplication.mFontManager
				.getLeleListTitleSize(mLeleMode);
		
		initView();
	}
	
	private void initView() {
		initTitle();
	}
	
	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.discount_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		
		mGiftTitleBar.setTitleMidText(R.string.discover);
		// 设置左边返回图标
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));

		// 是否显示右边操作按钮
		mGiftTitleBar.setTitleOperationShow(false);
		// 标题控件的事件
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener(){

			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				// Back only finishes this activity and sets no result for the caller.
				DisCountActivity.this.finish();
			}});
	}
	
	
	
	@Override
	public void onClick(View v) {

	}

}
