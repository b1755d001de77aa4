/*
 * Holds one collected strategy entry as plain public fields with matching getters and setters,
 * filled either field by field or through the twenty-argument constructor. The static string
 * constants hold key names, one per field, such as "strategyId" for collectStrategyId, so code
 * that reads or writes these records can share one spelling. The class is Serializable, so an
 * instance can be written out whole and read back. The only derived value is getIsToday, which
 * hands collectCreatedate to CommonUtil and turns any failure into false.
 */
package com.eldevan.lele.gift.model;

import com.eldevan.lele.utils.CommonUtil;

import java.io.Serializable;

/**
 * 收藏的攻略实体类
 */
public class CollectStrategyModel implements Serializable {

	/**
	 * Fixed key name that matches the simple class name.
	 */
	public static final String EXTRA_COLLECT_STRATEGY_MODEL = "CollectStrategyModel";

	/**
	 * Fixed serial version so that serialized instances still read back after compatible edits to
	 * the class; changing this number makes previously written instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5376725266620531248L;

	/**
	 * 收藏的攻略的id
	 */
	public static String COLLECT_ID = "id";

	/**
	 * 攻略id
	 */
	public static String COLLECT_STRATEGY_ID = "strategyId";

	/**
	 * 攻略名称
	 */
	public static String COLLECT_NAME = "title";

	/**
	 * 攻略图片
	 */
	public static String COLLECT_PICURL = "picture";

	/**
	 * 攻略描述
	 */
	public static String COLLECT_DESCRIPTION = "description";

	/**
	 * 攻略喜欢次数
	 */
	public static String COLLECT_FAVORITECOUNT = "favoriteCount";

	/**
	 * 攻略推荐次数
	 */
	public static String COLLECT_RECOMMENDCOUNT = "recommendCount";

	/**
	 * 攻略评论次数
	 */
	public static String COLLECT_COMMENTCOUNT = "commentCount";

	/**
	 * 攻略发布日期（年月日）
	 */
	public static String COLLECT_PUTAWAYTIME = "putawayTime";

	/**
	 * 攻略发布时间
	 */
	public static String COLLECT_CREATEDATE = "createDate";

	/**
	 * 攻略分享次数
	 */
	public static String COLLECT_SHARECOUNT = "shareCount";

	/**
	 * 攻略是否最新
	 */
	public static String COLLECT_ISNEW = "isNew";

	/**
	 * 攻略是否最热
	 */
	public static String COLLECT_ISHOT = "isHot";

	/**
	 * 攻略是否推荐
	 */
	public static String COLLECT_ISRECOMMEND = "isRecommend";

	/**
	 * 攻略优先级
	 */
	public static String COLLECT_PRIORITY = "priority";

	/**
	 * 攻略状态
	 */
	public static String COLLECT_STATUS = "status";

	/**
	 * 攻略阅读次数
	 */
	public static String COLLECT_READCOUNT = "readCount";

	/**
	 * 攻略底部类型
	 */
	public static String COLLECT_BOTTOMTYPE = "bottomType";

	/**
	 * 攻略是否删除
	 */
	public static String COLLECT_ISVALIDATE = "isValidate";

	/**
	 * 用户jid
	 */
	public static String USERJID = "userjid";

	/** 收藏的攻略id **/
	public String collectId;

	/** 攻略的id **/
	public String collectStrategyId;

	/** 攻略的名称 **/
	public String collectName;

	/** 攻略的图片 **/
	public String collectPicUrl;

	/** 攻略的描述 **/
	public String collectDescription;

	/** 攻略喜欢的次数 **/
	public int collectFavoritecount;

	/** 攻略推荐的次数 **/
	public int collectRecommendcount;

	/** 攻略评论的次数 **/
	public int collectCommentcount;

	/** 攻略发布的日期 **/
	public String collectPutawaytime;

	/** 攻略发布的时间 **/
	public long collectCreatedate;

	/** 攻略的分享次数 **/
	public int collectSharecount;

	/** 攻略是否最新的 **/
	public int collectIsNew;

	/** 攻略是否最热的 **/
	public int collectIsHot;

	/** 攻略是否推荐 **/
	public int collectIsRecommend;

	/** 攻略的优先级 **/
	public int collectPriority;

	/** 攻略的状态 **/
	public int collectStatus;

	/** 攻略的阅读次数 **/
	public int collectReadcount;

	/** 攻略显示的底部类型 **/
	public String collectBottomtype;

	/** 攻略是否删除 **/
	public String collectIsvalidate;

	/** 攻略的用户jid **/
	public String userJid;

	/**
	 * 构造方法
	 */
	public CollectStrategyModel() {

	}

