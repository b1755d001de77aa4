/*
 * Represents one strategy entry parsed from JSON, and is Serializable. fillStrategyData turns one
 * JSONObject into a model. getStrategyList collects these models into a plain list.
 * getStrategyListNew also marks the first entry of each day label and reports how many distinct
 * labels it saw. Here bShowDate and mDateStr are set only by getStrategyListNew, and the author
 * fields are never read from JSON; only the full constructor or the setters fill them.
 */
package com.eldevan.lele.gift.model;

import com.eldevan.lele.utils.CommonUtil;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyModel implements Serializable {

    /**
     * A fixed value, so the identity of the serialized form depends on this number rather than on
     * a hash computed from the class.
     */
    private static final long serialVersionUID = -2855869367409999237L;
    public static final String EXTRA_STRATEGY_MODEL = "StrategyModel";
    public static final String EXTRA_STRATEGY_ID = "StrategyId";

    //攻略ID
    public String strategyId;
    //攻略名称
    public String strategyName;
    //收藏数
    public int strategyFavoriteCount;
    //攻略缩略图地址
    public String strategyPicUrl;
    //攻略描述
    public String strategyDescription;
    //攻略创建时间
    public long strategyCreateDate;
    //分享数
    public int strategyShareCount;
    //评论数
    public int strategyCommentCount;
    //作者JID
    public String userJid;
    //作者昵称
    public String userName;
    //作者头像
    public String userIcon;

    /**
     * Keys read by fillStrategyData. It tries STRATEGY_ID first and falls back to STRATEGY_ID_2,
     * so a response using either name fills the id.
     */
    public static String STRATEGY_ID                = "strategyId";
    public static String STRATEGY_ID_2 = "id";
    public static String STRATEGY_NAME              = "title";
    public static String STRATEGY_DESCRIPTION       = "description";
    public static String STRATEGY_FAVORITECOUNT     = "favoriteCount";
    public static String STRATEGY_PICURL            = "picture";
    public static String STRATEGY_CREATEDATE        = "createDate";
    public static String STRATEGY_SHARECOUNT        = "shareCount";
    public static String STRATEGY_COMMENTCOUNT      = "commentCount";
    public static String USERJID                    = "userJid";
    public static String USERNAME                   = "userName";
    public static String USERICON                   = "userIcon";

    //用于特殊处理，是否显示日期
    public boolean bShowDate;
    /**
     * Day label for the first entry of its day, set by getStrategyListNew; every other entry
     * leaves it null.
     */
    public String mDateStr;


    /**
     * A null array gives an empty list. fillStrategyData never returns null, so each item reached
     * is added. An element that is not an object makes getJSONObject throw, which ends the loop
     * and returns what was added so far.
     */
    public static List<StrategyModel> getStrategyList(JSONArray result_body) {
        List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
        StrategyModel strategyModel;
        if (result_body != null) {
            JSONObject item;
            try {
                int length = result_body.length();
                for (int i = 0; i < length; i++) {
                    item = result_body.getJSONObject(i);
                    strategyModel = fillStrategyData(item);
                    if(strategyModel!=null)
                        strategyList.add(strategyModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strategyList;
    }

    /**
     * Returns a map with one entry: the key is the number of distinct day labels and the value is
     * the list. For example, three items created on 03-01 Mon, 03-01 Mon and 03-02 Tue get
     * bShowDate true, false, true, and the key is 2. A null array gives {0=[]}.
     */
    public static HashMap<Integer ,List<StrategyModel>> getStrategyListNew(JSONArray result_body) {
        List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
        StrategyModel strategyModel;
        Map<String ,String> dateMap = new HashMap<String ,String>();
        HashMap<Integer ,List<StrategyModel>> resultMap = new HashMap<Integer, List<StrategyModel>>();
        // Month-day plus the abbreviated weekday, in the default locale and time zone. The pattern
        // has no year, so the same date in different years shares one label.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
        if (result_body != null) {
            JSONObject item;
            try {
                int length = result_body.length();
                for (int i = 0; i < length; i++) {
                    item = result_body.getJSONObject(i);

                    strategyModel = fillStrategyData(item);
                    // createDate is treated as seconds and scaled to milliseconds, for example
                    // 1700000000 becomes 1700000000000.
                    String formatStr = dateFormat.format(new Date(strategyModel.strategyCreateDate*1000));
                    // The map serves as a set of labels already seen. Only the first entry with a
                    // given label, in input order, is flagged, even when entries of the same day
                    // are not next to each other.
                    if(dateMap.containsKey(formatStr)){
                        strategyModel.bShowDate = false;
                    }else{
                        strategyModel.bShowDate = true;
                        strategyModel.mDateStr = formatStr;
                        dateMap.put(formatStr,formatStr);
                    }
                    if(strategyModel!=null)
                        strategyList.add(strategyModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the catch, so even when parsing fails the map still gets its one entry,
        // holding the entries processed before the failure.
        resultMap.put(dateMap.size() , strategyList);
        return resultMap;
    }

    /**
     * Always returns a new model, never null. If a key is missing or has the wrong type, the
     * fields set before it stay filled and the rest keep their defaults. For example, a missing
     * favoriteCount leaves favorites, description, date, picture, shares and comments unset. The
     * author fields are not read.
     */
    public static StrategyModel fillStrategyData(JSONObject item){
        StrategyModel strategyModel = new StrategyModel();
        try {
            if(item.has(STRATEGY_ID))
                strategyModel.setStrategyId(item.getString(STRATEGY_ID));
            else
                strategyModel.setStrategyId(item.getString(STRATEGY_ID_2));
            strategyModel.setStrategyName(item.getString(STRATEGY_NAME));
            strategyModel.setStrategyFavoriteCount(item.getInt(STRATEGY_FAVORITECOUNT));
            strategyModel.setStrategyDescription(item.getString(STRATEGY_DESCRIPTION));
            strategyModel.setStrategyCreateDate(item.getLong(STRATEGY_CREATEDATE));
            strategyModel.setStrategyPicUrl(item.getString(STRATEGY_PICURL));
            strategyModel.setStrategyShareCount(item.getInt(STRATEGY_SHARECOUNT));
            strategyModel.setStrategyCommentCount(item.getInt(STRATEGY_COMMENTCOUNT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategyModel;
    }

    public StrategyModel() {

    }

    /**
     * The only constructor that sets the author fields; bShowDate and mDateStr keep their
     * defaults.
     */
    public StrategyModel(String strategyId, String strategyName,
                         int strategyFavoriteCount, String strategyPicUrl,
                         String strategyDescription, long strategyCreateDate,
                         int strategyShareCount, int strategyCommentCount,
                         String userJid, String userName, String userIcon) {
        super();

        this.strategyId = strategyId;
        this.strategyName = strategyName;
        this.strategyFavoriteCount = strategyFavoriteCount;
        this.strategyPicUrl = strategyPicUrl;
        this.strategyDescription = strategyDescription;
        this.strategyCreateDate = strategyCreateDate;
        this.strategyShareCount = strategyShareCount;
        this.strategyCommentCount = strategyCommentCount;
        this.userJid = userJid;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public int getStrategyFavoriteCount() {
        return strategyFavoriteCount;
    }

    public void setStrategyFavoriteCount(int strategyFavoriteCount) {
        this.strategyFavoriteCount = strategyFavoriteCount;
    }

    public String getStrategyPicUrl() {
        return strategyPicUrl;
    }

    public void setStrategyPicUrl(String strategyPicUrl) {
        this.strategyPicUrl = strategyPicUrl;
    }

    public String getStrategyDescription() {
        return strategyDescription;
    }

    public void setStrategyDescription(String strategyDescription) {
        this.strategyDescription = strategyDescription;
    }

    public long getStrategyCreateDate() {
        return strategyCreateDate;
    }

    public void setStrategyCreateDate(long strategyCreateDate) {
        this.strategyCreateDate = strategyCreateDate;
    }

    public int getStrategyShareCount() {
        return strategyShareCount;
    }

    public void setStrategyShareCount(int strategyShareCount) {
        this.strategyShareCount = strategyShareCount;
    }

    public int getStrategyCommentCount() {
        return strategyCommentCount;
    }

    public void setStrategyCommentCount(int strategyCommentCount) {
        this.strategyCommentCount = strategyCommentCount;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * Passes the stored createDate to CommonUtil.getIsToday unchanged; any exception from that
     * call yields false.
     */
    public boolean getIsToday() {
        boolean result = false;
        try {
            result = CommonUtil.getIsToday(strategyCreateDate);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Includes the display fields bShowDate and mDateStr as well as the parsed data.
     */
    @Override
    public String toString() {
        return "StrategyModel{" +
                "strategyId='" + strategyId + '\'' +
                ", strategyName='" + strategyName + '\'' +
                ", strategyFavoriteCount=" + strategyFavoriteCount +
                ", strategyPicUrl='" + strategyPicUrl + '\'' +
                ", strategyDescription='" + strategyDescription + '\'' +
                ", strategyCreateDate=" + strategyCreateDate +
                ", strategyShareCount=" + strategyShareCount +
                ", strategyCommentCount=" + strategyCommentCount +
                ", userJid='" + userJid + '\'' +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", bShowDate=" + bShowDate +
                ", mDateStr='" + mDateStr + '\'' +
                '}';
    }
}
