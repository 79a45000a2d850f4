/*
 * Composite view at the bottom of the chat screen, inflated from its own layout and registered as
 * the callback of the text input row. Input-row events (voice toggle, expression, more, send and
 * focus) arrive through that row's Callback methods. They change which of the edit text, voice
 * button and panel container are visible, then are passed on through ChatBottomCallback. The
 * container holds the expression view and the function grid, and showPanel keeps at most one of
 * them visible. Until setCallback runs, sends and panel events are not reported.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;

/**
 * 聊天页底部：文字输入行、按住说话按钮，以及在输入行下面切换显示的“更多”功能面板和表情面板；
 * 公众号聊天时还有菜单栏。
 */
public class ChatBottomView extends LinearLayout implements ChatBottomTextInputView.Callback {

    /**
     * 底部的操作回调；表情和功能面板的回调也由它处理。
     */
    public interface ChatBottomCallback extends ChatExpressionView.ExpressionCallback, ChatFunctionMenuGridView.MenuCallback {
        /** 发送：type 0 文字，1 图片，3 视频 */
        void onTextSent(CharSequence value, int type);

        /** 功能面板打开或关闭 */
        void onMenuStateChanged();

        void onExpressionPanelShown();

        void onVoiceModeRequested();
    }

    private ChatBottomTextInputView textInputView;
    private Button voiceTalkButton;
    private ViewGroup functionContainer;
    private ChatFunctionMenuGridView functionGrid;
    private ChatExpressionView expressionView;
    private ViewGroup publicMenuBar;

