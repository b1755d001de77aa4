/*
 * Builds a red-envelope gift bundle. Products picked on ADollarZoneActivity come back through
 * onActivityResult, and each is appended as a GiftModel with count 1. RedGiftAdpter shows the list
 * and reports plus and minus presses; each press makes refreshData recompute the item count and
 * payment total, except that a count at or below zero leads to a delete confirmation instead. The
 * send button passes the current list, with a fixed product name, to GiftPayActivity. Totals are
 * recalculated only inside refreshData, so any path that changes the list or a count must call it.
 */
package com.eldevan.lele.gift.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.adpter.RedGiftAdpter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LuckGiftRedEnvelopeActivity extends BaseActivity {
	/** ListView. */
	private ListView mListView;
	/** GiftTitleBarView. */
	private GiftTitleBarView mGiftTitleBar;
	/** add to be red envelopes. */
	private Button mGiftIntoRedEnvelopeBtn;
	/** textView gift count. */
	private TextView mGiftCount;
	/** textView gift payment amount. */
	private TextView mGiftPaymentAmount;
	/** relativeLayout add gift. */
	private RelativeLayout mAddGiftRl;
	/** List for GiftModel. */
	private List<GiftModel> mGiftList;
	private Context mContext;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;
	private final static int MSG_GET_RECOID_END = 1;
	private AccountModel mAccountModel;
	private AccountController mAccountController;
	private RedGiftAdpter mAdpter;
	/**
	 * Running payment total, reset and rebuilt by refreshData from every gift in mGiftList.
	 */
	private double mProductPrice = 0.00;
	/**
	 * Request code for the product picker; onActivityResult ignores any other code.
	 */
	private final static int REQUEST_ADD_PRODUCT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_gift_envelope);
		mContext = this;
		// Any mode other than MODE_YOUNG uses the parent layout mode.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		initView();
	}

	/**
	 * initialized view.
	 */
	private void initView() {
		initTitle();
		mListView = (ListView) findViewById(R.id.lv_red_packets_gift);
		mGiftCount = (TextView) findViewById(R.id.textview_gift_count);
		// The count and payment total start at zero until the first product is added.
		mGiftCount.setText(getString(R.string.string_how_many, 0));
		mGiftPaymentAmount = (TextView) findViewById(R.id.textview_payment_amount);
		mGiftPaymentAmount.setText(getString(R.string.string_payment_amount,
				mProductPrice, 10));
		mGiftIntoRedEnvelopeBtn = (Button) findViewById(R.id.button_gift_into_red_envelope);
		mAddGiftRl = (RelativeLayout) findViewById(R.id.rl_add_gift);
		mAddGiftRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ADollarZoneActivity.class);
				// The picker's choice returns to onActivityResult under REQUEST_ADD_PRODUCT.
				startActivityForResult(intent, REQUEST_ADD_PRODUCT);
			}
		});
		mGiftIntoRedEnvelopeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent giftPayIntent = new Intent(mContext,
						GiftPayActivity.class);
				giftPayIntent.putExtra("extra_product_name",
						getString(R.string.string_luck_gift_red_envelope));
				// Sends whatever the list holds at click time, including an empty list if nothing
				// was added.
				giftPayIntent.putExtra("GiftModelList", (Serializable) mGiftList);
				startActivity(giftPayIntent);
			}
		});
		// 删除ListView点击背景色.
		mListView.setSelector(new ColorDrawable(0));
		// The same list instance is handed to the adapter and later read by refreshData.
		mGiftList = new ArrayList<GiftModel>();
		mAdpter = new RedGiftAdpter(mContext, mGiftList);
		mListView.setAdapter(mAdpter);
		mAdpter.setOnAddOrMinusRedGiftCountListener(new RedGiftAdpter.OnAddOrMinusRedGiftCountListener() {

			@Override
			public void minusRedGiftCount(int position) {
				// Reads the count after the adapter's minus callback. Zero or below asks whether
				// to delete the gift; anything higher only recomputes the totals.
				if (mGiftList.get(position).giftCount <= 0) {
					showDeletGift(mGiftList.get(position));
				} else {
					refreshData();
				}
			}

			@Override
			public void addRedGiftCount(int position) {
				refreshData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdpter.getItem(position);
			}
		});
	}

	/**
	 * Confirming the dialog removes the gift through the adapter and then recomputes the totals.
	 */
	private void showDeletGift(final GiftModel model) {
		LeleDialog leleDialog = new LeleDialog(mContext);
		leleDialog.setDialogHeadTitle(R.string.confirmDlg_tip);
		leleDialog.setDialogBodyMessage(getString(
				R.string.string_sure_del_who, model.giftName));
		leleDialog.setDialogBottomTitle(R.string.OK);
		leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener() {
				mAdpter.removeGift(model);
				refreshData();
			}
		});
	}

	/**
	 * Example: gift A at price 10, count 2, freight 5, plus gift B at price 3, count 1, freight 0,
	 * gives 10*2+5 + 3*1+0 = 28 and a count of 3. Freight is added once per gift, not once per
	 * unit.
	 */
	private void refreshData() {
		mProductPrice = 0.0;
		int count = 0;
		// A null or empty list leaves both totals at zero.
		if (mGiftList != null && mGiftList.size() > 0) {
			for (GiftModel model : mGiftList) {
				mProductPrice += model.giftPrice * model.giftCount
						+ model.giftFreight;
				count += model.giftCount;
			}
		}
		mGiftCount.setText(getString(R.string.string_how_many, count));
		// mProductPrice + "" passes the total as Double.toString text, so a total of 28 is shown
		// as "28.0".
		mGiftPaymentAmount.setText(getString(R.string.string_payment_amount,
				mProductPrice + "", 10));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries data is handled; a cancelled picker changes nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_PRODUCT && data != null) {
			GiftCommonModel product = (GiftCommonModel) data
					.getParcelableExtra("extra_add_product");
			GiftModel addedGift = new GiftModel();
			// Copies the picked product's fields into a new GiftModel. Picking the same product
			// again adds a second entry rather than raising a count.
			addedGift.goodsId = product.tagId;
			addedGift.giftName = product.name;
			addedGift.giftPrice = product.price;
			addedGift.giftFreight = product.freight;
			addedGift.giftPicUrl = product.picture;
			addedGift.giftCount = 1;
			mGiftList.add(addedGift);
			// The adapter is given the grown list, then the totals are recomputed to include the
			// new gift at count 1.
			mAdpter.updateListData(mGiftList);
			refreshData();
		}
	}

	/**
	 * initialized title.
	 */
	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.luck_present_title);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.string_luck_gift_red_envelope);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black2_text));
		// The right-hand title operation is hidden and its click callback does nothing; the back
		// button finishes the screen.
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar
				.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

					@Override
					public void onTitleOperationClickListener() {

					}

					@Override
					public void onTitleBackClickListener() {
						finish();
					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};

}
