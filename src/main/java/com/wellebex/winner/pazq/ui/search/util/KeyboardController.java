package com.wellebex.winner.pazq.ui.search.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wellebex.winner.pazq.R;

/**
 * 搜索框的键盘：股票键盘（页面里 id 为 keyboard_view 的 KeyboardView，数字和常用代码开头）
 * 或系统键盘，二者只显示一个。
 */
public class KeyboardController {

    /** 删除 */
    private static final int KEY_DELETE = Keyboard.KEYCODE_DELETE;
    /** 收起 */
    private static final int KEY_HIDE = Keyboard.KEYCODE_CANCEL;
    /** 清空 */
    private static final int KEY_CLEAR = -10;

    private final Activity activity;
    private final EditText editText;
    private final KeyboardView keyboardView;

    public KeyboardController(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        this.keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        if (keyboardView != null) {
            keyboardView.setKeyboard(new Keyboard(activity, R.xml.stock_keyboard));
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(actionListener);
        }
    }

    public void showStockKeyboard() {
        hideSystemKeyboard();
        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideStockKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    public boolean isStockKeyboardShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showSystemKeyboard() {
        hideStockKeyboard();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable text = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == KEY_DELETE) {
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == KEY_HIDE) {
                hideStockKeyboard();
            } else if (primaryCode == KEY_CLEAR) {
                text.clear();
            } else if (primaryCode > 0) {
                text.insert(Math.max(start, 0), String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence chars) {
            int start = editText.getSelectionStart();
            editText.getText().insert(Math.max(start, 0), chars);
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
