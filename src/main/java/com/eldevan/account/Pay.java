/*
 * Shows a recharge offer for the price passed in the intent and, when tapped, pays it through
 * PayTask, then records the recharge. doPay builds and signs the order, runs PayTask.pay on a
 * worker thread and posts the result string to MyEventHandler as CODE_PAY_RESULT. The handler
 * extracts the status code from that string. On 9000 it starts another worker that first calls
 * memberRecharge and then opens PayResultActivity. memberRecharge notifies the server, reloads the
 * account and updates its dou balance, total spend and level in the local table. The static
 * userJid taken from the intent selects the row to update.
 */
package com.eldevan.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eldevan.account.alipay.Result;
import com.eldevan.account.alipay.Rsa;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class Pay extends Activity {

	private final static String TAG = "AccountPay";
	/**
	 * The only code MyEventHandler acts on; it carries the PayTask.pay result as a String in
	 * msg.obj.
	 */
	private static final int CODE_PAY_RESULT = 2;
	private RelativeLayout mPayLayout;
	private TextView mPrice;
	private TextView mRuyiDouNum;
	private AccountModel mAccountModel;
	/**
	 * Price from the EXTRA_PRICE extra, 0 if absent; the dou count shown and credited is this
	 * value times 100.
	 */
	private int moneyPrice = 0;
	private MyEventHandler mEventHandler = null;
	private Resources mResources = null;
	public static String ISMEMBER = "isMember";
	public static String EXTRA_PRICE = "Price";
	public static String EXTRA_PRODUCT_ID = "product_id";
	public static String EXTRA_USERJID = "user_jid";
	private TopBarView mTitleLayoutView;
	private boolean isUpGradeRechrage;
	private TextView recharge_upgrade;
	/**
	 * Static, so it is shared by all instances and overwritten by each onCreate; memberRecharge
	 * uses it, not mAccountModel, to pick the row to update.
	 */
	public static String userJid = "";

	private class MyEventHandler extends Handler {
		/**
		 * The activity is reached only through this reference; if it has been cleared, the message
		 * is dropped.
		 */
		WeakReference<Pay> mRef = null;

		public MyEventHandler(Pay outer) {
			mRef = new WeakReference<Pay>(outer);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case CODE_PAY_RESULT:
					final Pay outer = mRef.get();
					if (outer == null) {
						return;
					} else {
						final String resultStr = (String) msg.obj;
						Log.d(TAG, "Pay result:" + resultStr);
						String[] resultArray;
						// 解析支付宝充值返回值
						try {
							// Only the first ';'-separated piece is used, and the status is the
							// text between its first braces: for resultStatus={9000};memo={} this
							// yields 9000. A null result, or a piece without both braces, throws
							// here and ends in the catch below.
							resultArray = resultStr.split(";");
							if (resultArray == null || resultArray.length == 0) {
								return;
							}
							String resultStatus = resultArray[0];
							resultStatus = resultStatus.substring(resultStatus.indexOf("{") + 1,
									resultStatus.indexOf("}"));

							if (resultStatus == null) {
								return;
							}
							// 6001 and every status other than 9000 only show the text parsed by
							// Result; no local record changes.
							if (resultStatus.equals("6001")) {
								Result resultMsg = new Result((String) msg.obj);
								RuyiToast.show(outer, resultMsg.getResult());
								return;
							}
							// 返回码9000
							else if (resultStatus.equals("9000")) {

								// memberRecharge does network and database work, so it runs on its
								// own thread; PayResultActivity is started only after it returns.
								new Thread(new Runnable() {

									@Override
									public void run() {
										// For a price of 160 this is 16000, which is passed to
										// PayResultActivity as money and credited to the balance.
										int dou = outer.moneyPrice * 100;
										outer.memberRecharge(dou);
										Intent intent = new Intent(outer, PayResultActivity.class);
										intent.putExtra("money", dou);
										intent.putExtra("time", TimeUtil.getCurrentFormatTime());
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										outer.startActivity(intent);

									}

								}).start();
							} else {
								Result resultMsg = new Result((String) msg.obj);
								RuyiToast.show(outer, resultMsg.getResult());
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	private void memberRecharge(int dou) {

		AccountController accountController = AccountController.getInstance(this);
		// The local update below runs after this call whatever it returns.
		AccountHttp.memberRecharge(this, mAccountModel.user_jid, moneyPrice, mAccountModel.sessionId);
		accountController.getConsumeListFromServer(this, mAccountModel.user_jid);
		// Reloaded after the server calls; the sums below are based on this model.
		mAccountModel = accountController.getAccountInfo(this, true);
		// dou / 100 gives back the price: with expendamount 40 and a recharge of 160, 16000 / 100
		// adds 160 for a total of 200, and setLevel(200) yields the level stored below.
		int total_recharge = mAccountModel.expendamount + dou / 100;
		int level = mAccountModel.setLevel(total_recharge);
		ContentValues values = new ContentValues();
		values.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, mAccountModel.dou_amount + dou);
		values.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, total_recharge);
		values.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, level);
		// A null userJid is replaced by an empty string so the selection argument is never null.
		String[] selectionArgs = { userJid == null ? "" : userJid };
		getContentResolver().update(AccountDB.getAccountUri(Pay.this), values,
				AccountColumnDef.C_ACCOUNT_USERJID + " = ?", selectionArgs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		setContentView(R.layout.pay);

		mAccountModel = AccountController.getInstance(this).getAccountInfo(this, true);
		mEventHandler = new MyEventHandler(this);
		Intent intent = getIntent();
		isUpGradeRechrage = getIntent().getBooleanExtra(ISMEMBER, false);

		moneyPrice = intent.getIntExtra(EXTRA_PRICE, 0);
		userJid = intent.getStringExtra(EXTRA_USERJID);
		Log.d(TAG, "--onResume--\n--userJid=" + userJid);
		// The package name decides which of the two title bars is set up and shown.
		if (getPackageName().equals("com.eldevan.lele")) {
			initHappyTitleLayout();
		} else {
			initTitleLayout();
		}
		getView();
	}

	private void getView() {
		mPayLayout = (RelativeLayout) findViewById(R.id.pay_layout);
		mRuyiDouNum = (TextView) findViewById(R.id.pay_ruyidou);
		mPrice = (TextView) findViewById(R.id.price);
		recharge_upgrade = (TextView) findViewById(R.id.recharge_upgrade);
		if (isUpGradeRechrage) {

			// Only these three prices get an upgrade label; any other price keeps the layout's
			// text.
			switch (moneyPrice) {
				case 160:
					recharge_upgrade.setText(R.string.upgrade_platinum_member);
					break;
				case 999:
					recharge_upgrade.setText(R.string.upgrade_gold_member);
					break;
				case 1999:
					recharge_upgrade.setText(R.string.upgrade_diamond_member);
					break;
				default:
					break;
			}
		} else {
			recharge_upgrade.setVisibility(View.GONE);
		}
		mPayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPay("如意豆充值", moneyPrice);
			}
		});
		// Both labels derive from moneyPrice: a price of 999 shows 99900 dou.
		mPrice.setText(mResources.getString(R.string.consume_unit, "" + moneyPrice));
		mRuyiDouNum.setText(mResources.getString(R.string.play_exchange, moneyPrice * 100));
	}

	private void initHappyTitleLayout() {
		HappyTopBarView happyTop = (HappyTopBarView) findViewById(R.id.pay_happy_titleView);
		happyTop.setLeftText(R.string.play);
		happyTop.setVisibility(View.VISIBLE);
		happyTop.setRightAddRelaVisible(false);
		happyTop.setRightSearchRelaVisible(false);
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.pay_titleView);
		mTitleLayoutView.setVisibility(View.VISIBLE);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.play);
		mTitleLayoutView.setTitleSize();

		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mTitleLayoutView.updateBackgroundResource(R.drawable.cover_pressed);
	}

	private void doPay(String account, final int moneyPrice) {

		if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
			RuyiToast.show(this, getString(R.string.no_network));
			return;
		}
		// get info to pay
		String orderInfo = AccountCommon.getPayInfo(account, account, String.valueOf(moneyPrice));

		String sign = "";
		// sign the order info with the RSA private key
		String key = "YOUR_RSA_PRIVATE_KEY";
		sign = Rsa.sign(orderInfo, key);
		/*
		 * 仅需对sign 做URL编码
		 */
		sign = URLEncoder.encode(sign);
		// Only the signature is URL-encoded; it is quoted and appended, followed by the sign type,
		// to the unencoded order string.
		orderInfo += "&sign=" + "\"" + sign + "\"" + "&" + AccountCommon.getSignType();

		final String orderInfoFinal = orderInfo;
		new Thread() {
			public void run() {
				// isDestroyed exists only from API 17, so on older versions only isFinishing can
				// stop the payment.
				@SuppressLint("NewApi")
				boolean bIsDes = false;
				if (Build.VERSION.SDK_INT >= 17) {
					bIsDes = isDestroyed();
				}
				if (Pay.this.isFinishing() || bIsDes) {
					return;
				} else {
					// PayTask.pay is called on this worker thread, and its result string is handed
					// to MyEventHandler, which was created in onCreate and so runs on the main
					// thread.
					PayTask alipay = new PayTask(Pay.this);
					String result = alipay.pay(orderInfoFinal);
					Message msg = mEventHandler.obtainMessage(CODE_PAY_RESULT);
					msg.obj = result;
					mEventHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	protected void onResume() {
		super.onResume();
	}
}
