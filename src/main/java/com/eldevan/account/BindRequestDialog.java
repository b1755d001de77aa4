/*
 * An activity with no title bar that shows one of two dialogs, picked from its launching intent,
 * and then lives only as long as that dialog. A bind request, meaning a non-empty weixin id plus a
 * sender, asks the stored account holder to accept or refuse. The answer is sent from a background
 * thread. Action code 1003 shows a reminder built from the data extra. Dismissing either dialog
 * calls finish().
 */
package com.eldevan.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.widget.CommonConfirmDialog;

public class BindRequestDialog extends Activity {
	public final static String EXTRA_APP_NAME = "appname";
	public final static String EXTRA_PACKAGE_NAME = "package";
	public final static String EXTRA_WEIXIN_ID = "weixinId";
	public final static String EXTRA_SENDER = "sender";
	public final static String EXTRA_ACTION = "action";
	public final static String EXTRA_ACTION_DATA = "data";
	public static final int ACTION_LAUNCHER_MISS_YOU = 1003;

	private static final String TAG = "AccountBind";

	private String weixinId;
	private String sender;
	private AccountModel accountModel = null;
	private int mAction = 0;
	private String mContent;
	private String mPackageName;
	private String mAppName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Intent in = getIntent();
		weixinId = in.getStringExtra(EXTRA_WEIXIN_ID);
		sender = in.getStringExtra(EXTRA_SENDER);
		// The default of -1 means that a missing action extra never matches 1003.
		mAction = in.getIntExtra(EXTRA_ACTION, -1);
		mContent = in.getStringExtra(EXTRA_ACTION_DATA);
		mPackageName = in.getStringExtra(EXTRA_PACKAGE_NAME);
		mAppName = in.getStringExtra(EXTRA_APP_NAME);

		Log.d(TAG, "weixinId:" + weixinId + ";sender:" + sender);

		// The bind request wins: a non-empty weixinId with a non-null sender means the action
		// extra is ignored. If neither branch applies, the activity finishes at once.
		if (weixinId != null && sender != null && weixinId.length() > 0) {
			handleWeixinBind();
		} else if (mAction == ACTION_LAUNCHER_MISS_YOU) {
			handleMissyou(mContent);
		} else {
			finish();
		}
	}

	private void handleMissyou(String content) {
		CommonConfirmDialog messageDialog = new CommonConfirmDialog(this);
		messageDialog.setTitleTip(getString(R.string.remind));
		messageDialog.setContent(content);
		messageDialog.setBtnStr(getString(R.string.already_know));
		messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// When the user closes the reminder, the activity closes with it.
				finish();
			}
		});
		messageDialog.display();
	}

	private void handleWeixinBind() {
		accountModel = AccountController.getInstance(getApplicationContext())
				.getAccountInfo(getApplicationContext(), false);

		// With no stored account, no dialog appears; the request is logged and the activity finishes.
		if (accountModel != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.apply_relevance));
			b.setMessage(getString(R.string.is_sure_bind, sender));
			b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Agree is sent as 1; the negative button below sends 0.
					reply2Server(1);
				}
			});
			b.setNegativeButton(R.string.not_agree,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							reply2Server(0);
						}
					});

			AlertDialog dialog = b.create();
			// The back key can still cancel the dialog. That dismisses it and finishes the
			// activity without any reply being sent.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					finish();
				}
			});
			dialog.show();
		} else {
			Log.e(TAG, "accountModel==null    weixinId=" + weixinId + "sender=" + sender);
			finish();
		}
	}

	protected void reply2Server(final int agree) {
		// The reply runs off the UI thread and uses the application context, which outlives this
		// activity after it finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Integer.valueOf parses weixinId as a decimal int. A non-numeric id throws
				// NumberFormatException on this thread, and the reply is not sent.
				AccountHttp.replyWeixinBindRequest(getApplicationContext(), agree, accountModel.user_jid,
						Integer.valueOf(weixinId), accountModel.sessionId);
			}
		}).start();
	}

}
