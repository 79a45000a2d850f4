/*
 * Cleans an amount field as the user types. Each change runs limit on the whole text, and the
 * editable is replaced only when the cleaned text differs.
 */
package com.wellebex.winner.pazq.ui.bank.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：只保留数字和一个小数点，小数最多两位，不以多余的0开头。
 */
public class AmountTextWatcher implements TextWatcher {

    protected final EditText editText;
    /**
     * Set while the replacement is written, because replacing the text fires afterTextChanged
     * again, and this flag stops that nested call from repeating the work.
     */
    private boolean fixing;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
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
        String fixed = limit(text);
        if (!fixed.equals(text)) {
            fixing = true;
            s.replace(0, s.length(), fixed);
            fixing = false;
        }
    }

    /**
     * 整理金额文字，如 "012.345" 为 "12.34"，"." 为 "0."
     */
    public static String limit(String text) {
        // Keeps digits and the first dot and drops every other character. A leading dot gets a
        // "0", a single leading zero is dropped when a digit follows it, and digits after the
        // second decimal place are ignored. For example, "1.2.3a4" gives "1.23": the second dot
        // and "a" are skipped, "3" fills the second decimal place, and "4" is dropped. "007" gives
        // "7", and empty text stays empty.
        StringBuilder sb = new StringBuilder();
        boolean dot = false;
        int decimals = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (dot) {
                    continue;
                }
                dot = true;
                if (sb.length() == 0) {
                    sb.append('0');
                }
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                if (dot) {
                    if (decimals >= 2) {
                        continue;
                    }
                    decimals++;
                } else if (sb.length() == 1 && sb.charAt(0) == '0') {
                    sb.setLength(0);
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
