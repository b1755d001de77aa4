/*
 * Shows the bean balance of the cached account, with links to the free-bean screen and to
 * ConsumeBill. The balance is read in onResume rather than onCreate. So it is redrawn each time
 * the user comes back from either linked screen, from whatever the account cache holds at that
 * moment.
 */
package com.eldevan.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;

/**
 * 如意豆: 余额, 免费领豆, 账单
 */
public class RuyidouActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate, which the lifecycle always runs before onResume, so it is set by the
	 * time the balance is written.
	 */
	private TextView mDouAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruyidou);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.ruyidou_happy_topbar);
		topBar.setLeftText(R.string.ruyi_dou_title);
		topBar.setRightSearchRelaVisible(false);
		topBar.setRightAddRelaVisible(false);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		mDouAmount = (TextView) findViewById(R.id.dou_amount);
		findViewById(R.id.freegetdoulayout).setOnClickListener(this);
		findViewById(R.id.recharge_get_dou).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountModel model = AccountController.getInstance(this).getAccountInfo(this, false);
		// No account shows 0. The cached model is used without a reload, so the figure changes
		// only once something has refreshed AccountController's cache.
		mDouAmount.setText(String.valueOf(model == null ? 0 : model.dou_amount));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.freegetdoulayout) {
			startActivity(new Intent(this, FreeGetDouUI.class));
		} else if (v.getId() == R.id.recharge_get_dou) {
			startActivity(new Intent(this, ConsumeBill.class));
		}
	}
}
