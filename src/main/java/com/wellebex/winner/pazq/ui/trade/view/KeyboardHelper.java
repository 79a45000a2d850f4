/*
 * A popup window used as the trade input keyboard. bindView gives each input view a focus listener
 * that closes the popup once no bound view has focus. register also sends the view's clicks to the
 * activity. show focuses a view and opens the popup at the bottom of its root view. showKeyboard
 * and hideKeyboard do the same as show and dismiss, and also report the new state to the optional
 * TradeStateListener.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 交易输入用的键盘弹窗。每个页面（PABaseActivity）持有一个，离开页面或按返回键时关闭。
 */
public class KeyboardHelper extends PopupWindow {

    /** 使用这个键盘的输入控件 */
    private final java.util.List<android.view.View> boundViews = new java.util.ArrayList<android.view.View>();

    private final Activity activity;

    public KeyboardHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** 同 bindView，并把控件的点击交给页面的 onClick */
    public KeyboardHelper register(android.view.View view) {
        // Clicks are redirected only when the activity implements OnClickListener; otherwise the
        // view is just bound.
        if (view != null && activity instanceof android.view.View.OnClickListener) {
            view.setOnClickListener((android.view.View.OnClickListener) activity);
        }
        return bindView(view);
    }

    /**
     * 让输入控件取得焦点并在页面底部弹出键盘
     */
    public void show(android.view.View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        // The popup opens only when it is not already showing and the view is attached to a
        // window. A detached view has no token, so it only takes focus.
        if (!isShowing() && view.getWindowToken() != null) {
            showAtLocation(view.getRootView(), android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 登记一个使用键盘的控件：控件失去焦点且没有别的登记控件有焦点时关闭键盘
     */
    public KeyboardHelper bindView(android.view.View view) {
        // Null and already-bound views are skipped, so each view gets one focus listener and
        // appears once in the list.
        if (view == null || boundViews.contains(view)) {
            return this;
        }
        boundViews.add(view);
        // This replaces any focus-change listener the view had before.
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (!hasFocus && isShowing()) {
                    // When focus moves from one bound view to another, the second view already has
                    // focus, so the popup stays open.
                    for (android.view.View bound : boundViews) {
                        if (bound.hasFocus()) {
                            return;
                        }
                    }
                    dismiss();
                }
            }
        });
        return this;
    }

    /** 键盘弹出/收起的监听（货币基金页按剩余空间限制下拉框高度） */
    public interface TradeStateListener {
        void onKeyboardStateChanged(Boolean isShow);
    }

    private TradeStateListener stateListener;

    public void setKeyboardStateListener(TradeStateListener listener) {
        this.stateListener = listener;
    }

    /** 同 bindView：登记代码输入框 */
    public KeyboardHelper attach(android.view.View view) {
        return bindView(view);
    }

    /** 同 bindView：登记数量输入框 */
    public KeyboardHelper addEditText(android.widget.EditText editText, int type) {
        // The type argument is not used; the field is bound the same way as any other view.
        return bindView(editText);
    }

    public int getKeyboardHeight() {
        // Negative values from getHeight, such as a wrap-content height, are reported as 0.
        return Math.max(getHeight(), 0);
    }

    public void showKeyboard(android.view.View view) {
        show(view);
        if (stateListener != null) {
            // Reports the actual showing state, which is false when show skipped opening the
            // popup.
            stateListener.onKeyboardStateChanged(isShowing());
        }
    }

    public void hideKeyboard() {
        dismiss();
        if (stateListener != null) {
            stateListener.onKeyboardStateChanged(false);
        }
    }
}
