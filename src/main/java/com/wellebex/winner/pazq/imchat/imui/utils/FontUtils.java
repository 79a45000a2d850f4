/*
 * Returns the chat text size in pixels for 16sp, which grows with the user's system font scale and
 * the display density.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 聊天文字大小：16sp 换算的像素，随系统字体缩放。
 */
public class FontUtils {
	private static final float CHAT_TEXT_SP = 16f;

	public static float getFontSize(Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, CHAT_TEXT_SP, context.getResources().getDisplayMetrics());
	}
}
