/*
 * Public-field holder with the same three fields as TagBean and no logic.
 */
package com.eldevan.lele.service.model;

/**
 * 建群时可选的一个标签。
 */
public class TagInfo {

	public String id;
	public String category;
	public String name;
}
