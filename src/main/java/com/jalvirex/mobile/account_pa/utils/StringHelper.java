package com.jalvirex.mobile.account_pa.utils;

public class StringHelper {

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
