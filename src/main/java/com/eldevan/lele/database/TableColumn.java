/*
 * Declares the column names of the app's local tables as string constants, along with a few
 * integer codes, so selections and ContentValues keys are spelled in one place. Because it
 * implements BaseColumns, it also carries the standard _id and _count names, and GiftDBHelper
 * sorts both collection tables by _id. GiftDBHelper reads and writes the gift and strategy
 * collection columns through these constants, but its guess-like code writes the same names as
 * literal strings, so renaming a like column here will not change those queries.
 */
package com.eldevan.lele.database;

import android.provider.BaseColumns;

/**
 * 数据库表字段名称
 */
public class TableColumn implements BaseColumns {
	// 数据表数据 分区
	/**
	 * 本地群来源附近
	 */
	public static final int GROUP_OF_NEARBY = 1;
	/**
	 * 本地群来源全国
	 */
	public static final int GROUP_OF_NATIONAL = 2;
	/**
	 * 本地群来源我已加入的
	 */
	public static final int GROUP_OF_JOINED = 16;
	

	/** -------------群组Table中的字段名称------------------ */
	/** 群Id */
	public static final String C_GROUP_ID = "groupid";
	/**
	 * A separate column from C_GROUP_ID's groupid, so one group row can hold both values side by
	 * side.
	 */
	public static final String C_GROUP_SERVER_ID = "group_server_id";
	
	/** 群名称 */
	public static final String C_GROUP_NAME = "name";

	/** 群头像 */
	public static final String C_GROUP_HEAD = "headurl";

	/** 最后一条聊天消息的时间 */
	public static final String C_GROUP_LAST_MSG_TIME = "last_msg_time";
	/** 是否需要验证 */
	public static final String C_GROUP_NEED_VERIFY = "need_verify";
	/** 群主jid */
	public static final String C_GROUP_OWNER_USERJID = "owner_userjid";
	/** 是否公开 */
	public static final String C_GROUP_OWNER_TYPE = "is_public";
	/** 加入本地群 1：附近，2：全国3,4,5,6...*/
	public static final String C_GROUP_JOINED_NEARBY_NATIONAL = "joined_nearby_national";

	/** 群类型 */
	public static final String C_GROUP_OR_ROOM = "type";

	/** 标记这个群是否是测试账号创建的群 */
	public static final String C_GROUP_IS_DUMMY = "isdummy";

	/**是否是推荐群*/
	public static final String C_GROUP_IS_RECOMMENDED = "is_recommend";

	/** 群描述 */
	public static final String C_GROUP_DESCRIPTION = "info";

	/** 该群允许的最大人数 */
	public static final String C_GROUP_LIMIT_USER_COUNT = "limit_user_count";

	/** 当前人数 */
	public static final String C_GROUP_CUR_USER_COUNT = "cur_user_count";

	/** 所属城市编号 */
	public static final String C_GROUP_CITY = "city";

	/** 所属区域编号 */
	public static final String C_GROUP_DISTRICT = "district";

	/** 地址 */
	public static final String C_GROUP_ADDRESS = "address";

	/** 经度 */
	public static final String C_GROUP_LONGI_TUDE = "longitude";

	/** 纬度 */
	public static final String C_GROUP_LATI_TUDE = "latitude";

	/** 创建日期 */
	public static final String C_GROUP_CREATE_DATE = "create_date";

	/** 地址名称 */
	public static final String C_GROUP_ADDRESS_NAME = "address_name";

	/** 地址id标识 */
	public static final String C_GROUP_ADDRESS_ID = "address_id";

	/** 地址距离 */
	public static final String C_GROUP_DISTANCE = "distance";

	/** 扩展字段1 */
	public static final String C_GROUP_EXTENSION_1 = "extension_1";
	/** 扩展字段2 */
	public static final String C_GROUP_EXTENSION_2 = "extension_2";

	/** -------------群组成员Table中的字段名称------------------ */
	/** 用户ID */
	public static final String C_MEMBER_USERNAME = "username";

	/** 用户名(群昵称) */
	public static final String C_MEMBER_NICKNAME = "nickname";

	/** 用户头像地址 */
	public static final String C_MEMBER_ICON = "icon";

	/** 该成员属于哪个房间 （上线的时候群成员列表） */
	public static final String C_MEMBER_GROUPID = "belong_to_groupid";

	/** 扩展字段 */
	public static final String C_MEMBER_EXTENSION_1 = "extension_1";
	/** 扩展字段2 */
	public static final String C_MEMBER_EXTENSION_2 = "extension_2";

	/** -------------猜你喜欢Table中的字段名称------------------ */
	/** 名称 */
	public static final String C_LIKE_NAME = "name";
	/**
	 * 图片标签id
	 */
	public static final String C_LIKE_TAGID = "tagId";
	/**
	 * 图片标签标识--和图片标签id一样的
	 */
	public static final String C_LIKE_FLAG = "flag";
	/** 图片地址 */
	public static final String C_LIKE_PICTURE = "picture";
	/**
	 * 优先级
	 */
	public static final String C_LIKE_PRIORITY = "priority";
	/**
	 * 图片描述
	 */
	public static final String C_LIKE_DESCRIPTION = "description";
	/**
	 * type表示这个猜你喜欢是随机获取的还是主动获取的（主动获取主页上面显示，随机获取存入数据库）
	 */
	public static final String C_LIKE_TYPE = "type";

