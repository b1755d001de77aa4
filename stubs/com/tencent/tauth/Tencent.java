// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): QQ is not installed here, so every
// sign-in and share ends as if the user cancelled it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void logout(Context context) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
