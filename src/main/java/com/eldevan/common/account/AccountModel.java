/*
 * Holds one account's profile in public fields and derives membership data from it. setLevel maps
 * a cumulative recharge total onto levels 0 to 3 through LEVEL_RECHARGE and stores the result in
 * memberShipLev, which getNextMemberLv and getMaxAllowedGroupMember then read. Both level tables
 * are indexed by level number.
 */
package com.eldevan.common.account;

import java.io.Serializable;

/**
 * 当前登录的账号（account表的一行）
 */
public class AccountModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员等级：0普通 1白金 2黄金 3钻石 */
	public static final int LEVEL_COMMON = 0;
	public static final int LEVEL_PLATINUM = 1;
	public static final int LEVEL_GOLD = 2;
	public static final int LEVEL_DIAMOND = 3;

	/** 各等级所需累计充值（元） */
	private static final int[] LEVEL_RECHARGE = { 0, 10, 50, 200 };
	/** 各等级允许的群成员上限 */
	private static final int[] LEVEL_GROUP_MEMBER = { 50, 100, 200, 500 };

	public String user_jid;
	public String sessionId;
	public String nickname;
	public int icon = -1;
	public int gender = -1;
	public int dou_amount;
	public int age;
	public int height;
	public int weight;
	public String birthday;
	public String region;
	public String address;
	public String signature;
	public String idcard;
	public String mobile;
	public String email;
	public int created;
	public int updated;
	public String password;
	public int user_type;
	public String third_id;
	public String third_key;
	public int memberShipLev;
	public int expendamount;

	private String imei;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		// Never returns null: an unset IMEI reads as an empty string.
		return imei != null ? imei : "";
	}

	public boolean hasMobile() {
		// Null, empty and the literal text "null" all count as missing; hasPassword applies the
		// same test to the password.
		return mobile != null && mobile.length() > 0 && !mobile.equals("null");
	}

	public boolean hasPassword() {
		return password != null && password.length() > 0 && !password.equals("null");
	}

	/** 昵称，没有昵称时显示账号 */
	public String getDisplayName() {
		return nickname != null && nickname.length() > 0 ? nickname : user_jid;
	}

	/**
	 * 按累计充值计算并设置会员等级
	 */
	public int setLevel(int totalRecharge) {
		int level = LEVEL_COMMON;
		// Scans from the highest threshold down to index 1 and takes the first one reached. A
		// total of 60 fails 200, passes 50 and gives level 2; anything below 10, negatives
		// included, leaves level 0.
		for (int i = LEVEL_RECHARGE.length - 1; i > 0; i--) {
			if (totalRecharge >= LEVEL_RECHARGE[i]) {
				level = i;
				break;
			}
		}
		memberShipLev = level;
		return level;
	}

	public int getCurrentMemberLv() {
		return memberShipLev;
	}

	public int getNextMemberLv() {
		// Caps at diamond, so a diamond member's next level is diamond again.
		return memberShipLev < LEVEL_DIAMOND ? memberShipLev + 1 : LEVEL_DIAMOND;
	}

	/**
	 * @param level 会员等级，-1表示当前等级
	 */
	public int getMaxAllowedGroupMember(int level) {
		if (level < 0) {
			level = memberShipLev;
		}
		// Levels past the end of the table are clamped to its last entry, so level 7 gives 500.
		if (level >= LEVEL_GROUP_MEMBER.length) {
			level = LEVEL_GROUP_MEMBER.length - 1;
		}
		return LEVEL_GROUP_MEMBER[level];
	}
}
