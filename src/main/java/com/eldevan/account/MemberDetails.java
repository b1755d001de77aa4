/*
 * Shows the member level and total recharge of the cached account, and opens MemberUpgrade for a
 * result. When the upgrade screen returns for any reason, it redraws from the account cache. It
 * then reports RESULT_OK to its own caller, whatever the upgrade screen returned.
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
 * 如意会员: 当前等级和累计充值, 可去升级
 */
public class MemberDetails extends BaseActivity {

	/**
	 * The only request code started here; onActivityResult does not check it, or the result code.
	 */
	private static final int REQUEST_CODE_UPGRADE = 1;
	/**
	 * Indexed by AccountModel.memberShipLev: 0 non-member, 1 platinum, 2 gold, 3 diamond.
	 */
	private static final int[] LEVEL_NAMES = { R.string.Non_members, R.string.platinum_member,
			R.string.gold_member, R.string.diamond_member };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_details);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.member_details_title);
		topBar.setLeftText(R.string.ruyi_member);
		topBar.setRightSearchRelaVisible(false);
		topBar.setRightAddRelaVisible(false);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		findViewById(R.id.member_recharge_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MemberDetails.this, MemberUpgrade.class),
						REQUEST_CODE_UPGRADE);
			}
		});
		showMember();
	}

	private void showMember() {
		// Reads the cached model (refresh false), so the text is only as fresh as the last reload
		// of AccountController's cache.
		AccountModel model = AccountController.getInstance(this).getAccountInfo(this, false);
		// No account: the level and total texts keep their layout defaults.
		if (model == null) {
			return;
		}
		// A level out of range falls back to index 0. For example, level 7 or -1 shows the
		// non-member name.
		int level = model.memberShipLev;
		((TextView) findViewById(R.id.current_member_level))
				.setText(LEVEL_NAMES[level >= 0 && level < LEVEL_NAMES.length ? level : 0]);
		((TextView) findViewById(R.id.current_total_recharge))
				.setText(getString(R.string.total_recharge_money, model.expendamount));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws from the same cache, so the numbers change only if something reloaded the cache
		// meanwhile.
		showMember();
		setResult(RESULT_OK);
	}
}
