/*
 * Public fields only, with no logic; category_isvalid is an int rather than a boolean.
 */
package com.eldevan.lele.service.bean;

/**
 * 商城分类，Shop/getCategory 的一项。
 */
public class CategoryBean {

	public int category_id;
	public String category_name;
	public String category_description;
	public int category_isvalid;
	public String category_descPic;
}
