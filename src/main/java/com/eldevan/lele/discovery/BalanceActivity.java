/*
 * Balance screen for a gift order. It picks the children or parent display mode from the stored
 * default, and from that looks up the list-title font size. Tapping the address note opens
 * addGoodsAddressActivity. Tapping the turn-to-friend text brings up a confirmation dialog whose
 * button opens DisCountActivity. The title bar's back button closes the screen.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.addGoodsAddressActivity;

public class BalanceActivity extends BaseActivity implements View.OnClickListener{
	private TextView mAdressText,mGiftCost,mGiftActueryNumber,mGiftTranslationNumber,mBtnActuryCost,mCommit,mTurnToFrients;
	private LinearLayout mFreePackageLn;
	private Context mContext;
	private GiftTitleBarView mGiftTitleBar;
	private	int mTextSize;
	private HeightManager.LELE_MODE mLeleMode;
	private LeleDialog mQuitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		mContext = this;
		// Only MODE_YOUNG maps to Children. Any other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG)
			mLeleMode = HeightManager.LELE_MODE.Children;
		else
			mLeleMode = HeightManager.LELE_MODE.Parent;
		// Font size for list titles in the chosen mode, read once at creation.
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		initView();
	}

	private void initView(){
		initTitle();
		mAdressText =(TextView) findViewById(R.id.balance_note);
		mGiftCost =(TextView) findViewById(R.id.gift_cost_number);
		mGiftActueryNumber =(TextView) findViewById(R.id.gift_actuery_number);
		mGiftTranslationNumber =(TextView) findViewById(R.id.gift_translation_number);
		mBtnActuryCost =(TextView) findViewById(R.id.btn_actury_cost);
		mCommit =(TextView) findViewById(R.id.commit);
		mTurnToFrients = (TextView) findViewById(R.id.turn_to_frient);
		mFreePackageLn = (LinearLayout) findViewById(R.id.free_package_ln);
		// Only these two views get this activity as their click listener, so they are the only
		// ones onClick needs to handle.
		mAdressText.setOnClickListener(this);
		mTurnToFrients.setOnClickListener(this);
	}
	private void initTitle(){
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.balance_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.discover_balance);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				BalanceActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity against the bound fields, not by id.
		if(v == mAdressText){
			Intent intent = new Intent();
			intent.setClass(mContext, addGoodsAddressActivity.class);
			startActivity(intent);
		}else if(v == mTurnToFrients){
			showAdialog();
		}
	}

	private void showAdialog(){
		// The dialog is built on the first tap and kept in mQuitDialog. Later taps reuse that
		// instance through dialogShow, without setting its title, body or button again.
		if (mQuitDialog != null) {
			mQuitDialog.dialogShow();
		} else {
			mQuitDialog = new LeleDialog(this);
			mQuitDialog.setDialogHeadTitle(R.string.title);
			mQuitDialog.setDialogBodyMessage(R.string.dialog_content);
			mQuitDialog.setDialogBottomTitle(R.string.sure);
			// The confirm button starts DisCountActivity with no extras. The balance screen stays
			// on the back stack.
			mQuitDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener() {
					Intent intent = new Intent();
					intent.setClass(mContext, DisCountActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
