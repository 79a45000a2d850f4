/*
 * Assembles the chat screen's bottom area. It holds a text input row, a voice input row, a
 * function panel that shows either a menu grid or an expression view, a public menu bar and a
 * touch-blocking overlay. The child rows report clicks through textInputCallback and
 * voiceInputCallback. These adapters switch which rows and panels are visible, then forward sends,
 * menu openings and "@" requests to the ChatBottomCallback given to setCallback. Opening a panel
 * first hides the soft keyboard and, when the keyboard was up, waits 200 ms before showing the
 * panel. emojiInsertIndex holds the cursor position from when the expression panel opened, and
 * inputType is 0 while the text row shows and 1 while the voice row shows.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.util.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.util.ViewUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * 聊天界面底部视图 包括文字，语音，图片，表情等各种聊天类型
 */

public class ChatBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Extends the expression and menu callbacks, so one object receives events straight from the
     * grid and the expression view as well as the events this view forwards.
     */
    public interface ChatBottomCallback extends ChatExpressionView.ExpressionCallback,
            ChatFunctionMenuGridView.MenuCallback {
        public void onSend(CharSequence value, int type);

        public void onMenuOpened();

        public void onExpressionShown();
        
        public void onAtRequested();
    }
    private View publicMenuShowButton;
    private View publicMenuHiddenButton;

    private ViewGroup publicMenuContainer;
    private ViewGroup publicMenuItems;
    private ViewGroup inputContainer;
    private ViewGroup functionContainer;

    private ChatFunctionMenuGridView functionGrid;
    private ChatExpressionView expressionView;
    private ChatBottomTextInputView textInputView;
    private ChatBottomVoiceInputView voiceInputView;
    private LinearLayout penetrateLayout;

    private ChatBottomCallback callback;
    private boolean sendingEnabled = false;
    /**
     * -1 means no insert position is recorded; it is reset on send and when the expression panel
     * closes.
     */
    private int emojiInsertIndex = -1;
    /**
     * 0 while the text row is showing and 1 while the voice row is showing; resetToVoiceInput and
     * showTextInput set it.
     */
    private int inputType;

    public void setEmojiInsertIndex(int emojiInsertIndex) {
        this.emojiInsertIndex = emojiInsertIndex;
    }

    public int getEmojiInsertIndex() {
        return emojiInsertIndex;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public ViewGroup getFunctionContainer() {
        return functionContainer;
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because it inflates the layout in which initPublicMenu looks
        // up the menu buttons.
        initViews();
        initPublicMenu();
    }

    private void initPublicMenu() {
        publicMenuShowButton = findViewById(R.id.chat_public_menu_show_btn);
        publicMenuShowButton.setOnClickListener(this);
        publicMenuHiddenButton = findViewById(R.id.chat_public_menu_hidden_btn);
        publicMenuHiddenButton.setOnClickListener(this);
        publicMenuContainer = (ViewGroup) findViewById(R.id.chat_public_menu_container);
        publicMenuItems = (ViewGroup) findViewById(R.id.chat_public_menu_items);
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_content_bottom, this);

        functionContainer = (ViewGroup) findViewById(R.id.chat_function_container);
        functionGrid = (ChatFunctionMenuGridView) findViewById(R.id.chat_function_grid);
        expressionView = (ChatExpressionView) findViewById(R.id.chat_expression_container);

        inputContainer = (ViewGroup) findViewById(R.id.chat_input_container);
        textInputView = (ChatBottomTextInputView) findViewById(R.id.character_text_container);
        voiceInputView = (ChatBottomVoiceInputView) findViewById(R.id.voice_voice_container);

        penetrateLayout = (LinearLayout) findViewById(R.id.chat_layout_penetrate);
    }

    /**
     * The grid and the expression view get the outer callback itself, while the two input rows get
     * this view's adapters, which change panel visibility before forwarding. Call this before the
     * user can type, since the "@" path forwards to callback directly.
     */
    public void setCallback(ChatBottomCallback callback) {
        this.callback = callback;
        functionGrid.setCallback(callback);
        expressionView.setCallback(callback);
        textInputView.setCallback(textInputCallback);
        voiceInputView.setCallback(voiceInputCallback);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back with the function panel open collapses the panel and consumes the key; any other
        // key, or back with the panel closed, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && functionContainer.getVisibility() == VISIBLE) {
            if (sendingEnabled) {
                resetToTextInput();
            } else {
                resetToTextInput();
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Closes the function panel, leaves the grid as its default content with the expression view
     * hidden and restores the normal expression icon; it does not change which input row is shown.
     */
    private void resetToTextInput() {
        ViewUtils.setViewVisibility(functionContainer, GONE);
        ViewUtils.setViewVisibility(expressionView, GONE);
        ViewUtils.setViewVisibility(functionGrid, VISIBLE);
        
        textInputView.setExpressionIcon(R.drawable.chat_bottom_function_expression_btn_bg);
    }

    /**
     * With the panel open, a showing expression view is swapped for the grid, and a showing grid
     * closes the panel. With the panel closed, the keyboard is hidden and showMenuRunnable is
     * posted after 200 ms when hideKeyboard returned true, or at once otherwise.
     */
    private void toggleFunctionMenu() {
        // 默认行为出发功能菜单
        if (functionContainer.getVisibility() == VISIBLE) {
            if (expressionView.getVisibility() == VISIBLE) {
                textInputView.setExpressionIcon(R.drawable.chat_bottom_function_expression_btn_bg);
                ViewUtils.setViewVisibility(expressionView, GONE);
                ViewUtils.setViewVisibility(functionGrid, VISIBLE);
            } else {
                resetToTextInput();
            }
        } else {
            boolean isShow = ViewUtils.hideKeyboard(getContext(), getWindowToken());
            postDelayed(showMenuRunnable, isShow ? 200 : 0);
        }
    }

    /**
     * Kept as a field, so the same instance is posted each time; it opens the panel on the grid,
     * moves focus and reports onMenuOpened.
     */
    private Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setViewVisibility(functionContainer, VISIBLE);
            ViewUtils.setViewVisibility(functionGrid, VISIBLE);
            ViewUtils.setViewVisibility(expressionView, GONE);
            ViewUtils.resetFocus(ChatBottomView.this);
            if (callback != null) {
                callback.onMenuOpened();
            }
        }
    };

    /**
     * Hides the keyboard, then closes the panel if it is open; otherwise it only reports
     * onMenuOpened and opens nothing itself.
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewUtils.hideKeyboard(getContext(), getWindowToken());
            if (functionContainer.getVisibility() == VISIBLE) {
                resetToTextInput();
            } else {
                if (callback != null) {
                    callback.onMenuOpened();
                }
            }
        }
    };

    private ChatBottomTextInputView.InputCallback textInputCallback = new ChatBottomTextInputView.InputCallback() {
        @Override
        public void onMoreClick() {
            toggleFunctionMenu();
            if (callback != null) {
                callback.onMenuOpened();
            }
        }

        @Override
        public void onVoiceModeClick() {
            // The voice-mode button calls showTextInput, which by its code hides the text row and
            // shows the voice row.
            showTextInput();
        }

        @Override
        public void onSend(CharSequence value, int type) {
            if (callback != null) {
                // The index is reset before forwarding, so the next expression panel records a
                // fresh cursor position.
                emojiInsertIndex = -1;
                callback.onSend(value, type);
            }
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus) {
            // Focus entering the edit box closes any open panel.
            if (hasFocus) {
                resetToTextInput();
            }
        }

        @Override
        public void onExpressionClick() {
            toggleExpressionPanel();
        }

		@Override
		public void onAtTyped() {
			callback.onAtRequested();
		}
    };
    private ChatBottomVoiceInputView.VoiceInputCallback voiceInputCallback = new ChatBottomVoiceInputView.VoiceInputCallback() {
        @Override
        public void onMoreClicked() {
            resetToVoiceInput();
            toggleFunctionMenu();
            if (callback != null) {
                callback.onMenuOpened();
            }
        }

        @Override
        public void onCharacterModeClicked() {
            resetToVoiceInput();
        }

        @Override
        public void onExpressionClicked() {
            resetToVoiceInput();
            toggleExpressionPanel();
        }
    };

    /**
     * By its code this shows the text row, hides the voice row, closes the panels, moves focus to
     * the edit box and sets inputType to 0.
     */
    public void resetToVoiceInput() {
        resetToTextInput();
        ViewUtils.setViewVisibility(textInputView, VISIBLE);
        ViewUtils.setViewVisibility(voiceInputView, GONE);
        ViewUtils.resetFocus(textInputView.getEditText());
        textInputView.setExpressionIcon(R.drawable.chat_bottom_function_expression_btn_bg);
        setInputType(0);
    }

    public void startVoiceRecording() {
        voiceInputView.showHoldToTalkState();
    }

    public void stopVoiceRecording() {
        voiceInputView.showReleaseToFinishState();
    }

    /**
     * The touch coordinates are rounded to whole pixels for the voice row's hit test;
     * embedDistance passes through unchanged.
     */
    public boolean isVoiceTouchInside(MotionEvent event, int embedDistance) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        return voiceInputView.isTouchInside(x, y, embedDistance);
    }

    public int[] getVoiceLocation() {
        return voiceInputView.getLocation();
    }

    /**
     * Hides the keyboard and the panels, replaces the text row with the voice row and sets
     * inputType to 1.
     */
    public void showTextInput() {
        ViewUtils.hideKeyboard(getContext(), getWindowToken());
        resetToTextInput();
        ViewUtils.setViewVisibility(textInputView, GONE);
        ViewUtils.setViewVisibility(voiceInputView, VISIBLE);
        setInputType(1);
    }

    public EditText getInputEditText() {
        return textInputView.getEditText();
    }

    public void clearTextInput() {
        textInputView.clearInput();
    }

    public String getInputText() {
        return textInputView.getInputText();
    }

    public void appendInputText(String text) {
        textInputView.appendText(text);
    }

    public void setInputText(String text) {
        textInputView.setInputText(text);
    }

    public void showKeyboard() {
        textInputView.showKeyboard();
    }

    /**
     * Uses the same keyboard delay as the menu: 200 ms after the keyboard was hidden, otherwise at
     * once. The panel then shows the expression view in place of the grid, focus moves to it and
     * the expression icon switches to its active drawable.
     */
    public void showExpressionPanel() {
        boolean isShow = ViewUtils.hideKeyboard(getContext(), getWindowToken());
        postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewUtils.setViewVisibility(expressionView, View.VISIBLE);
                ViewUtils.setViewVisibility(functionContainer, View.VISIBLE);
                ViewUtils.setViewVisibility(functionGrid, View.GONE);
                ViewUtils.resetFocus(expressionView);
                textInputView.setExpressionIcon(R.drawable.chat_bottom_left_to_voice_btn_bg_on);
                if (callback != null) {
                    callback.onExpressionShown();
                }
            }
        }, isShow ? 200 : 0);
    }

    public void buildExpressions() {
        Log.i("biaoqing", "build");
        functionGrid.refreshMenu();
        expressionView.refresh(true);
    }

    /**
     * true puts the public menu bar in place of the input row and false does the reverse; both
     * close the function panel and reset it to the grid.
     */
    public void setMenuEnabled(boolean enable) {
        if (enable) {
            ViewUtils.setViewVisibility(publicMenuShowButton, VISIBLE);
            ViewUtils.setViewVisibility(publicMenuContainer, VISIBLE);
            ViewUtils.setViewVisibility(inputContainer, GONE);
            ViewUtils.setViewVisibility(functionContainer, GONE);
            ViewUtils.setViewVisibility(functionGrid, VISIBLE);
            ViewUtils.setViewVisibility(expressionView, GONE);
        } else {
            ViewUtils.setViewVisibility(publicMenuShowButton, GONE);
            ViewUtils.setViewVisibility(publicMenuContainer, GONE);
            ViewUtils.setViewVisibility(inputContainer, VISIBLE);
            ViewUtils.setViewVisibility(functionContainer, GONE);
            ViewUtils.setViewVisibility(functionGrid, VISIBLE);
            ViewUtils.setViewVisibility(expressionView, GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_public_menu_show_btn:
                setPublicMenuVisible(true);
                ViewUtils.hideKeyboard(getContext(), getWindowToken());
                break;
            case R.id.chat_public_menu_hidden_btn:
                setPublicMenuVisible(false);
                break;
        }
    }

    /**
     * The public menu and the input row are exclusive, so showing one hides the other, and the
     * function panel is closed either way.
     */
    public void setPublicMenuVisible(boolean visible) {
        int state = visible ? VISIBLE : GONE;
        ViewUtils.setViewVisibility(publicMenuContainer, state);
        ViewUtils.setViewVisibility(functionContainer, GONE);
        ViewUtils.setViewVisibility(functionGrid, VISIBLE);
        ViewUtils.setViewVisibility(expressionView, GONE);
        ViewUtils.setViewVisibility(inputContainer, visible ? GONE : VISIBLE);
    }

    public ViewGroup getPublicMenuItems() {
        
        return publicMenuItems;
    }

    /**
     * Disabling hides the more and voice buttons and sets hideMoreButton, so the more button stays
     * hidden when the text is later cleared.
     */
    public void setInputEnabled(boolean enable) {
        textInputView.setMoreButtonVisible(enable);
        textInputView.setVoiceButtonVisible(enable);
        textInputView.setHideMoreButton(!enable);
    }

    
    /**
     * 切换表情面板
     */
    private void toggleExpressionPanel() {
        // Closing also hides the keyboard and clears the insert index; onExpressionShown is
        // reported on closing as well.
        if (expressionView.getVisibility() == VISIBLE) {
            resetToVoiceInput();
            KeyboardUtil.hideSoftKeyboard(getContext(), textInputView.getEditText());
            if (callback != null) {
                callback.onExpressionShown();
            }
            emojiInsertIndex = -1;
        } else {
            // Opening records the cursor position first, so an emoji can go where the user was
            // typing; the value is -1 when there is no edit box.
            emojiInsertIndex = textInputView.getCursorPosition();
            showExpressionPanel();
        }
    }
    
    /**
     * 控制事件穿透和 toast 提示
     */
    public void setKickedOverlay(boolean isKick) {
        // While shown, the overlay returns true for every touch, so views beneath it get no
        // events, and each finger release shows the group_member_iskick message; every call with
        // true attaches a new listener.
        if (isKick) {
            ViewUtils.setViewVisibility(penetrateLayout, View.VISIBLE);
            penetrateLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (MotionEvent.ACTION_UP == action) {
                        Toast.makeText(PMDataManager.getInstance().getContext(), getResources().getString(R.string.group_member_iskick),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        } else {
            ViewUtils.setViewVisibility(penetrateLayout, View.GONE);
        }
    }

}
