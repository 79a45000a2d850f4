/*
 * Maps between emoji tokens of the form "[name]" in chat text and their drawable resources, and
 * lists every emoji for the picker panel. NAMES and RES_IDS are parallel arrays, each with 70
 * entries: the name at index i is drawn with the drawable at index i, so both must keep the same
 * length and order. getResId goes through getEmojiIndex, and getExpressions walks both arrays in
 * table order.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表情：聊天文字里的 "[名称]" 与表情图片互查。前 40 个是“emoji”一组（表情面板前两屏），
 * 其余是“com_emoji”一组（从第三屏起）。
 */
public class EmojiResolver {
    /** 第一组的个数 */
    public static final int EMOJI_COUNT = 40;

    /**
     * Index order is the panel order; entries below EMOJI_COUNT form the first group.
     */
    private static final String[] NAMES = {
            "微笑",
            "撇嘴",
            "色",
            "发呆",
            "得意",
            "流泪",
            "害羞",
            "闭嘴",
            "睡",
            "大哭",
            "尴尬",
            "发怒",
            "调皮",
            "呲牙",
            "惊讶",
            "难过",
            "酷",
            "冷汗",
            "抓狂",
            "吐",
            "偷笑",
            "可爱",
            "白眼",
            "傲慢",
            "饥饿",
            "困",
            "惊恐",
            "流汗",
            "憨笑",
            "大兵",
            "奋斗",
            "咒骂",
            "疑问",
            "嘘",
            "晕",
            "折磨",
            "衰",
            "骷髅",
            "敲打",
            "再见",
            "赞",
            "握手",
            "胜利",
            "抱拳",
            "勾引",
            "拳头",
            "差劲",
            "爱你",
            "NO",
            "OK",
            "爱心",
            "心碎",
            "蛋糕",
            "闪电",
            "炸弹",
            "刀",
            "足球",
            "瓢虫",
            "便便",
            "月亮",
            "太阳",
            "礼物",
            "拥抱",
            "强",
            "弱",
            "玫瑰",
            "凋谢",
            "咖啡",
            "饭",
            "猪头"
    };

    /**
     * Must stay index-aligned with NAMES; a drawable placed at a different index would show under
     * the wrong name.
     */
    private static final int[] RES_IDS = {
            R.drawable.emoji_00,
            R.drawable.emoji_01,
            R.drawable.emoji_02,
            R.drawable.emoji_03,
            R.drawable.emoji_04,
            R.drawable.emoji_05,
            R.drawable.emoji_06,
            R.drawable.emoji_07,
            R.drawable.emoji_08,
            R.drawable.emoji_09,
            R.drawable.emoji_10,
            R.drawable.emoji_11,
            R.drawable.emoji_12,
            R.drawable.emoji_13,
            R.drawable.emoji_14,
            R.drawable.emoji_15,
            R.drawable.emoji_16,
            R.drawable.emoji_17,
            R.drawable.emoji_18,
            R.drawable.emoji_19,
            R.drawable.emoji_20,
            R.drawable.emoji_21,
            R.drawable.emoji_22,
            R.drawable.emoji_23,
            R.drawable.emoji_24,
            R.drawable.emoji_25,
            R.drawable.emoji_26,
            R.drawable.emoji_27,
            R.drawable.emoji_28,
            R.drawable.emoji_29,
            R.drawable.emoji_30,
            R.drawable.emoji_31,
            R.drawable.emoji_32,
            R.drawable.emoji_33,
            R.drawable.emoji_34,
            R.drawable.emoji_35,
            R.drawable.emoji_36,
            R.drawable.emoji_37,
            R.drawable.emoji_38,
            R.drawable.emoji_39,
            R.drawable.emoji_40,
            R.drawable.emoji_41,
            R.drawable.emoji_42,
            R.drawable.emoji_43,
            R.drawable.emoji_44,
            R.drawable.emoji_45,
            R.drawable.emoji_46,
            R.drawable.emoji_47,
            R.drawable.emoji_48,
            R.drawable.emoji_49,
            R.drawable.emoji_50,
            R.drawable.emoji_51,
            R.drawable.emoji_52,
            R.drawable.emoji_53,
            R.drawable.emoji_54,
            R.drawable.emoji_55,
            R.drawable.emoji_56,
            R.drawable.emoji_57,
            R.drawable.emoji_58,
            R.drawable.emoji_59,
            R.drawable.emoji_60,
            R.drawable.emoji_61,
            R.drawable.emoji_62,
            R.drawable.emoji_63,
            R.drawable.emoji_64,
            R.drawable.emoji_65,
            R.drawable.emoji_66,
            R.drawable.emoji_67,
            R.drawable.emoji_68,
            R.drawable.emoji_69
    };

    /** 表情文字在表中的位置，不是表情返回 -1 */
    public static int getEmojiIndex(String token) {
        // Rejects null, anything shorter than "[x]", and any string that does not both open with
        // '[' and close with ']'. Example: "[]" fails the length check and returns -1.
        if (token == null || token.length() < 3 || token.charAt(0) != '[' || token.charAt(token.length() - 1) != ']') {
            return -1;
        }
        // Strips the brackets and matches the name exactly, case-sensitively, by linear search.
        // Example: "[微笑]" gives 0, while "[ok]" misses because the table holds "OK".
        String name = token.substring(1, token.length() - 1);
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** 表情文字对应的图片，不是表情返回 -1 */
    public static int getResId(String token) {
        int i = getEmojiIndex(token);
        // Returns -1 for non-emoji tokens, so callers must check before using the value as a
        // resource id.
        return i < 0 ? -1 : RES_IDS[i];
    }

    /**
     * 表情面板的格子，按屏排好：每屏 20 个表情加一个删除键；第一组占前两屏，第二组从第三屏起。
     */
    public static List<ExpressionItem> getExpressions() {
        // Builds a new list on every call, one item per table entry, pairing the bracketed token
        // with its drawable.
        List<ExpressionItem> items = new ArrayList<ExpressionItem>();
        for (int i = 0; i < NAMES.length; i++) {
            items.add(new ExpressionItem("[" + NAMES[i] + "]", RES_IDS[i]));
        }
        // Read-only wrapper, so callers cannot add, remove or reorder items.
        return Collections.unmodifiableList(items);
    }
}
