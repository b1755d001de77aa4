// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay here, so every
// payment ends unpaid, as if the user left the cashier (resultStatus 6001, never 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
