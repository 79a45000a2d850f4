/*
 * Maps quick-amount option buttons to divisors and computes an order amount from the available
 * amount shown in a text view. The amount is available divided by the option's divisor, rounded
 * down to a multiple of the lot size. Buttons are registered with bindOption, and clear unchecks
 * all of them.
 */
package com.wellebex.winner.pazq.ui.common.util;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数量快捷选项（全部、1/2、1/3、1/4）：记住每个选项按钮对应的份数，按可用数量算出委托数量（取分单倍数的整数倍）。
 */
public class AmountQuickFiller {

    /**
     * LinkedHashMap keeps registration order, and the id lookup stops at the first button with
     * that id.
     */
    private final Map<CompoundButton, Integer> options = new LinkedHashMap<CompoundButton, Integer>();
    private TextView enableAmountView;
    private EditText amountInput;
    private int dividedMod = 1;

    /**
     * 登记一个选项按钮
     *
     * @param parent  按钮所在的控件
     * @param id      按钮id
     * @param divisor 可用数量的几分之一
     */
    public void bindOption(View parent, int id, int divisor) {
        View v = parent.findViewById(id);
        // Views that are missing or are not compound buttons are silently skipped.
        if (v instanceof CompoundButton) {
            options.put((CompoundButton) v, divisor);
        }
    }

    public void setEnableAmountView(TextView enableAmountView) {
        this.enableAmountView = enableAmountView;
    }

    public void setAmountInput(EditText amountInput) {
        this.amountInput = amountInput;
    }

    public void setDividedMod(int dividedMod) {
        // A zero or negative lot becomes 1, which keeps the modulo in amountOf from dividing by
        // zero.
        this.dividedMod = dividedMod <= 0 ? 1 : dividedMod;
    }

    /**
     * 某个选项对应的数量：可用数量除以份数，向下取分单倍数的整数倍
     */
    public int amountOf(int id) {
        int available;
        try {
            // Empty or non-numeric text counts as 0 available; an unset view also lands here
            // through the caught exception.
            available = Integer.parseInt(enableAmountView.getText().toString().trim());
        } catch (Exception e) {
            available = 0;
        }
        for (Map.Entry<CompoundButton, Integer> e : options.entrySet()) {
            if (e.getKey().getId() == id) {
                int count = available / e.getValue();
                // e.g. available 1050, divisor 2 and lot 100: 525 minus 25 gives 500.
                return count - count % dividedMod;
            }
        }
        // An id that was never bound gives 0.
        return 0;
    }

    /**
     * 取消选中全部选项
     */
    public void clear() {
        for (CompoundButton button : options.keySet()) {
            button.setChecked(false);
        }
    }
}
