/*
 * Keeps the app's settings, counters and cached server responses in one private SharedPreferences
 * file, reached through a single lazily created instance. Every getter returns a fixed default
 * when the preferences handle is missing or the key was never written, and every setter writes and
 * then commits before returning. Keys come in three kinds: fixed constants, a constant prefix
 * joined to a caller's suffix, and caller-supplied keys used as they are. All three kinds share
 * one key space in the same file. getInstance must first be called with a non-null Context,
 * because the setters use the editor without checking it.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevan.lele.utils.LogUtil;

/**
 * Singleton that holds the application context, one preferences handle and one reusable editor,
 * and exposes typed save/get pairs over them.
 */
public class ChildSharedPreference
{
    /**
     * Public and not final, and read only in the constructor, so changing it after the first
     * getInstance call does not move the existing instance to another file.
     */
    public static String PREFERENCE_NAME = "child_preference";
    /**
     * Set once by getInstance and never cleared here, so the first instance lives for the rest of
     * the process.
     */
    private static ChildSharedPreference mChildSharedPreference = null;
    /**
     * Shared editor used by most setters; each of them calls commit in the same method as its put,
     * so a write does not wait for a later call to reach disk.
     */
    private SharedPreferences.Editor mEditor;//保存
    /**
     * Stays null only when the constructor gets a null Context; getters test this and fall back to
     * defaults, but setters dereference it or mEditor directly.
     */
    private SharedPreferences mSharedPref = null;
    /**
     * Read only by getSignInContent to load fallback strings; it holds the application context,
     * not whichever Context was passed in.
     */
    private Context mContext;
    /**
     * Values stored under MODE; getMode returns MODE_NO_SET (-1) when nothing has been stored yet.
     */
    public static int MODE_OLD = 0, MODE_YOUNG = 1, MODE_NO_SET = -1;
    public static String MODE = "mode";
    public static String DYNAMIC = "dynamic";
    public static String FIRST_LAUNCH = "first_launch";
    public static String UPDATE_TIME = "update_time";

    /**
     * 消息弹窗
     */
    private static final String MSG_DIALOG = "MsgDialog";
    /**
     * 消息震动
     */
    private static final String MSG_SHAKE = "MsgShake";
    /**
     * 消息声音
     */
    private static final String MSG_SOUND = "MsgSound";
    /**
     * 免打扰模式开关
     */
    private static final String DISTURB = "Disturb";
    /**
     * 是否第一次访问
     */
    private static final String ISFIRST = "IsFirst";
    /**
     * Read by getUseReceiver, which returns true until false is saved.
     */
    private static final String USE_RECEIVER = "UseReceiver";
    /**
     * 是否发送邮件
     */
    private static final String MESSAGE_SENT = "message_sent";
    /**
     * 一键进入
     */
    private static final String USE_ENTER = "UseEnter";
    /**
     * WIFI下自动下载乐乐APK开关
     */
    public static final String WIFI_AUTO_DOWN = "WifiAutoDown";
    /**
     * 收藏成功后商品的id
     */
    private static final String PR_COLLECT_ID = "CollectId";
    /**
     * 她/他的年龄
     */
    public static final String MODEL_AGE = "ModelAge";

