/*
 * Main screen for older mode: a tool panel plus a small banner pager. Banner data is requested
 * once in onCreate with a constant and a key string, and the pager is released in onDestroy. Each
 * onResume reads the account info again and passes it to the tools view, so its message data
 * refreshes whenever the screen comes back.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.lele.widget.CommonSmallBannerViewPager;
import com.eldevan.lele.widget.OldManTools;

public class OldManActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	public OldManTools mOldManTools;

	private FontManagerImpl mFontManagerImpl;

	private CommonSmallBannerViewPager mSmallBannerViewPager;
	
	private AccountModel mAccountModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_man);

		// The activity is kept as a context for the account lookup in onResume.
		mContext = this;

		mOldManTools = (OldManTools) this.findViewById(R.id.old_man_tools);
		mFontManagerImpl = TheApplication.mFontManager;
	
		initView();
	}

	private void initView() {
		mSmallBannerViewPager = (CommonSmallBannerViewPager) findViewById(R.id.odl_main_small_banner_view);
		mSmallBannerViewPager.getBannerViewPagerData(
				ChildendConstant.GIFT_GET_OLD_MAIN_AD,
				"gift_old_main_ad");
	}
	
	@Override
	protected void onResume() {
		
		// This runs before super.onResume, so the tools view gets fresh account data each time the
		// screen returns.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		mOldManTools.updateNewMsgData(mAccountModel);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// This must run before super.onDestroy; it uses the pager created in initView.
		mSmallBannerViewPager.onDestroy();
		super.onDestroy();
	}

	public void onClick(View view) {

	}

	// Back goes to the home screen instead of closing this activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Returning true consumes Back, so the activity stays in its task behind the home
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
