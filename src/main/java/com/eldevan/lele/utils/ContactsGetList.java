package com.eldevan.lele.utils;

import java.util.HashMap;
import java.util.List;

/**
 * 获取手机通讯录信息,并添加到List中
 */
public interface ContactsGetList {
	/**
	 * 获取usersList
	 */
	public List<HashMap<String, String>> getListContacts();

	/**
	 * 添加LIST
	 */
	public void addListContacts();
}