    /** 攻略 */
    public static final String GOODS_LIST = "old_goods_list";
    /** 首页推荐接口 攻略 */
    public static final String GIFT_HOME_PAGE_RECOMMEND_STRATEGY = "gift_home_page_recommend_strategy";
    /** 首页推荐接口 礼物 */
    public static final String GIFT_HOME_PAGE_RECOMMEND_GIFT = "gift_home_page_recommend_gift";
    /** TA喜欢接口 攻略 */
    public static final String GIFT_PERSON_LIKE_STRATEGY = "gift_person_like_strategy";
    /** TA喜欢接口 礼物 */
    public static final String GIFT_PERSON_LIKE_GIFT = "gift_person_like_gift";
    /** 广告 */
    public static final String GIFT_AD = "gift_ad";
    /** 首页策略攻略 */
    public static final String GIFT_STRATEGY = "gift_strategy";
    /** 首页策略攻略父级 */
    public static final String GIFT_STRATEGY_PARENT = "parent_gift_strategy";
    /** 干货 */
    public static final String GOODS_TAG_LIST = "old_goods_tag_list";
    /** 全部专题信息 */
    public static final String NES_LIST = "news_list";
    /** 自定义礼物 */
    public static final String GIFT_CUSTOM = "gift_custom";
    /** 女生属性 */
    public static final String GIFT_PERSONAL_STATUS_SEX = "gift_PersonalStatus_sex";
    /** 状态 */
    public static final String GIFT_PERSONAL_STATUS_STATE = "gift_PersonalStatus_state";
    /** 爱好 */
    public static final String GIFT_PERSONAL_STATUS_LIKE = "gift_PersonalStatus_like";
    /** 自定义礼物obj_id */
    public static final String GIFT_CUSTOM_OBJID = "gift_custom_obj_id";
    /** 首次进入首页大广告 */
    public static final String GIFT_OLD_MAIN_AD = "gift_old_main_ad";
    /** 新的主业接口 搜某种属性 */
    public static final String GIFT_CATEGORY_SEARCH_ONE = "category_search_one";
    /** 新的主业接口 搜某种属性 */
    public static final String GIFT_CATEGORY_SEARCH_TWO = "category_search_two";
    /** 搜索接口 传的性别等属性 */
    public static final String GIFT_SEARCH_PROPERTY = "gift_search_property";
    /**
     * 今天乐后可以抽奖。 启动软件时，弹出大转盘
     */
    public static final String GIFT_FIRST_LUCKY_DRAW = "first_lucky_draw";
    /**
     * 是否已经提醒过 今天晚上可以签到
     */
    public static final String IS_REMIND_SIGN_IN = "is_remind_singin";
    /**
     * 所有专题的属性信息
     */
    public static final String ALL_PROJECTS = "all_projects";
    /**
     * Key for saveAllTheam/getAllTheam; its getter returns null, not an empty string, when nothing
     * is stored.
     */
    public static final String ALL_THEAM = "all_theam";
    /** 记录最后更新提醒的日期 */
    public static final String USER_LEARNED_UDPATE = "userlearn_update";
    /** 学习时间 */
    public static final String CUSTOM_TYPE_1 = "custom_type_1";
    /** 使用时间 */
    public static final String CUSTOM_TYPE_2 = "custom_type_2";
    /** 心情 */
    public static final String CUSTOM_TYPE_3 = "custom_type_3";
    /** 爱看 */
    public static final String CUSTOM_TYPE_4 = "custom_type_4";
    public static final String UPDATE_LOCAL_ALARM = "user_local_alarm";
    /** （兼容旧版本）记录使用年龄 */
    public static final String MY_AGE = "my_age";

    /** 模式是否已经设置过了 */
    public static final String MODE_ALREADY_SET = "mode_already_set";

    /** 用户实际年龄 */

    public static final String MY_PROPERTY = "my_property";

    /**
     * Stored as an int by saveMyGender and read back with 0 as the default.
     */
    public static final String MY_GENDER = "my_gender";

    /**
     * Stored as a boolean; getSynchronousState returns false until a value is saved.
     */
    public static final String SYNCHRONOUS_STATE = "synchronous_State";

    /** 签到的珍礼 */
    public static final String SIGN_IN_CONTENT_TITLE = "sign_in_content_title";// 签到的标题
    public static final String SIGN_IN_CONTENT_TEXT = "sign_in_content_text";// 签到的内容
    /** 签到 */
    public static final String SIGN_DAY = "sign_day";
    /** 乐乐积分 */
    public static final String ME_INTEGRAL = "integral";
    /** 连续签到的天数 */
    public static final String CONTINUOUS_DAY = "continuous_day";

    /* 记录阿里百川参数 */
    public static final String TOTAL_BCID = "totalBcId";

    /* 记录阿里百川参数 */
    public static final String RESELT = "reselt";

    /**
     * Holds one string written whole by setDeleteNetIDS; the getter returns an empty string when
     * nothing is stored.
     */
    public static final String DELETE_NETIDS = "delete_netids";

