/*
 * Parses the semicolon-separated result string of an Alipay payment into a status code and a memo.
 * It then turns them into a message for the user. Null or unparsable input leaves both empty,
 * which reads as a failure.
 */
package com.eldevan.account.alipay;

/**
 * 支付宝支付结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	/**
	 * Both start empty, so getResult works even when the constructor returns early on null.
	 */
	private String mStatus = "";
	private String mMemo = "";

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		// Each part has the form key={value}, and the value runs to the last }. For example,
		// memo={a}b} gives a}b. Parts without ={, or whose last } comes before it, are skipped.
		for (String part : raw.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			if (start < 0 || end < start) {
				continue;
			}
			String key = part.substring(0, start);
			String value = part.substring(start + 2, end);
			if ("resultStatus".equals(key)) {
				mStatus = value;
			} else if ("memo".equals(key)) {
				mMemo = value;
			}
		}
	}

	/**
	 * 给用户看的结果: 支付宝的说明, 没有时按状态码说明
	 */
	public String getResult() {
		// A non-empty memo takes priority over the status code.
		if (mMemo.length() > 0) {
			return mMemo;
		}
		if ("9000".equals(mStatus)) {
			return "支付成功";
		} else if ("8000".equals(mStatus)) {
			return "正在处理中";
		} else if ("6001".equals(mStatus)) {
			return "支付已取消";
		} else if ("6002".equals(mStatus)) {
			return "网络连接出错";
		}
		return "支付失败";
	}
}
