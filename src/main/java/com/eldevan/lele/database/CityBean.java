/*
 * Holds the name of a province, city or district together with its code. CityDBManager fills it
 * from city_list, and the code is what it passes as pcode to list the next level down.
 */
package com.eldevan.lele.database;

/**
 * 省、市、区县：名称和行政区划代码
 */
public class CityBean {

	private String name;
	private String pcode;

	public CityBean(String name, String pcode) {
		this.name = name;
		this.pcode = pcode;
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}
}
