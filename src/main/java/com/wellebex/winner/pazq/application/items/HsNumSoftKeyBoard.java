/*
 * A numeric on-screen keypad that edits whichever EditText holds focus in the given activity,
 * while bound fields are kept from raising the system keyboard. Fields are bound in order, and
 * focus changes record the focused field's index. That index decides whether the next key reads
 * "下一项", which steps to the following field, or "登录", which calls the login listener from the last
 * field. Each digit or delete re-checks whether every bound field is non-empty and enables the
 * next button and the external login button to match. An activity must be supplied before any key
 * is pressed, because every key handler reads its current focus.
 */
package com.wellebex.winner.pazq.application.items;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.ViewUtils;

import java.util.ArrayList;

public class HsNumSoftKeyBoard extends FrameLayout {
    private Button deleteButton;
    private ArrayList<EditText> editTexts;
    /**
     * Index in editTexts of the focused bound field; it starts at 0 and becomes -2 once a field
     * loses focus.
     */
    private int focusIndex;
    private Button[] numButtons;
    private Activity activity;
    private Button loginButton;
    private OnClickListener loginListener;
    private Button cancelButton;
    private Button nextButton;
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onFieldFocused(v);
            } else {
                // -2 means no bound field is focused, and isOnLastField then returns false because
                // it needs a non-negative index.
                focusIndex = -2;
            }
        }
    };

    private OnClickListener keyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.num_1:
                case R.id.num_4:
                case R.id.num_2:
                case R.id.num_5:
                case R.id.num_3:
                case R.id.num_6:
                case R.id.num_7:
                case R.id.num_8:
                case R.id.num_9:
                case R.id.num_0:
                    // The inserted text is the button's own label, so the digit comes from the
                    // layout rather than the view id.
                    insertText(String.valueOf(((Button) v).getText()));
                    break;
                case R.id.delete_btn:
                    deleteChar();
                    return;
                case R.id.cancel_btn:
                    // Cancel closes the whole host activity, not just the keypad.
                    activity.finish();
                    return;
                case R.id.next_btn:
                    onNextClicked();
                    return;
                default:
                    return;
            }

        }
    };

    public void setLoginButton(Button loginBtn) {
        this.loginButton = loginBtn;
    }

    public void setLoginListener(OnClickListener listener) {
        this.loginListener = listener;
    }

    /**
     * The public constructors leave activity null, so setActivity must be called before any key is
     * used.
     */
    public HsNumSoftKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HsNumSoftKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HsNumSoftKeyBoard(Context context) {
        super(context);
        init();
    }

    private HsNumSoftKeyBoard(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        // The list must exist before bindEditText is called, and it holds fields in the order that
        // "下一项" steps through.
        this.editTexts = new ArrayList();
        createKeyboardView();
    }

    private void createKeyboardView() {

        // The layout is inflated with the application context and no parent, then attached to this
        // frame by the addView at the end.
        Context appContext = PASApplication.getInstance2()
                .getApplicationContext();
        View contentView = View.inflate(appContext,
                R.layout.hs_num_softkeyboard_layout, null);
        // Each array slot matches its digit, so numButtons[3] is the num_3 button.
        this.numButtons = new Button[10];
        this.numButtons[0] = ((Button) contentView.findViewById(R.id.num_0));
        this.numButtons[1] = ((Button) contentView.findViewById(R.id.num_1));
        this.numButtons[2] = ((Button) contentView.findViewById(R.id.num_2));
        this.numButtons[3] = ((Button) contentView.findViewById(R.id.num_3));
        this.numButtons[4] = ((Button) contentView.findViewById(R.id.num_4));
        this.numButtons[5] = ((Button) contentView.findViewById(R.id.num_5));
        this.numButtons[6] = ((Button) contentView.findViewById(R.id.num_6));
        this.numButtons[7] = ((Button) contentView.findViewById(R.id.num_7));
        this.numButtons[8] = ((Button) contentView.findViewById(R.id.num_8));
        this.numButtons[9] = ((Button) contentView.findViewById(R.id.num_9));
        for (Button numBtn : this.numButtons) {
            numBtn.setOnClickListener(this.keyClickListener);
        }

        this.deleteButton = ((Button) contentView
                .findViewById(R.id.delete_btn));
        this.deleteButton.setOnClickListener(this.keyClickListener);
        this.deleteButton.setLongClickable(true);
        // 长按删除键清空当前输入框
        this.deleteButton.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Like the other key handlers, this acts on the activity's current focus, which
                // may be any EditText, not only a bound one.
                View focusedView = activity.getCurrentFocus();
                if ((focusedView != null) && ((focusedView instanceof EditText))) {
                    EditText editText = (EditText) focusedView;
                    if (!StringUtils.isEmpty(editText.getText())) {
                        editText.setText("");
                    }
                }
                // Returning true consumes the long press, so the delete click is not also
                // delivered.
                return true;
            }
        });
        this.cancelButton = ((Button) contentView
                .findViewById(R.id.cancel_btn));
        this.cancelButton.setOnClickListener(this.keyClickListener);
        this.nextButton = ((Button) contentView.findViewById(R.id.next_btn));
        this.nextButton.setOnClickListener(this.keyClickListener);
        addView(contentView);
    }

    public void clearEditTexts() {
        this.editTexts.clear();
    }

    public void bindEditText(EditText tv) {
        tv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = true;
                EditText editText = (EditText) v;
                // Returning false for actions other than ACTION_UP leaves them to the default
                // handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 临时关闭输入类型，避免弹出系统键盘
                    int inputType = editText.getInputType();
                    // TYPE_NULL during onTouchEvent moves the cursor without raising the system
                    // keyboard. The original type is then put back.
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.onTouchEvent(event);
                    editText.setInputType(inputType);
                    editText.setCursorVisible(true);
                    // Gaining focus runs focusChangeListener, which updates focusIndex and the
                    // next-button label.
                    v.requestFocus();
                    String str = editText.getText().toString();
                    if ((str != null) && (str.length() > 0)) {
                        // The caret is put at the end, so a touch on "123" leaves the selection at
                        // 3.
                        editText.setSelection(str.length());
                    }
                } else {
                    flag = false;
                }
                return flag;
            }
        });
        this.editTexts.add(tv);
        // The shared listener lets every bound field report its focus changes to onFieldFocused.
        tv.setOnFocusChangeListener(this.focusChangeListener);
    }

    private boolean isOnLastField() {
        // True only for the last bound field; with three fields, focusIndex 2 qualifies, and with
        // an empty list size-1 is -1 and fails the >= 0 check.
        if ((this.focusIndex >= 0)
                && (this.focusIndex == -1 + this.editTexts.size())) {
            return true;
        }
        return false;
    }

    public boolean isLoginButtonReady() {
        return "登录".equals(String.valueOf(this.nextButton.getText()))
                && this.nextButton.isEnabled();
    }

    public void setNextEnabled(boolean enabled) {
        // The external login button always follows the flag, but the next button is disabled only
        // in "登录" mode and stays enabled as "下一项".
        setLoginButtonEnabled(enabled);
        if ("登录".equals(String.valueOf(this.nextButton.getText()))) {
            this.nextButton.setEnabled(enabled);
        } else {
            this.nextButton.setEnabled(true);
        }
    }

    private void setLoginButtonEnabled(boolean enabled) {
        if (this.loginButton != null) {
            this.loginButton.setEnabled(enabled);
        }
    }

    private void onFieldFocused(View v) {
        int size = this.editTexts.size();
        // If v is not a bound field, focusIndex keeps its previous value.
        for (int i = 0; i < size; i++) {
            if (v.equals(this.editTexts.get(i))) {
                focusIndex = i;
            }
        }
        if (isOnLastField()) {
            this.nextButton.setText("登录");
        } else {
            this.nextButton.setText("下一项");
        }
        // Focusing a field enables both buttons, whether or not the fields are filled.
        setNextEnabled(true);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void deleteChar() {
        View focusedView = activity.getCurrentFocus();
        if ((focusedView != null) && ((focusedView instanceof EditText))) {
            EditText editText = (EditText) focusedView;
            String str = editText.getText().toString();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // With a caret and no range, the character before it is removed: "1234" with the caret
            // at 2 becomes "134" with the caret at 1.
            if ((start == end) && (start != 0)) {
                str = str.substring(0, start - 1) + str.substring(end);
                editText.setText(str);
                editText.setSelection(start - 1);
                setNextEnabled(allFieldsFilled());
            } else {
                // A range selected backwards is swapped so that start <= end before slicing.
                if (start > end) {
                    int k = start;
                    start = end;
                    end = k;
                }
                // A caret at 0 with no range removes nothing, and the unchanged text is set again.
                str = str.substring(0, start) + str.substring(end);
                editText.setText(str);
                editText.setSelection(start);
                // The range or no-op path re-checks fields, as the single-character path does.
                setNextEnabled(allFieldsFilled());
            }
        }
    }

    private void insertText(String inputStr) {
        View focusedView = activity.getCurrentFocus();
        if ((focusedView != null) && ((focusedView instanceof EditText))) {
            EditText editText;
            try {
                editText = (EditText) focusedView;
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // Swapping keeps substring from failing when the selection runs backwards.
                if (start > end) {
                    int i = start;
                    start = end;
                    end = i;
                }
                String str1 = editText.getText().toString();
                String begin = str1.substring(0, start);
                String last = str1.substring(end);
                // The new text replaces any selected range: "1234" with 1..3 selected and "5"
                // pressed becomes "154" with the caret at 2.
                String result = begin + inputStr + last;
                editText.setText(result);
                editText.setSelection(start + inputStr.length());
                setNextEnabled(allFieldsFilled());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty list counts as all filled.
     */
    public boolean allFieldsFilled() {
        int size = this.editTexts.size();
        for (int i = 0; i < size; i++) {
            EditText editText = this.editTexts.get(i);
            if (StringUtils.isEmpty(editText.getText())) {
                return false;
            }
        }
        return true;
    }

    private void onNextClicked() {
        if ("登录".equals(this.nextButton.getText())) {
            if (allFieldsFilled()) {
                ViewUtils.setState(this.nextButton, 2, false);
                // The login listener must already be set when login mode is reached with every
                // field filled.
                this.loginListener.onClick(nextButton);
            } else {
                StringUtils.showToast("请输入完整信息");
                // The next button is disabled here because a field is still empty.
                this.nextButton.setEnabled(allFieldsFilled());
            }
        } else if (this.editTexts.get(this.focusIndex).getText().toString()
                .length() <= 0) {
            StringUtils.showToast("请输入完整信息");
            this.editTexts.get(this.focusIndex).requestFocus();
        } else {
            // Focus moves to the next bound field, and its focus listener relabels the button,
            // turning it to "登录" on the last field.
            this.focusIndex++;
            this.editTexts.get(this.focusIndex).requestFocus();
        }
    }
}
