/*
 * Cash order input view with a fund account field, an available amount field and an editable order
 * amount. The page reads and writes these only through getLabelView. Only the order amount is
 * registered, checked in isValid and reset on clear.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 现金委托输入界面
 */
public class CashOrderEntrustView extends TradeEntrustMainView {

    private EditText fundAccountEdit; // 资金账户
    private EditText enableMoneyEdit; // 可用金额
    private EditText entrustBalanceEdit; // 委托金额（可输入）

    public CashOrderEntrustView(Context context) {
        super(context);
    }

    public CashOrderEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        fundAccountEdit = (EditText) findViewById(R.id.fundaccount);
        enableMoneyEdit = (EditText) findViewById(R.id.enableMoney);
        entrustBalanceEdit = (EditText) findViewById(R.id.entrustbalance);
        registerEditText(entrustBalanceEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_order_view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Labels other than the three below return null and do not fall back to the parent's
        // lookup.
        TextView view = null;

        if (EntrustField.enable_balance == label) { // 可用金额
            view = enableMoneyEdit;
        } else if (EntrustField.balance == label) { // 委托金额
            view = entrustBalanceEdit;
        } else if (EntrustField.fundaccount == label) {
            view = fundAccountEdit;
        }

        return view;
    }

    @Override
    public boolean isValid() {
        // The order amount is checked before the parent's checks, so a bad amount stops validation
        // here with its own toast.
        if (!isAmountValid(entrustBalanceEdit)) {
            StringUtils.showToast("委托金额错误，请检查");
            return false;
        }
        return super.isValid();
    }

    @Override
    public void onClear() {
        super.onClear();
        // Runs after the parent clear, so the order amount is always left empty, while the account
        // and available amount keep their values.
        entrustBalanceEdit.setText("");
    }
}
