/*
 * Lets the user assemble an ordinary gift red envelope and send it on to payment. The gift list
 * starts from an optional "GiftModel" extra and is shared by reference with RedGiftAdpter. The
 * adapter reports count changes back through a listener, and gifts picked in
 * RedEnvelopeMallActivity come back through onActivityResult. After every change refreshData
 * recomputes the running total and item count from the list and writes both to the summary text
 * views. The send button forwards the list and the count to GiftPayActivity.
 */
package com.eldevan.lele.gift.redenvelope;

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
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.adpter.RedGiftAdpter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdinaryGiftRedEnvelopeActivity extends BaseActivity {
    
	private static final int MSG_GET_RECOID_END = 1; 
	
    /**
     * Request code passed to startActivityForResult when opening the mall; onActivityResult only
     * handles results that carry this code.
     */
    private static final int REQUEST_ADD_PRODUCT = 1;
    
  //标题
  	private GiftTitleBarView mGiftTitleBar;
  	private TextView mGiftCount;
  	private TextView mGiftPaymentAmount;
  	private Button mGiftIntoRedEnvelopeBtn;
  	private ListView mListView;
  	private RedGiftAdpter mAdpter;
    /**
     * Same list instance given to the adapter, grown in onActivityResult and summed in
     * refreshData.
     */
    private List<GiftModel> mGiftList; 
    private RelativeLayout mAddGiftRl;

  	private Context mContext;
  	private AccountController mAccountController;
  	private AccountModel mAccountModel;
  	/**
  	 * Total price and total item count, reset and recomputed by each refreshData call; mCount is
  	 * sent as extra_product_count.
  	 */
  	private double mProductPrice = 0;
  	private int mCount = 0;
  	// 当前字体
  	private int mTextSize;
  	private HeightManager.LELE_MODE mLeleMode;

  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_ordinary_gift_red_envelope);
  		mContext = this;
  		// MODE_YOUNG selects the Children layout mode; every other stored mode falls back to
  		// Parent.
  		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
  			mLeleMode = HeightManager.LELE_MODE.Children;
  		} else {
  			mLeleMode = HeightManager.LELE_MODE.Parent;
  		}
  		mAccountController = TheApplication.mAccountController;
  		mAccountModel = mAccountController.getAccountInfo(mContext, false);
  		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
  		// initView must run first: initData sets the adapter on mListView, and its refreshData
  		// call writes to text views that initView looks up.
  		initView();
  		initData();
	}
	
  	private void initData() {
  		// With no "GiftModel" extra the list starts empty, so the totals show zero.
  		GiftModel giftModel = (GiftModel) getIntent().getSerializableExtra("GiftModel");
  		mGiftList = new ArrayList<GiftModel>();
  		if(giftModel != null) {
  			mGiftList.add(giftModel);
  		}
  		
  		mAdpter = new RedGiftAdpter(mContext, mGiftList);
  		mAdpter.setOnAddOrMinusRedGiftCountListener(new RedGiftAdpter.OnAddOrMinusRedGiftCountListener() {
			@Override
			public void minusRedGiftCount(int position) {
				// A count of 1 or less asks for deletion instead of going lower; otherwise only
				// the totals are recomputed from the count stored on the model.
				if (mGiftList.get(position).giftCount <= 1) {
					// remove
					showDeletGift(mGiftList.get(position));
				}else {
					refreshData();
				}
			}

			@Override
			public void addRedGiftCount(int position) {
				refreshData();
			}
		});
  		
  		mListView.setAdapter(mAdpter);
  		refreshData();
	}

    // 页面初始化
  	private void initView() {
  		initTitle();
  		mListView = (ListView)findViewById(R.id.lv_red_packets_gift);
  		mGiftCount = (TextView)findViewById(R.id.textview_gift_count);
		mGiftCount.setText(getString(R.string.string_how_many, 0));
		mGiftPaymentAmount = (TextView)findViewById(R.id.textview_payment_amount);
		// Placeholder summary showing a count of 0 and the starting price; initData replaces both
		// through refreshData.
		mGiftPaymentAmount.setText(getString(R.string.string_payment_amount, mProductPrice, 10));
  		mGiftIntoRedEnvelopeBtn = (Button) findViewById(R.id.button_gift_into_red_envelope);
  		mAddGiftRl = (RelativeLayout) findViewById(R.id.rl_add_gift);
  		mAddGiftRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RedEnvelopeMallActivity.class);
				intent.putExtra("extra_is_red_envelope", true);
				startActivityForResult(intent, REQUEST_ADD_PRODUCT);
			}
		});
  		// 塞进红包
  		mGiftIntoRedEnvelopeBtn.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Intent giftPayIntent = new Intent(mContext, GiftPayActivity.class);
  				// One gift is sent as a single "GiftModel" extra and several as "GiftModelList";
  				// an empty list sends neither, only the name and count 0.
  				if(mGiftList != null && mGiftList.size() > 0) {
  					if(mGiftList.size() == 1) {
  						giftPayIntent.putExtra("GiftModel", (Serializable)mGiftList.get(0));
  					}else{
  						giftPayIntent.putExtra("GiftModelList", (Serializable)mGiftList);
  					}
  				}
  				giftPayIntent.putExtra("extra_product_name", getString(R.string.ordinary));
  				giftPayIntent.putExtra("extra_product_count", mCount);
  				startActivity(giftPayIntent);
  			}
  		});
  		
  		mListView.setSelector(new ColorDrawable(0));
  		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				mAdpter.getItem(position);
			}
		});
	}
  	
  	
  	/**
  	 * Builds a confirmation dialog naming the gift; confirming removes it through the adapter and
  	 * recomputes the totals, and declining leaves the count unchanged.
  	 */
  	private void showDeletGift(final GiftModel giftModel) {
		LeleDialog leleDialog = new LeleDialog(mContext);
		leleDialog.setDialogHeadTitle(R.string.confirmDlg_tip);
		leleDialog.setDialogBodyMessage(
				mContext.getString(R.string.string_sure_del_who, giftModel.giftName));
		leleDialog.setDialogBottomTitle(R.string.OK);
		leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener() {
				mAdpter.removeGift(giftModel);
				refreshData();
			}
		});
	}
  	
  	private void refreshData() {
  		mProductPrice = 0;
		mCount = 0;
  		// Each entry adds price times count plus its freight once, whatever the count. Example:
  		// price 12.5 × 2 + freight 3 = 28, plus price 5 × 1 + freight 0 = 5, gives 33 with mCount
  		// 3.
  		if (mGiftList != null && mGiftList.size() > 0) {
			for (GiftModel giftModel : mGiftList) {
				mProductPrice += giftModel.giftPrice * giftModel.giftCount
						+ giftModel.giftFreight;
				mCount += giftModel.giftCount;
			}
		}
		mGiftCount.setText(getString(R.string.string_how_many, mCount));
		mGiftPaymentAmount.setText(getString(R.string.string_payment_amount, String.valueOf(mProductPrice), 10));
	}
  	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored, as is a null data intent.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_PRODUCT) {
            if (data == null) {
            	return;
            }
            GiftModel addedGift = (GiftModel) data
					.getSerializableExtra("GiftModel");

			boolean isHave = false;
			if (addedGift != null) {
				for (GiftModel giftModel : mGiftList) {
					// A gift whose goodsId is already listed raises that entry's count by one
					// instead of adding a duplicate row; the loop does not stop early, so every
					// matching entry is incremented.
					if (giftModel.goodsId == addedGift.goodsId) {
						giftModel.giftCount++;
						isHave = true;
					}
				}
				if (!isHave) {
					mGiftList.add(addedGift);
				}
				// Hands the updated list to the adapter before the totals are recomputed.
				mAdpter.updateListData(mGiftList);
				refreshData();
			}
	    }
	}
    
    //标题栏
 	private void initTitle() {
 		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.ordinary_gift_title);
 		// White title bar with the operation button hidden; back simply finishes the activity.
 		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
 		mGiftTitleBar.setTitleMidText(R.string.ordinary);
 		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
 		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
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
    
    /**
     * MSG_GET_RECOID_END is the only case and takes no action; other message codes fall through
     * the switch.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_RECOID_END:
				break;
			}//end switch
		}//end fun handleMessage
	};//end mHandler

}
