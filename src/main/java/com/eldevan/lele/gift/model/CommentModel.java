/*
 * Holds one comment on a gift or a strategy, and turns a JSON array of comment objects into a list
 * of these models through two static parsers. Both parsers walk the array in order, create one
 * model per object and read its fields by the key constants declared here. They differ in how gift
 * or strategy is chosen and in how the id and validity fields are read: getGiftCommentsList takes
 * a boolean and reads them as JSON ints, while getCommentsList takes an action code and parses
 * them from strings. Neither parser sets commentStatus or commentStrategyId, and for strategy
 * comments the strategy id is stored in commentGiftId.
 */
package com.eldevan.lele.gift.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的实体类
 */
public class CommentModel implements Serializable {

	public static final String EXTRA_COMMENT_MODEL = "CommentModel";

	/**
	 * Fixed serial version; changing it makes instances serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = 7839686780852790277L;

	public static final String COMMENT_ID = "id";

	public static final String COMMENT_CONTENT = "content";

	public static final String COMMENT_DATE = "createDate";

	public static final String COMMENT_GIFTID = "giftId";

	public static final String COMMENT_STRATEGYID = "strategyId";
	
	public static final String COMMENT_STATUS="status";

	public static final String COMMENT_ISVALIDATE = "isValidate";

	public static final String USERJID = "userjid";

	public static final String USER_NICKNAME = "nickname";

	/** 评论id **/
	public int commentId;

	/** 评论内容 **/
	public String commentContent;

	/** 评论日期 **/
	public long commentDate;

	/** 评论的礼品id **/
	public String commentGiftId;

	/** 评论的攻略id **/
	public String commentStrategyId;

	/**  评论状态 */
	public int commentStatus;
	
	/** 评论是否有效值 **/
	public int commentIsValidate;

	/** 评论的用户jid **/
	public String userJid;

	/** 评论的用户昵称 **/
	public String userNickname;

	// 构造方法
	public CommentModel() {

	}

	/**
	 * 构造参数
	 * 
	 * @param commentId
	 * @param commentDate
	 * @param commentContent
	 * @param userJid
	 */
	public CommentModel(int commentId, long commentDate, String commentContent,
			String commentGiftId, String commentStrategyId, String userJid,
			int commentIsValidate,
			int commentStatus,
			String userNickname) {
		// The argument order differs from the field order: the date comes before the content, and
		// isValidate comes before status. Every value is stored as given.
		this.commentId = commentId;
		this.commentDate = commentDate;
		this.commentContent = commentContent;
		this.commentGiftId = commentGiftId;
		this.commentStrategyId = commentStrategyId;
		this.userJid = userJid;
		this.commentIsValidate = commentIsValidate;
		this.commentStatus=commentStatus;
		this.userNickname = userNickname;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public long getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(long commentDate) {
		this.commentDate = commentDate;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentGiftId() {
		return commentGiftId;
	}

	public void setCommentGiftId(String commentGiftId) {
		this.commentGiftId = commentGiftId;
	}
	
	public String getCommentStrategyId() {
		return commentStrategyId;
	}

	public void setCommentStrategyId(String commentStrategyId) {
		this.commentStrategyId = commentStrategyId;
	}

	
	public int getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public int getCommentIsValidate() {
		return commentIsValidate;
	}

	public void setCommentIsValidate(int commentIsValidate) {
		this.commentIsValidate = commentIsValidate;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param result_body
	 * @param isGetGiftComment
	 * @return
	 */
	public static List<CommentModel> getGiftCommentsList(JSONArray result_body,boolean isGetGiftComment) {
		// Each call builds and returns a new list, so a null array yields an empty list rather
		// than null.
		List<CommentModel> modelList = new ArrayList<CommentModel>();
		if (result_body != null) {
			try {
				for (int i = 0,size=result_body.length(); i < size; i++) {
					JSONObject body = result_body.getJSONObject(i);
					CommentModel commentData = new CommentModel();
					commentData.setCommentId(body.getInt(COMMENT_ID));
					commentData.setCommentContent(body
							.getString(COMMENT_CONTENT));
					commentData.setCommentDate(body.getLong(COMMENT_DATE));

					// When isGetGiftComment is false, the object's strategyId value goes through
					// setCommentGiftId, so callers read the strategy id from commentGiftId.
					if (isGetGiftComment) {
						commentData.setCommentGiftId(body
								.getString(COMMENT_GIFTID));
					}else{
						commentData.setCommentGiftId(body
								.getString(COMMENT_STRATEGYID));
					}

					commentData.setCommentIsValidate(body
							.getInt(COMMENT_ISVALIDATE));
					commentData.setUserJid(body.getString(USERJID));
					commentData.setUserNickname(body.getString(USER_NICKNAME));
					modelList.add(commentData);
				}
			} catch (JSONException e) {
				// A single JSONException, for example a missing nickname key in the third object,
				// ends the loop; the two models already parsed stay in the list and are returned.
				e.printStackTrace();
			}
		}
		return modelList;
	}
	/**
	 * 获取评论列表公共方法
	 * @param result_body
	 * @param action 1000 为礼品评论，其他为攻略评论
	 * @return
	 */
	public static List<CommentModel> getCommentsList(JSONArray result_body,int action) {
		List<CommentModel> modelList = new ArrayList<CommentModel>();
		if (result_body != null) {
			try {
				boolean isGift  = false;
				// Only the exact code 1000 selects gift comments; any other value, such as 1001 or
				// 0, reads strategyId instead.
				if(action==1000){
					isGift = true ;
				}
				for (int i = 0, size = result_body.length(); i < size; i++) {
					JSONObject body = result_body.getJSONObject(i);
					CommentModel commentData = new CommentModel();
					// Here the id is read as a string and then parsed, so "42" becomes 42, while a
					// non-numeric string throws NumberFormatException.
					commentData.setCommentId(Integer.parseInt(body.getString(COMMENT_ID)));
					commentData.setCommentContent(body
							.getString(COMMENT_CONTENT));
					commentData.setCommentDate(body.getLong(COMMENT_DATE));

					if (isGift) {
						commentData.setCommentGiftId(body
								.getString(COMMENT_GIFTID));
					}else{
						commentData.setCommentGiftId(body
								.getString(COMMENT_STRATEGYID));
					}

					// The validity flag is read the same way, as a string and then parsed, whereas
					// getGiftCommentsList reads it with getInt.
					commentData.setCommentIsValidate(Integer.parseInt(body
							.getString(COMMENT_ISVALIDATE)));
					commentData.setUserJid(body.getString(USERJID));
					commentData.setUserNickname(body.getString(USER_NICKNAME));
					modelList.add(commentData);
				}
			} catch (Exception e) {
				// Catches any Exception, parse errors included, and, as in getGiftCommentsList,
				// returns the models built before the failure.
				e.printStackTrace();
			}
		}
		return modelList;
	}
	
}
