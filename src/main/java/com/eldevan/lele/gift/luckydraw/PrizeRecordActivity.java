/*
 * Shows the user's scratch-card winning record, a total score and a list of awards. onCreate picks
 * Children or Parent mode from stored settings, loads the account, and builds the views with a
 * score of 0 and an empty adapter. It then starts a worker thread that fetches the record into
 * mRecordBean and posts MSG_GET_RECOID_END. The main-thread handler reads that shared field to
 * fill in the real score and the award list. The views must exist before the thread starts,
 * because the handler writes straight into them.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.bean.ScratchWinningRecordBean;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.MyListView;
import com.eldevan.lele.widget.SettingItemView;

import java.util.List;

public class PrizeRecordActivity extends BaseActivity{
	private Context mContext;
	private GiftTitleBarView mGiftTitleBar;
	private TextView mCreditsText;
	private SettingItemView mCreditsSetting;
	private TextView mTopPrize;
	private MyListView mPrizeListView;
	private PrizeAdapter mPrizeAdapter;
	
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;
	private ScratchWinningRecordBean mRecordBean;
	List<ScratchWinningRecordBean.awards> mAwardList;
	private static final int MSG_GET_RECOID_END = 1;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views. It reads mRecordBean, which the worker thread sets before sending the message.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_GET_RECOID_END:
				// A null result leaves the placeholder score of 0 that initView set.
				if(mRecordBean != null){
					mCreditsSetting.setItemViewTitle(getString(R.string.gift_total_score, mRecordBean.getScore()));
					mAwardList = mRecordBean.getAwardList();
					// A null or empty list leaves the adapter on its initial data.
					if(mAwardList != null && mAwardList.size() > 0){
						mPrizeAdapter.updateList(mAwardList);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_record);
		mContext = this;
		// MODE_YOUNG selects Children, and any other stored mode selects Parent. The mode drives
		// the font size and the adapter's style.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG)
			mLeleMode = HeightManager.LELE_MODE.Children;
		else
			mLeleMode = HeightManager.LELE_MODE.Parent;
		
		mAccountController = AccountController.getInstance(mContext);
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		
		// Must come before the fetch thread starts, since the handler uses mCreditsSetting and
		// mPrizeAdapter.
		initView();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Network fetch kept off the main thread, using the logged-in account's user_jid.
				mRecordBean = ChildendUtils.getScratchWinningRecord(mContext, mAccountModel.user_jid);
				mHandler.sendEmptyMessage(MSG_GET_RECOID_END);
			}
		}).start();
	}
	
	private void initView(){
		initTitle();
		mCreditsText = (TextView)findViewById(R.id.textview_credits_name);
		mCreditsSetting = (SettingItemView)findViewById(R.id.setting_credits);
		mTopPrize = (TextView)findViewById(R.id.textview_topprize_name);
		mPrizeListView = (MyListView)findViewById(R.id.listview_prize);
		// Placeholder score shown until the fetch completes.
		mCreditsSetting.setItemViewTitle(getString(R.string.gift_total_score, 0));
		mCreditsSetting.setItemViewHint(R.string.continue_prize_credits);
		mCreditsSetting.setItemViewVisibility(mCreditsSetting.getItemViewChildView(SettingItemView.ChildIndex.CHILD_ICON),
				View.GONE);
		// mAwardList has not been assigned yet, so the adapter starts empty and is filled later
		// through updateList.
		mPrizeAdapter = new PrizeAdapter(this,mLeleMode,mAwardList);
		mPrizeListView.setAdapter(mPrizeAdapter);
	}
	
	/**
	 * The title bar is white with dark text and no operation button; back finishes the activity.
	 */
	private void initTitle(){
		mGiftTitleBar = (GiftTitleBarView)findViewById(R.id.prize_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.winning_record);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(this.getResources().getColor(R.color.common_color_black2_text));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

}
