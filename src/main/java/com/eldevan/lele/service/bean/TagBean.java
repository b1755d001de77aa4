package com.eldevan.lele.service.bean;

/**
 * 群标签，GroupChat/getTags 里 Gtag 的一项；category 是它的 tagType。
 */
public class TagBean {

	public String id;
	public String category;
	public String name;
}
