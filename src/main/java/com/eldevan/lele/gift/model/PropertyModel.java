/*
 * Holds one item record, builds lists of such records from JSON arrays, and passes a record
 * between Android components as a Parcelable. Three static parsers each turn a JSONArray into a
 * list of models. Each parser reads its keys from the PROPERTY_* strings and fills a different
 * subset of fields. Two of them give every model in one call the same propertyFlag, read from the
 * clock before their loop. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel stores values without names.
 */
package com.eldevan.lele.gift.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * <p/>
 * 物品
 */
public class PropertyModel implements Parcelable {

    public  String propertyName;
    public String propertyPicUrl;
    public String propertyDesc;
    public String  propertyId;
    public int propertyType;
    public int propertySearchCount;
    public int   propertyIsedit;
    public long propertyFlag;
    /**
     * None of the parsers sets a price, so parsed models keep this empty string. Only the String
     * overload of setPropertySearchCount changes it after construction.
     */
    public String propertyPrice="";
    public String propertyFlagId;
    /**
     * Rebuilds a model from a Parcel through the Parcel constructor, and allocates arrays of
     * models for Android.
     */
    public static final Creator<PropertyModel> CREATOR = new Creator<PropertyModel>() {
        @Override
        public PropertyModel[] newArray(int size) {
            return new PropertyModel[size];
        }
        @Override
        public PropertyModel createFromParcel(Parcel source) {
            return new PropertyModel(source);
        }

    };

    public static final String EXTRA_PROPERTY_MODEL = "PropertyModel";
    public static final String EXTRA_PROPERTY_MODEL_NAME = "PropertyModelName";

    /**
     * JSON keys read by the parsers. They are not final, so each parser reads whatever value they
     * hold at the time of the call.
     */
    public static String PROPERTY_ID             = "id";
    public static String PROPERTY_NAME           = "name";
    public static String PROPERTY_PICURL         = "picture";
    /**
     * parseGoodShopPropertyList reads the picture URL from this key instead of PROPERTY_PICURL.
     */
    public static String PROPERTY_ICON          = "icon";
    public static String PROPERTY_DESCRIPTION    = "description";
    public static String PROPERTY_TYPE           = "type";
    public static String PROPERTY_SEARCHCOUNT    = "searchCount";
    /**
     * Read only by parsePropertyList2, and read as an int, so a missing or non-numeric value
     * throws there.
     */
    public static String PROPERTY_ISEDIT         = "isedit";
  //物品数据是否可编辑 0为不能编辑 1为可以编辑
    public static final int ISEDIT_WITHOUT_WEB=0;
    public static final  int ISEDIT_WITH_WEB=1;


    public PropertyModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, picture,
     * description, type, search count, price, edit flag, flag id. propertyFlag is not in the
     * parcel, so a rebuilt model has flag 0.
     */
    public PropertyModel(Parcel source) {
        this.propertyId = source.readString();
        this.propertyName = source.readString();
        this.propertyPicUrl = source.readString();
        this.propertyDesc = source.readString();
        this.propertyType = source.readInt();
        this.propertySearchCount = source.readInt();
        this.propertyPrice=source.readString();
        this.propertyIsedit = source.readInt();
        this.propertyFlagId=source.readString();
    }
    public  String getPropertyFlagId()
    {
        return  this.propertyFlagId;
    }
    public void setPropertyFlagId(String propertyFlagId)
    {
        this.propertyFlagId=propertyFlagId;
    }
    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public long getPropertyFlag()
    {
        return  this.propertyFlag;
    }
    public void setPropertyFlag(long propertyFlag)
    {
        this.propertyFlag=propertyFlag;
    }
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyPicUrl() {
        return propertyPicUrl;
    }

    public void setPropertyPicUrl(String propertyPicUrl) {
        this.propertyPicUrl = propertyPicUrl;
    }

    public String getPropertyDesc() {
        return propertyDesc;
    }

