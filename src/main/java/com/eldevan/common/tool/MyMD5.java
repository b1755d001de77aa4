/*
 * Hashes the text's UTF-8 bytes with MD5 into 32 lowercase hex characters; any exception,
 * including one from a null argument, yields null.
 */
package com.eldevan.common.tool;

import java.security.MessageDigest;

/**
 * MD5（32位小写十六进制）
 */
public class MyMD5 {

	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte from printing as a sign-extended int, so
				// each byte always gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
