/*
 * Provides a numeric input with a label, flanked by minus and plus buttons. A button click reads
 * the current text with getValue, adds or subtracts step, and writes the result back through the
 * whole-number DecimalFormat, which fires the text watcher. The watcher calls the listener only
 * when the trimmed text differs from the last nonempty text it recorded. setValue and typed input
 * go through the same watcher, so they notify the listener the same way.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.NumberSpinnerListener;

import java.text.DecimalFormat;

/**
 * Number input with minus and plus buttons; the label text is read
 * from the first attribute of the NumberSpinner styleable.
 */
public class NumberSpinner extends LinearLayout {

    private EditText valueInput;

    private TextView labelView;

    private DecimalFormat format;

    private float step;

    private NumberSpinnerListener listener;

    public NumberSpinner(Context context) {
        super(context);
        init(context);
    }

    public NumberSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // getText(0) reads the first attribute in the styleable's order; if that attribute is not
        // set, the label gets null text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberSpinner);
        CharSequence label = ta.getText(0);
        labelView.setText(label);
        ta.recycle();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.winner_number_spinner_view, this);
        view.findViewById(R.id.number_spinner_delete).setOnClickListener(clickListener);
        view.findViewById(R.id.number_spinner_add).setOnClickListener(clickListener);
        valueInput = (EditText)view.findViewById(R.id.number_spinner_value);
        labelView = (TextView)view.findViewById(R.id.number_spinner_text);
        // step stays 1 and the pattern "0" rounds to a whole number, so a typed 2.6 becomes 4
        // after pressing plus.
        step =1;
        format = new DecimalFormat("0");
        valueInput.addTextChangedListener(textWatcher);
    }

    private void adjustValue(float offsetValue) {
        float tempF = getValue();
        tempF += offsetValue;
        valueInput.setText(format.format(tempF));
    }

    public void setValue(float value) {
        valueInput.setText(format.format(value));
    }

    public float getValue() {
        String text = valueInput.getText().toString();
        if (text == null) {
            text = "0";
        }
        float value = 0;
        // Unparseable text such as "" or "abc" leaves the value at 0 instead of throwing.
        try {
            value = Float.parseFloat(text);
        } catch (Exception e) {
        }
        return value;
    }

    public void setLabel(CharSequence text) {
        labelView.setText(text);
    }

    public void setLabelRes(int resid) {
        labelView.setText(resid);
    }

    public void setListener(NumberSpinnerListener listener) {
        this.listener = listener;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.number_spinner_delete:
                    // Minus acts only while the value exceeds 1: 3 goes to 2, 2 goes to 1, and at
                    // 1 a press does nothing.
                    if (getValue() > 1) {
                        adjustValue(-1 * step);
                    }
                    break;
                case R.id.number_spinner_add:
                    adjustValue(1 * step);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String now = s.toString().trim();
            // Empty text is skipped without updating lastText, so clearing the field and retyping
            // the same number sends no event.
            if (now.length() == 0) {
                return;
            }

            // The first nonempty text only records lastText. A change made while no listener is
            // set returns early and also leaves lastText unchanged, so the next change is compared
            // with the older value.
            if (lastText != null && !lastText.equals(now)) {
                if (listener == null) {
                    return;
                }
                listener.onValueChanged(NumberSpinner.this);
            }
            lastText = now;
        }
    };
}
