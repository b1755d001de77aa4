/*
 * Plain bean for a user's prize record: an integer score and a list of prize entries of the nested
 * type. Each entry carries a prize id, a picture string, an integer status, a time, a title and a
 * user prize id.
 */
package com.eldevan.lele.gift.luckydraw.bean;

import java.util.List;

/**
 * 我的中奖记录 (Score/userAwardList): 总积分和奖品列表.
 */
public class ScratchWinningRecordBean {

	private int score;
	/**
	 * The list stays null until it is set, so the getter can return null.
	 */
	private List<awards> awardList;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<awards> getAwardList() {
		return awardList;
	}

	public void setAwardList(List<awards> awardList) {
		this.awardList = awardList;
	}

	/** 一个奖品: status 1 点击领取, 2 等待收货, 3 已收货 */
	public static class awards {
		private int awardId;
		private String picture;
		private int status;
		private String time;
		private String title;
		private int userAwardId;

		public int getAwardId() {
			return awardId;
		}

		public void setAwardId(int awardId) {
			this.awardId = awardId;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getUserAwardId() {
			return userAwardId;
		}

		public void setUserAwardId(int userAwardId) {
			this.userAwardId = userAwardId;
		}
	}
}
