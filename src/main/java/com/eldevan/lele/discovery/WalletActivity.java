/*
 * Shows a wallet screen with one bean entry and three rows, each of which opens another screen
 * when tapped. onCreate reads the stored default mode, then builds the title bar and the entries.
 * onClick starts RuyidouActivity for the bean entry, or SmallMoneyActivity for any of the three
 * rows, which it tells apart with the extra_style value 0, 1 or 2.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldevan.account.RuyidouActivity;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

	private DiscoveryItemLayout mRuyiPhone;
	
	private HeightManager.LELE_MODE mLeleMode;
	private RelativeLayout mSmallMoney;
	private RelativeLayout mCashCoupon;
	private RelativeLayout mPostageBag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_activity);
		// The mode has to be chosen before initView, because setItemLayout on the bean entry takes
		// mLeleMode; any stored mode other than MODE_YOUNG falls to Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		initTitle();
		initView();
	}

	private void initView() {
		mRuyiPhone = (DiscoveryItemLayout) findViewById(R.id.ruyi_dou);
		mRuyiPhone.setItemLayout(mLeleMode, R.drawable.ruyidou_icon_bean, R.string.ruyidou, false);
		mSmallMoney = (RelativeLayout) findViewById(R.id.rl_small_money);		
		mCashCoupon = (RelativeLayout) findViewById(R.id.rl_cash_coupon);
		mPostageBag = (RelativeLayout) findViewById(R.id.rl_postage_bag);
		mRuyiPhone.setOnClickListener(this);
		mSmallMoney.setOnClickListener(this);
		mCashCoupon.setOnClickListener(this);
		mPostageBag.setOnClickListener(this);
	}

	private void initTitle() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.wallet_titleView);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.discover_wallet);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		// The back arrow only finishes this activity; nothing is returned to a caller.
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		// Only the four views registered in initView use this listener, so each click lands on one
		// case and the intent has a target class before startActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ruyi_dou:
			intent.setClass(this, RuyidouActivity.class);
			break;
		case R.id.rl_small_money:
			intent.setClass(this, SmallMoneyActivity.class);
			// One SmallMoneyActivity serves all three rows: extra_style 0 for small money, 1 for
			// the cash coupon row and 2 for the postage bag row.
			intent.putExtra("extra_style", 0);
			break;
		case R.id.rl_cash_coupon:
			intent.setClass(this, SmallMoneyActivity.class);
			intent.putExtra("extra_style", 1);
			break;
		case R.id.rl_postage_bag:
			intent.setClass(this, SmallMoneyActivity.class);
			intent.putExtra("extra_style", 2);
			break;
		}
		startActivity(intent);
	}
}
