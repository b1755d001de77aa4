/*
 * Wraps the Tencent SDK login for QQ. init must run first to store the activity, the handler and
 * the SDK instance. activeByQQ then starts a login with scope "all". On completion, it sends a
 * QQAuthResponse holding the openid and nickname to the handler as message MSG_QQ_AUTH. Errors and
 * cancel send nothing, so the caller gets no message in those cases.
 */
package com.eldevan.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldevan.common.account.QQAuthResponse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 第三方(QQ)授权: 授权成功后以消息 MSG_QQ_AUTH 把 QQAuthResponse 交给调用者的 handler.
 */
public class ThirdPartyUtils {

	public static final int MSG_QQ_AUTH = 153;

	private Activity mActivity;
	private Handler mHandler;
	private Tencent mTencent;

	public void init(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		// The instance is created with the application context, but login and logout are given the
		// stored activity.
		mTencent = Tencent.createInstance(AppConstants.QQ_APP_ID, activity.getApplicationContext());
	}

	public void activeByQQ() {
		mTencent.login(mActivity, "all", new IUiListener() {

			@Override
			public void onComplete(Object response) {
				// The response is cast to JSONObject. A missing key gives an empty string from
				// optString rather than an exception.
				JSONObject json = (JSONObject) response;
				QQAuthResponse res = new QQAuthResponse();
				res.openID = json.optString("openid");
				res.nickname = json.optString("nickname");
				// obtainMessage makes the handler the target, so the response is handled on the
				// handler's thread.
				Message msg = mHandler.obtainMessage(MSG_QQ_AUTH, res);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(UiError error) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void logout() {
		mTencent.logout(mActivity);
	}
}
