/*
 * Static checks on order input. Each check returns a string resource id for the message to show,
 * or 0 when the input passes.
 */
package com.wellebex.winner.pazq.ui.trade.validator;

import com.wellebex.winner.pazq.R;

/**
 * 委托输入的检查：返回提示文字的资源id，输入合法时返回0。
 */
public class EntrustValidator {

    /**
     * 委托价格：不能为空，须为大于0的数字
     */
    public static int checkPrice(String price) {
        // Surrounding spaces are ignored, so a whitespace-only price counts as empty. " 10.5 " is
        // trimmed to "10.5" and passes.
        if (price == null || price.trim().length() == 0) {
            return R.string.entrust_price_empty;
        }
        double value;
        try {
            value = Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return R.string.entrust_price_invalid;
        }
        if (value <= 0) {
            return R.string.entrust_price_invalid;
        }
        return 0;
    }

    /**
     * 委托数量：不能为空，须为大于0的整数
     */
    public static int checkAmount(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return R.string.entrust_amount_empty;
        }
        long value;
        try {
            // Only whole numbers parse here. "100.5" and values outside the long range throw and
            // come back as invalid amount.
            value = Long.parseLong(amount.trim());
        } catch (NumberFormatException e) {
            return R.string.entrust_amount_invalid;
        }
        if (value <= 0) {
            return R.string.entrust_amount_invalid;
        }
        return 0;
    }
}
