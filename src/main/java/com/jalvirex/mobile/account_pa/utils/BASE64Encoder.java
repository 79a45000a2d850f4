package com.jalvirex.mobile.account_pa.utils;

import android.util.Base64;

/**
 * Base64 text of a file's bytes, as FileHelper sends them.
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