    public void setPropertyDesc(String propertyDesc) {
        this.propertyDesc = propertyDesc;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public int getPropertySearchCount() {
        return propertySearchCount;
    }

    public void setPropertySearchCount(int propertySearchCount) {
        this.propertySearchCount = propertySearchCount;
    }

    public String getPropertyPrice() {
        return propertyPrice;
    }

    /**
     * This overload takes a String and stores it as the price, not the search count; the int
     * overload above sets the count.
     */
    public void setPropertySearchCount(String propertyPrice) {
        this.propertyPrice = propertyPrice;
    }

    public int getPropertyIsedit() {
        return propertyIsedit;
    }

    public void setPropertyIsedit(int propertyIsedit) {
        this.propertyIsedit = propertyIsedit;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        dest.writeString(propertyName);
        dest.writeString(propertyPicUrl);
        dest.writeString(propertyDesc);
        dest.writeInt(propertyType);
        dest.writeInt(propertySearchCount);
        dest.writeString(propertyPrice);
        dest.writeInt(propertyIsedit);
        dest.writeString(propertyFlagId);
    }

    /**
     * Builds models with id, name, picture, description, type and search count. A null or empty
     * array gives an empty list. getString and getInt throw on a missing key, and the single try
     * around the loop then ends parsing. For example, if the third item fails, the result holds
     * only the first two models, and the error is only printed.
     */
    public static List<PropertyModel> parsePropertyList(JSONArray result_body) {

        List<PropertyModel> propertyList = new ArrayList<PropertyModel>();
        if (result_body != null && result_body.length() > 0) {
            JSONObject item;
            PropertyModel model;
            try {
                int cnt = result_body.length();
                for (int i = 0; i < cnt; i++) {
                    item = result_body.getJSONObject(i);
                    model = new PropertyModel();
                    model.setPropertyId(item.getString(PROPERTY_ID));
                    model.setPropertyName(item.getString(PROPERTY_NAME));
                    model.setPropertyPicUrl(item.getString(PROPERTY_PICURL));
                    model.setPropertyDesc(item.getString(PROPERTY_DESCRIPTION));
                    model.setPropertyType(item.getInt(PROPERTY_TYPE));
                    model.setPropertySearchCount(item.getInt(PROPERTY_SEARCHCOUNT));
                    propertyList.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return propertyList;
    }

    /**
     * Fills only the id, the name, the picture (taken from the icon key) and the batch flag;
     * description, type and counts stay at their defaults. A failing item ends parsing in the same
     * way as parsePropertyList.
     */
    public static List<PropertyModel> parseGoodShopPropertyList(JSONArray result_body) {

        List<PropertyModel> propertyList = new ArrayList<PropertyModel>();
        if (result_body != null && result_body.length() > 0) {
            JSONObject item;
            PropertyModel model;
            // Read once before the loop, so all items of one array carry the same millisecond
            // value.
            long properfrag=System.currentTimeMillis();  //同一批数据共用的标记
            try {
                int cnt = result_body.length();
                for (int i = 0; i < cnt; i++) {
                    item = result_body.getJSONObject(i);
                    model = new PropertyModel();
                    model.setPropertyId(item.getString(PROPERTY_ID));
                    model.setPropertyName(item.getString(PROPERTY_NAME));
                    model.setPropertyFlag(properfrag);
                    model.setPropertyPicUrl(item.getString(PROPERTY_ICON));
                    propertyList.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return propertyList;
    }
    /**
     * Reads id, name, picture and edit flag strictly, but reads the description through optString,
     * which yields an empty string instead of throwing when the key is absent. With isGifts true
     * the flag id copies the item id; otherwise it stays null.
     */
    public static List<PropertyModel> parsePropertyList2(JSONArray result_body, Context context,boolean isGifts) {

        List<PropertyModel> propertyList = new ArrayList<PropertyModel>();
        if (result_body != null && result_body.length() > 0) {
            JSONObject item;
            PropertyModel model;
            long propertyFlag=System.currentTimeMillis();  //同一批数据共用的标记
            try {
                int cnt = result_body.length();
                for (int i = 0; i < cnt; i++) {
                    item = result_body.getJSONObject(i);
                    model = new PropertyModel();
                    model.setPropertyId(item.getString(PROPERTY_ID));
                    model.setPropertyName(item.getString(PROPERTY_NAME));
                    model.setPropertyPicUrl(item.getString(PROPERTY_PICURL));
                    model.setPropertyDesc(item.optString(PROPERTY_DESCRIPTION));
                    model.setPropertyFlag(propertyFlag);
                    model.setPropertyIsedit(item.getInt(PROPERTY_ISEDIT));
                    if(isGifts)
                    {
                        model.setPropertyFlagId(item.getString(PROPERTY_ID));
                    }
                    propertyList.add(model);
                }
            } catch (Exception e) {
                // Logs the exception text before printing the trace; the items parsed so far are
                // still returned.
                LogUtil.e("PropertyModel----parsePropertyList2---e=", "" + e);
                e.printStackTrace();
            }
        }
        return propertyList;
    }

}