	/**
	 * 构造参数
	 * 
	 * @param collectId
	 * @param collectStrategyId
	 * @param collectName
	 * @param collectPicUrl
	 * @param collectDescription
	 * @param collectFavoritecount
	 * @param collectRecommendcount
	 * @param collectCommentcount
	 * @param collectPutawaytime
	 * @param collectCreatedate
	 * @param collectSharecount
	 * @param collectIsNew
	 * @param collectIsHot
	 * @param collectIsRecommend
	 * @param collectPriority
	 * @param collectStatus
	 * @param collectReadcount
	 * @param collectBottomtype
	 * @param collectIsvalidate
	 * @param userJid
	 */
	public CollectStrategyModel(String collectId, String collectStrategyId,
			String collectName, String collectPicUrl,
			String collectDescription, int collectFavoritecount,
			int collectRecommendcount, int collectCommentcount,
			String collectPutawaytime, long collectCreatedate,
			int collectSharecount, int collectIsNew, int collectIsHot,
			int collectIsRecommend, int collectPriority, int collectStatus,
			int collectReadcount, String collectBottomtype,
			String collectIsvalidate, String userJid) {
		// Copies each argument into the field of the same name, one to one, with no checks, so
		// null strings and zero counts are stored exactly as given. The arguments are positional
		// and many are int, so swapping two of them, say collectIsHot and collectIsNew, still
		// compiles but fills the wrong fields.
		super();
		this.collectId = collectId;
		this.collectStrategyId = collectStrategyId;
		this.collectName = collectName;
		this.collectPicUrl = collectPicUrl;
		this.collectDescription = collectDescription;
		this.collectFavoritecount = collectFavoritecount;
		this.collectRecommendcount = collectRecommendcount;
		this.collectCommentcount = collectCommentcount;
		// collectPutawaytime is the publish date kept as text, while the next field,
		// collectCreatedate, is a long timestamp; only the long one feeds getIsToday.
		this.collectPutawaytime = collectPutawaytime;
		this.collectCreatedate = collectCreatedate;
		this.collectSharecount = collectSharecount;
		this.collectIsNew = collectIsNew;
		this.collectIsHot = collectIsHot;
		this.collectIsRecommend = collectIsRecommend;
		this.collectPriority = collectPriority;
		this.collectStatus = collectStatus;
		this.collectReadcount = collectReadcount;
		this.collectBottomtype = collectBottomtype;
		this.collectIsvalidate = collectIsvalidate;
		this.userJid = userJid;
	}

	/**
	 * The getters and setters only read or write the public fields, which callers can also touch
	 * directly, and both paths see the same value. Instances made with the no-argument constructor
	 * start with null strings and zero counts and flags until these setters are called.
	 */
	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getCollectStrategyId() {
		return collectStrategyId;
	}

	public void setCollectStrategyId(String collectStrategyId) {
		this.collectStrategyId = collectStrategyId;
	}

	public String getCollectName() {
		return collectName;
	}

	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}

	public String getCollectPicUrl() {
		return collectPicUrl;
	}

	public void setCollectPicUrl(String collectPicUrl) {
		this.collectPicUrl = collectPicUrl;
	}

	public String getCollectDescription() {
		return collectDescription;
	}

	public void setCollectDescription(String collectDescription) {
		this.collectDescription = collectDescription;
	}

	public int getCollectFavoritecount() {
		return collectFavoritecount;
	}

	public void setCollectFavoritecount(int collectFavoritecount) {
		this.collectFavoritecount = collectFavoritecount;
	}

	public int getCollectRecommendcount() {
		return collectRecommendcount;
	}

	public void setCollectRecommendcount(int collectRecommendcount) {
		this.collectRecommendcount = collectRecommendcount;
	}

	public int getCollectCommentcount() {
		return collectCommentcount;
	}

	public void setCollectCommentcount(int collectCommentcount) {
		this.collectCommentcount = collectCommentcount;
	}

	public String getCollectPutawaytime() {
		return collectPutawaytime;
	}

	public void setCollectPutawaytime(String collectPutawaytime) {
		this.collectPutawaytime = collectPutawaytime;
	}

	/**
	 * Raw creation timestamp exactly as stored; getIsToday below is the only code shown here that
	 * interprets it.
	 */
	public long getCollectCreatedate() {
		return collectCreatedate;
	}

	public void setCollectCreatedate(long collectCreatedate) {
		this.collectCreatedate = collectCreatedate;
	}

	public int getCollectSharecount() {
		return collectSharecount;
	}

	public void setCollectSharecount(int collectSharecount) {
		this.collectSharecount = collectSharecount;
	}

	public int getCollectIsNew() {
		return collectIsNew;
	}

	public void setCollectIsNew(int collectIsNew) {
		this.collectIsNew = collectIsNew;
	}

	public int getCollectIsHot() {
		return collectIsHot;
	}

	public void setCollectIsHot(int collectIsHot) {
		this.collectIsHot = collectIsHot;
	}

	public int getCollectIsRecommend() {
		return collectIsRecommend;
	}

	public void setCollectIsRecommend(int collectIsRecommend) {
		this.collectIsRecommend = collectIsRecommend;
	}

	public int getCollectPriority() {
		return collectPriority;
	}

	public void setCollectPriority(int collectPriority) {
		this.collectPriority = collectPriority;
	}

	public int getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}

	public int getCollectReadcount() {
		return collectReadcount;
	}

	public void setCollectReadcount(int collectReadcount) {
		this.collectReadcount = collectReadcount;
	}

	public String getCollectBottomtype() {
		return collectBottomtype;
	}

	public void setCollectBottomtype(String collectBottomtype) {
		this.collectBottomtype = collectBottomtype;
	}

	public String getCollectIsvalidate() {
		return collectIsvalidate;
	}

	public void setCollectIsvalidate(String collectIsvalidate) {
		this.collectIsvalidate = collectIsvalidate;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	/**
	 * 攻略的发布时间是否是今天
	 * 
	 */
	public boolean getIsToday() {
		// Starts at false so that any exception thrown by CommonUtil leaves the answer as not
		// today instead of reaching the caller.
		boolean isToday = false;
		try {
			// Passes collectCreatedate unchanged; on an instance built with the no-argument
			// constructor and never given a creation date, this value is 0.
			isToday = CommonUtil.getIsToday(collectCreatedate);
		} catch (Exception e) {

		}
		// Returns the helper's result when it succeeded and false in every other case.
		return isToday;
	}
}
