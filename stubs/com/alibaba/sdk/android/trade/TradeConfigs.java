// Stand-in for the Alibaba Baichuan SDK's trade settings (com.alibaba.sdk.android.trade.TradeConfigs).
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class TradeConfigs {
	public static String defaultItemDetailWebViewType;
	public static TradeProcessCallback defaultTradeProcessCallback;
	public static String defaultTaokePid;
	public static String defaultISVCode;
}
