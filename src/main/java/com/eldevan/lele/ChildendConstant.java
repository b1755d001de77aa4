/*
 * Gathers the app's network endpoints, storage paths and a few key strings as static fields, plus
 * two helpers that turn a stored picture name into a full picture URL. Most gift and mall
 * endpoints are built at class load by joining GIFT_ROOT_URL, a controller segment (GIFT_MODE or
 * GIFT_ADMIN) and an action path. Others are fixed full URLs or relative paths with no host.
 * Loading the class runs every initializer once, in textual order, and reads the external storage
 * directory and URLConfig.getServer() at that moment. Derived values are copies taken then, so
 * reassigning a non-final base field later leaves them unchanged.
 */
package com.eldevan.lele;

import android.os.Environment;

import com.eldevan.common.constants.URLConfig;

import java.io.File;

/**
 * Every member is static, so callers read fields as ChildendConstant.X. The non-final String
 * fields can be written from anywhere, and a write changes only that field, not the values already
 * concatenated from it.
 */
public class ChildendConstant {

	/**
	 * Being static final with a literal value, this and the other WeChat fields are compile-time
	 * constants inlined into calling classes, so changing one means those callers must be
	 * recompiled.
	 */
	public static final String WEIXIN_CHECK_TOKEN_VALID = "https://api.weixin.qq.com/sns/auth";
	/**
	 * In the WeChat OAuth flow this exchanges a login code for the access token that the other
	 * WeChat endpoints take.
	 */
	public static final String WEIXIN_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/**
	 * Renews an access token using the refresh token from the earlier exchange, so the login does
	 * not have to be repeated.
	 */
	public static final String WEIXIN_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	/**
	 * Fetches the user's profile and needs a valid access token to do so.
	 */
	public static final String WEIXIN_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

	/**
	 * Host-only prefix. The four endpoints above are full literals, not built from it, so editing
	 * this does not move them.
	 */
	public static final String WEIXIN_ROOT_URL = "https://api.weixin.qq.com";

	/**
	 * Starts with a slash and ends with catid=, so it goes after a host with no trailing slash and
	 * the category id is appended last, e.g. id 7 gives .../getFiretIcon?catid=7.
	 */
	public static final String APP_CAT_ICON="/index.php/Mobile/Apk/getFiretIcon?catid=";

	/**
	 * 乐乐活动获取产品类目
	 */
	public static String LELE_CATEGORY="Mobile/Shop/getCategory";
	/**
	 * 根据首页的类目ID获取相关产品
	 */
	public static String LELE_COMMODITY="Mobile/Shop/getShops?catid=";
	/**
	 * 获取广告
	 */
	public static String LELE_AD_PHONE="Mobile/Shop/getShopAdvertisment";
	
	/**
	 * 添加收藏产品
	 */
	public static String LELE_ADD_COLLECT="Mobile/Shop/setProductCollection";
	
	/**
	 * 获取收藏产品
	 */
	public static String LELE_GET_COLLECT="Mobile/Shop/getCollectproudct";
	
	/**
	 * 删除收藏产品
	 */
	public static String LELE_DELETE_COLLECT="Mobile/Shop/delCollection";
	
	/**
	 * Shares its page with TAOBAO_URL_DAIGOU; only the name query value (express vs phone) tells
	 * the two apart.
	 */
	public static String TAOBAO_URL_KUAIDI="http://www.shop-two.example/ruyiphone_2.html?name=express";
	
	public static String TAOBAO_URL_DAIGOU="http://www.shop-two.example/ruyiphone_2.html?name=phone";

	public static String TAOBAO_URL_GOUMAI="http://store.shop-two.example";

