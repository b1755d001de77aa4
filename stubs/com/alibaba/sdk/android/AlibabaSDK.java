// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android.AlibabaSDK): init succeeds at
// once and its services know of no Taobao user.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;

public class AlibabaSDK {
	private static final LoginService sLoginService = new LoginService();

	public static void asyncInit(Context context, InitResultCallback callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		if (type == LoginService.class) {
			return (T) sLoginService;
		}
		return null;
	}
}
