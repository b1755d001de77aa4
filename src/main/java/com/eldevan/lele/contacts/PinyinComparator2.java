/*
 * Orders ContactManager.PhonebookModel entries by name_srtLetters, with "@" sorted first, "#"
 * sorted last and every other key compared as a string, so phonebook lists group the same way as
 * bindship lists.
 */
package com.eldevan.lele.contacts;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<ContactManager.PhonebookModel> {

	public int compare(ContactManager.PhonebookModel o1, ContactManager.PhonebookModel o2) {
		if (o1.name_srtLetters.equals(o2.name_srtLetters)) {
			return 0;
		} else if (o1.name_srtLetters.equals("@")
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