	/**
	 * The uid query value is already percent-encoded UTF-8, matching charset=UTF-8, so the string
	 * must be used as is. Encoding it again would turn each % into %25 and change the value.
	 */
	public static String TAOBAO_URL_AFT_SALE="http://amos.alicdn.com/msg.aw?v=2&uid=%E7%88%B6%E6%AF%8D%E8%A1%97%3A%E5%94%AE%E5%90%8E&site=cnalichn&s=10&charset=UTF-8";
	    // 删除群组
	public static String LELE_DELETE_GROUP="mobile/GroupChat/dropGroup";
	// 修改群信息
	public static String LELE_SET_GROUP_INFO="mobile/GroupChat/setGroupInfo";
	// 群信息搜索
	public static String LELE_SEARCH_GROUP_BYNAME="mobile/GroupChat/searchGroupByName";
	// 根据id查找群信息
	public static String LELE_SEARCH_GROUP_BYID="mobile/GroupChat/getGroupByGroupId";
	// 根据标签搜索群组
	public static String LELE_SEARCH_GROUP_BYTAGID="mobile/GroupChat/searchGroup";

	/**
	 * Key name. The code that writes the entry and the code that reads it must both use this field
	 * so the two strings stay equal.
	 */
	public final static String EXTRAS_MSG_MODEL = "msgModel";
	/**
	 * The {0} slot follows java.text.MessageFormat pattern syntax: formatting with the string "42"
	 * gives ...uid=42&fromApplyName=, and the name is then appended. Pass the uid as a String,
	 * since a number such as 12345 would be formatted with grouping as 12,345.
	 */
	public final static String ASK_BIRTHDAY_URL = "http://www.shop-one.example/index.php/Mobile/Birthday/notifyFriend?uid={0}&fromApplyName=";

	/**
	 * 添加提醒
	 */
	public static String LELE_ADD_REMIND = "Mobile/Remind/addRemind";
	/**
	 *修改提醒
	 */
	public static String LELE_UPDATE_REMIND = "Mobile/Remind/updateRemind";
	/**
	 *删除提醒记录
	 */
	public static String LELE_DELETE_REMIND = "Mobile/Remind/delRemind";
	/**
	 * 获取单个提醒记录
	 */
	public static String LELE_GET_ONE_REMIND = "Mobile/Remind/getRemind";
	/**
	 * 获取提醒列表
	 */
	public static String LELE_GET_ALL_REMIND = "Mobile/Remind/getRemindList";
	/**
	 * 加入群组
	 */
	public static String LELE_ADD_GROUP_MEMBER = "mobile/GroupChat/qinjia_addGroupMember";

	/**
	 * Relative segment ending in '/', so a file name can be appended directly.
	 */
	public static String PICTURE_PATH = "picture/";

	/**
	 * Folder name under external storage, copied into RUYIUI_PATH and LIWUBAO_CACHE_PATH at class
	 * load, so reassigning it later does not move them.
	 */
	public static String RUYIUI = "LiWuBao";

	/**
	 * Cache folder name, copied into LELE_CATCH and LIWUBAO_CACHE_PATH at class load.
	 */
	public static String CACHE = "cache";
	/**
	 * Evaluated once at class load from Environment.getExternalStorageDirectory(). With a storage
	 * root of /sdcard the value is /sdcard/LiWuBao/.
	 */
	public final static String RUYIUI_PATH = Environment
			.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;

	/**
	 * Appends one more separator to a value that already ends in one, so with a /sdcard root it is
	 * /sdcard/LiWuBao//.
	 */
	public final static String LELE_PATH = RUYIUI_PATH + File.separator;

	/**
	 * With a /sdcard root this is /sdcard/LiWuBao//cache/. It ends in a separator, so file names
	 * append directly.
	 */
	public final static String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	/**
	 * 缓存的数据
	 */
	public final static String LIWUBAO_CACHE_PATH = RUYIUI + File.separator+ CACHE;
	/**
	 * Absolute form of the relative LiWuBao/cache above. With a /sdcard root it is
	 * /sdcard/LiWuBao/cache, with no trailing separator, unlike LELE_CATCH.
	 */
	public final static String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator+LIWUBAO_CACHE_PATH;

	/** 功能  	: 获取图片路径*/
	public static String getGiftPictureUrl(String pictureUrl){
		return GIFT_PICTURE_PATH + pictureUrl;
	}

