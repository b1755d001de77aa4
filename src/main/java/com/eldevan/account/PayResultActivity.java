/*
 * Shows the outcome of a recharge from two intent extras. The integer "money" fills the
 * play_exchange string, and it defaults to 0 when absent. The "time" string is shown as given. The
 * top bar's back image closes the screen.
 */
package com.eldevan.account;

import android.os.Bundle;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;

/**
 * 充值结果: 得到的如意豆和充值时间
 */
public class PayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.ruchage_happy_titleView);
		topBar.setLeftText(R.string.alipay_recharge);
		topBar.setRightSearchRelaVisible(false);
		topBar.setRightAddRelaVisible(false);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		((TextView) findViewById(R.id.info_ruyidou))
				.setText(getString(R.string.play_exchange, getIntent().getIntExtra("money", 0)));
		((TextView) findViewById(R.id.info_timetext)).setText(getIntent().getStringExtra("time"));
	}
}
