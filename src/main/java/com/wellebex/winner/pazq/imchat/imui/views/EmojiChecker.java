/*
 * Detects emoji in two passes: first bracketed tokens such as "[微笑]" that EmojiResolver
 * recognises, then code points in emoji ranges, scanned one at a time.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

import android.content.Context;

import com.wellebex.winner.pazq.imchat.imui.chat.views.EmojiResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 昵称等文字里是否带表情：聊天表情文字（如 "[微笑]"）或系统表情符号。
 */
public class EmojiChecker {
    /**
     * The pattern is non-greedy, so "[a][b]" gives two tokens rather than one.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[(.*?)\\]");

    public static boolean containsEmoji(Context context, String text) {
        if (text == null) {
            return false;
        }
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            // getEmojiIndex returns -1 for unknown tokens, so other bracketed text does not count
            // as emoji.
            if (EmojiResolver.getEmojiIndex(m.group()) != -1) {
                return true;
            }
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmojiCodePoint(cp)) {
                return true;
            }
            // Advances by the code point's char count so that surrogate pairs are read whole.
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int cp) {
        // The zero-width joiner and variation selector 16 also count, since they join or style
        // emoji sequences.
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x1F900 && cp <= 0x1F9FF)
                || cp == 0x200D || cp == 0xFE0F;
    }
}
