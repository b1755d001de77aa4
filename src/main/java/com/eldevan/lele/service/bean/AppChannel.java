package com.eldevan.lele.service.bean;

/**
 * 应用分类（频道），来自 Apk/getCategory，存在 ChildrenProvider 的分类表里。
 * id 为数字字符串，负数表示内置的“推荐”频道。
 */
public class AppChannel {

	public String id;
	public String name;
	public String icon;
}
