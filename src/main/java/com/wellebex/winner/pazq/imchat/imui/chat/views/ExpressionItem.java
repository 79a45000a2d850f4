/*
 * Holds one immutable emoticon cell: its text value and its image resource id, both fixed at
 * construction and read back through getters.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

/**
 * 表情面板里的一格：表情文字（如 "[微笑]"，删除键为空串）和图片资源。
 */
public class ExpressionItem {
    private final String value;
    private final int resId;

    public ExpressionItem(String value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    public String getValue() {
        return value;
    }

    public int getResId() {
        return resId;
    }
}
