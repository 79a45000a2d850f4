/*
 * Shows a form with a contract code field and an amount field, binding both in initViews.
 * getLabelView maps code and amount to them, isValid checks the amount and then a non-empty code,
 * and onClear empties both after the base clear.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 约定购回交易
 */
public class ConventionReferEntrustView extends TradeEntrustMainView {
    public ConventionReferEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConventionReferEntrustView(Context context) {
        super(context);
    }

    private EditText codeEdit;
    private EditText amountEdit;

    @Override
    protected void initViews() {
        super.initViews();
        codeEdit = (EditText) findViewById(R.id.trade_code);
        amountEdit = (EditText) findViewById(R.id.trade_amount);

        addLimitedWatcher(codeEdit, 1);
        addLimitedWatcher(amountEdit, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.convention_refer_entrust_view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Keys other than code and amount return null; there is no superclass fallback.
        TextView view = null;
        switch (label) {
            case code:
                view = codeEdit;
                break;
            case amount:
                view = amountEdit;
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // Checks run in order and stop at the first failure: with a bad amount and an empty code,
        // only the quantity toast appears.
        boolean isValid = isAmountValid(amountEdit);
        if (!isValid) {
            StringUtils.showToast("请输入正确的数量");
            return false;
        }

        // Only presence is tested here; the content of the contract code is not checked in any
        // other way.
        isValid = !StringUtils.isEmpty((CharSequence) codeEdit.getText().toString());
        if (!isValid) {
            StringUtils.showToast("合约编号不能为空");
            return false;
        }

        return true;
    }

    @Override
    public void onClear() {
        // The base clear runs first, then both edits are emptied.
        super.onClear();
        codeEdit.setText("");
        amountEdit.setText("");
    }
}
