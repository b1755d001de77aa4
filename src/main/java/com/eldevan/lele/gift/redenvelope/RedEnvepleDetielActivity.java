/*
 * Shows the detail of a single red envelope: a sender block, a gift image, a description, a price
 * and an optional receiver row. onCreate reads the hide-receiver flag and all pixel and font sizes
 * from the application-wide managers, then initView finds the views and applies those sizes,
 * colors and margins in code. The texts and images are left as the layout defines them; only
 * styling and the receiver row's visibility are set here. mHandler accepts one message code but
 * does nothing with it.
 */
package com.eldevan.lele.gift.redenvelope;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

public class RedEnvepleDetielActivity extends BaseActivity{
	
	/**
	 * Set by RedEnvelopeRecordActivity: true when the screen is opened from the received list,
	 * false when it is opened from the sent list.
	 */
	protected static final String EXTRA_IS_HIDE_RECEIVER = "hide_receiver";
	
	protected static final int MSG_GET_RECOID_END = 1;
	
	/**
	 * Defaults to false, so without the extra the receiver row stays visible.
	 */
	protected boolean isHideReceiver = false;
	
	private HeightManager mHeightManager;
	private GiftTitleBarView mGiftTitleBar;
	private FontManagerImpl mFontManagerImpl;
	/**
	 * Holds this activity itself, used wherever a Context is needed for strings and colors.
	 */
	private RedEnvepleDetielActivity mContext;
	/**
	 * Pixel sizes from HeightManager, read once in onCreate; the number in each name matches the
	 * getter that supplied it, for example height120 comes from getLeleViewHeight120.
	 */
	private int height120;
	private int height230;
	private int height200;
	private int height500;
	private int width120;
	
	private int width230;
	private int width500;
	private int margin20;
	private int margin30;
	private int margin40;
	private int margin60;
	private int margin70;
	private int margin80;
	
	/**
	 * Font sizes in pixels from FontManagerImpl: 30 comes from TEXT_LEVEL_A_5, 36 from
	 * TEXT_LEVEL_0 and 72 from TEXT_LEVEL_3.
	 */
	private int mFontSize72;
	private int mFontSize30;
	private int mFontSize36;
	
	private LinearLayout mLnReceiver;
	private ImageView mReceiverImage;
	private TextView mReceiverName;
	private TextView mReceiverTime;
	private LinearLayout mLnSenter;
	private ImageView mSenterImage;
	private TextView mWhoseRedEnvelop;
	private ImageView mSentGiftImage;
	private TextView mdisript;
	private TextView mprice;
	private TextView mGiftDiscript;
	private TextView mMoney;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_GET_RECOID_END: {
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope_deteil_layout);
		this.mContext = this;
		
		isHideReceiver = getIntent().getBooleanExtra(EXTRA_IS_HIDE_RECEIVER, false);
		
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		
		// Every size must be read before initView applies it; a field left unread stays 0 and
		// would collapse the dimension it sets.
		margin20 = mHeightManager.getLeleViewHeight20();
		margin30 = mHeightManager.getLeleViewHeight30();
		margin40 = mHeightManager.getLeleViewHeight40();
		margin60 = mHeightManager.getLeleViewHeight60();
		margin70 = mHeightManager.getLeleViewHeight70();
		margin80 = mHeightManager.getLeleViewHeight80();

		
		height120 = mHeightManager.getLeleViewHeight120();
		height230 = mHeightManager.getLeleViewHeight230();
		height200 = mHeightManager.getLeleViewHeight200();
		height500 = mHeightManager.getLeleViewHeight500();
		
		margin80 = mHeightManager.getLeleViewHeight80();
		
		width230 = mHeightManager.getLeleViewWidth230();
		width120 = mHeightManager.getLeleViewWidth120();
		width500 = mHeightManager.getLeleViewWidth500();
		
