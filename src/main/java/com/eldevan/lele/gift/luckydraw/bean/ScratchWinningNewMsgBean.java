/*
 * Plain bean for one recent winning message: a name, a time and a title, all strings that stay
 * null until set.
 */
package com.eldevan.lele.gift.luckydraw.bean;

/**
 * 最新中奖消息 (Score/winningMsg 的一项).
 */
public class ScratchWinningNewMsgBean {

	private String name;
	private String time;
	private String title;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