	/** 功能  	: 获取商城图片路径*/
	public static String getMallPictureUrl(String pictureUrl){
		return GIFT_MALL_PICTURE_PATH + pictureUrl;
	}
	/**
	 * 发送重置密码的验证码
	 */
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";

	/**
	 * 绑定账号
	 */
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";

	/**
	 * 重置密码
	 */
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";

	/**
	 * 注册的验证码
	 */
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";
	/**
	 * 爱礼物 地址头部
	 */
	public static String GIFT_ROOT_URL = "http://backstage.shop-one.example/";

	/**
	 * Same text as GIFT_PICTURE_PATH, but only this one is derived from GIFT_ROOT_URL. Changing
	 * the root literal moves this field and leaves the picture helper's prefix as it was.
	 */
	public static String GIFT_PICTURE_URL = GIFT_ROOT_URL + "Public/Uploads/";

	/**
	 * Ends with '/', so action paths are appended without a leading slash. Entries that add one,
	 * such as GIFT_GET_CHILD_MAIN_AD, produce index.php/Mobile//Tag/getNewChildAdvertise.
	 */
	public static String GIFT_MODE = "index.php/Mobile/";

	public static String GIFT_ADMIN = "index.php/Admin/";

	/**
	 * Independent literal, not derived from GIFT_ROOT_URL. Both must be edited together to keep
	 * uploads on the same host as the API.
	 */
	public static String GIFT_PICTURE_PATH = "http://backstage.shop-one.example/Public/Uploads/";

	/**
	 * Prefix for getMallPictureUrl, on a different host from the gift uploads.
	 */
	public static String GIFT_MALL_PICTURE_PATH = "http://www.shop-three.example/";
	/**
	 * 获取攻略
	 */
	public static String GIFT_GET_STRATEGIES = GIFT_ROOT_URL + GIFT_MODE +"Strategy/getStrategiesByTags";
	/**
	 * 获取礼物
	 */
	public static String GIFT_GET_GIFT =GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTags";
	/**
	 * 获取某一攻略的详细列表
	 */
	public static String GIFT_GET_STRATEGIE_DETAILS = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getGiftsByStrategy";
	/**
	 * 获取一个礼物的信息
	 */
	public static String GIFT_GET_ONE_GIFT_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGift";
	/**
	 * 获取一个攻略的信息
	 */
	public static String GIFT_GET_ONE_STRATEGY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategy";
	/**
	 * 礼物收藏
	 */
	public static String GIFT_GIFT_SET_FAVORITE = GIFT_ROOT_URL + GIFT_MODE + "Gift/setFavorite";
	/**
	 * 获取礼物是否被收藏
	 */
	public static String GIFT_GIFT_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getFavoriteInfo";

	/**
	 * 攻略 收藏
	 */
	public static String GIFT_STRATEGY_SET_FAVORITE = GIFT_ROOT_URL + GIFT_MODE + "Strategy/setFavorite";
	/**
	 * 攻略 分享计数
	 */
	public static String GIFT_STRATEGY_SHARE_COUNT = GIFT_ROOT_URL + GIFT_MODE + "Strategy/shareCount?sid=";
	/**
	 * 获取攻略是否收藏
	 */
	public static String GIFT_STRATEGY_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE +"Strategy/getFavoriteInfo";

	/**
	 * 评论 礼物
	 */
	public static String GIFT_GIFT_WRITE_COMMENT = GIFT_ROOT_URL + GIFT_MODE + "Gift/comment";
	/**
	 * 评论 攻略
	 */
	public static String GIFT_STRATEGY_WRITE_COMMENT =  GIFT_ROOT_URL + GIFT_MODE + "Strategy/comment";
	/**
	 * 礼物评论列表
	 */
	public static String GIFT_GET_GIFT_COMMENTS =  GIFT_ROOT_URL + GIFT_MODE + "Gift/getComments";
	/**
	 * 攻略评论列表
	 */
	public static String GIFT_GET_STRATEFY_COMMENTS =	GIFT_ROOT_URL + GIFT_MODE + "Strategy/getComments";
	/**
	 * 根据父标签搜索
	 */
	public static String GIFT_SEARCH_PROPERTY_BY_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Tag/getChildTags";
	/**
	 * 首页按类别查礼物
	 */
	public static String GIFT_GET_TYPE_TAGS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getTypeTags";
	/**
	 * 首页按兴趣爱好查礼物
	 */
	public static String GIFT_GET_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getCrowdTags";
	/**
	 * 首页个性定制       第一步到第二步
	 */
	public static String GIFT_GET_FIRST_CUSTOM = GIFT_ROOT_URL + GIFT_MODE + "Tag/getParentTags";
	/**
	 * 首页个性定制       第二步
	 */
	public static String GIFT_GET_CHIOICE_SELECTED = GIFT_ROOT_URL + GIFT_MODE + "Tag/getSelectedTags2";

