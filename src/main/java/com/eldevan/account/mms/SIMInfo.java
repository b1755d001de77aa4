/*
 * Lists the active SIM subscriptions through SubscriptionManager, and maps a subscription id to
 * its slot. Each call reads the system list again.
 */
package com.eldevan.account.mms;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 双卡手机上插入的 SIM 卡信息
 */
public class SIMInfo {
	public int mSimId;
	public int mSlot;
	public String mICCId;
	public String mNumber;

	public static List<SIMInfo> getInsertedSIMList(Context context) {
		// Never null: no subscriptions, or a SecurityException, gives an empty list.
		List<SIMInfo> list = new ArrayList<SIMInfo>();
		try {
			List<SubscriptionInfo> subs = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
			if (subs != null) {
				for (SubscriptionInfo sub : subs) {
					SIMInfo one = new SIMInfo();
					// mSimId holds the subscription id, which is what getSlotById compares
					// against.
					one.mSimId = sub.getSubscriptionId();
					one.mSlot = sub.getSimSlotIndex();
					one.mICCId = sub.getIccId();
					one.mNumber = sub.getNumber();
					list.add(one);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @return 卡所在的卡槽, 找不到为 -1
	 */
	public static int getSlotById(Context context, int simId) {
		// A linear search over a freshly read list. -1 means no active subscription has that id.
		for (SIMInfo one : getInsertedSIMList(context)) {
			if (one.mSimId == simId) {
				return one.mSlot;
			}
		}
		return -1;
	}
}
