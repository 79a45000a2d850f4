/*
 * Scans text one code point at a time and stops at the first one that isEmoji matches.
 */
package com.pingan.paimkit.plugins.emoji;

import android.content.Context;

/**
 * 检查文字里的 emoji 表情（昵称、备注、签名不允许含表情）。
 */
public class EmojiParser {

	/**
	 * 文字中含有 emoji（增补平面符号、杂项符号和装饰符号区、变体选择符等）时返回 true。
	 */
	public static boolean isEmojiFace(Context context, String text) {
		if (text == null) {
			return false;
		}
		// Stepping by charCount keeps a surrogate pair together, so U+1F600, stored as two chars,
		// is tested once as one code point.
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) // 表情、符号和图形
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头与星形符号
				|| (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
				|| cp == 0x200D || cp == 0x20E3; // 连接符、组合键帽
	}
}