	/**
	 * 首页个性定制   对象
	 */
	public static String GIFT_GET_CHIOICE_OBJTAGS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getObjTags";
	/**
	 * 首页个性定制   场合
	 */
	public static String GIFT_GET_CHIOICE_OCCASIONTAGS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getOccasionTags";
	/**
	 * 首页个性定制   风格
	 */
	public static String GIFT_GET_CHIOICE_STYLETAGS =  GIFT_ROOT_URL + GIFT_MODE + "Tag/getStyleTags";

	/**
	 * 获取新   儿童 版广告
	 */
	public static String GIFT_GET_CHILD_MAIN_AD =	 GIFT_ROOT_URL + GIFT_MODE + "/Tag/getNewChildAdvertise";
	/**
	 * 获取新 中老年  版广告
	 */
	public static String GIFT_GET_OLD_MAIN_AD =	 GIFT_ROOT_URL + GIFT_MODE + "/Tag/getNewOlderAdvertise";
	/**
	 * 场合
	 */
	public static String GIFT_GET_OCCASIONS =  GIFT_ROOT_URL + GIFT_MODE + "/Tag/getOccationTags";
	/**
	 * 兴趣爱好
	 */
	public static String GIFT_GET_INTEREST =  GIFT_ROOT_URL + GIFT_MODE + "/Tag/getInterestTags";

	//添加 我的 订单
	public static String GIFT_GET_ADDMYORDER =  GIFT_ROOT_URL + GIFT_ADMIN + "/Order/addOrder";
	//更新价格、银行卡、收货人等信息
	public static String GIFT_UPDATE_ORDER =  GIFT_ROOT_URL + GIFT_ADMIN + "/Order/updateOrder";
	//获取 我的 订单
	public static String GIFT_GET_ORDER =  GIFT_ROOT_URL + GIFT_ADMIN + "/Order/getOrdersList";


	/**商城的图文介绍*/
	public static String GIFT_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_MODE + "Gift/giftDetail?gid=" ;

	public static String MALL_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_ADMIN + "Mall/goodsDetail?gid=" ;

	/**礼物的 小编信息
	 * 创意礼物
	 * */
	public static String GIFT_GET_GIFT_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getEditorInfo";
	/**攻略的 小编信息
	 * 创意礼物
	 * */
	public static String GIFT_GET_STRATEGY_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getEditorInfo";

	/** 功能    '签到
	 *  参数	: uid,field
	 *  field=1,获取总积分，field=2，获取所有积分记录的信息，field=3，获取签到信息
	 */
	public static String GIFT_POST_ALL_SIGN_IN = GIFT_ROOT_URL + GIFT_MODE + "Score/getScoreInfo";

	/**
	 * 功能	 	:单个签到
	 * 参数		:uid
	 */
	public static String GIFT_POST_ONE_SING_IN =	GIFT_ROOT_URL + GIFT_MODE + "Score/signIn";

	/** 功能    '标签跳转
	 *  参数	: type   sheng tid
	 *  描述	: 首页 广告点击
	 */
	public static String GIFT_POST_ONE_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnOne";
	public static String GIFT_POST_TWO_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnTwo";
	/**
	 * Built the same way, ending in Tag/getPTags. Its value is fixed at load and is not affected
	 * by later changes to GIFT_ROOT_URL.
	 */
	public static String GIFT_POST_GIFT_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getPTags";

