/*
 * One row of a price-alert form: a label, a numeric input, a unit and an on/off check box, with a
 * tip line below. Every change goes through commitValue. Typing checks or unchecks the box and
 * recomputes, toggling the box recomputes, and setCurrentPrice, setStockRemindValue and
 * disableRemind recompute too. commitValue checks the input with checkTarget against key and
 * currentPrice, then shows either an error or the describeTarget tip. It stores value, which
 * equals the input only when the box is checked, the view is enabled and the input is valid, and
 * is 0 otherwise. setStockRemindValue records the saved value so callers can compare the old and
 * new value/status strings.
 */
package com.wellebex.winner.pazq.ui.stock.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.Locale;

/**
 * 股价提醒的一项：名称、输入框、单位、开关，再下面一行提示。
 * 名称和单位取自布局里的 android:tag（"名称|单位"）。
 * 上涨目标价（gainsPrice）需高于最新价，下跌目标价（dropPrice）需低于最新价且大于0，
 * 涨跌幅需大于0；不合要求的值不提醒（值为0）。
 */
public class StockRemindView extends LinearLayout {

    /** 输入框的输入法动作（完成、下一项） */
    public interface OnMyEditActionListener {
        /**
         * Receives the same arguments the EditText's editor-action callback was given.
         */
        void onEditAction(TextView tv, int actionId, KeyEvent event);
    }

    private TextView nameView;
    private EditText valueEdit;
    private TextView unitView;
    private CheckBox switchBox;
    private TextView tipView;
    private OnMyEditActionListener listener;

    /** "gainsPrice"、"dropPrice"，涨跌幅项为null */
    private String key;
    /**
     * Stays 0 until setCurrentPrice is called; with no price, both target keys fail checkTarget
     * and describeTarget returns no tip.
     */
    private double currentPrice;
    /** 提交的值（不合要求或关闭时为0） */
    private double value;
    /**
     * oldValue and oldStatus are set only by setStockRemindValue.
     */
    private double oldValue;
    private boolean oldStatus;
    /**
     * Once disableRemind sets this flag, nothing in this class clears it: typing no longer moves
     * the check box and value stays 0.
     */
    private boolean disabled;

    public StockRemindView(Context context) {
        super(context);
        init(context, null);
    }

