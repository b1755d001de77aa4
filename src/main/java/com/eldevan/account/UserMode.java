/*
 * Holds one tag entry (a name, an id or a tagId, and a selection flag) and turns JSON responses
 * into lists of these entries. Each static parser starts from a new ArrayList, creates one entry
 * per array element and reads string fields by the key constants below. Errors while parsing are
 * caught, so the caller gets whatever entries were added before the failure, or an empty list for
 * null or empty input. getHobboyList also reads the saved interest ids from LocalSharedPreference
 * and uses them to preselect matching entries.
 */
package com.eldevan.account;

import android.content.Context;
import android.util.Log;

import com.eldevan.account.tool.LocalSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMode {
    /**
     * JSON keys read from each tag object: ageDatalList and getSexList use ID with NAME, while
     * getStatelList and getHobboyList use TAGID with NAME.
     */
    public static final String ID = "id";
    public static final String TAGID = "tagId";
    public static final String NAME = "name";
    String name;
    /**
     * Each parser fills only one of id and tagId, so callers must read the field that matches the
     * parser that built the list.
     */
    String id;
    String tagId;
    /**
     * Only getHobboyList sets this flag; entries from the other parsers keep the default false.
     */
    public boolean isSelect;
    public boolean icCheck;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Merges two arrays of the same object into one list, ageTags entries first and then sexTags,
     * each with id and name. For example, 2 age tags and 3 sex tags give 5 entries, and the sex
     * tags start at index 2. A missing ageTags key throws JSONException, so sexTags is then never
     * read and the list is empty.
     */
    public static List<UserMode> ageDatalList(JSONObject result_body) {
        List<UserMode> propertyList = new ArrayList<UserMode>();
        try {
            if (result_body != null && result_body.length() > 0) {

                JSONArray result_ageTags = result_body.getJSONArray("ageTags");
                if (result_ageTags != null && result_ageTags.length() > 0) {

                    for (int j = 0; j < result_ageTags.length(); j++) {
                            JSONObject item2 = result_ageTags
                                    .getJSONObject(j);
                            UserMode model = new UserMode();
                            model.setId(item2.getString(ID));
                            model.setName(item2.getString(NAME));
                            propertyList.add(model);

                    }
                }
                // If sexTags is missing, the exception comes after the age entries were added, so
                // those age entries are still returned.
                JSONArray result_sexTags = result_body.getJSONArray("sexTags");
                if (result_sexTags != null && result_sexTags.length() > 0) {

                    for (int j = 0; j < result_sexTags.length(); j++) {
                            JSONObject item2 = result_sexTags
                                    .getJSONObject(j);
                            UserMode model = new UserMode();
                            model.setId(item2.getString(ID));
                            model.setName(item2.getString(NAME));
                        propertyList.add(model);
                                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return propertyList;


    }



    /**
     * Builds entries with name and tagId only, so id stays null. A bad element ends the loop, and
     * the entries parsed before it are kept.
     */
    public static List<UserMode> getStatelList(JSONArray result_body) {
        List<UserMode> propertyList = new ArrayList<UserMode>();
            if (result_body != null && result_body.length() > 0) {
                try {
                    int count=result_body.length();
                for( int i=0;i<count;i++) {
                    JSONObject item = result_body.getJSONObject(i);
                            UserMode model = new UserMode();
                            model.setName(item.getString(NAME));
                            model.setTagId(item.getString(TAGID));
                            propertyList.add(model);
                    }
            } catch (Exception e) {
                    Log.e("yy11gg","--3--ex-="+e);
                    e.printStackTrace();
                }
                }

        return propertyList;


    }

    /**
     * Selection rules: the first entry is always selected; with no saved interests (null or
     * empty), every entry is selected; otherwise an entry is selected when its tagId equals a
     * saved string. Example: saved {"7"} and tags 3, 7, 9 select 3 (first) and 7 (match) but not
     * 9.
     */
    public static List<UserMode> getHobboyList(JSONArray result_body,Context context){
        LocalSharedPreference mLocalSharedPreference = new LocalSharedPreference(context);
        List<UserMode> propertyList = new ArrayList<UserMode>();
        // The saved interests are read once before the loop and then checked against each entry.
        String[] checkArray = mLocalSharedPreference.getIntresting();
        if (result_body != null && result_body.length() > 0) {
            try {
                int count=result_body.length();
                for( int i=0;i<count;i++){
                    JSONObject item = result_body.getJSONObject(i);
                    UserMode model = new UserMode();
                    model.setName(item.getString(NAME));
                    model.setTagId(item.getString(TAGID));
                    if (0==i){
                        model.setSelect(true);
                    }
                    if(checkArray!=null&&checkArray.length>0) {
                        for(int j=0;j<checkArray.length;j++){
                            // A null element in the saved array throws here, and the catch below
                            // then cuts the list short.
                            if (checkArray[j].equals(model.getTagId())){
                                model.setSelect(true);
                            }
                        }
                    }else {
                        model.setSelect(true);
                    }
                    propertyList.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return propertyList;

    }
    /**
     * Same loop as getStatelList, but it fills id instead of tagId.
     */
    public static List<UserMode> getSexList(JSONArray result_body) {
        List<UserMode> propertyList = new ArrayList<UserMode>();

        if (result_body != null && result_body.length() > 0) {
                try {
                    int count=result_body.length();
                        for( int i=0;i<count;i++) {
                                JSONObject item = result_body.getJSONObject(i);
                                UserMode model = new UserMode();
                                model.setName(item.getString(NAME));
                                model.setId(item.getString(ID));
                                propertyList.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

        }

        return propertyList;


    }

}
