/*
 * Orders BindshipModel entries by their name_srtLetters key, placing "@" before every other key
 * and "#" after every other key, with all remaining keys compared as plain strings.
 */
package com.eldevan.lele.contacts;

import com.eldevan.common.account.BindshipModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BindshipModel> {

	public int compare(BindshipModel o1, BindshipModel o2) {
		if (o1.name_srtLetters.equals(o2.name_srtLetters)) {
			return 0;
		}
		// Equal keys were handled above, so this branch covers o1 being "@" or o2 being "#"
		// against any different key.
		if (o1.name_srtLetters.equals("@")
				|| o2.name_srtLetters.equals("#")) {
			return -1;
		} else if (o1.name_srtLetters.equals("#")
				|| o2.name_srtLetters.equals("@")) {
			return 1;
		} else {
			return o1.name_srtLetters.compareTo(o2.name_srtLetters);
		}
	}
}