	/** 功能    '同步通讯录
	 *  参数	: uid   duanlist
	 */
	public static String GIFT_SYNCHRONIZE_CONTACTS = GIFT_ROOT_URL + GIFT_MODE + "BirthCloud/numberDatasSave";
	/** 功能    '输入标签
	 *  参数	: key
	 */
	public static String GIFT_GET_INPUT_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Gift/searchTag";

	/**
	 * 输入属性搜索攻略列表
	 */
	public static String GIFT_GET_STRATEGIES_BY_TAGNAME =  GIFT_ROOT_URL + GIFT_MODE +"Strategy/getStrategiesByTagName";

	/**
	 * 输入属性搜索礼物
	 */
	public static String GIFT_GET_GIFT_2 =	GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTagName";
	/**
	 * 获取我喜欢跳转
	 */
	public static String GIFT_GET_GIFT_3 = GIFT_ROOT_URL + GIFT_MODE + "Tag/getCTags";
	/**
	 * 首页第一帧
	 */
	public static String GIFT_GET_GIFT_FROM_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getFavoriteTags";

	/**
	 * 发送点击量统计
	 */
	public static String GIFT_GET_TAGDETAIL = GIFT_ROOT_URL + GIFT_MODE + "Tag/tagDetail?tid=";

	/**
	 * 首页获取类别标签
	 */
	public static String GIFT_POST_TAG = GIFT_ROOT_URL + GIFT_MODE + "Tag/getCrowdTags4";
	/**
	 * 刮刮卡所有商品列表
	 */
	public static String GIFT_SCRATCH_ALL_GOODS = GIFT_ROOT_URL + GIFT_MODE + "Score/getAwards";
	/**
	 * 刮刮卡刮一刮
	 */
	public static String GIFT_SCRATCH_CLICK = GIFT_ROOT_URL + GIFT_MODE + "Score/scratchAwards";
	/**
	 * 刮刮卡获奖记录
	 */
	public static String GIFT_SCRATCH_WINNING_RECORD = GIFT_ROOT_URL + GIFT_MODE + "Score/userAwardList";
	/**
	 * 刮刮卡获取跑马灯
	 */
	public static String GIFT_SCRATCH_WINNING_MSG = GIFT_ROOT_URL + GIFT_MODE + "Score/winningMsg";
	/**
	 * 刮刮卡奖品详情
	 */
	public static String GIFT_SCRATCH_WINNING_GOODS_DETAIL = GIFT_ROOT_URL + GIFT_MODE + "Score/awardDetail";

	/**
	 * 刮刮卡领取商品
	 */
	public final static String GIFT_SCRACTH_GET_AWARD = GIFT_ROOT_URL + GIFT_MODE + "Score/makeOrder";

	/**
	 * 地址
	 */
	public static String GIFT_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/addDeliveryAddress";

	/**
	 * 地址查询
	 */
	public static String GIFT_QUERY_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/getDeliveryAddress";
	/**
	 * 地址修改
	 */
	public static String GIFT_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/updateDeliveryAddress";
	/**
	 * 地址删除 逻辑删除
	 */
	public static String GIFT_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/deleteDeliveryAddress";

	/**
	 * 查询物流信息
	 */
	public static String GIFT_QUERY_DELIVERY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Score/checkOrder";

	/**
	 * 阅读数量统计
	 */
	public static String GIF_READ_NUMBER_STATISTICS = GIFT_ROOT_URL + GIFT_MODE +"Score/readDetail";


	/**
	 * 商城物流地址添加
	 */
	public static String MALL_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/addDeliveryAddress";
	/**
	 * 商城物流地址查询
	 */
	public static String MALL_QUERY_ALL_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getAddress";
	/**
	 * 商城物流地址修改
	 */
	public static String MALL_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateAddress";
	/**
	 * 商城物流地址删除 逻辑删除
	 */
	public static String MALL_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/deleteAddress";

