/*
 * Signs text with HmacSHA1, encoding both key and data as UTF-8 and returning the 20-byte MAC as
 * 40 upper-case hex characters.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA1 签名。
 */
public class PMSHA1 {

	/**
	 * data 用 key 做 HmacSHA1，结果为十六进制串；出错返回 null。
	 */
	public static String getHmacSHA1(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Hex.bytesToHexString(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}
}
