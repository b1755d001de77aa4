/*
 * Shows the current user's card vouchers in a list. onCreate reads the account's user id and the
 * display mode. initView then sets up the title bar and an adapter over an empty list, and starts
 * a background thread that loads the vouchers over the network. The thread replaces mList and
 * posts MSG_REFRESH_REDENVELOPE_LIST to mHandler, which hands the new list to the adapter on the
 * main thread. Tapping any row opens BalanceActivity.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.adapter.MyCardVoucherAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardVoucher extends BaseActivity {
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 1;
	private GiftTitleBarView mGiftTitleBar;
	private ListView mListViewGift;
	private MyCardVoucherAdapter mMyCardVoucherAdapter;
	private List<GiftCommonModel> mList;
	private Context mContext;
	private AccountModel mAccountModel;
	private String mUserJid;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_carvoucher);

		mContext = this;

		// getAccountInfo must return an account here; its user_jid is the id the network call
		// later loads vouchers for.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				mContext, false);
		mUserJid = mAccountModel.user_jid;

		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);

		initView();
	}

	private void initView() {
		initTitle();
		mListViewGift = (ListView) findViewById(R.id.listView_card);

		mList = new ArrayList<GiftCommonModel>();
		// The adapter starts with an empty list and always gets Children mode, whatever mLeleMode
		// is.
		mMyCardVoucherAdapter = new MyCardVoucherAdapter(mContext, mList,
				HeightManager.LELE_MODE.Children);
		mListViewGift.setAdapter(mMyCardVoucherAdapter);

		mListViewGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				final Intent intent = new Intent();
				// The row position is not passed on, so every row opens the same screen.
				intent.setClass(mContext, BalanceActivity.class);
				startActivity(intent);
			}
		});
		initDataFromNetWord();
	}

	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.card_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.string_my_card);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(this.getResources().getColor(
				R.color.common_color_black));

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

	private void initDataFromNetWord() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread because it goes to the network; a null result sends no
				// message, so the adapter keeps the empty list it was created with.
				mList = ChildendUtils.getMyCardVouch(mContext, mUserJid);
				if (mList != null) {
					mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread while the activity is constructed, so with the no-argument
	 * Handler constructor handleMessage runs on that thread's looper, where adapter updates are
	 * allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_REDENVELOPE_LIST:
				// Reads mList as the worker thread set it just before sending the message.
				mMyCardVoucherAdapter.updateData(mList);
				break;
			}
		}
	};

}