	/**
	 * 获取默认地址
	 */
	public static String MALL_GET_DEFAULT_ADDRESS  = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getDefaultAddress";

	/**
	 * 根据Id 更新默认地址
	 */
	public static String MALL_UPDATE_DEFAULT_ADDRESS_ByID = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateDefaultAddress";
	/**
	 * 获取RedEnvelope记录List
	 */
	public static String GET_RED_ENVELOPE_RECORD_LIST = GIFT_ROOT_URL + GIFT_MODE +"Temp/getMyRedEnvelope";
	/**
	 * 获取购物车里商品记录List
	 */
	public static String GET_SHOPPING_CART_PRODUCT_LIST = GIFT_ROOT_URL + GIFT_MODE +"Temp/getShoppingCart";
	/**
	 * 获取新人专区List
	 */
	public static String GET_PRICE_ZONE_LIST = GIFT_ROOT_URL + GIFT_MODE +"Temp/getPriceZone";

	/**
	 * VIP专享转移到自己的地址
	 */
	public static String GIFT_VIP_PRODUCT =  GIFT_ROOT_URL + GIFT_MODE +"/Temp/getMembersArea";

	/**
	 * 限时抢购
	 */
	public static String GIFT_LIMIT_PRODUCT =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getTimedRob";
	/**
	 * 收集详情
	 */
	public static String GIFT_DETAILS =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getGoodsCollection";
	/**
	 * 获取卡券
	 */
	public static String GIFT_MYCARDVOUCH =  GIFT_ROOT_URL + GIFT_ADMIN +"RedEnvelope/getCoupons";
	/**
	 * 获取我的礼物
	 */
	public static String GIFT_MYGIFT =  GIFT_ROOT_URL + GIFT_MODE +"Temp/getMyGift";

	/**
	 * 获取订单
	 */
	public static String GIFT_MYORDER =  GIFT_ROOT_URL + GIFT_MODE +"Temp/getMyIndent";

	/**
	 * 所有美图成热卖攻略
	 */
	public static String GIFT_ALL_THEAM = GIFT_ROOT_URL + GIFT_MODE +"Raider/index";


	/**
	 * 朋友足迹
	 */
	public static String GIFT_MYFOOTPRINT =  URLConfig.getServer()+"/" + GIFT_MODE +"Account/getFriendTrace";

	/**
	 * 朋友动态
	 */
	public static String GIFT_DYNAMIC =  URLConfig.getServer()+"/" +GIFT_MODE +"Account/getDynamicInfo";

	/**
	 * 爱礼物详情分享到微信
	 */
	public static String GIFT_GET_GIFT_STRATEGY_DETAIL = "http://www.shop-one.example/index.php/Home/Strategy/show?strategyId=";

	/**
	 * 爱礼物列表分享到微信
	 */
	public static String GIFT_GET_GIFT_SHARE_DETAIL_URL= "http://backstage.shop-one.example/index.php/Mobile/Gift/share?gid=";

	/**
	 * 乐之联答题的接口
	 */
	public static String LELE_SET_ANSWER = "Mobile/Speach/setAnswer";

	//礼物举报 接口
	public static String GIFT_GIFT_REPORT_GIFT = GIFT_ROOT_URL + GIFT_MODE + "Gift/giftReport";

	//足迹权限
	public static String FOOTPRINT_PERMISSION_STATUS = "http://tmarket.shop-two.example/index.php/Mobile/Account/checkPermissionStatus";
	//查询好友权限
	public static String FOOTPRINT_PERMISSION_FIREND_STATUS = "http://tmarket.shop-two.example/index.php/Mobile/Account/checkFirendAcceStatus";
	//设置好友权限
	public static String FOOTPRINT_PERMISSION_SET_FIREND_STATUS = "http://tmarket.shop-two.example/index.php/Mobile/Account/setFirendAcceStatus";



	/**老人桌面天气预报*/
	public static String OLD_MAN_WEATHER = "http://weather.shop-two.example/getWeatherInfo.php";
	/**老人桌面获取文章加载列表*/
	public static String OLD_MAN_NEWS_LIST = "Mobile/ReadCenter/getRecommendArticlesForLauncher";