    public StockRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        String label = "";
        String unit = "";
        // The tag is read after the super constructor has applied the layout attributes, which
        // include android:tag. For example, "A|B" gives the label "A" and the unit "B", and a tag
        // with no "|" gives an empty unit.
        Object tag = getTag();
        if (tag != null) {
            // The bar is escaped because split takes a regular expression.
            String[] parts = tag.toString().split("\\|");
            label = parts[0];
            unit = parts.length > 1 ? parts[1] : "";
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setText(label);
        row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueEdit = new EditText(context);
        // Number input that allows a decimal point but no sign, so a minus cannot be typed from
        // the number keyboard.
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueEdit.setSingleLine(true);
        row.addView(valueEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        unitView = new TextView(context);
        unitView.setText(unit);
        row.addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchBox = new CheckBox(context);
        row.addView(switchBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    listener.onEditAction(v, actionId, event);
                }
                // Returning false leaves the system's default handling of the action in place.
                return false;
            }
        });
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入了值就打开提醒，清空就关闭
                if (!disabled) {
                    // If the check state changes, onCheckedChanged runs commitValue before the
                    // call below; the second run gives the same result.
                    switchBox.setChecked(s.length() > 0);
                }
                commitValue();
            }
        });
        switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                commitValue();
            }
        });
    }

    public void setOnMyEditActionListener(OnMyEditActionListener l) {
        listener = l;
    }

    /**
     * 最新价格，用于检查目标价；key 为 "gainsPrice" 或 "dropPrice"
     */
    public void setCurrentPrice(String key, double price) {
        this.key = key;
        this.currentPrice = price;
        commitValue();
    }

    /** 已保存的提醒值（0 为不提醒），作为比较修改的原值 */
    public void setStockRemindValue(double v) {
        oldValue = v;
        // A saved 0 means no alert, so its status is false.
        oldStatus = v != 0;
        // For example, 9.0 shows "9" and 9.5 shows "9.5". setText already runs the text watcher,
        // and setChecked then sets the box from v even when disabled, though value stays 0 while
        // disabled.
        valueEdit.setText(v == 0 ? "" : trim(v));
        switchBox.setChecked(v != 0);
        commitValue();
    }

    /** 按输入和开关算出提交的值，显示提示 */
    public void commitValue() {
        double input = parse(valueEdit.getText().toString());
        // Empty or unparsable input counts as 0, which skips validation and hides the tip.
        String error = input == 0 ? null : checkTarget(key, input, currentPrice);
        if (input == 0) {
            tipView.setVisibility(GONE);
        } else if (error != null) {
            tipView.setText(error);
            tipView.setTextColor(ColorUtil.COLOR_UP);
            tipView.setVisibility(VISIBLE);
        } else {
            String tip = describeTarget(key, input, currentPrice);
            tipView.setText(tip == null ? "" : tip);
            tipView.setTextColor(ColorUtil.COLOR_FLAT);
            tipView.setVisibility(tip == null ? GONE : VISIBLE);
        }
        // For example, input 10.5 with key gainsPrice, price 10 and the box checked gives 10.5.
        // With price 11 the error applies and value is 0.
        value = switchBox.isChecked() && !disabled && error == null ? input : 0;
    }

    /** 提交的值，文字形式（不提醒时为"0"） */
    public String getStockRemindValue() {
        return trim(value);
    }

    /** 如 "9.5,true"：值和是否提醒 */
    public String getStockRemindValueAndStatus() {
        // Uses the raw double, so 9 appears as "9.0,true", unlike getStockRemindValue, which gives
        // "9".
        return value + "," + (value != 0);
    }

    public String getOldStockRemindValueAndStatus() {
        return oldValue + "," + oldStatus;
    }

    /** 没有行情时不能设目标价：关闭并禁止输入 */
    public void disableRemind() {
        disabled = true;
        // Unchecking before commitValue keeps value at 0, and from then on the text watcher no
        // longer changes the box.
        switchBox.setChecked(false);
        switchBox.setEnabled(false);
        valueEdit.setEnabled(false);
        commitValue();
    }

    public void changeLookFace(LookFace lookFace, boolean isPrice) {
        boolean black = lookFace == LookFace.BLACK;
        int text = ColorUtil.getColor(black ? R.color.c_ededed : R.color.c_111);
        int dim = ColorUtil.getColor(black ? R.color.c_999 : R.color.c_666);
        nameView.setTextColor(text);
        valueEdit.setTextColor(text);
        // isPrice picks the dimmer color, and only for the unit.
        unitView.setTextColor(isPrice ? dim : text);
    }

    /**
     * 目标值是否可用：可用时返回null，否则返回提示。
     * 上涨目标价需高于最新价，下跌目标价需低于最新价（都要求有最新价），涨跌幅需大于0。
     */
    public static String checkTarget(String key, double target, double latestPrice) {
        // This check comes before the key checks, so 0 or a negative value fails for every key,
        // including the percent item with a null key.
        if (target <= 0) {
            return "请输入大于0的数值";
        }
        if ("gainsPrice".equals(key)) {
            // Without a latest price above 0, a gains target is always rejected. With latest 10, a
            // target of 10.5 passes and 10 fails.
            return latestPrice > 0 && target > latestPrice ? null : "上涨目标价需高于最新价";
        }
        if ("dropPrice".equals(key)) {
            return latestPrice > 0 && target < latestPrice ? null : "下跌目标价需低于最新价";
        }
        return null;
    }

    /** 目标价较最新价的涨跌幅提示，如 "较当前价涨5.00%"；涨跌幅项为null */
    public static String describeTarget(String key, double target, double latestPrice) {
        if (latestPrice <= 0) {
            return null;
        }
        if ("gainsPrice".equals(key)) {
            // For example, target 10.5 and latest 10 give 0.5 * 100 / 10 = 5, shown as
            // "较当前价涨5.00%"; Locale.US keeps the decimal separator a dot.
            return "较当前价涨" + String.format(Locale.US, "%.2f", (target - latestPrice) * 100 / latestPrice) + "%";
        }
        if ("dropPrice".equals(key)) {
            // For example, target 9.5 and latest 10 give "较当前价跌5.00%".
            return "较当前价跌" + String.format(Locale.US, "%.2f", (latestPrice - target) * 100 / latestPrice) + "%";
        }
        return null;
    }

    private static double parse(String s) {
        try {
            // trim allows surrounding spaces; empty or invalid text gives 0.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(double v) {
        // Whole values drop the fraction: 9.0 gives "9", while 9.5 stays "9.5".
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }
}
