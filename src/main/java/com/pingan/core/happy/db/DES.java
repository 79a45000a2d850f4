package com.pingan.core.happy.db;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the finance database stores (DES, ECB, so one text always gives the same
 * cipher text and where clauses can match it), as Base64 text.
 */
public class DES {
	private static final DES INSTANCE = new DES();
	private static final byte[] KEY = {'p', 'a', 'f', 'i', 'n', 'a', 'n', 'c'};

	public static DES getInstance() {
		return INSTANCE;
	}

	private byte[] run(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher.doFinal(data);
	}

	public String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text; a value that was never encrypted comes back as it is. */
	public String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
