/*
 * Lets the user pick one of three member tiers, then starts Pay. Pay gets the member flag, the
 * tier's price and the cached account's user_jid. RESULT_OK is set as soon as Pay starts, before
 * any payment outcome is known, and this screen stays open under Pay.
 */
package com.eldevan.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;

/**
 * 会员升级: 白金(160元), 黄金(999元), 钻石(1999元), 经支付宝充值
 */
public class MemberUpgrade extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_upgrade);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.member_upgrade_title);
		topBar.setLeftText(R.string.member_upgrade);
		topBar.setRightSearchRelaVisible(false);
		topBar.setRightAddRelaVisible(false);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		findViewById(R.id.platinum_upgrade).setOnClickListener(this);
		findViewById(R.id.gold_upgrade).setOnClickListener(this);
		findViewById(R.id.diamond_upgrade).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int price;
		// Only the three upgrade buttons have this listener. Any click that is not platinum or
		// gold is taken as diamond, at 1999.
		if (v.getId() == R.id.platinum_upgrade) {
			price = 160;
		} else if (v.getId() == R.id.gold_upgrade) {
			price = 999;
		} else {
			price = 1999;
		}
		// Cached account, not reloaded; only its user_jid is passed on.
		AccountModel model = AccountController.getInstance(this).getAccountInfo(this, false);
		Intent intent = new Intent(this, Pay.class);
		intent.putExtra(Pay.ISMEMBER, true);
		intent.putExtra(Pay.EXTRA_PRICE, price);
		intent.putExtra(Pay.EXTRA_USERJID, model.user_jid);
		startActivity(intent);
		// Set without finish(), so the user comes back here from Pay, and MemberDetails sees
		// RESULT_OK when this screen closes.
		setResult(RESULT_OK);
	}
}
