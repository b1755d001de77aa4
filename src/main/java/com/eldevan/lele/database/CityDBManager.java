/*
 * Reads the bundled city_list text file on every call and collects the rows whose parent code
 * matches, so each level of a region picker is one linear scan of the file.
 */
package com.eldevan.lele.database;

import android.content.Context;

import com.eldevan.lele.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据（res/raw/city_list.txt，每行：代码,名称,上级代码，省的上级代码为0）
 */
public class CityDBManager {

	/**
	 * level 0取全部省份（pcode不用），1、2取pcode下的市或区县
	 */
	public static List<CityBean> initSpinner1(Context context, int level, String pcode) {
		// Example: level 0 looks for parent "0" and returns the provinces. Level 1 or 2 with pcode
		// P returns the rows whose third field is P. A level above 0 with a null pcode returns an
		// empty list without reading the file.
		String parent = level == 0 ? "0" : pcode;
		List<CityBean> list = new ArrayList<CityBean>();
		if (parent == null) {
			return list;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.city_list), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				// Lines that do not split into exactly three fields are skipped. The first field
				// becomes the code, and the second becomes the name.
				if (parts.length == 3 && parts[2].equals(parent)) {
					list.add(new CityBean(parts[1], parts[0]));
				}
			}
		} catch (IOException e) {
			// On a read error the rows collected so far are returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}
}