    private ChatBottomCallback callback;
    /**
     * True while the hold-to-talk button replaces the edit text.
     */
    private boolean voiceMode = false;
    /** 表情插入位置，-1 为未记录 */
    private int emojiInsertIndex = -1;

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_bottom_view, this);
        textInputView = (ChatBottomTextInputView) findViewById(R.id.chat_bottom_text_input);
        voiceTalkButton = (Button) findViewById(R.id.chat_bottom_voice_talk_btn);
        functionContainer = (ViewGroup) findViewById(R.id.chat_bottom_function_container);
        functionGrid = (ChatFunctionMenuGridView) findViewById(R.id.chat_bottom_function_grid);
        expressionView = (ChatExpressionView) findViewById(R.id.chat_bottom_expression);
        publicMenuBar = (ViewGroup) findViewById(R.id.chat_bottom_public_menu);
        textInputView.setCallback(this);
    }

    public void setCallback(ChatBottomCallback callback) {
        this.callback = callback;
        // The same callback serves the function grid and the expression panel, and the grid menu
        // is rebuilt once it is set.
        functionGrid.setCallback(callback);
        functionGrid.refreshMenu();
        expressionView.setCallback(callback);
    }

    // ============================ 输入 ============================

    public void clearInput() {
        textInputView.clearInput();
        // Clearing the text makes the saved cursor position stale, so it is reset to -1.
        emojiInsertIndex = -1;
    }

    public String getInputContentText() {
        return textInputView.getInputContentText();
    }

    public void setInputContentText(String text) {
        textInputView.setInputContentText(text);
    }

    public EditText getInputEditText() {
        return textInputView.getInputEditText();
    }

    public int getEmojiInsertIndex() {
        return emojiInsertIndex;
    }

    public void setEmojiInsertIndex(int emojiInsertIndex) {
        this.emojiInsertIndex = emojiInsertIndex;
    }

    /** 在输入框末尾追加文字（如 @ 选中的群成员） */
    public void appendText(String text) {
        textInputView.appendText(text);
    }

    /** 切到文字输入并弹出键盘 */
    public void showKeyboard() {
        showTextInput();
        textInputView.focusInput();
    }

    /** 切回文字输入 */
    public void showTextInput() {
        // Only resets the mode and the two views' visibility; the keyboard and panels are left as
        // they are.
        voiceMode = false;
        ViewUtils.setVisibility(voiceTalkButton, View.GONE);
        ViewUtils.setVisibility(textInputView.getInputEditText(), View.VISIBLE);
    }

    /** 输入是否可用（被移出群或被踢时不可用） */
    public void setInputDisabled(boolean disabled) {
        textInputView.getInputEditText().setEnabled(!disabled);
        textInputView.getMoreButton().setEnabled(!disabled);
        textInputView.getvoiceModeButton().setEnabled(!disabled);
        textInputView.getExpressionBtn().setEnabled(!disabled);
        voiceTalkButton.setEnabled(!disabled);
        // Disabling also closes any open panel; enabling again does not reopen it.
        if (disabled) {
            functionContainer.setVisibility(View.GONE);
        }
    }

    public void setMoreVoiceBtnVisible(boolean visible) {
        textInputView.setHideMoreButton(!visible);
        textInputView.setMoreButtonVisible(visible);
        textInputView.setVoiceModeButtonVisible(visible);
    }

    /** 显示公众号菜单栏 */
    public void showMenuBar() {
        ViewUtils.setVisibility(publicMenuBar, View.VISIBLE);
    }

    /** 公众号有自定义菜单时显示菜单栏 */
    public void setPublicMenuEnabled(boolean enabled) {
        ViewUtils.setVisibility(publicMenuBar, enabled ? View.VISIBLE : View.GONE);
    }

    /** 公众号菜单按钮的容器（在菜单栏里） */
    public ViewGroup getAddPublicMenuContainer() {
        return (ViewGroup) publicMenuBar.findViewById(R.id.chat_bottom_public_menu_items);
    }

    public ViewGroup getFunctionContainer() {
        return functionContainer;
    }

    // ============================ 语音 ============================

    public void startVoiceTalk() {
        voiceTalkButton.setPressed(true);
        voiceTalkButton.setText(R.string.chat_voice_release_send);
    }

    public void stopVoiceTalk() {
        voiceTalkButton.setPressed(false);
        voiceTalkButton.setText(R.string.chat_voice_press_talk);
    }

    /** 触点（窗口坐标，windowOffsetY 为触摸所在视图的窗口纵向偏移）是否在按住说话按钮上 */
    public boolean isInVoiceArea(MotionEvent event, int windowOffsetY) {
        // Returns false unless voice mode is on and the button is visible. The touch y is moved
        // into window coordinates by windowOffsetY, while x is used unchanged, and the test
        // includes the edges.
        if (!voiceMode || voiceTalkButton.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        voiceTalkButton.getLocationInWindow(loc);
        float x = event.getX();
        float y = event.getY() + windowOffsetY;
        return x >= loc[0] && x <= loc[0] + voiceTalkButton.getWidth() && y >= loc[1] && y <= loc[1] + voiceTalkButton.getHeight();
    }

    /** 按住说话按钮中心的窗口坐标 */
    public int[] getVoiceTalkLocation() {
        int[] loc = new int[2];
        voiceTalkButton.getLocationInWindow(loc);
        // Center from the top-left window position. Example: location (0, 1800) with size 1080 x
        // 120 gives (540, 1860).
        return new int[] { loc[0] + voiceTalkButton.getWidth() / 2, loc[1] + voiceTalkButton.getHeight() / 2 };
    }

    // ============================ 输入行回调 ============================

    @Override
    public void onVoiceModeClicked() {
        // Entering voice mode hides the keyboard and any open panel, while leaving it only swaps
        // the views back. The callback is told in both directions.
        voiceMode = !voiceMode;
        ViewUtils.setVisibility(voiceTalkButton, voiceMode ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(textInputView.getInputEditText(), voiceMode ? View.GONE : View.VISIBLE);
        if (voiceMode) {
            ViewUtils.hideSoftInput(getContext(), getWindowToken());
            functionContainer.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onVoiceModeRequested();
        }
    }

    @Override
    public void onExpressionClicked() {
        // Opens the expression panel unless it is already the one showing; a click while it shows
        // closes the container. Clicking while the function grid is open switches straight to the
        // expression panel.
        boolean show = !(functionContainer.getVisibility() == View.VISIBLE && expressionView.getVisibility() == View.VISIBLE);
        if (show) {
            // Saves the cursor position while the edit text still holds it, before the keyboard is
            // hidden.
            emojiInsertIndex = textInputView.getEditTextStart();
            ViewUtils.hideSoftInput(getContext(), getWindowToken());
            expressionView.refresh(false);
        }
        showPanel(show, true);
        // onExpressionPanelShown fires only when the panel opens.
        if (show && callback != null) {
            callback.onExpressionPanelShown();
        }
    }

    @Override
    public void onMoreClicked() {
        // Same toggle as the expression panel but for the function grid, except that
        // onMenuStateChanged fires on both open and close.
        boolean show = !(functionContainer.getVisibility() == View.VISIBLE && functionGrid.getVisibility() == View.VISIBLE);
        if (show) {
            ViewUtils.hideSoftInput(getContext(), getWindowToken());
        }
        showPanel(show, false);
        if (callback != null) {
            callback.onMenuStateChanged();
        }
    }

    /**
     * Keeps at most one panel visible; show set to false hides the container and both children.
     */
    private void showPanel(boolean show, boolean expression) {
        functionContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        expressionView.setVisibility(show && expression ? View.VISIBLE : View.GONE);
        functionGrid.setVisibility(show && !expression ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSendText(CharSequence s, int type) {
        // Input that is blank after trimming is dropped without a callback; otherwise the
        // untrimmed text is sent.
        if (callback != null && s != null && s.toString().trim().length() > 0) {
            callback.onTextSent(s, type);
        }
    }

    @Override
    public void onAtTyped() {
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        // Focusing the edit text closes any open panel, so a panel and text entry are not active
        // together.
        if (hasFocus) {
            showPanel(false, false);
        }
    }
}
