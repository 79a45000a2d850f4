/*
 * Enables a button only while every registered text field holds non-blank text. Each text change
 * re-runs the check through the TextWatcher callbacks.
 */
package com.wellebex.winner.pazq.ui.trade.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交按钮随输入框启用：加入的输入框都有内容时按钮可点，否则不可点。
 */
public class SubmitValidator implements TextWatcher {

    private final List<TextView> fields = new ArrayList<TextView>();
    private Button button;

    /**
     * Registers this object as a text watcher on the field. Adding the same field twice lists it
     * twice and adds the watcher twice.
     */
    public SubmitValidator addField(TextView field) {
        fields.add(field);
        field.addTextChangedListener(this);
        return this;
    }

    public SubmitValidator bindButton(Button button) {
        this.button = button;
        // Checks at once, so the button's starting state matches the text already in the fields.
        validate();
        return this;
    }

    private void validate() {
        // Text changes made before bindButton are ignored. The state is worked out when the button
        // is bound.
        if (button == null) {
            return;
        }
        boolean filled = true;
        for (TextView f : fields) {
            // Whitespace-only text counts as empty. With no fields added, filled stays true and
            // the button is enabled.
            if (f.getText().toString().trim().length() == 0) {
                filled = false;
            }
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
