/*
 * Provides the text row of the chat input bar: an edit box with voice-mode, expression, more and
 * send buttons. Each button click and focus change is forwarded to the one InputCallback given to
 * setCallback. The text watcher swaps the more and send buttons depending on whether the trimmed
 * text is empty. It also reports a newly typed "@" through onAtTyped and sends pasted text at once
 * when it matches clipboard content that carries the "[msg:type]" marker. The other public methods
 * let the owner read, replace, append or clear the text and open the soft keyboard.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.util.ScreenUtils2;
import com.wellebex.winner.pazq.pingan.im.imui.util.ViewUtils;
import com.pingan.core.im.log.PALog;

/**
 * 聊天界面底部文本输入视图
 */
public class ChatBottomTextInputView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private ImageButton contentImageButton;
    private Button sendButton;
    private EditText contentEditText;
    private ImageButton voiceModeButton;
    private ImageButton expressionButton;
    /**
     * Read on each text change to compare the box with the copied text.
     */
    private ClipboardManager clipboardManager;
    private InputCallback callback;

    /**
     * When true, the more button stays hidden even after the text is emptied; afterTextChanged
     * reads it.
     */
    public boolean hideMoreButton = false; // 控制 l隐藏或者显示 moreButton

    Context context;

    public ChatBottomTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /** 初始化视图 */
    private void initViews() {
        inflate(getContext(), R.layout.chat_content_bottom_text_input, this);
        LinearLayout.LayoutParams mParams6;
        voiceModeButton = (ImageButton) findViewById(R.id.chat_voice_mode_btn);
        voiceModeButton.setOnClickListener(this);
        mParams6 = (LinearLayout.LayoutParams) voiceModeButton.getLayoutParams();
        // Both side margins come from ScreenUtils2.scaleByDesign: 28 for the voice button, and 20
        // from the line below for the expression button.
        int btnMargin = ScreenUtils2.scaleByDesign(this.context, 1080, 28);
        mParams6.setMargins(btnMargin, 0, btnMargin, 0);

        btnMargin = ScreenUtils2.scaleByDesign(this.context, 1080, 20);
        
        contentImageButton = (ImageButton) findViewById(R.id.chat_text_more_btn);
        contentImageButton.setOnClickListener(this);

        contentEditText = (EditText) findViewById(R.id.chat_content_et);
        contentEditText.addTextChangedListener(this);
        contentEditText.setOnFocusChangeListener(this);

        sendButton = (Button) findViewById(R.id.chat_send_msg_btn);
        sendButton.setOnClickListener(this);
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        expressionButton = (ImageButton) findViewById(R.id.chat_text_expression_btn);
        expressionButton.setOnClickListener(this);
        
        mParams6 = (LinearLayout.LayoutParams) expressionButton.getLayoutParams();
        mParams6.setMargins(btnMargin, 0, btnMargin, 0);
    }

    public void setExpressionIcon(int resId) {
        expressionButton.setImageResource(resId);
    }

    /**
     * Returns the selection start of the edit box, or -1 when there is no box; ChatBottomView
     * stores this as the place to insert an emoji.
     */
    public int getCursorPosition() {
        int position = -1;
        if (contentEditText != null) {
            position = contentEditText.getSelectionStart();
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_voice_mode_btn:
                if (callback != null) callback.onVoiceModeClick();
                break;
            case R.id.chat_text_expression_btn:
                if (callback != null) callback.onExpressionClick();
                break;
            case R.id.chat_send_msg_btn:
                // The send button passes type 0 and the live Editable; the box is not cleared
                // here, so clearing is left to the callback's owner.
                if (callback != null) callback.onSend(contentEditText.getText(), 0);
                break;
            case R.id.chat_text_more_btn:
                if (callback != null) callback.onMoreClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, final int count) {
        PALog.d("text", "on text changed:" + s);
        if (!TextUtils.isEmpty(s)) {
            String text = s.toString();
            // before < count means characters were added, so deleting back to an "@" does not
            // fire; both the ASCII and the full-width at sign count. Typing "hi@" fires, but
            // deleting "x" from "hi@x" does not.
            if (before < count) {
                if (text.endsWith("@") || text.endsWith("＠")) {
                    PALog.d("text", "end with @");
                    callback.onAtTyped();
                }
            }
            // When the trimmed clipboard text starts with "[msg:type]" and the whole box equals
            // it, ignoring case, the text without the marker is sent as type 1 and the box is
            // cleared. Pasting "[msg:type] hello" into an empty box sends "hello".
            if (clipboardManager != null) {
                if (!TextUtils.isEmpty(clipboardManager.getText())) {
                    String content = clipboardManager.getText().toString().trim();
                    if (content.startsWith("[msg:type]")) {
                        if (s.toString().equalsIgnoreCase(content)) {
                            if (callback != null) {
                                callback.onSend(content.replace("[msg:type]", "").trim(), 1);
                            }
                            clearInput();
                        }

                    }
                }
            }

        }

    }

    @Override
    public void afterTextChanged(Editable etText) {
        PALog.d("text", "on text changed:" + etText);
        // Trimming makes whitespace-only input such as "   " count as empty: send is hidden and
        // disabled, and the more button returns unless hideMoreButton is set.
        String s = etText.toString().trim();
        if (s == null || s.length() == 0) {
            ViewUtils.setViewVisibility(sendButton, View.GONE);
            if (hideMoreButton) {
                ViewUtils.setViewVisibility(contentImageButton, View.GONE);
            } else {
                ViewUtils.setViewVisibility(contentImageButton, View.VISIBLE);
            }
            sendButton.setEnabled(false);
        } else {
            // Any visible text replaces the more button with an enabled send button.
            ViewUtils.setViewVisibility(contentImageButton, View.GONE);
            ViewUtils.setViewVisibility(sendButton, View.VISIBLE);
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChanged(v, hasFocus);
        }
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void clearInput() {
        contentEditText.getText().clear();
    }

    public String getInputText() {
        return contentEditText.getText().toString();
    }

    public void setInputText(String text) {
        contentEditText.setText(text);
        // Moves the cursor to the end so further typing follows the new text.
        contentEditText.setSelection(contentEditText.length());
    }

    public EditText getEditText() {
        return contentEditText;
    }

    public void appendText(String value) {
        if (!TextUtils.isEmpty(value)) {
            EditText contentEditView = getEditText();
            // Appends at the end rather than at the cursor, then moves the cursor to the end; null
            // or empty values change nothing.
            contentEditView.getText().append(value);
            contentEditView.setSelection(contentEditView.getText().length());
        }
    }

    public void showKeyboard() {
        EditText et = getEditText();
        if (et != null) {
            // Focusability is switched on before requestFocus, because requestFocus has no effect
            // on a view that cannot take focus; the soft keyboard is then requested for the box.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    /**
     * Implemented in ChatBottomView's textInputCallback; onSend receives type 0 from the send
     * button and type 1 for clipboard-marker text.
     */
    public interface InputCallback {
        public void onMoreClick();

        public void onFocusChanged(View v, boolean hasFocus);

        public void onSend(CharSequence value, int type);

        public void onVoiceModeClick();

        public void onExpressionClick();

        public void onAtTyped();
    }

    /**
     * 输入框加号点击显示隐藏
     */
    public void setMoreButtonVisible(boolean visible) {
        if (visible)
            ViewUtils.setViewVisibility(contentImageButton, View.VISIBLE);
        else
            ViewUtils.setViewVisibility(contentImageButton, View.GONE);
    }

    /**
     * 输入框语音按钮显示隐藏
     */
    public void setVoiceButtonVisible(boolean visible) {
        if (visible)
            ViewUtils.setViewVisibility(voiceModeButton, View.VISIBLE);
        else
            ViewUtils.setViewVisibility(voiceModeButton, View.GONE);
    }

    /**
     * 隐藏加号按钮
     */
    public void setHideMoreButton(boolean isHideMoreButton) {
        // Only stores the flag, which takes effect at the next text change; setInputEnabled pairs
        // it with setMoreButtonVisible for an immediate change.
        hideMoreButton = isHideMoreButton;
    }
}
