/*
 * Sends key presses from the stock_keyboard layout into one target EditText, using one of two
 * setups chosen by the constructor: a KeyboardView it creates inside a PopupWindow at the bottom
 * of the screen, or the KeyboardView already in the activity layout, shown and hidden by
 * visibility. Whether popup is null decides the path taken by show, hideKeyboard, isShowing and
 * getKeyboardHeight. Both setups share actionListener, which edits whatever editText holds when a
 * key arrives, so setEditText or showKeyboard can move input to another field without rebuilding
 * the keyboard.
 */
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
 * 股票键盘（res/xml/stock_keyboard），按键输入到当前的输入框。交易输入用页面底部弹出的键盘：构造时给出页面、
 * 根视图和使用键盘的输入框（第一个为当前输入框）；搜索框用页面里 id 为 keyboard_view 的键盘：构造时给出页面和
 * 输入框，它与系统键盘二者只显示一个。
 */
public class KeyboardController {

    /** 键盘显示/收起 */
    public interface OnToggleListener {
        void onToggle(Boolean isShow);
    }

    /**
     * Negative, like the platform's delete and cancel codes, so onKey clears the field for this
     * key instead of inserting it as a character; the clear key in the keyboard XML must use the
     * same code.
     */
    private static final int KEY_CLEAR = -10;

    private final Activity activity;
    private final View rootView;
    /**
     * Not final because setEditText can change the target; while it is null, onKey and onText do
     * nothing.
     */
    private EditText editText;
    private final PopupWindow popup;
    /** 页面里的键盘（搜索框），弹出键盘时为 null */
    private final KeyboardView layoutKeyboard;
    private OnToggleListener toggleListener;

    /**
     * Popup setup: only the first EditText becomes the target, and any others take input only
     * after they are passed to setEditText or showKeyboard.
     */
    public KeyboardController(Activity activity, View rootView, EditText... editTexts) {
        this.activity = activity;
        this.rootView = rootView;
        this.editText = editTexts != null && editTexts.length > 0 ? editTexts[0] : null;
        this.layoutKeyboard = null;
        // The KeyboardView built here, with no XML attributes, becomes the popup's content; it
        // spans the full width and is as tall as its keys.
        KeyboardView keyboardView = new KeyboardView(activity, null);
        setUp(keyboardView);
        popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 页面里的键盘（id 为 keyboard_view）输入到 editText */
    public KeyboardController(Activity activity, EditText editText) {
        this.activity = activity;
        this.rootView = null;
        this.editText = editText;
        this.popup = null;
        // If the layout has no keyboard_view, layoutKeyboard stays null, so showing and hiding the
        // stock keyboard do nothing and isShowing returns false.
        this.layoutKeyboard = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        if (layoutKeyboard != null) {
            setUp(layoutKeyboard);
        }
    }

    /**
     * Used by both setups: loads the key layout, turns off the enlarged preview of each pressed
     * key, and sends key events to actionListener.
     */
    private void setUp(KeyboardView keyboardView) {
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.stock_keyboard));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(actionListener);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    /** 键盘输入到这个输入框 */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Focuses the target and hides the system keyboard first so both keyboards are not up at once.
     * The popup opens only if it is not already open and the anchor is attached to a window
     * (non-null token), which showAtLocation needs. The listener then gets the real state, so it
     * can receive false if the popup could not open.
     */
    public void show() {
        if (editText != null) {
            editText.requestFocus();
            hideSystemKeyboard();
        }
        View anchor = rootView != null ? rootView : activity.getWindow().getDecorView();
        if (popup == null) {
            showStockKeyboard();
        } else if (!popup.isShowing() && anchor.getWindowToken() != null) {
            // Placed at the bottom edge of the anchor's root view, with no offset.
            popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        }
        if (toggleListener != null) {
            toggleListener.onToggle(isShowing());
        }
    }

    public void showKeyboard(EditText editText) {
        setEditText(editText);
        show();
    }

    /**
     * The listener is told false even if nothing was showing.
     */
    public void hideKeyboard() {
        if (popup == null) {
            hideStockKeyboard();
        } else if (popup.isShowing()) {
            popup.dismiss();
        }
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
    }

    public boolean isShowing() {
        return popup == null ? isStockKeyboardShowing() : popup.isShowing();
    }

    public void showStockKeyboard() {
        hideSystemKeyboard();
        if (layoutKeyboard != null) {
            layoutKeyboard.setVisibility(View.VISIBLE);
        }
    }

    public void hideStockKeyboard() {
        if (layoutKeyboard != null) {
            layoutKeyboard.setVisibility(View.GONE);
        }
    }

    public boolean isStockKeyboardShowing() {
        return layoutKeyboard != null && layoutKeyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Layout setup: hides the stock keyboard before asking the input method to show for editText,
     * which must already be set.
     */
    public void showSystemKeyboard() {
        hideStockKeyboard();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft input that belongs to the window holding the target field.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Height in pixels from the last layout pass; 0 before layout, or in the layout setup when
     * there is no keyboard view.
     */
    public int getKeyboardHeight() {
        View content = popup == null ? layoutKeyboard : popup.getContentView();
        return content == null ? 0 : content.getHeight();
    }

    /**
     * Field initializers run before constructor bodies, so this is already set when the
     * constructors call setUp.
     */
    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (editText == null) {
                return;
            }
            Editable text = editText.getText();
            // getSelectionStart can be -1 when the field has no cursor; it is clamped to 0, so
            // input then goes to the front.
            int start = Math.max(editText.getSelectionStart(), 0);
            // Delete removes the character before the cursor: "600519" with the cursor at 6
            // becomes "60051"; at position 0 nothing changes.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // The cancel key closes the keyboard in either setup.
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
                // A key that outputs text inserts the whole string at the cursor, so a "600" key
                // adds three digits at once.
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), chars);
            }
        }

        // The press, release and swipe callbacks are empty.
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
