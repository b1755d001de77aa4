/*
 * Pay panel with a single-choice list of payment methods, a price label and a pay button. Callers
 * set the address, product name, price and goods before the user taps pay. The Alipay path pays on
 * a background thread, reports the server's confirmation to the main-thread handler, and then
 * either opens PaySuccessActivity or shows a failure toast.
 */
package com.eldevan.lele.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eldevan.account.AppConstants;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.discovery.PaySuccessActivity;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendHttp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付方式选择（微信、支付宝）和应付金额，付款成功后通知服务器并打开支付成功页
 */
public class CommonPayView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** payInfoType：0 微信，1 支付宝 **/
	public static final int PAY_WECHAT = 0;
	/**
	 * These values are the row positions in the pay list, because onItemClick stores the tapped
	 * position directly as the pay type.
	 */
	public static final int PAY_ALIPAY = 1;
	private static final int MSG_PAY_RESULT = 1;

	private Context mContext;
	private ListView mPayListView;
	private TextView mPriceTv;
	private Button mPayBtn;
	private int mPayType = PAY_WECHAT;
	private int mAddressId;
	private String mProductName;
	private double mProductPrice;
	private String mGoodsId;
	private String mGoodsNum;

	/**
	 * Runs on the main looper; an arg1 of 1 opens the success page, and any other value, including
	 * the 0 left when payment did not succeed, shows the failure toast.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_RESULT) {
				if (msg.arg1 == 1) {
					Intent intent = new Intent(mContext, PaySuccessActivity.class);
					mContext.startActivity(intent);
				} else {
					RuyiToast.show(mContext, R.string.string_pay_fail);
				}
			}
		}
	};

	public CommonPayView(Context context) {
		super(context);
		initView(context);
	}

	public CommonPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.common_pay_view_layout, this);
		mPayListView = (ListView) findViewById(R.id.listview_pay_way);
		mPriceTv = (TextView) findViewById(R.id.textview_pay_price);
		mPayBtn = (Button) findViewById(R.id.button_pay);
		int textSize = (int) mPriceTv.getTextSize();
		// The price text size is passed as both text sizes of the payment-method adapter.
		mPayListView.setAdapter(new CommonPayAdpter(context, textSize, textSize));
		mPayListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0, the WeChat row, starts checked to match the default mPayType.
		mPayListView.setItemChecked(mPayType, true);
		mPayListView.setOnItemClickListener(this);
		mPayBtn.setOnClickListener(this);
	}

	public void setAddressId(int addressId) {
		mAddressId = addressId;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public void setProductPrice(double price) {
		mProductPrice = price;
		// The label and the order's total_fee both format the price with
		// GiftModel.getDoubleString.
		mPriceTv.setText(mContext.getString(R.string.card_price, GiftModel.getDoubleString(price)));
	}

	public void setPayGoodsInfo(String goodsId, String goodsNum) {
		mGoodsId = goodsId;
		mGoodsNum = goodsNum;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPayType = position;
	}

	@Override
	public void onClick(View v) {
		// An address id of 0 means no address was set, and payment is refused until setAddressId
		// gives another value.
		if (mAddressId == 0) {
			RuyiToast.show(mContext, "请填写地址");
			return;
		}
		// This branch only registers the WeChat app id, toasts when registration fails, and
		// returns in every case without starting a payment.
		if (mPayType == PAY_WECHAT) {
			IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConstants.WX_APP_ID);
			if (!api.registerApp(AppConstants.WX_APP_ID)) {
				RuyiToast.show(mContext, R.string.string_wechat_not_installed);
			}
			return;
		}
		// The order string quotes subject, body and total_fee; the body is the goods id and goods
		// count joined by a colon.
		final String orderInfo = "subject=\"" + mProductName + "\"&body=\"" + mGoodsId + ":" + mGoodsNum
				+ "\"&total_fee=\"" + GiftModel.getDoubleString(mProductPrice) + "\"";
		// PayTask.pay blocks, so it runs on a new thread; mContext must be an Activity for the
		// cast to work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask((Activity) mContext).pay(orderInfo);
				Message msg = mHandler.obtainMessage(MSG_PAY_RESULT);
				// Only a result starting with this exact status prefix counts as paid; then the
				// server is told through payGood, and its return value becomes arg1.
				if (result != null && result.startsWith("resultStatus={9000}")) {
					AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
					msg.arg1 = ChildendHttp.payGood(mContext, accountModel.user_jid, "", 0, mProductPrice, mPayType);
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
