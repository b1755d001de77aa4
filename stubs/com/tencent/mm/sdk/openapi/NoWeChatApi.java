// Stand-in for the WeChat open SDK: the IWXAPI of a phone without WeChat. Requests go nowhere
// (sendReq answers false). An intent that WeChat would send back after a sign-in is read from
// the extras EXTRA_COMMAND_TYPE (1 = sign-in answer), EXTRA_ERR_CODE and EXTRA_AUTH_CODE.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class NoWeChatApi implements IWXAPI {
	public static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
	public static final String EXTRA_ERR_CODE = "wxapi_err_code";
	public static final String EXTRA_AUTH_CODE = "wxapi_auth_code";

	private boolean mRegistered;

	@Override
	public boolean registerApp(String appId) {
		mRegistered = appId != null;
		return false;
	}

	@Override
	public void unregisterApp() {
		mRegistered = false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!mRegistered || intent == null || handler == null
				|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != SendAuth.TYPE) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
		handler.onResp(resp);
		return true;
	}
}
