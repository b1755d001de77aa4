/*
 * Signs a string with SHA1withRSA using a Base64-encoded PKCS8 private key, and returns the
 * signature as Base64.
 */
package com.eldevan.account.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户 RSA 私钥(PKCS8, Base64)给订单信息签名
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @return Base64 签名; 私钥不可用时为空串
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Any failure, such as bad Base64, a key that is not a PKCS8 RSA key, or an
			// unavailable algorithm, is caught and printed, and an empty string is returned.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// The content is signed as UTF-8 bytes, the same charset that AccountCommon names in
			// the order string.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
