// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): hands out an
// IWXAPI that behaves as on a phone where WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi();
	}
}