		mFontSize30 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
		mFontSize36 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);
		mFontSize72 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_3, false);
		initView();
	}
	private void initView(){
		initTitle();
		mWhoseRedEnvelop = (TextView) findViewById(R.id.whose_redenveple);
		mdisript = (TextView) findViewById(R.id.disript);
		mprice = (TextView) findViewById(R.id.price);
		mGiftDiscript	 = (TextView) findViewById(R.id.do_it_for_you);
		mReceiverName = (TextView) findViewById(R.id.receiver_name);
		mReceiverTime = (TextView) findViewById(R.id.time);
		mMoney = (TextView) findViewById(R.id.money);
		mSenterImage = (ImageView) findViewById(R.id.senter_imge);
		mSentGiftImage = (ImageView) findViewById(R.id.sent_gift_image);
		mReceiverImage = (ImageView) findViewById(R.id.receiver_image);
		
		mLnReceiver = (LinearLayout) findViewById(R.id.ln_receiver);
		mLnSenter = (LinearLayout) findViewById(R.id.ln_senter);
		
		// Set explicitly so the row's visibility depends only on the flag and not on the layout's
		// initial value.
		mLnReceiver.setVisibility(View.VISIBLE);
		if (isHideReceiver) 
			mLnReceiver.setVisibility(View.GONE);
		
		// The sizes are applied as raw pixels, so the FontManagerImpl values are used without
		// further density scaling.
		mWhoseRedEnvelop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
		mdisript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
		mprice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize72);
		mGiftDiscript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize30);
		mReceiverName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
		mReceiverTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize30);
		mMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize30);
		
		mWhoseRedEnvelop.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
		mdisript.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
		mprice.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
		mGiftDiscript.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		mReceiverName.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		mReceiverTime.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
		mMoney.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		
		// Each cast assumes the type of the view's parent: LinearLayout.LayoutParams for children
		// of a LinearLayout and RelativeLayout params for the sender image. Changing a parent in
		// the layout without changing its cast throws ClassCastException.
		LayoutParams mMoneyp = (LayoutParams) mMoney.getLayoutParams();
		// These params are changed in place during onCreate, before the first layout pass reads
		// them, so no requestLayout call is needed.
		mMoneyp.rightMargin = margin60;
		 
		LayoutParams mLnReceiverp = (LayoutParams) mLnReceiver.getLayoutParams();
		// The receiver row gets a fixed height of height200, with margin70 above and below it.
		mLnReceiverp.height = height200;
		mLnReceiverp.topMargin = margin70;
		mLnReceiverp.bottomMargin = margin70;
		
		RelativeLayout.LayoutParams mSenterImagep = (RelativeLayout.LayoutParams) mSenterImage.getLayoutParams();
		mSenterImagep.height = height230;
		mSenterImagep.width = width230 ;
		
		LayoutParams mSentGiftImagep = (LayoutParams) mSentGiftImage.getLayoutParams();
		// The gift image becomes height500 by width500 pixels, with margin30 below it.
		mSentGiftImagep.height = height500;
		mSentGiftImagep.width = width500;
		mSentGiftImagep.bottomMargin = margin30;
		
		LayoutParams mReceiverImagep = (LayoutParams) mReceiverImage.getLayoutParams();
		mReceiverImagep.height = height120;
		mReceiverImagep.width = width120;
		mReceiverImagep.leftMargin = margin60;
		
		LayoutParams mWhoseRedEnvelopp = (LayoutParams) mWhoseRedEnvelop.getLayoutParams();
		mWhoseRedEnvelopp.topMargin = margin40;
		mWhoseRedEnvelopp.bottomMargin = margin20;
		
		LayoutParams mdisriptp = (LayoutParams) mdisript.getLayoutParams();
		mdisriptp.bottomMargin = margin30;
		
		LayoutParams mpricep = (LayoutParams) mprice.getLayoutParams();
		mpricep.bottomMargin = margin40;
		
		LayoutParams mGiftDiscriptp = (LayoutParams) mGiftDiscript.getLayoutParams();
		mGiftDiscriptp.bottomMargin = margin70;
		
		LayoutParams mReceiverNamep = (LayoutParams) mReceiverName.getLayoutParams();
		mReceiverNamep.leftMargin = margin20;
		mReceiverNamep.bottomMargin = margin30;
		
		LayoutParams mReceiverTimep = (LayoutParams) mReceiverTime.getLayoutParams();
		mReceiverTimep.leftMargin = margin20;
		
	}
	/**
	 * Builds a red title bar with white title text and the operation button hidden; back closes
	 * the screen.
	 */
	private void initTitle(){
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.red_envelope_record_detiel_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_title_red, true);
		String titleString = mContext.getString(R.string.string_envelope_detiel);
		mGiftTitleBar.setTitleMidText(titleString);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_white));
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