    /**
     * Private so instances come only from getInstance; with a null Context every field stays null.
     */
    private ChildSharedPreference(Context context)
    {
        if (context != null)
        {
            mContext = context.getApplicationContext();
            // MODE_PRIVATE with a fixed name, so every instance and every caller in the app reads
            // and writes the same file.
            mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            mEditor = mSharedPref.edit();
        }
    }

    /**
     * Synchronized so two threads making the first call cannot build two instances; the Context
     * from that first call is kept and later arguments are ignored.
     */
    public static synchronized ChildSharedPreference getInstance(Context context)
    {
        if (mChildSharedPreference == null)
        {
            mChildSharedPreference = new ChildSharedPreference(context);
        }

        return mChildSharedPreference;
    }

    /**
     * Builds its own editor instead of using mEditor; commit blocks until the write finishes and
     * its boolean result is dropped.
     */
    public void saveMyMsgDialog(boolean isMsgDialog)
    {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(MSG_DIALOG, isMsgDialog);
        editor.commit();
    }

    /**
     * Returns false both when no handle exists and when the flag was never saved.
     */
    public boolean getMyMsgDialog()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(MSG_DIALOG, false);
        else
            return false;
    }

    public void saveMyMsgShake(boolean isMsgShake)
    {
        mEditor.putBoolean(MSG_SHAKE, isMsgShake);
        mEditor.commit();
    }

    /**
     * Defaults to true, so shaking counts as on until false is saved explicitly.
     */
    public boolean getMyMsgShake()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(MSG_SHAKE, true);
        else
            return true;
    }

    public void saveMyMsgSound(boolean isMsgSound)
    {
        mEditor.putBoolean(MSG_SOUND, isMsgSound);
        mEditor.commit();
    }

    /**
     * Defaults to true like the shake flag; only a stored false turns it off.
     */
    public boolean getMyMsgSound()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(MSG_SOUND, true);
        else
            return true;
    }

    public void saveDisturbModel(boolean isDisturb)
    {
        mEditor.putBoolean(DISTURB, isDisturb);
        mEditor.commit();
    }

    /**
     * Defaults to false, so the do-not-disturb switch starts off.
     */
    public boolean getDisturbModel()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(DISTURB, false);
        else
            return false;
    }

    /**
     * Stores num plus one, not num: passing the value 0 read from getIsFirstAccess stores 1, and
     * passing 1 stores 2. Passing Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public void saveIsFirstAccess(int num)
    {
        mEditor.putInt(ISFIRST, ++num);
        mEditor.commit();
    }

    /**
     * Returns 0 until saveIsFirstAccess has run once, which lets callers test for a first visit.
     */
    public int getIsFirstAccess()
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(ISFIRST, 0);
        else
            return 0;
    }

    public void saveUseReceiver(boolean useReceiver)
    {
        mEditor.putBoolean(USE_RECEIVER, useReceiver);
        mEditor.commit();
    }

    public boolean getUseReceiver()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(USE_RECEIVER, true);
        else
            return true;
    }

    public void saveMessageSent(boolean problemSent)
    {
        mEditor.putBoolean(MESSAGE_SENT, problemSent);
        mEditor.commit();
    }

    /**
     * Defaults to true, so a missing value reads the same as a stored true.
     */
    public boolean getMessageSent()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(MESSAGE_SENT, true);
        else
            return true;
    }

    public void saveUseEnter(boolean isUseEnter)
    {
        mEditor.putBoolean(USE_ENTER, isUseEnter);
        mEditor.commit();
    }

    /**
     * Defaults to true when nothing is stored or no handle exists.
     */
    public boolean getUseEnter()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(USE_ENTER, true);
        else
            return true;
    }

    public void saveDownLeleApk(boolean isDown)
    {
        mEditor.putBoolean(WIFI_AUTO_DOWN, isDown);
        mEditor.commit();
    }

    /**
     * Uses the public WIFI_AUTO_DOWN key and defaults to true, so automatic download counts as on
     * until false is saved.
     */
    public boolean getDownLeleApk()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(WIFI_AUTO_DOWN, true);
        else
            return true;
    }

    /**
     * The context argument is not read; the value comes only from the singleton's handle and is 0
     * when unset.
     */
    public int getCollectId(Context context)
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(PR_COLLECT_ID, 0);
        else
            return 0;
    }

    /**
     * Like saveMyMsgDialog, it writes through a fresh editor, and it also ignores its context
     * argument.
     */
    public void saveCollectId(Context context, int CollectId)
    {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(PR_COLLECT_ID, CollectId);
        editor.commit();
    }

    /**
     * strType is used as the key itself, so it shares the key space with the fixed constants;
     * reading with getMsgCount a key that already holds a non-int value makes SharedPreferences
     * throw ClassCastException.
     */
    public void saveMsgCount(String strType, int count)
    {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(strType, count);
        editor.commit();
    }

    /**
     * Returns 0 for any type that has no stored count.
     */
    public int getMsgCount(String strType)
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(strType, 0);
        else
            return 0;
    }

    // 她/他的年龄
    public void saveModelAge(int nModelAge)
    {
        mEditor.putInt(MODEL_AGE, nModelAge);
        mEditor.commit();
    }

    // 她/他的年龄
    public int getModelAge()
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(MODEL_AGE, 0);
        else
            return 0;
    }

    /** 缓存已经进行过争对今天的 是否学习过提示 */
    public void saveUserLearnedTodaysUpdatePrompt(int informTime)
    {
        mEditor.putInt(USER_LEARNED_UDPATE, informTime);
        mEditor.commit();
    }

    /** 文件中的值 与现在的事件做比较 */
    public boolean isUserLearnedTodaysUpdatePrompt(int informTime)
    {
        // -1 is the value used when no handle exists or the key is missing.
        int timeNote = -1;
        if (mSharedPref != null)
            timeNote = mSharedPref.getInt(USER_LEARNED_UDPATE, -1);

        if (timeNote == informTime)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** 标记 当前更新本地的闹钟的状态 */
    public void saveUpdateLocalAlarmStatus(String key, boolean isUpdate)
    {
        // key is caller-supplied and used as given, so each alarm has its own flag under whatever
        // name the caller picks.
        mEditor.putBoolean(key, isUpdate);
        mEditor.commit();
    }

    /** 获取 当前更新本地的闹钟的状态 */
    public boolean getUpdateLocalAlarmStatus(String key)
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(key, true);
        else
            return true; // 默认每一个都需要修改
    }

    // 需要删除的所有ＩＤ
    public void setDeleteNetIDS(String ids)
    {
        mEditor.putString(DELETE_NETIDS, ids);
        mEditor.commit();
    }

    /**
     * Returns an empty string, not null, both when no handle exists and when nothing is stored.
     */
    public String getDeleteNetIDS()
    {
        if (mSharedPref == null)
            return "";
        return mSharedPref.getString(DELETE_NETIDS, "");
    }

    /**
     * 设置当日签到
     * @param day
     */
    public void setSignDay(int day)
    {
        mEditor.putInt(SIGN_DAY, day);
        mEditor.commit();
    }

    /**
     * Returns 0 for a day that was never recorded; the meaning of the stored int is set by
     * setSignDay's callers.
     */
    public int getSignDay()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getInt(SIGN_DAY, 0);
        }
        return 0;
    }

    /** 乐乐积分 */
    public void setIntegral(int integral)
    {
        mEditor.putInt(ME_INTEGRAL, integral);
        mEditor.commit();
    }

    /**
     * Points default to 0 when no handle exists or nothing is stored.
     */
    public int getIntegral()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getInt(ME_INTEGRAL, 0);
        }
        return 0;
    }

    /**
     * 连续签到的天数
     * @param continueDay
     */
    public void setContinuteDay(int continueDay)
    {
        mEditor.putInt(CONTINUOUS_DAY, continueDay);
        mEditor.commit();
    }

    /**
     * Returns 0 until setContinuteDay is called.
     */
    public int getContinuteDay()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getInt(CONTINUOUS_DAY, 0);
        }
        return 0;
    }

    /** 缓存 自定义所有礼物 */
    public void saveCustomGift(String where, String gift)
    {
        mEditor.putString(where, gift);
        mEditor.commit();
    }

    /** 获取自定义 */
    public String getCustomGift(String where)
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(where, null);
        }
        else
            return null;
    }

    /** 保存一个Flag记录，主要用在 升级过后模式会默认为新模式，对放弃或已经设置过了 的用户一个标记，而不会再跳出让其选择 */
    public void saveAlreadySet()
    {
        mEditor.putBoolean(MODE_ALREADY_SET, true);
        mEditor.commit();
    }

    public boolean getAlreadySet()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(MODE_ALREADY_SET, false);
        else
            return false;
    }

    /**
     * 仅仅作兼容
     * 记录使用（儿童模式）在真的年龄
     * @param age
     */
    public void saveMyAge(int age)
    {

        mEditor.putInt(MY_AGE, age);
        mEditor.commit();
    }

    /**
     * 仅仅作兼容
     * 记录使用（儿童模式）真的年龄
     *
     */
    public int getMyAge()
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(MY_AGE, 0);
        else
            return 0;
    }

    /**
     * 在儿童模式下，被设置为 true，就表示今晚用户还没有参与过大转盘的活动。
     * @param isToday
     */
    public void saveFirstLuckyDraw(boolean isToday)
    {

        mEditor.putBoolean(GIFT_FIRST_LUCKY_DRAW, isToday);
        mEditor.commit();
    }

    /**
     * Defaults to true, so the first read on a fresh install reports the draw as still available.
     */
    public boolean getFirstLuckyDraw()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(GIFT_FIRST_LUCKY_DRAW, true);
        else
            return true;
    }

    /**
     * 缓存 用户真实属性--某个值（上面的属性）
     */
    public void saveMyProperty(int age)
    {

        mEditor.putInt(MY_PROPERTY, age);
        mEditor.commit();
    }

    public int getMyProperty()
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(MY_PROPERTY, 0);
        else
            return 0;
    }

    /**
     * 缓存 用户真实属性--性别
     */
    public void saveMyGender(int gender)
    {
        mEditor.putInt(MY_GENDER, gender);
        mEditor.commit();
    }

    public int getMyGender()
    {
        if (mSharedPref != null)
            return mSharedPref.getInt(MY_GENDER, 0);
        else
            return 0;
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void saveSynchronousState(Boolean State)
    {
        mEditor.putBoolean(SYNCHRONOUS_STATE, State);
        mEditor.commit();
    }

    /**
     * Returns a boxed value that is never null: either the stored flag or false.
     */
    public Boolean getSynchronousState()
    {
        if (mSharedPref != null)
            return mSharedPref.getBoolean(SYNCHRONOUS_STATE, false);
        else
            return false;
    }

    // 缓存 首页推荐接口 攻略
    public void saveGiftRecommendStrategy(String giftRecommendObj)
    {
        mEditor.putString(GIFT_HOME_PAGE_RECOMMEND_STRATEGY, giftRecommendObj);
        mEditor.commit();
    }

    // 获取 首页推荐接口 攻略
    public String getGiftRecommendStrategy()
    {
        if (mSharedPref == null)
        {
            return "";
        }
        return mSharedPref.getString(GIFT_HOME_PAGE_RECOMMEND_STRATEGY, "");
    }

    // 缓存 首页推荐接口 礼物
    public void saveGiftRecommendGift(String giftRecommendObj)
    {
        mEditor.putString(GIFT_HOME_PAGE_RECOMMEND_GIFT, giftRecommendObj);
        mEditor.commit();
    }

    // 获取 首页推荐接口 礼物
    public String getGiftRecommendGift()
    {
        if (mSharedPref == null)
        {
            return "";
        }
        return mSharedPref.getString(GIFT_HOME_PAGE_RECOMMEND_GIFT, "");
    }

    // 缓存 TA喜欢的接口 攻略
    public void savePersonLikeStrategy(String giftRecommendObj)
    {
        mEditor.putString(GIFT_PERSON_LIKE_STRATEGY, giftRecommendObj);
        mEditor.commit();
    }

    // 获取 TA喜欢的接口 攻略
    public String getPersonLikeStrategy()
    {
        if (mSharedPref == null)
        {
            return "";
        }
        return mSharedPref.getString(GIFT_PERSON_LIKE_STRATEGY, "");
    }

    // 缓存 TA喜欢的接口 礼物
    public void savePersonLikeGift(String giftRecommendObj)
    {
        mEditor.putString(GIFT_PERSON_LIKE_GIFT, giftRecommendObj);
        mEditor.commit();
    }

    // 获取 TA喜欢的接口 礼物
    public String getPersonLikeGift()
    {
        if (mSharedPref == null)
        {
            return "";
        }
        return mSharedPref.getString(GIFT_PERSON_LIKE_GIFT, "");
    }

    // 缓存 广告----key:男 或女 的自定义数据
    public void saveGifAd(String key, String obj)
    {
        LogUtil.e("---saveGifAd---key=", key + " ; data=" + obj);
        mEditor.putString(key, obj);
        mEditor.commit();
    }

    // 获取广告
    public String getGiftAd(String key)
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(key, null);
        }
        else
            return null;
    }

    // 缓存 首页策略攻略 自定义数据
    public void saveHomePageStrategy(String key, String obj)
    {
        LogUtil.e("---saveHomePageStrategy---key=", key + " ; data=" + obj);
        key = GIFT_STRATEGY + key;
        mEditor.putString(key, obj);
        mEditor.commit();
    }

    // 获取 首页策略攻略
    public String getHomePageStrategy(String key)
    {
        // Applies the same prefix as the save method, so callers pass the bare suffix to both.
        key = GIFT_STRATEGY + key;
        if (mSharedPref != null)
        {
            return mSharedPref.getString(key, null);
        }
        else
            return null;
    }

    // 旧接口----缓存 攻略 自定义 + 年龄 + 送礼对象 + 模式等等参数
    public void saveGoodsList(String age, String obj)
    {
        // The age text is appended to the prefix: "18" becomes "old_goods_list18". Because
        // "old_goods_list" and "old_goods_tag_list" first differ at their eleventh character, keys
        // from this method and saveGoodsTagList never collide.
        LogUtil.e("---saveGoodsList---key=", age + " ; data=" + obj);
        age = GOODS_LIST + age;
        mEditor.putString(age, obj);
        mEditor.commit();
    }

    // 旧接口----获取 攻略
    public String getGoodsList(String age)
    {
        age = GOODS_LIST + age;
        if (mSharedPref != null)
        {
            return mSharedPref.getString(age, null);
        }
        else
            return null;
    }

    // 缓存 所有专题的属性信息
    public void saveAllProjects(String obj)
    {
        // Logs the payload before storing it under the single ALL_PROJECTS key.
        LogUtil.e("---saveGoodsList---data=", "" + obj);
        mEditor.putString(ALL_PROJECTS, obj);
        mEditor.commit();
    }

    // 获取 所有专题的属性信息
    public String getAllProjects()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(ALL_PROJECTS, null);
        }
        else
            return null;
    }


    // 获取 攻略
    public String getAllTheam()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(ALL_THEAM, null);
        }
        else
            return null;
    }

    // 缓存 攻略
    public void saveAllTheam(String obj)
    {
        mEditor.putString(ALL_THEAM, obj);
        mEditor.commit();
    }

    // 旧接口----缓存 攻略 自定义 + 年龄 + 送礼对象 + 模式等等参数
    public void saveGoodsTagList(String age, String obj)
    {
        LogUtil.e("---saveGoodsTagList---key=", age + " ; data=" + obj);
        // Prefixes with GOODS_TAG_LIST, so "18" is stored as "old_goods_tag_list18".
        age = GOODS_TAG_LIST + age;
        mEditor.putString(age, obj);
        mEditor.commit();
    }

    // 旧接口----获取 攻略
    public String getGoodsTagList(String age)
    {
        age = GOODS_TAG_LIST + age;
        if (mSharedPref != null)
        {
            return mSharedPref.getString(age, null);
        }
        else
            return null;
    }

    // 缓存 首页策略攻略 父级 自定义数据
    public void saveParentHomePageStrategy(String key, String obj)
    {
        LogUtil.e("---saveHomePageStrategy---key=", key + " ; data=" + obj);
        // Prefix "parent_gift_strategy" differs from GIFT_STRATEGY, so a parent and a child entry
        // with the same suffix are kept under separate keys.
        key = GIFT_STRATEGY_PARENT + key;
        mEditor.putString(key, obj);
        mEditor.commit();
    }

    // 获取 首页策略攻略 父级
    public String getParentHomePageStrategy(String key)
    {
        key = GIFT_STRATEGY_PARENT + key;
        if (mSharedPref != null)
        {
            return mSharedPref.getString(key, null);
        }
        else
            return null;
    }

    // 缓存 首页自定义
    public void saveGiftCustom(String gift)
    {
        // One fixed key, so each call replaces the previous custom gift data.
        mEditor.putString(GIFT_CUSTOM, gift);
        mEditor.commit();
    }

    // 获取 首页自定义
    public String getGiftCustom()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(GIFT_CUSTOM, null);
        }
        else
            return null;
    }

    // 缓存 自定义接口返回的所有数据
    public void savePersonalStatus(String key, String allData)
    {
        // key is used as given; the public GIFT_PERSONAL_STATUS_* constants are strings of the
        // kind this key can take.
        mEditor.putString(key, allData);
        mEditor.commit();
    }

    // 获取 自定义接口返回的所有数据
    public String getPersonalStatus(String key)
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(key, null);
        }
        else
            return null;
    }

    // 缓存自定义的ObjId
    public void saveCustomObjId(String objId)
    {
        mEditor.putString(GIFT_CUSTOM_OBJID, objId);
        mEditor.commit();
    }

    // 获取自定义ObjId
    public String getCustomObjId()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(GIFT_CUSTOM_OBJID, null);
        }
        else
            return null;
    }

    // 缓存搜索第一步礼物数
    public void saveGiftCategorySearchOne(String data)
    {

        // A single slot: each save replaces the previous first-step result.
        mEditor.putString(GIFT_CATEGORY_SEARCH_ONE, data);
        mEditor.commit();
    }

    // 获取缓存搜索第一步礼物数
    public String getGiftCategorySearchOne()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(GIFT_CATEGORY_SEARCH_ONE, null);
        }
        else
            return null;
    }

    // 缓存更新消息列表
    public void saveNewsList(String data)
    {

        // Stored under NES_LIST, whose value is "news_list".
        mEditor.putString(NES_LIST, data);
        mEditor.commit();
    }

    // 获取缓存更新消息列表
    public String getNewsList()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(NES_LIST, null);
        }
        else
            return null;
    }

    // 缓存搜索第二步礼物数
    public void saveGiftCategorySearchTwo(String data)
    {

        // A separate slot from the first step, so the two search results do not overwrite each
        // other.
        mEditor.putString(GIFT_CATEGORY_SEARCH_TWO, data);
        mEditor.commit();
    }

    // 获取缓存搜索第二步礼物数
    public String getGiftCategorySearchTwo()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getString(GIFT_CATEGORY_SEARCH_TWO, null);
        }
        else
            return null;
    }

    // 缓存用户下一次是否还需要提醒
    public void saveIsRemindSignIn(boolean isRemind)
    {
        mEditor.putBoolean(IS_REMIND_SIGN_IN, isRemind);
        mEditor.commit();
    }

    // 获取用户下一次是否还需要提醒
    public boolean getIsRemindSignIn()
    {
        if (mSharedPref != null)
        {
            return mSharedPref.getBoolean(IS_REMIND_SIGN_IN, true);
        }
        else
            return true;
    }

    /** 签到的礼物和标题内容 */
    public void saveSignInContent(String title, String text, String send_time)
    {
        // Both strings go through the shared editor and one commit, so title and text are written
        // together.
        mEditor.putString(SIGN_IN_CONTENT_TITLE, title);
        mEditor.putString(SIGN_IN_CONTENT_TEXT, text);
        mEditor.commit();
    }

    public String[] getSignInContent()
    {
        // Falls back to string resources when nothing is cached; the method reads mSharedPref and
        // mContext without a null check, so it needs an instance built from a non-null Context.
        String title = mSharedPref.getString(SIGN_IN_CONTENT_TITLE, mContext.getString(R.string.qin_sign_in));
        String text = mSharedPref.getString(SIGN_IN_CONTENT_TEXT, mContext.getString(R.string.obtain_prize));
        // Index 0 holds the title and index 1 the text, matching the order in which they were
        // read.
        String[] signInContent = {title, text};
        return signInContent;
    }

    // 获取缓存搜索性别时的Property
    public String getGiftProperty()
    {
        if (mSharedPref == null)
        {
            return "";
        }
        return mSharedPref.getString(GIFT_SEARCH_PROPERTY, "");
    }

    // 缓存搜索性别时的Property
    public void saveGiftProperty(String gift)
    {
        mEditor.putString(GIFT_SEARCH_PROPERTY, gift);
        mEditor.commit();
    }

    /** 设置模式 */
    public void saveMode(int modeState)
    {
        // Stores any int it is given; the readers in this class expect MODE_OLD, MODE_YOUNG or
        // MODE_NO_SET.
        mEditor.putInt(MODE, modeState);
        mEditor.commit();
    }

    /** 获取模式 */
    public int getMode()
    {
        // Returns MODE_NO_SET (-1) both when no handle exists and when no mode was ever saved.
        return (mSharedPref == null ? MODE_NO_SET : mSharedPref.getInt(MODE, MODE_NO_SET));
    }

    /** 动态效果 */
    public void saveDynamic(String dynamicState)
    {
        mEditor.putString(DYNAMIC, dynamicState);
        mEditor.commit();
    }

    public String getDynamic()
    {
        // Returns null when no dynamic state has been saved.
        if (mSharedPref != null)
            return mSharedPref.getString(DYNAMIC, null);
        else
            return null;
    }

    /** 是否第一次打开应用程序 */
    public boolean getFirstLaunchState()
    {
        // True until setFirstLaunchState(false) is committed, which lets callers spot the first
        // launch.
        if (mSharedPref != null)
            return mSharedPref.getBoolean(FIRST_LAUNCH, true);
        else
            return true;
    }

    public void setFirstLaunchState(boolean firtLaunch)
    {
        mEditor.putBoolean(FIRST_LAUNCH, firtLaunch);
        mEditor.commit();
    }

    /** 上一次更新的时间 */
    public long getUpdateTime()
    {
        // Returns -1 when never set; the stored long keeps whatever unit setUpdateTime's callers
        // pass in.
        if (mSharedPref != null)
            return mSharedPref.getLong(UPDATE_TIME, -1);
        else
            return -1;
    }

    public void setUpdateTime(long time)
    {
        mEditor.putLong(UPDATE_TIME, time);
        mEditor.commit();
    }

    // 阿里百川参数totalBcId
    public void saveAliBaiChuanTotalBcId(String totalBcId)
    {
        mEditor.putString(TOTAL_BCID, totalBcId);
        mEditor.commit();
    }

    // 获取阿里百川参数totalBcId
    public String getAliBaiChuanTotalBcId()
    {
        // The fallbacks differ: with a handle, a missing value reads as the literal "9671"; with
        // no handle the method returns null.
        if (mSharedPref != null)
            return mSharedPref.getString(TOTAL_BCID, "9671");
        else
            return null;
    }

    // 阿里百川参数reselt
    public void saveParenTagd(String gift)
    {
        // Stored under RESELT, which is read back by geteParenTagd.
        mEditor.putString(RESELT, gift);
        mEditor.commit();
    }

    // 获取阿里百川参数reselt
    public String geteParenTagd()
    {
        // Returns null both when no handle exists and when nothing was saved.
        if (mSharedPref != null)
        {
            return mSharedPref.getString(RESELT, null);
        }
        else
            return null;
    }

}
