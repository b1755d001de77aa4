// Stand-in for the Alibaba Baichuan SDK's trade result (com.alibaba.sdk.android.trade.model.TradeResult).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
