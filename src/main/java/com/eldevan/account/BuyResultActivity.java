/*
 * Shows one purchase record, which arrives in the launching intent as a serializable ConsumeModel
 * under "ConsumeInfo". It shows the record's description from AccountCommon.getInfo, its price in
 * the consume unit and its time. The top bar's back image closes the screen, and its search and
 * add buttons are hidden.
 */
package com.eldevan.account;

import android.os.Bundle;
import android.widget.TextView;

import com.eldevan.common.account.ConsumeModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;

/**
 * 一条购买记录: 买了什么, 花了多少如意豆, 什么时候
 */
public class BuyResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_result);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.ruchage_happy_titleView);
		topBar.setLeftText(R.string.account_billrecord);
		topBar.setRightSearchRelaVisible(false);
		topBar.setRightAddRelaVisible(false);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		ConsumeModel consume = (ConsumeModel) getIntent().getSerializableExtra("ConsumeInfo");
		// Without the extra, the three text views keep their layout defaults. The int price is
		// turned into a string before it fills the consume_unit format.
		if (consume != null) {
			((TextView) findViewById(R.id.info_buycuccess))
					.setText(AccountCommon.getInfo(consume.product_type, consume.product_id));
			((TextView) findViewById(R.id.info_value))
					.setText(getString(R.string.consume_unit, "" + consume.productPrice));
			((TextView) findViewById(R.id.info_timetext)).setText(consume.time);
		}
	}
}