	/**獲取潮流爆款*/
	public static String GIFT_NEWPRODUCT_CREATE =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getCreativeZoom";
	/**獲取品质生活*/
	public static String GIFT_NEWPRODUCT_HEIGHT =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getQualityGoods";
	/**獲取联系健康*/
	public static String GIFT_NEWPRODUCT_HEALTH =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getHealthy";
	/**獲取父母精选*/
	public static String GIFT_NEWPRODUCT_PARENT =  GIFT_ROOT_URL + GIFT_ADMIN +"Mall/getParentsZoom";

	/**获取购物车*/
	public static String GIFT_SHOP_CART = GIFT_ROOT_URL+"/"+GIFT_ADMIN +"Order/getShopCart";
	/**删除购物车*/
	public static String DELETE_SHOP_CART = GIFT_ROOT_URL+"/"+GIFT_ADMIN +"Order/deleteShopCart";
	/**同商品亲友 更新购物车 添加购物记录在一起*/
	public static String UPDATE_CART_RECORD=GIFT_UPDATE_ORDER;
	/**支付*/
	public static String PAY_GOOD = GIFT_ROOT_URL+GIFT_ADMIN+"/RedEnvelope/pay";
	/**支付详情*/
	public static String PAY_GOOD_GET_DETAIL_INFO = GIFT_ROOT_URL+GIFT_ADMIN+"/RedEnvelope/getPayDetailInfo";
	/**卡卷*/
	public static String PAY_GOOD_GET_COUPONS = GIFT_ROOT_URL+GIFT_ADMIN+"/RedEnvelope/getCoupons";
	/**钱包*/
	public static String PAY_GOOD_GET_WALLET_INFO = GIFT_ROOT_URL+GIFT_ADMIN+"/RedEnvelope/getWallet";


	/**更新地址*/
	public static String UPDATE_API = GIFT_ROOT_URL+GIFT_MODE+"Strategy/getUpdateInfo";
	/**老人推荐礼物列表*/
	public static String THE_OLD_RCOMMEND_GIFTLIST = GIFT_ROOT_URL+GIFT_MODE+"Tag/getOlderCtags";
	/**父母标签列表*/
	public static String PARENT_TAG_LIST = GIFT_ROOT_URL+GIFT_MODE+"Tag/getOlderPtags";
	/**父母标签默认推荐列表*/
	public static String DEFAULT_PARENT_RECOMMENDATION_LIST = GIFT_ROOT_URL+GIFT_MODE+"Tag/getOlderAlltags";
	/**父母攻略列表*/
	public static String PARENT_STRATEGY_LIST = GIFT_ROOT_URL+GIFT_MODE+"raider/index";
	/**商品池列表*/
	public static String PARENT_COMMODITY_POOLS = GIFT_ROOT_URL+GIFT_MODE+"AliSea/taobaoIselectItemsGet";
	/**产品详情*/
	public static String PARENT_PRODUCT_DETAILS = GIFT_ROOT_URL+GIFT_MODE+"AliSea/taobaoTaeItemsList";
	/**推荐商品*/
	public static String PARENT_RECOMMEND_COMMODITIES = GIFT_ROOT_URL+GIFT_MODE+"AliSea/taobaoAtbItemsRelateGetController";
	/**礼物攻略*/
	public static String PARENT_GIFT_INFO = GIFT_ROOT_URL+GIFT_MODE+"AliSea/getGiftInfo";
	/**商品详情*/
	public static String PARENT_GIFT_VALUE = GIFT_ROOT_URL+GIFT_MODE+"AliSea/taobaoTaeItemDetailGet";
	/**礼物攻略收藏*/
	public static String PARENT_GIFT_COLLECT =  GIFT_ROOT_URL+GIFT_MODE+"AliSea/setGiftFavoriteInc";
	/**礼物攻略收藏列表*/
	public static String PARENT_GIFT_COLLECT_LIST =  GIFT_ROOT_URL+GIFT_MODE+"AliSea/getFavoriteGift";


}
