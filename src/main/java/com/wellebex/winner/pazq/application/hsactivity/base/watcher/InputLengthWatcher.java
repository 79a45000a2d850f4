/*
 * Cleans an edit box's text after every change. afterTextChanged filters the text by type, reports
 * removed characters, cuts it to maxLength, then passes the final text to the listener. The
 * editing flag marks the watcher's own replace and delete calls, so the nested afterTextChanged
 * they trigger returns at once. Characters lost to truncation are not reported as removed.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.winner.pazq.application.hsactivity.base.listener.DashInputCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;

/**
 * 输入框的字符类型及长度限制.
 * <p>
 * 类型：{@link #TYPE_DIGIT} 只允许数字（代码、手机号、数量）；{@link #TYPE_CODE} 数字和字母（证券代码）；
 * {@link #TYPE_PRICE} 数字和一个小数点（价格）；其它类型（如10）不限字符，只限长度。
 * 输入了类型以外的字符时，该字符被删去并通知 {@link DashInputCallback}；超出最大长度的部分被截去。
 * 每次内容确定后（过滤、截断完成）通知 {@link TextChangeListener}。
 */
public class InputLengthWatcher implements TextWatcher {

	public static final int TYPE_DIGIT = 1;
	public static final int TYPE_CODE = 3;
	public static final int TYPE_PRICE = 4;

	private final int type;
	private final int maxLength;
	private TextChangeListener listener;
	private DashInputCallback dashInputCallback;
	/** 自身修改内容时不再重复处理 */
	private boolean editing;

	public InputLengthWatcher(int type, int maxLength) {
		this.type = type;
		this.maxLength = maxLength;
	}

	public void setTextChangeListener(TextChangeListener listener) {
		this.listener = listener;
	}

	public void setDashInputCallback(DashInputCallback callback) {
		this.dashInputCallback = callback;
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The replace and delete below re-enter this method; without this guard the watcher would
		// reprocess its own edits.
		if (editing) {
			return;
		}
		String text = s.toString();
		String filtered = filter(text);
		if (!filtered.equals(text)) {
			// Computed before s is replaced, while text still holds the raw input.
			String removed = removedChars(text, filtered);
			editing = true;
			s.replace(0, s.length(), filtered);
			editing = false;
			if (dashInputCallback != null && removed.length() > 0) {
				dashInputCallback.onOtherInput(removed);
			}
		}
		// A maxLength of 0 or less means no limit; otherwise the tail is cut, so maxLength 6 turns
		// "1234567" into "123456".
		if (maxLength > 0 && s.length() > maxLength) {
			editing = true;
			s.delete(maxLength, s.length());
			editing = false;
		}
		if (listener != null) {
			listener.onTextChanged(s.toString());
		}
	}

	/**
	 * 按类型过滤输入内容.
	 */
	public String filter(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		boolean point = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (type) {
			case TYPE_DIGIT:
				if (c >= '0' && c <= '9') {
					sb.append(c);
				}
				break;
			case TYPE_CODE:
				// Only ASCII letters and digits pass; the c < 128 test rejects non-Latin letters
				// and full-width digits that isLetterOrDigit would accept.
				if (Character.isLetterOrDigit(c) && c < 128) {
					sb.append(c);
				}
				break;
			case TYPE_PRICE:
				if (c >= '0' && c <= '9') {
					sb.append(c);
				} else if (c == '.' && !point) {
					point = true;
					sb.append(c);
				}
				break;
			// Any other type, such as 2 or 10, keeps every character and is limited only by
			// length.
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Walks text and kept together, skipping each character that matches the next kept character
	 * and collecting the rest. For "12.3.4a" and "12.34" the leftovers are ".a".
	 */
	private static String removedChars(String text, String kept) {
		StringBuilder sb = new StringBuilder();
		int j = 0;
		for (int i = 0; i < text.length(); i++) {
			if (j < kept.length() && text.charAt(i) == kept.charAt(j)) {
				j++;
			} else {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}
}
