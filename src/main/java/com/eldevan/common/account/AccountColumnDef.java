/*
 * Names the three tables behind AccountProvider and their columns, for use in ContentValues and
 * selections. Several column names repeat across tables. user_jid is in all three, and mobile,
 * birthday and gender are in both account and family. So a constant's table is known from its
 * prefix, not from its value.
 */
package com.eldevan.common.account;

/**
 * AccountProvider的表名和列名
 */
public class AccountColumnDef {

	public static final String T_ACCOUNT = "account";
	public static final String T_CONSUME = "consume";
	public static final String T_FAMILY = "family";

	/**
	 * The row-id column name that Android's cursor-based adapters expect.
	 */
	public static final String C_ID = "_id";

	/** account */
	public static final String C_ACCOUNT_USERJID = "user_jid";
	public static final String C_ACCOUNT_SESSIONID = "session_id";
	public static final String C_ACCOUNT_NICKNAME = "nickname";
	public static final String C_ACCOUNT_USER_ICON = "icon";
	public static final String C_ACCOUNT_GENDER = "gender";
	/**
	 * Bean balance. ruyidouOperation replaces it with the server's returned dou.
	 */
	public static final String C_ACCOUNT_DOU_AMOUNT = "dou_amount";
	public static final String C_ACCOUNT_AGE = "age";
	public static final String C_ACCOUNT_HEIGHT = "height";
	public static final String C_ACCOUNT_WEIGHT = "weight";
	public static final String C_ACCOUNT_IMEI = "imei";
	public static final String C_ACCOUNT_BIRTH = "birthday";
	public static final String C_ACCOUNT_REGION = "region";
	public static final String C_ACCOUNT_ADDRESS = "address";
	public static final String C_ACCOUNT_SIGNATURE = "signature";
	public static final String C_ACCOUNT_IDCARD = "idcard";
	public static final String C_ACCOUNT_MOBILE = "mobile";
	public static final String C_ACCOUNT_EMAIL = "email";
	public static final String C_ACCOUNT_CREATED = "created";
	public static final String C_ACCOUNT_UPDATE = "updated";
	/**
	 * loginServer stores the MD5 password string here.
	 */
	public static final String C_ACCOUNT_PWD = "password";
	public static final String C_ACCOUNT_USER_TYPE = "user_type";
	public static final String C_ACCOUNT_THIRD_ID = "third_id";
	public static final String C_ACCOUNT_THIRD_KEY = "third_key";
	/**
	 * MemberDetails indexes its level names by this value, 0 to 3.
	 */
	public static final String C_ACCOUNT_MEMBERSHIPLEV = "membership_lev";
	/**
	 * Shown by MemberDetails as the total recharge.
	 */
	public static final String C_ACCOUNT_EXPENDAMOUNT = "expend_amount";

	/** consume */
	public static final String C_CONSUME_USERJID = "user_jid";
	/**
	 * The server's id for a bill record. getConsumeListFromServer fills it from the server's id,
	 * and deleteConsume removes local rows that match it.
	 */
	public static final String C_CONSUME_SERVERPK = "serverpk";
	public static final String C_CONSUME_PRODUCT_ID = "product_id";
	public static final String C_CONSUME_PRODUCT_TYPE = "product_type";
	public static final String C_CONSUME_PRICE = "product_price";
	/**
	 * getConsumeListFromDb orders by this column, descending, to put the newest record first.
	 */
	public static final String C_CONSUME_TIME = "time";

	/** family：绑定关系 */
	public static final String C_FAMILY_ID = "server_id";
	public static final String C_FAMILY_USERJID = "user_jid";
	public static final String C_FAMILY_WEIXINID = "weixin_id";
	public static final String C_FAMILY_BIND_DATE = "bind_date";
	public static final String C_FAMILY_BIND_STATUS = "bind_status";
	public static final String C_FAMILY_BIND_TYPE = "bind_type";
	public static final String C_FAMILY_POSITIVE_TYPE = "positive";
	public static final String C_FAMILY_PEER_ICON = "peer_icon";
	public static final String C_FAMILY_PEER_NAME = "peer_name";
	public static final String C_FAMILY_PEER_IMEI = "peer_imei";
	public static final String C_FAMILY_MOBILE = "mobile";
	public static final String C_FAMILY_REMARK_NAME = "remark";
	public static final String C_FAMILY_STARGROUP = "star_group";
	public static final String C_FAMILY_RELATIONSHIP = "relationship";
	public static final String C_FAMILY_IS_NEW = "is_new";
	public static final String C_FAMILY_IS_FRIEND = "is_friend";
	public static final String C_FAMILY_LAST_MSG_TIME = "last_msg_time";
	public static final String C_FAMILY_BIRTHDAY = "birthday";
	/**
	 * updataBirthday writes here after the server returns result 1.
	 */
	public static final String C_FAMILY_REMARK_BIRTHDAY = "remark_birthday";
	public static final String C_FAMILY_GENDER = "gender";
	/** 头像下载地址 */
	public static final String C_FAMILY_EXTENSION_1 = "extension_1";
	/** 1：不允许对方看我的足迹 */
	public static final String C_FAMILY_EXTENSION_2 = "extension_2";
}
