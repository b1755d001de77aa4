/*
 * Maps the first character of a name to an uppercase A–Z sort letter, or to "#", for contact
 * lists. ASCII characters pass through unchanged. Other characters are encoded to GB2312, and
 * their two-byte code is range-searched in GB_CODES. The two filled methods write the result into
 * each model's name_srtLetters in place and return the same list.
 */
package com.eldevan.lele.contacts;

import com.eldevan.common.account.BindshipModel;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 汉字转拼音首字母，用于联系人按字母分组排序。
 * 一级汉字在GB2312中按拼音排列，按各声母起始区位码查找首字母。
 */
public class CharacterParser {

	/** 各首字母在GB2312一级汉字中的起始编码，最后一项为一级汉字结束 */
	private static final int[] GB_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	/**
	 * LETTERS has 23 entries and GB_CODES has 24. Entry i covers codes from GB_CODES[i] up to, but
	 * not including, GB_CODES[i + 1], so i + 1 never runs past the end of the array.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/** 单个字符的拼音首字母（小写）；英文字母原样返回，其他字符原样返回 */
	public static String getCharPinYin(char c) {
		if (c < 0x80) {
			return String.valueOf(c);
		}
		try {
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			if (gb.length == 2) {
				// Each byte is masked with 0xff because Java bytes are signed. The high byte is
				// shifted into the upper half to form one code.
				int code = ((gb[0] & 0xff) << 8) | (gb[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
						return String.valueOf(LETTERS[i]);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		// A character that does not encode to exactly two bytes, or whose code falls outside every
		// range, is returned unchanged.
		return String.valueOf(c);
	}

	/** 排序字母：A-Z，其他为"#" */
	public static String getSortLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		// Examples: "bob" becomes "b", then "B". "3d" becomes "3", which is outside A–Z and so
		// becomes "#". A character returned unchanged by getCharPinYin also becomes "#" unless
		// uppercasing yields a letter from A to Z.
		String letter = getCharPinYin(name.charAt(0)).toUpperCase();
		char first = letter.charAt(0);
		return (first >= 'A' && first <= 'Z') ? String.valueOf(first) : "#";
	}

	/** 按显示名填写每个联系人的排序字母 */
	public static List<BindshipModel> filledBindShipData(List<BindshipModel> list) {
		// The list must be non-null. Models are changed in place.
		for (BindshipModel model : list) {
			model.name_srtLetters = getSortLetter(model.getDisplayName());
		}
		return list;
	}

	/** 按姓名填写每个通讯录联系人的排序字母 */
	public static List<ContactManager.PhonebookModel> filledPhoneBookData(List<ContactManager.PhonebookModel> list) {
		for (ContactManager.PhonebookModel model : list) {
			model.name_srtLetters = getSortLetter(model.mName);
		}
		return list;
	}
}
