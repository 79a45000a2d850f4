/*
 * Drives an on-screen digit keyboard that types into the given EditText instead of the system
 * keyboard. The constructor loads the keyboard layout and sends every key to press; the listener's
 * other callbacks do nothing. The done key hands the field's text to the page through the web view
 * that SoftKeyBoardPluginImpl holds, then removes the keyboard layout from the window manager if
 * that plugin's isViewAdded flag says it is attached, so this class and the plugin share that
 * static state.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;
import com.pakh.app.sdk.R;

/**
 * The password keyboard of the account-opening pages: digits go into the field (not through the
 * system keyboard); "完成" hands the text to the page's field (the plugin's selector) and closes
 * the keyboard.
 */
public class KeyboardUtil {
	/**
	 * Compared with primaryCode in press; they must equal the codes given to the done and delete
	 * keys in the keyboard layout.
	 */
	private static final int KEY_DONE = -3;
	private static final int KEY_DELETE = -5;

	private final WindowManager windowManager;
	private final LinearLayout layout;
	private final KeyboardView keyboardView;
	private final EditText text;

	public KeyboardUtil(Context context, WindowManager windowManager, LinearLayout layout, KeyboardView keyboardView,
			EditText text) {
		this.windowManager = windowManager;
		this.layout = layout;
		this.keyboardView = keyboardView;
		this.text = text;
		keyboardView.setKeyboard(new Keyboard(context, R.xml.kh_password_keyboard));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				press(primaryCode);
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onText(CharSequence s) {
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
		});
	}

	public void showKeyboard() {
		keyboardView.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Delete drops only the last character and does nothing on an empty field; done leaves the
	 * text in the field after sending it; any other code outside '0'..'9' is ignored. E.g. code 55
	 * is '7' and is appended.
	 */
	void press(int code) {
		Editable e = text.getText();
		if (code == KEY_DELETE) {
			if (e.length() > 0) {
				e.delete(e.length() - 1, e.length());
			}
		} else if (code == KEY_DONE) {
			if (SoftKeyBoardPluginImpl.sWebview != null) {
				SoftKeyBoardPluginImpl.sWebview.callJSDirectly("onKeyboardInput", SoftKeyBoardPluginImpl.selector, e.toString());
			}
			// Clearing the flag after removal keeps a second done press from calling removeView on
			// a layout that is no longer attached.
			if (SoftKeyBoardPluginImpl.isViewAdded) {
				windowManager.removeView(layout);
				SoftKeyBoardPluginImpl.isViewAdded = false;
			}
		} else if (code >= '0' && code <= '9') {
			e.append((char) code);
		}
	}
}
