/*
 * Transliterates Chinese text to lowercase ASCII pinyin through one shared ICU transliterator,
 * created lazily under the class lock.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于按拼音排序和取首字母），借助系统 ICU 的 Han-Latin 转写。
 */
public class PinyinUtils {
	private static Transliterator sTransliterator;

	private static synchronized Transliterator transliterator() {
		if (sTransliterator == null) {
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
		}
		return sTransliterator;
	}

	/**
	 * 拼音（小写、无声调、去掉空格）；转写不可用时返回原文。
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		try {
			// Spaces between syllables are removed, so 张三 becomes zhangsan. Any Throwable,
			// including a failure to create the transliterator, falls back to the original text.
			return transliterator().transliterate(text).replace(" ", "");
		} catch (Throwable e) {
			return text;
		}
	}
}
