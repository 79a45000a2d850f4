/*
 * Provides the text-input row of the chat bottom bar and passes its events to a Callback. It
 * inflates the layout, sets the margins of the voice and expression buttons, and routes their
 * clicks to the callback. A text watcher reports a newly typed @ and sends clipboard text that
 * carries a marker prefix once it is pasted. Whether the trimmed text is empty decides whether the
 * send button or the more button shows. Until setCallback is called, clicks, text events and focus
 * changes reach no one, because every call to the callback checks for null first.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.core.im.log.PALog;

public class ChatBottomTextInputView extends LinearLayout implements TextWatcher, OnClickListener, View.OnFocusChangeListener {

    Context context;

    private EditText inputEditText;
    private Button sendBtn;
    private ImageButton moreBtn;
    private ImageButton expressionBtn;
    private ImageButton voiceModeBtn;

    private Callback callback;

    private ClipboardManager clipboardManager;

    public ChatBottomTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Read only by afterTextChanged when the input is empty; setMoreButtonVisible does not check
     * it.
     */
    public boolean hideMoreButton = false;

    private void initViews() {
        View.inflate(getContext(), R.layout.chat_content_bottom_text_input, this);

        voiceModeBtn = (ImageButton) findViewById(R.id.chat_voice_mode_btn);
        voiceModeBtn.setOnClickListener(this);
        LayoutParams params = (LayoutParams) voiceModeBtn.getLayoutParams();
        // The first scaled value sets the voice button margins; margin is then reassigned and used
        // for the expression button at the end of this method.
        int margin = ScreenUtils.getScaledSize(getContext(), 1080, 28);
        params.setMargins(margin, 0, margin, 0);
        margin = ScreenUtils.getScaledSize(getContext(), 1080, 20);

        moreBtn = (ImageButton) findViewById(R.id.chat_text_more_btn);
        moreBtn.setOnClickListener(this);

        inputEditText = (EditText) findViewById(R.id.chat_content_et);
        inputEditText.addTextChangedListener(this);
        inputEditText.setOnFocusChangeListener(this);

        sendBtn = (Button) findViewById(R.id.chat_send_msg_btn);
        sendBtn.setOnClickListener(this);

        clipboardManager = (ClipboardManager) getContext().getSystemService(Context
                .CLIPBOARD_SERVICE);

        expressionBtn = (ImageButton) findViewById(R.id.chat_text_expression_btn);
        expressionBtn.setOnClickListener(this);
        params = (LayoutParams) expressionBtn.getLayoutParams();
        params.setMargins(margin, 0, margin, 0);
    }

    public void setExpressionBtnSrc(int id) {
        expressionBtn.setImageResource(id);
    }

    /**
     * Returns -1 when there is no edit text, and the selection start otherwise.
     */
    public int getEditTextStart() {
        int editTextStart = -1;
        if (inputEditText != null) {
            editTextStart = inputEditText.getSelectionStart();
        }

        return editTextStart;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_voice_mode_btn:
                if (callback != null) {
                    callback.onVoiceModeClicked();
                }
                break;
            case R.id.chat_text_expression_btn:
                if (callback != null) {
                    callback.onExpressionClicked();
                }
                break;
            // Passes the live Editable with type 0; the clipboard path below sends a String with
            // type 1.
            case R.id.chat_send_msg_btn:
                if (callback != null) {
                    callback.onSendText(inputEditText.getText(), 0);
                }
                break;
            case R.id.chat_text_more_btn:
                if (callback != null) {
                    callback.onMoreClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PALog.d("text", "on text changed:" + s);

        if (!TextUtils.isEmpty(s)) {
            String text = s.toString();
            // before < count means text was added, so deleting back to a trailing @ does not fire
            // again. Both ASCII and full-width @ count; typing "hi" to "hi@" gives before 0 and
            // count 1, so it fires.
            if (before < count && (text.endsWith("@") || text.endsWith("＠"))) {
                PALog.d("text", "end with @");
                if (callback != null) {
                    callback.onAtTyped();
                }
            }
            // When the whole field equals the trimmed clipboard text (ignoring case) and that text
            // starts with "[msg:type]", the marker is stripped and the rest is sent. For example,
            // a clipboard holding "[msg:type] hello" sends "hello" with type 1.
            if (clipboardManager != null && !TextUtils.isEmpty(clipboardManager.getText())) {
                String content = clipboardManager.getText().toString().trim();
                if (content.startsWith("[msg:type]") && s.toString().equalsIgnoreCase(content)) {
                    if (callback != null) {
                        callback.onSendText(content.replace("[msg:type]", "").trim(), 1);
                    }
                    // Clearing fires onTextChanged again with empty text, which the isEmpty check
                    // skips.
                    clearInput();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable etText) {
        PALog.d("text", "on text changed:" + etText);
        // Because of the trim, whitespace-only input counts as empty: send is hidden and disabled,
        // and more follows hideMoreButton.
        String s = etText.toString().trim();
        if (s == null || s.length() == 0) {
            ViewUtils.setVisibility(sendBtn, View.GONE);
            if (hideMoreButton) {
                ViewUtils.setVisibility(moreBtn, View.GONE);
            } else {
                ViewUtils.setVisibility(moreBtn, View.VISIBLE);
            }
            sendBtn.setEnabled(false);
        } else {
            ViewUtils.setVisibility(moreBtn, View.GONE);
            ViewUtils.setVisibility(sendBtn, View.VISIBLE);
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChanged(v, hasFocus);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearInput() {
        inputEditText.getText().clear();
    }

    public String getInputContentText() {
        return inputEditText.getText().toString();
    }

    /**
     * 设置输入框的内容
     */
    public void setInputContentText(String text) {
        inputEditText.setText(text);
        // Moves the cursor to the end of the new text.
        inputEditText.setSelection(inputEditText.length());
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /**
     * Null or empty values are ignored; otherwise the value is appended and the cursor moves to
     * the end.
     */
    public void appendText(String value) {
        if (!TextUtils.isEmpty(value)) {
            EditText contentEditView = getInputEditText();
            contentEditView.getText().append(value);
            contentEditView.setSelection(contentEditView.getText().length());
        }
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, then opens the soft
     * keyboard with no flags.
     */
    public void focusInput() {
        EditText et = getInputEditText();
        if (et != null) {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    /**
     * more button visibility
     */
    public void setMoreButtonVisible(boolean visible) {
        // Ignores hideMoreButton, and the next text change can override this through
        // afterTextChanged.
        if (visible) {
            ViewUtils.setVisibility(moreBtn, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(moreBtn, View.GONE);
        }
    }

    /**
     * voice mode button visibility
     */
    public void setVoiceModeButtonVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisibility(voiceModeBtn, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(voiceModeBtn, View.GONE);
        }
    }

    /**
     * For onSendText, type 0 comes from the send button and 1 from the clipboard path; the
     * fragment also passes 8 for menu keys.
     */
    public interface Callback {
        void onVoiceModeClicked();

        void onExpressionClicked();

        void onMoreClicked();

        void onSendText(CharSequence s, int type);

        void onAtTyped();

        void onFocusChanged(View v, boolean hasFocus);
    }

    public ImageButton getvoiceModeButton() {
        return voiceModeBtn;
    }

    public ImageButton getExpressionBtn() {
        return expressionBtn;
    }

    public ImageButton getMoreButton() {
        return moreBtn;
    }

    public void setHideMoreButton(boolean isHideMoreButton) {
        hideMoreButton = isHideMoreButton;
    }
}
