/*
 * Loads, caches and holds two lists of chat groups: a nearby list grouped by address and a
 * national list. It also turns group records into Gotye SDK group objects. A load runs on one
 * background thread, which first publishes any list saved by GroupDBHelper. Then, only on Wi-Fi,
 * it posts a region request, parses the returned JSON array into GroupInfo items with distances
 * from the saved location, sorts them, swaps the new list in and saves it back. Progress goes out
 * through a single Callback, which must be set before a load starts, and because lists are
 * replaced rather than edited, a list returned earlier by a getter stays as it was.
 */
package com.eldevan.lele.group;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.R;
import com.eldevan.lele.SharedPreferenceControl;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.utils.LogUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager {
    private static final String TAG = GroupManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the Context passed on the first call decides mContext, and
     * Contexts passed later are ignored.
     */
    private static GroupManager SInstance = null;

    private Context mContext = null;
    /**
     * Worker of the latest load; while it is alive, further loadSuperGroupThread calls return
     * without starting another, whatever URL they ask for.
     */
    private Thread mSuperGroupThread = null;
    /**
     * National list, replaced whole by the worker thread with either the database cache or a fresh
     * fetch.
     */
    private LinkedList<GroupInfo> mSuperGroupList = new LinkedList<GroupInfo>();
    /**
     * Nearby list: an optional super-group entry, then for each address a dummy header entry
     * followed by that address's groups.
     */
    private LinkedList<GroupInfo> mNearGroupList = new LinkedList<GroupInfo>();
    /**
     * Called from the worker thread, so loadStart and loadDone run off the main thread.
     */
    private Callback mCallback;

    /*
     * the radius of earth
     */
    private final double EARTH_RADIUS = 6378137.0;

    public static String SERVER = "http://market.example/index.php/Mobile/";
    public static String IMG_SERVER = "http://market.example/Public/Uploads/";
    public static String NATIONAL_GROUP_PORT = "GroupChat/getNationalGroup";
    public static String REGION_GROUP_PORT = "GroupChat/getGroupByRegion";
    /**
     * These are built once when the class loads, so reassigning SERVER or the port strings later
     * does not change them.
     */
    public static String NATIONAL_GROUP_URL = SERVER + NATIONAL_GROUP_PORT;
    public static String REGION_GROUP_URL = SERVER + REGION_GROUP_PORT;

    /*
     * Search group code
     */
    public static int SEARCH_GROUP_BYNAME = 0;
    /**
     * Search modes; nothing in this class reads them.
     */
    public static int SEARCH_GROUP_BYID = 1;
    public static int SEARCH_GROUP_BYTAGID = 2;

    /*
     * group lists for loadGroups
     */
    public static final int NEARBY_GROUPS = 1;
    /**
     * These values match the cache types 1 and 2 that the worker passes to GroupDBHelper.
     */
    public static final int SUPER_GROUPS = 2;

    /**
     * Keeps the application context when there is one, so the long-lived singleton does not hold a
     * short-lived context, and falls back to the given one otherwise.
     */
    private GroupManager(Context mContext) {
        if (GroupManager.this.mContext == null) {
            Context appContext = mContext.getApplicationContext();
            if (appContext != null) {
                GroupManager.this.mContext = appContext;
            } else {
                GroupManager.this.mContext = mContext;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GroupManager getInstance(Context Context) {
        if (SInstance == null) {
            SInstance = new GroupManager(Context);
        }
        return SInstance;
    }

    /*
     * get super group list
     */
    public List<GroupInfo> getSuperGroupList() {
        return mSuperGroupList;
    }

    /*
     * get near group list
     */
    public List<GroupInfo> getNearGroupList() {
        return mNearGroupList;
    }

    /**
     * The limit string is parsed as an int, and any failure, such as an empty or non-numeric
     * value, gives a limit of 50; the owner type is always 0.
     */
    public static GotyeGroup convertToGotyeGroup(GroupInfo info) {
        GotyeGroup group = new GotyeGroup(info.getmGroupName());
        group.setGroupId(info.getmGroupId());
        group.setGroupName(info.getmGroupName());
        group.setGroupInfo(info.getmDescription());
        try {
            int m = Integer.parseInt(info.getmLimitNumber());
            group.setLimit(m);
        } catch (Exception e) {
            group.setLimit(50);
        }
        group.setOwnerType(0);
        return group;
    }

    /**
     * Returns null when TheApplication has no current user object, so callers must check before
     * use.
     */
    public static GotyeAPI getApi() {
        if (null == TheApplication.curUsername) {
            return null;
        } else {
            return TheApplication.curUsername.getApi();
        }
    }

    public void loadSuperGroupThread(final String url) {
        if (mSuperGroupThread != null && mSuperGroupThread.isAlive()) {
            Log.d(TAG, "thread isAlive return");
            return;
        } else {
            mSuperGroupThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.df("loadsuper groupthread");
                    // The URL decides the mode: region mode builds the address-grouped nearby list
                    // with cache type 1, and any other URL is treated as national with type 2.
                    boolean isRegion = isRegionGroup(url);
                    LinkedList<GroupInfo> tempNearGroupList = GroupDBHelper
                            .getNearbyGroupList(mContext,
                                    (isRegion ? 1 : 2));
                    // A non-empty cached list is published at once and loadDone fires, and it may
                    // fire a second time after the network fetch below.
                    if (tempNearGroupList != null && tempNearGroupList.size() > 0) {
                        if (isRegion) {
                            mNearGroupList = tempNearGroupList;
                        } else {
                            mSuperGroupList = tempNearGroupList;
                        }
                        mCallback.loadDone();
                    }
                    
                    // The fetch runs only on Wi-Fi; otherwise the cached list, if any, is the
                    // final result and no further callback fires.
                    if(HttpUtilities.isNetworkWifi(mContext)) {
                        // loadStart fires only when nothing was cached, so a cached list is
                        // refreshed without a start signal.
                        if (tempNearGroupList == null || tempNearGroupList.size() <= 0) {
                            mCallback.loadStart();
                        }

                        // The city from getCurrentCity is sent as the region name in both modes.
                        ResponseJson result = getRegionGroup(mContext, url, getCurrentCity());
                        // A reply counts only with a body and head.result of 1; otherwise the
                        // lists keep their cached contents.
                        if (result != null && result.body != null
                                && result.head.result == 1) {
                            HashMap<String, LinkedList<GroupInfo>> superGroupList = parsingJson(
                                    mContext, result.body.toString(), isRegion);
                            if (superGroupList != null) {
    
                                if (isRegion) {
                                    // Built in a fresh list and assigned at the end, so
                                    // mNearGroupList is never seen half filled.
                                    LinkedList<GroupInfo> nearGroupList = new LinkedList<GroupInfo>();
                                    GroupInfo superGroup = initSuperGroup();
                                    if (superGroup != null) {
                                        nearGroupList.add(superGroup);
                                    }
    
                                    // one dummy header entry per address, followed by its groups
                                    Iterator<String> iterator = superGroupList.keySet()
                                            .iterator();
                                    // Sections follow HashMap key order, not distance; only the
                                    // groups inside each section are sorted.
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        LinkedList<GroupInfo> groupInfos = superGroupList
                                                .get(key);
                                        if (groupInfos != null && groupInfos.size() > 0) {
                                            sort(groupInfos);
                                            GroupInfo tagInfo = new GroupInfo();
                                            tagInfo.setmGroupName(key);
                                            tagInfo.setmIsDummyGroup(true);
                                            // The header text is the group count followed by a
                                            // fixed suffix, for example "3" plus the suffix for
                                            // three groups.
                                            tagInfo.setmDescription(String
                                                    .valueOf(groupInfos.size())
                                                    + "个群组");
                                            // Read after sorting, so the header takes its nearest
                                            // group's distance; groups at 2.5 and 0.8 km sort to
                                            // 0.8, 2.5, and the header gets 0.8.
                                            tagInfo.setmDistance(groupInfos.get(0)
                                                    .getmDistance());
                                            nearGroupList.add(tagInfo);
    
                                            nearGroupList.addAll(groupInfos);
                                        }
                                    }
                                    mNearGroupList = nearGroupList;
                                    // The finished list, with its headers and super-group entry,
                                    // is saved as cache type 1.
                                    GroupDBHelper.insertNearbyGroupInfo(mContext,
                                            mNearGroupList, 1);
    
                                } else {
                                    // parsingJson always creates the "0" bucket in national mode,
                                    // so this list exists, though it is empty if every item failed
                                    // to parse.
                                    mSuperGroupList = superGroupList.get("0");
                                    sort(mSuperGroupList);
                                    GroupDBHelper.insertNearbyGroupInfo(mContext,
                                            mSuperGroupList, 2);
                                }
                            }
                        }
                        // Fires after every Wi-Fi attempt, whether or not it succeeded.
                        mCallback.loadDone();
                    }
                }

                private void clearNewsList(boolean toClear) {
                    if (toClear) {
                        if (mNearGroupList != null && mNearGroupList.size() > 0) {
                            mNearGroupList.clear();
                        }
                    } else {
                        if (mSuperGroupList != null && mSuperGroupList.size() > 0) {
                            mSuperGroupList.clear();
                        }
                    }
                }
            });
            mSuperGroupThread.start();
        }
    }

    /**
     * Exact string match; any other URL counts as national.
     */
    private boolean isRegionGroup(String url) {
        return url.equals(REGION_GROUP_URL);
    }

    /**
     * Sorts in place by ascending distance and returns the same list; Collections.sort is stable,
     * so groups at equal distances keep their order.
     */
    private List<GroupInfo> sort(List<GroupInfo> mList) {
        Collections.sort(mList, new Comparator<GroupInfo>() {
            public int compare(GroupInfo info1, GroupInfo info2) {
                double date1 = info1.getmDistance();
                double date2 = info2.getmDistance();
                return ((date1 - date2) < 0) ? -1 : (((date1 - date2) > 0) ? 1
                        : 0);
            }
        });
        return mList;
    }

    /**
     * Returns null when the text is not a JSON array or the array is empty. In national mode every
     * item goes under the key "0", while in region mode the keys are addresses added as items
     * arrive.
     */
    private HashMap<String, LinkedList<GroupInfo>> parsingJson(Context mContext,
            String jsonResult, boolean isRegion) {
        JSONArray superGroupJArray = null;
        HashMap<String, LinkedList<GroupInfo>> superGroupList = null;
        try {
            superGroupJArray = new JSONArray(jsonResult);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (superGroupJArray == null || superGroupJArray.length() <= 0) {
            return null;
        }

        superGroupList = new HashMap<String, LinkedList<GroupInfo>>();
        if (!isRegion) {
            LinkedList<GroupInfo> groupInfos = new LinkedList<GroupInfo>();
            superGroupList.put("0", groupInfos);
        }
        parseJson(superGroupJArray, superGroupList, isRegion);

        return superGroupList;
    }
    
    /**
     * Each element becomes one GroupInfo; an element missing any of the keys read throws
     * JSONException and is skipped, while the others still parse.
     */
    public void parseJson(JSONArray superGroupJArray, HashMap<String, LinkedList<GroupInfo>> superGroupList, boolean isRegion) {
        JSONObject superGroupJObject = null;
        GroupInfo oneGroup = null;
        int NewsNumber = superGroupJArray.length();
        for (int i = 0; i < NewsNumber; i++) {
            oneGroup = new GroupInfo();
            try {
                superGroupJObject = superGroupJArray.getJSONObject(i);
                if (superGroupJObject != null) {
                    oneGroup.setmId(filterNull(superGroupJObject.getString("id")));
                    oneGroup.setmAuthorJid(filterNull(superGroupJObject
                            .getString("authorJid")));
                    oneGroup.setmGroupName(filterNull(superGroupJObject
                            .getString("groupName")));
                    oneGroup.setmCountyId(filterNull(superGroupJObject
                            .getString("countyId")));
                    oneGroup.setmTownId(filterNull(superGroupJObject
                            .getString("townId")));
                    oneGroup.setmLongitude(filterNull(superGroupJObject
                            .getString("longitude")));
                    oneGroup.setmLatitude(filterNull(superGroupJObject
                            .getString("latitude")));
                    oneGroup.setmDescription(filterNull(superGroupJObject
                            .getString("description")));
                    oneGroup.setmCreateDate(filterNull(superGroupJObject
                            .getString("createDate")));
                    oneGroup.setmIsRecommend(filterNull(superGroupJObject
                            .getString("isRecommend")));
                    oneGroup.setmIsnational(filterNull(superGroupJObject
                            .getString("isnational")));
                    oneGroup.setmPicture(filterNull(superGroupJObject
                            .getString("picture")));
                    oneGroup.setmCityId(filterNull(superGroupJObject
                            .getString("cityId")));
                    oneGroup.setmGroupId(filterNull(superGroupJObject
                            .getString("groupId")));
                    oneGroup.setmAddress(filterNull(superGroupJObject
                            .getString("address")));
                    oneGroup.setmIsOfficial(filterNull(superGroupJObject
                            .getString("isofficial")));

                    oneGroup.setmPeopleNumber(filterNull(superGroupJObject
                            .getString("peopleNumber")));
                    oneGroup.setmLimitNumber(filterNull(superGroupJObject
                            .getString("limitNumber")));
                    oneGroup.setmTag(filterNull(superGroupJObject.getString("tag")));

                    // Distance is computed only when both coordinates are non-empty; otherwise the
                    // small placeholder 0.001 is stored.
                    if (oneGroup.getmLatitude() != null && oneGroup.getmLongitude() != null
                            && oneGroup.getmLatitude().length() > 0
                            && oneGroup.getmLongitude().length() > 0) {
                        oneGroup.setmDistance(getDistance(
                                Double.parseDouble(oneGroup.getmLatitude()),
                                Double.parseDouble(oneGroup.getmLongitude())));
                    } else {
                        oneGroup.setmDistance(0.001);
                    }

                    oneGroup.setmIsDummyGroup(false);

                    if (isRegion) {
                        add2GroupList(superGroupList, oneGroup);
                    } else {
                        superGroupList.get("0").add(oneGroup);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps the literal text "null", which getString gives for a JSON null on Android, to an empty
     * string.
     */
    private String filterNull(String string) {
        if (string.equals("null")) {
            return "";
        }
        return string;
    }

    /**
     * Buckets a group under its address and creates the bucket on first use, so groups with an
     * empty address share the "" key.
     */
    private void add2GroupList(
            HashMap<String, LinkedList<GroupInfo>> arrayListSparseArray,
            GroupInfo oneGroup) {
        LinkedList<GroupInfo> infoArrayList = arrayListSparseArray.get(oneGroup
                .getmAddress());
        if (infoArrayList == null) {
            infoArrayList = new LinkedList<GroupInfo>();
            arrayListSparseArray.put(oneGroup.getmAddress(), infoArrayList);
        }

        infoArrayList.add(oneGroup);
    }

    /**
     * Fixed first entry of the nearby list: its text comes from resources, its distance is 0.0,
     * and it is not flagged as a dummy header.
     */
    private GroupInfo initSuperGroup() {
        GroupInfo superGroup = new GroupInfo();
        superGroup.setmGroupName(mContext.getString(R.string.super_group_Lord));
        superGroup.setmDescription(mContext
                .getString(R.string.super_group_description));
        superGroup.setmDistance(0.0);
        superGroup.setmIsDummyGroup(false);

        return superGroup;
    }

    /**
     * Searches groups through ChildendHttp and parses the body like a national list. Returns null
     * when there is no response or body, or when the body is not a JSONArray, since the failed
     * cast is caught.
     */
    public List<GroupInfo> getGroupByWho(Context context, String tidwho,
            String sessionId, int reasonWho) {
        List<GroupInfo> groupList = null;
        
        ResponseJson resultJson = ChildendHttp.getSearchGroupReasonWho(context,
                tidwho, sessionId, reasonWho);
        
        JSONArray result_body = null;
        if (resultJson != null) {
            try {
                if (resultJson.body != null) {
                    result_body = (JSONArray) resultJson.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result_body != null) {
            HashMap<String, LinkedList<GroupInfo>> superGroupList = new HashMap<String, LinkedList<GroupInfo>>();
            // Always false here, so all results land in the "0" bucket.
            boolean isRegion = false;
            if (!isRegion) {
                LinkedList<GroupInfo> groupInfos = new LinkedList<GroupInfo>();
                superGroupList.put("0", groupInfos);
            }
            parseJson(result_body, superGroupList, isRegion);
            groupList = superGroupList.get("0");
        }
        return groupList;
    }

    /**
     * Starts from the default city resource and uses the "city" field of the saved location JSON
     * when it is present and not empty or "null"; a parse failure keeps the default.
     */
    public String getCurrentCity() {
        String currentCity = mContext.getString(R.string.shanghai);
        String location = SharedPreferenceControl.getLocation(mContext);
        if (location != null && location.length() != 0) {
            try {
                JSONObject lo = new JSONObject(location);
                currentCity = lo.getString("city");
                if (currentCity == null || currentCity.equals("")
                        || currentCity.equals("null")) {
                    currentCity = mContext.getString(R.string.shanghai);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the city-suffix resource text wherever it occurs and trims, so a stored name
        // ending in that suffix is sent without it.
        currentCity = currentCity
                .replace(mContext.getString(R.string.city), "").trim();
        return currentCity;
    }

    /**
     * Returns kilometres from the saved location to the given point, or the marker 0.01 when the
     * location is null, empty or unparseable, or when either saved coordinate equals 0.0.
     */
    private double getDistance(double lat_b, double lng_b) {
        double distance = 0.01;
        String location = SharedPreferenceControl.getLocation(mContext);
        if (location == null) {
            return distance;
        } else if (location.length() != 0) {
            double mLati = 0.0;
            double mLong = 0.0;
            try {
                JSONObject lo = new JSONObject(location);
                mLati = lo.getDouble("lati");
                mLong = lo.getDouble("long");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mLati != 0.0 && mLong != 0.0) {
                // great-circle distance in metres
                double lat_a = mLati;
                double lng_a = mLong;
                double radLat1 = (lat_a * Math.PI / 180.0);
                double radLat2 = (lat_b * Math.PI / 180.0);
                double a = radLat1 - radLat2;
                double b = (lng_a - lng_b) * Math.PI / 180.0;
                // Haversine formula on a sphere of EARTH_RADIUS metres.
                double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
                s = s * EARTH_RADIUS;
                // Math.round returns a long, so dividing by 10000 truncates to whole metres:
                // 1234.5678 m becomes 12345678 / 10000 = 1234.
                s = Math.round(s * 10000) / 10000;
                distance = s;
            }

            // Converts metres to kilometres, so 1234 becomes 1.234, and leaves the 0.01 marker as
            // it is.
            if (distance != 0.01)
                distance = distance / 1000;
        }

        return distance;
    }

    /**
     * Replaces any earlier callback, including one set by setRefreshListener.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /*
     * load the nearby (region) or super (national) group list
     */
    public void loadGroups(int type) {
        // Any type other than NEARBY_GROUPS loads the national list.
        loadSuperGroupThread(type == NEARBY_GROUPS ? REGION_GROUP_URL : NATIONAL_GROUP_URL);
    }

    /*
     * loadStart and loadDone are passed on as onLoadStart and onLoadMore
     */
    public void setRefreshListener(final GroupRefreshListener listener) {
        setCallback(new Callback() {
            public void loadStart() {
                listener.onLoadStart();
            }

            public void loadDone() {
                listener.onLoadMore();
            }
        });
    }

    public interface Callback {
        public void loadStart();

        public void loadDone();
    }

    /**
     * Builds request JSON with the region name and region type "1", wraps it with generateRequest
     * and posts it as the form field "data". Returns the parsed response, or null when the reply
     * is empty, fails to parse or a JSONException occurs.
     */
    public static ResponseJson getRegionGroup(Context context, String url, String regionName) {
        try {
            NewJsonUtil nju = new NewJsonUtil(context);
            JSONObject js = new JSONObject();
            js.put("regionName", regionName);
            js.put("regionType", "1");
            String req = nju.generateRequest("getRegionGroup", "mid", "aid",
                    "sid", "", js);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", req));
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String firstRes = httpUtilities.getResultUsePost(params, url);
            if (null != firstRes && firstRes.length() > 0) {
                ResponseJson responseJson = null;
                responseJson = nju.parseResponseBody2Array(firstRes);
                if (responseJson != null) {
                    return responseJson;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
