/*
 * Shows a won prize's details and the actions for it. onCreate reads the status, prize id, date
 * and user-award id from the intent, with -2 for missing ints. It starts a worker thread that
 * fetches the goods details and signals mHandler, then builds the views. mHandler runs on the main
 * thread and fills in the name, price, buy link and picture once the fetch ends. refresh sets the
 * date and chooses the two button labels from the status. onClick opens sharing or, depending on
 * that same status, the delivery or tracking screen, passing the user-award id.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;

public class JackpotActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_AWARD_STATUS = "extra_award_status";
	public static final String EXTRA_AWARD_ID = "extra_award_id";
	public static final String EXTRA_USER_AWARD_ID = "extra_user_award_id";
	public static final String EXTRA_AWARD_DATE = "extra_award_date";

	public static final int WINNING_STATUS_BEFORE = 1;
	public static final int WINNING_STATUS_NOW = 2;
	public static final int WINNING_STATUS_AFTER = 3;

	private static final int MSG_GET_GOODS_END = 1;

	/**
	 * Default for int extras that are absent from the intent.
	 */
	private static final int INTENT_EXTRA_ERROR_CODE = -2;

	private int mScreenHeight;

	private TextView mWinningDateTextview;

	private ImageView mWinningPictureImageview;
	private TextView mJackpotNameTextview;
	private TextView mMarketPriceTextview;
	private TextView mFindDetailTextview;
	private TextView mJackpotSourceTextview;
	private LinearLayout mShareLinear;
	private TextView mShareTextview;
	private TextView mTellFriendTextview;
	private LinearLayout mReceiveLinear;
	private TextView mSubmitAddressTextview;
	private TextView mReceiveJackpotTextview;
	private TextView mWinningNoteTextview;
	private TextView mWinningNote1Textview;
	private TextView mWinningNote2Textview;
	private int mAwardStatus;
	private int mAwardId;
	private String mAwardDate;
	private int mAwardUserId;

	private Context mContext;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;
	private int mTextHintSize;
	private ScratchGoodsDetailsBean mGoodsDetails;

	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jackpot);
		mContext = this;
		mScreenHeight = TheApplication.mHeightManager.getScreenHeight();
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mTextHintSize = TheApplication.mFontManager.getLeleListTimeSize(mLeleMode);

		mAwardStatus = getIntent().getIntExtra(EXTRA_AWARD_STATUS,
				INTENT_EXTRA_ERROR_CODE);
		mAwardId = getIntent().getIntExtra(EXTRA_AWARD_ID,
				INTENT_EXTRA_ERROR_CODE);
		mAwardDate = getIntent().getStringExtra(EXTRA_AWARD_DATE);
		mAwardUserId = getIntent().getIntExtra(EXTRA_USER_AWARD_ID, INTENT_EXTRA_ERROR_CODE);
		// The fetch runs off the main thread and writes mGoodsDetails there; the UI is updated
		// only when mHandler receives MSG_GET_GOODS_END.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// If no prize id was passed, the fetch runs with -2.
				mGoodsDetails = ChildendUtils.getScratchWinningGoodsDetail(mContext, mAwardId);
				mHandler.sendEmptyMessage(MSG_GET_GOODS_END);
			}
		}).start();
		initView();
	}

	private void initView() {
		initTitle();
		mWinningDateTextview = (TextView) findViewById(R.id.textview_jackpot_date);
		mWinningPictureImageview = (ImageView) findViewById(R.id.imageview_jackpot_picture);
		mJackpotNameTextview = (TextView) findViewById(R.id.textview_jackpot_name);
		mMarketPriceTextview = (TextView) findViewById(R.id.textview_jackpot_price);
		mFindDetailTextview = (TextView) findViewById(R.id.textview_jackpot_detail);
		mJackpotSourceTextview = (TextView) findViewById(R.id.textview_jackpot_source);
		mShareLinear = (LinearLayout) findViewById(R.id.linear_share);
		mShareTextview = (TextView) findViewById(R.id.textview_share);
		mTellFriendTextview = (TextView) findViewById(R.id.textview_tell_friend);
		mReceiveLinear = (LinearLayout) findViewById(R.id.linear_receive);
		mReceiveJackpotTextview = (TextView) findViewById(R.id.textview_receiver);
		mSubmitAddressTextview = (TextView) findViewById(R.id.textview_sumbit_address);
		mWinningNoteTextview = (TextView) findViewById(R.id.textview_winning_notice);
		mWinningNote1Textview =  (TextView) findViewById(R.id.textview_winning_notice_1);
		mWinningNote2Textview = (TextView) findViewById(R.id.textview_winning_notice_2);

		// Picture height is screen height times 106/513, e.g. 1026 px gives 212 px.
		mWinningPictureImageview.getLayoutParams().height = (int) (mScreenHeight * 106.0 / 513.0);

		// 设置点击时间监听
		mFindDetailTextview.setOnClickListener(this);
		mShareLinear.setOnClickListener(this);
		mReceiveLinear.setOnClickListener(this);

		// 为部分文字设置颜色
		String jackpotSourceText = getString(R.string.jackpot_source);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				jackpotSourceText);
		ForegroundColorSpan yellowTextColor = new ForegroundColorSpan(
				0xFFFFFF00);
		// Colours characters 9 to 11 of the jackpot_source string; that string must be at least 12
		// characters long or setSpan throws.
		stringBuilder.setSpan(yellowTextColor, 9, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mJackpotSourceTextview.setText(stringBuilder);
		
		//设置字体
		mWinningDateTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mMarketPriceTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mFindDetailTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mJackpotSourceTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		mTellFriendTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mShareTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mSubmitAddressTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mReceiveJackpotTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mWinningNoteTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mWinningNote1Textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		mWinningNote2Textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		
		refresh();
	}

	private String url = "http://www.shop.example/";
	/**
	 * Created during construction on the main thread, so messages are handled there after onCreate
	 * returns and the views are already bound.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_GET_GOODS_END:
					if (null != mGoodsDetails) {
						mJackpotNameTextview.setText(mGoodsDetails.getTitle());
						// This fills in the price that refresh left empty.
						mMarketPriceTextview.setText(getString(R.string.market_price, mGoodsDetails.getPrice()));
						// Replaces the default link with the prize's buy link.
						url = mGoodsDetails.getBuyLink();
						// The picture path from the details is joined to the base picture URL
						// before loading.
						String urlString = ChildendConstant.GIFT_PICTURE_URL + mGoodsDetails.getPicture();
						BitmapUtil.getImageDrawable(mContext, null, mWinningPictureImageview, urlString);
					}
					break;
			}
		}
	};

	/**
	 * Sets the date only when it has more than one character. It blanks the price until the fetch
	 * fills it. Any status other than 1, 2 or 3, such as -2, leaves both button labels as the
	 * layout has them.
	 */
	private void refresh() {
		// 设置日期
		 if (mAwardDate != null && mAwardDate.length()>1) {
			 		mWinningDateTextview.setText(getString(R.string.jackpot_date,
					 mAwardDate));
		 }
		// 设置市场价格
		mMarketPriceTextview.setText("");

		// 根据奖品状态设置两个按钮举例
		switch (mAwardStatus) {
		case WINNING_STATUS_BEFORE:
			mReceiveJackpotTextview.setText(R.string.receive_jackpot);
			mSubmitAddressTextview.setText(R.string.submit_address);
			break;
		case WINNING_STATUS_NOW:
			mReceiveJackpotTextview.setText(R.string.wait_take_deliver);
			mSubmitAddressTextview.setText(R.string.status_tracking);
			break;
		case WINNING_STATUS_AFTER:
			mReceiveJackpotTextview.setText(R.string.have_received);
			mSubmitAddressTextview.setText(R.string.status_tracking);
			break;
		default:
			new IllegalStateException("jackpot illegal state");
			break;
		}

	}

	private void initTitle() {
		RelativeLayout jackPotRelative = (RelativeLayout)findViewById(R.id.jackpot_title_bar);
		ImageView jackPotBack = (ImageView) findViewById(R.id.imageview_jackpot_back);
		// Title bar height is screen height times 132/513, e.g. 1026 px gives 264 px.
		jackPotRelative.getLayoutParams().height = (int) (mScreenHeight * 132.0 / 513.0);
		// The back icon is a square of the top-bar height with equal padding on all sides.
		int backScale = (int)TheApplication.mHeightManager.getLeleTopbarHeight(mLeleMode);
		int padding = (int) getResources().getDimension(R.dimen.list_icon_margin);
		jackPotBack.getLayoutParams().height = backScale;
		jackPotBack.getLayoutParams().width = backScale;
		jackPotBack.setPadding(padding, padding, padding, padding);
		jackPotBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_share:
			// The first click builds the share dialog from a share model of app name, description,
			// icon and link; later clicks reuse it through showDialog.
			if (null != mShareDialog) {
                mShareDialog.showDialog();
            } else {
    			ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
    			shareModel.mWXBitmap = ImageUtil.updateImage(mContext, R.drawable.ruyi_child_small_icon);
    			shareModel.mTitle = getString(R.string.app_name);
    			shareModel.mDescription = getString(R.string.share_content_for_lele);
    			shareModel.mQQImageUrl = getString(R.string.app_icon_net_url);
    			ArrayList<String> imageurls = new ArrayList<String>();
    			imageurls.add(shareModel.mQQImageUrl);
    			shareModel.mQQShareImage = imageurls;
    			shareModel.mSkipUrl = getString(R.string.lele_share_url);
    			shareModel.mShareType = ShareDialog.SHARE_TYPE_APP;
    			mShareDialog = new ShareDialog(mContext, R.string.share_to, R.array.share_method_name, shareModel);
            }
			break;
		case R.id.linear_receive:
			// Only the not-yet-claimed status opens the delivery form; every other value opens
			// tracking. Both receive the same user-award id.
			if (mAwardStatus == WINNING_STATUS_BEFORE) {
				// 填写物流
				Intent intent =  new Intent(this, TakeDeliveryActivity.class);
				intent.putExtra(EXTRA_USER_AWARD_ID, mAwardUserId);
				startActivity(intent);
			} else { // 查看物流
				Intent intent =  new Intent(this, CargoTrackingActivity.class);
				intent.putExtra(EXTRA_USER_AWARD_ID, mAwardUserId);
				startActivity(intent);
			}
			break;
		}
	}

}
