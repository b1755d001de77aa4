/*
 * Parses news entries from a JSON array into simple models holding id, channel, name and title
 * strings, with getters and setters for each field.
 */
package com.eldevan.lele.gift.model;

import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel
{
  /**
   * The parser reads these same keys as string literals rather than through the constants.
   */
  public static final String TAG_ID = "id";
  public static final String TAG_CHANNELID = "channelId";
  public static final String TAG_NAME = "name";
  public static final String TAG_TITLE = "title";
  public String id;
  public String channelId;
  public String name;
  public String title;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getChannelId()
  {
    return this.channelId;
  }

  public void setChannelId(String channelId)
  {
    this.channelId = channelId;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public static List<NewsModel> parseNewsList(JSONArray news_body)
  {
    List<NewsModel> list = new ArrayList<NewsModel>();
    // A null or empty array returns an empty list.
    if ((news_body != null) && 
      (news_body.length() > 0)) {
      try {
        int count = news_body.length();
        for (int i = 0; i < count; i++) {
          JSONObject item = news_body.getJSONObject(i);
          NewsModel oneNews = new NewsModel();
          oneNews.id = item.getString("id");
          oneNews.channelId = item.getString("channelId");
          oneNews.name = item.getString("name");
          oneNews.title = item.getString("title");
          list.add(oneNews);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        LogUtil.e("-NewsModel-parseNewsList--error--=", e + "");
      }
    }

    return list;
  }
}
