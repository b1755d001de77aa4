/*
 * Plain serializable data holder for one spend or earn record: server id, product fields, price
 * and a text timestamp. It holds no logic.
 */
package com.eldevan.common.account;

import java.io.Serializable;

/**
 * 一条如意豆消费/获得记录
 */
public class ConsumeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器上的记录id */
	public int serverpk;
	public String product_id;
	/** 1：充值 */
	public int product_type;
	public int productPrice;
	/** yyyy-MM-dd HH:mm:ss */
	public String time;
}
