package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.wellebex.winner.pazq.R;

/**
 * 交易输入的数字键盘：页面底部弹出的键盘（res/xml/stock_keyboard），按键输入到当前的输入框。
 * 构造时给出页面、根视图和使用键盘的输入框（第一个为当前输入框）。
 */
public class KeyboardController {

    /** 键盘显示/收起 */
    public interface OnToggleListener {
        void onToggle(Boolean isShow);
    }

    private static final int KEY_CLEAR = -10;

    private final Activity activity;
    private final View rootView;
    private EditText editText;
    private final PopupWindow popup;
    private OnToggleListener toggleListener;

    public KeyboardController(Activity activity, View rootView, EditText... editTexts) {
        this.activity = activity;
        this.rootView = rootView;
        this.editText = editTexts != null && editTexts.length > 0 ? editTexts[0] : null;
        KeyboardView keyboardView = new KeyboardView(activity, null);
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.stock_keyboard));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(actionListener);
        popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    /** 键盘输入到这个输入框 */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void show() {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        View anchor = rootView != null ? rootView : activity.getWindow().getDecorView();
        if (!popup.isShowing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        }
        if (toggleListener != null) {
            toggleListener.onToggle(popup.isShowing());
        }
    }

    public void showKeyboard(EditText editText) {
        setEditText(editText);
        show();
    }

    public void hideKeyboard() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public int getKeyboardHeight() {
        View content = popup.getContentView();
        return content == null ? 0 : content.getHeight();
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (editText == null) {
                return;
            }
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (primaryCode == KEY_CLEAR) {
                text.clear();
            } else if (primaryCode > 0) {
                text.insert(start, String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence chars) {
            if (editText != null) {
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), chars);
            }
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
