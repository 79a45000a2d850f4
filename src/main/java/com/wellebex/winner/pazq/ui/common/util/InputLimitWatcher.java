/*
 * Cleans a text field as it is edited. afterTextChanged runs limit on the whole text, reports any
 * removed characters to the DashListener and writes the cleaned text back, then passes the final
 * text to the TextChangeListener. The fixing flag makes the nested callback triggered by the
 * write-back return at once. limit keeps only the characters the type allows and cuts the result
 * to maxLength.
 */
package com.wellebex.winner.pazq.ui.common.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.winner.pazq.ui.common.listener.DashListener;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;

/**
 * 输入限制：按类型去掉不允许的字符并限制长度，整理后的内容交给 TextChangeListener。
 * 类型：1 整数（数量），3 证券代码（字母数字），4、10 价格（数字和一个小数点）。
 */
public class InputLimitWatcher implements TextWatcher {

    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_CODE = 3;
    public static final int TYPE_PRICE = 4;
    public static final int TYPE_MARKET_PRICE = 10;

    private final int type;
    private final int maxLength;
    private TextChangeListener textChangeListener;
    private DashListener dashListener;
    /**
     * True only during the write-back, so the reentrant afterTextChanged neither filters nor
     * notifies.
     */
    private boolean fixing;

    public InputLimitWatcher(int type, int maxLength) {
        this.type = type;
        this.maxLength = maxLength;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setDashListener(DashListener listener) {
        this.dashListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fixing) {
            return;
        }
        String text = s.toString();
        String fixed = limit(text, type, maxLength);
        // Already-clean text skips the diff and the write-back and goes straight to the listener.
        if (!fixed.equals(text)) {
            if (dashListener != null) {
                // fixed 是 text 的子序列，其余字符是被过滤掉的
                StringBuilder other = new StringBuilder();
                // Greedy match of fixed against text: e.g. "60-0" and "600" give "-". Characters
                // cut by maxLength count as removed too, so "12345" with limit 3 reports "45".
                for (int i = 0, j = 0; i < text.length(); i++) {
                    if (j < fixed.length() && text.charAt(i) == fixed.charAt(j)) {
                        j++;
                    } else {
                        other.append(text.charAt(i));
                    }
                }
                dashListener.onOtherInput(other);
            }
            // 替换后会再次回调，整理完成后才通知
            fixing = true;
            // The nested afterTextChanged from this replace sees fixing and returns, so the
            // listener is notified once, below.
            s.replace(0, s.length(), fixed);
            fixing = false;
        }
        if (textChangeListener != null) {
            // Reads s again so the listener gets the text actually in the field.
            textChangeListener.onTextChanged(s.toString());
        }
    }

    /**
     * 按类型整理输入，结果不超过 maxLength 个字符
     */
    public static String limit(String text, int type, int maxLength) {
        StringBuilder sb = new StringBuilder();
        // Only the first dot is kept, so for price types "1.2.3" becomes "1.23".
        boolean dot = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok;
            switch (type) {
                case TYPE_INTEGER:
                    ok = c >= '0' && c <= '9';
                    break;
                case TYPE_CODE:
                    // Only ASCII letters and digits pass; full-width or other characters are
                    // dropped.
                    ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
                    break;
                case TYPE_PRICE:
                case TYPE_MARKET_PRICE:
                    if (c == '.' && !dot) {
                        dot = true;
                        ok = true;
                    } else {
                        ok = c >= '0' && c <= '9';
                    }
                    break;
                // Unknown types keep every character, so only the length limit applies.
                default:
                    ok = true;
                    break;
            }
            if (ok) {
                sb.append(c);
            }
        }
        // A maxLength of 0 or less means no limit.
        if (maxLength > 0 && sb.length() > maxLength) {
            sb.setLength(maxLength);
        }
        return sb.toString();
    }
}
