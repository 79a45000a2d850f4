/*
 * Forwards to the platform Linkify, which adds link spans in place to the given Spannable and
 * returns whether any were added.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.linkify;

import android.text.Spannable;

/**
 * 给聊天文字加链接（网址、电话、邮箱等，掩码同 android.text.util.Linkify）。
 */
public class Linkify {
    public static boolean addLinks(Spannable text, int mask) {
        return android.text.util.Linkify.addLinks(text, mask);
    }
}