	/** 扩展字段1 */
	public static final String C_LIKE_EXTENSION_1 = "extension_1";
	/** 扩展字段2 */
	public static final String C_LIKE_EXTENSION_2 = "extension_2";
	/** 扩展字段3 */
	public static final String C_LIKE_EXTENSION_3 = "extension_3";
	/** 扩展字段4 */
	public static final String C_LIKE_EXTENSION_4 = "extension_4";
	/** 扩展字段5 */
	public static final String C_LIKE_EXTENSION_5 = "extension_5";
	
	//////////////////////////////////收藏//////////////////////////////////////
	
	//收藏礼物
	public static final int ACTION_COLLECTION_GIFT = 1000; //收藏礼物
	/**
	 * The two collection codes differ (1000 and 2000) and do not overlap the GROUP_OF_ values 1, 2
	 * and 16.
	 */
	public static final int ACTION_COLLECTION_STRATEGY = 2000; //收藏攻略
	
	/**
	 * GiftDBHelper matches rows on this column in deleteGiftCollection and getHaveGiftCollection,
	 * and deleting removes every row with the same value.
	 */
	public static final String C_GIFT_COLLECTION_GIFT_ID = "giftId";   //礼物Id
	public static final String C_GIFT_COLLECTION_NAME    = "giftName"; //礼物名称
	/**
	 * Written from the model's double and read back with getDouble.
	 */
	public static final String C_GIFT_COLLECTION_PRICE   = "giftPrice";//礼物价格
	public static final String C_GIFT_COLLECTION_PICURL  = "giftPicUrl"; //礼物图片
	public static final String C_GIFT_COLLECTION_BUYLINK = "giftBuylink"; //购买链接
	public static final String C_GIFT_COLLECTION_DESC    = "giftDescription";//礼物描述
	
	/**
	 * This count and the next two are read back with getInt, so each must fit an int.
	 */
	public static final String C_GIFT_COLLECTION_FAVORITECOUNT = "giftFavoriteCount";	//点赞数量
	public static final String C_GIFT_COLLECTION_SHARECOUNT = "giftShareCount";			//分享数量
	public static final String C_GIFT_COLLECTION_COMMENTCOUNT = "giftCommentCount";     //评论数量
	
	/**
	 * Read back with getLong; the gift list is still ordered by _id, not by this value.
	 */
	public static final String C_GIFT_COLLECTION_CREATEDATE   = "giftCreateDate";		//创建日期
	
	/**
	 * The same names appear in the group, member and like tables; they are column names within
	 * each table, so the repeat does not clash.
	 */
	public static final String C_GIFT_COLLECTION_EXTENSION_1 = "extension_1"; //扩展字段
	public static final String C_GIFT_COLLECTION_EXTENSION_2 = "extension_2"; //扩展字段
	
	//收藏攻略
	public static final String C_STRATEGY_COLLECTION_STRATEGY_ID   = "strategyId";        //攻略Id
	/**
	 * The key used to match strategy rows for delete and the existence check; duplicates are
	 * removed together.
	 */
	public static final String C_STRATEGY_COLLECTION_NAME   = "strategyName";        //攻略名称
	public static final String C_STRATEGY_COLLECTION_PICURL = "strategyPicUrl";      //攻略图片
	/**
	 * Read back with getString and put into the model's description.
	 */
	public static final String C_STRATEGY_COLLECTION_DESC   = "strategyDescription"; //攻略描述
	public static final String C_STRATEGY_COLLECTION_PRICE  = "strategyPrice";       //攻略价格
	
	/**
	 * This count and the next two are read with getInt in getStrategyCollection.
	 */
	public static final String C_STRATEGY_COLLECTION_FAVORITECOUNT = "strategyFavoriteCount";	//点赞数量
	public static final String C_STRATEGY_COLLECTION_SHARECOUNT = "strategyShareCount";			//分享数量
	public static final String C_STRATEGY_COLLECTION_COMMENTCOUNT = "strategyCommentCount";     //评论数量
	
	/**
	 * Read back with getLong, while the strategy list is ordered by _id.
	 */
	public static final String C_STRATEGY_COLLECTION_CREATEDATE   = "strategyCreateDate";		//创建日期
	
	/**
	 * Shares its name with the gift table's extension_1 column, which is allowed because the names
	 * are scoped to each table.
	 */
	public static final String C_STRATEGY_COLLECTION_EXTENSION_1 = "extension_1"; //扩展字段
	public static final String C_STRATEGY_COLLECTION_EXTENSION_2 = "extension_2"; //扩展字段
	
}
