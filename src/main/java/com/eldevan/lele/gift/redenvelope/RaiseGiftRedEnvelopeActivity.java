package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

/**
 * Screen for the raise style of gift red envelope. It only sets up a title bar and a button that
 * opens GiftPayActivity. The display mode and text size are resolved in onCreate before the view
 * is built.
 */
public class RaiseGiftRedEnvelopeActivity extends BaseActivity {
    
	private static final int MSG_GET_RECOID_END = 1; 
	
    //标题
  	private GiftTitleBarView mGiftTitleBar;
  	private Button mGiftIntoRedEnvelopeBtn;

  	private Context mContext;
  	// 当前字体
  	private int mTextSize;
  	private HeightManager.LELE_MODE mLeleMode;

  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_raise_gift_envelope);
  		mContext = this;
  		// MODE_YOUNG selects Children mode; any other stored mode selects Parent.
  		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
  			mLeleMode = HeightManager.LELE_MODE.Children;
  		} else {
  			mLeleMode = HeightManager.LELE_MODE.Parent;
  		}
  		// Text size taken from the font manager for the chosen mode.
  		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
  		initView();
	}

    // 页面初始化
  	private void initView() {
  		initTitle();
  		mGiftIntoRedEnvelopeBtn = (Button) findViewById(R.id.button_gift_into_red_envelope);
  		// 塞进红包
  		mGiftIntoRedEnvelopeBtn.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Opens payment with no extras, unlike the ordinary screen, which passes the gift
  				// list, a product name and a count.
  				Intent giftPayIntent = new Intent(mContext, GiftPayActivity.class);
  				startActivity(giftPayIntent);
  			}
  		});
	}
  	
    //标题栏
 	private void initTitle() {
 		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.raise_gift_title);
 		// White title bar with the operation button hidden; back finishes the activity.
 		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
 		mGiftTitleBar.setTitleMidText(R.string.string_luck_gift_red_envelope);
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
     * Handles MSG_GET_RECOID_END with no action; other message codes are ignored.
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
