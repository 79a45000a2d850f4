/*
 * Entry form for an early or reserved buyback order, built on the layout early_back_entrust_view.
 * It maps EntrustField keys to its own widgets, so the shared trade page can read, fill and check
 * fields by key through findRow, getLabelView, findCheckBox and findTextView. Keys this form does
 * not own fall back to the parent, except in getLabelView. initViews must run before any other
 * method, because every widget field is looked up there. setBackMode switches between the two
 * modes by showing or hiding the date row and changing the amount captions.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

public class EarlyBackEntrustView extends TradeEntrustMainView {

    private EditText codeInput;
    private EditText nameInput;
    private EditText enableBalanceInput;
    private EditText amountInput;
    private EditText dateInput;
    private TableRow dateRow;
    private TextView enableLabel;
    private TextView entrustLabel;
    private CheckBox orderCheckBox;
    boolean backMode = false;

    public EarlyBackEntrustView(Context context) {
        super(context);

    }

    public EarlyBackEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.early_back_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        dateRow = (TableRow) findViewById(R.id.date_row);
        codeInput = (EditText) findViewById(R.id.product_code);
        nameInput = (EditText) findViewById(R.id.product_name);
        enableBalanceInput = (EditText) findViewById(R.id.enable_back_balance);
        amountInput = (EditText) findViewById(R.id.order_back_balance);
        dateInput = (EditText) findViewById(R.id.order_date);
        enableLabel = (TextView) findViewById(R.id.enable_label);
        entrustLabel = (TextView) findViewById(R.id.entrust_label);
        // TYPE_NULL stops the soft keyboard from editing the date, so the field only holds what
        // code writes into it: today's date here and again after onClear.
        dateInput.setInputType(InputType.TYPE_NULL);
        dateInput.setText(StringUtils.getCurrentDate());

        // The flag key maps to this check box in findCheckBox; the form itself never reads it.
        orderCheckBox = (CheckBox) findViewById(R.id.isorder);

        registerEditText(amountInput);
    }

    @Override
    public TableRow findRow(EntrustField field) {
        if (EntrustField.date == field) {
            return dateRow;
        }
        return super.findRow(field);
    }

    @Override
    public TextView getLabelView(EntrustField field) {
        TextView textView = null;
        if (EntrustField.code == field) {
            textView = codeInput;
        } else if (EntrustField.name == field) {
            textView = nameInput;
        } else if (EntrustField.enable_balance == field) {
            textView = enableBalanceInput;
        } else if (EntrustField.amount == field) {
            textView = amountInput;
        } else if (EntrustField.date == field) {
            textView = dateInput;
        }
        return textView;
    }

    @Override
    public CheckBox findCheckBox(EntrustField field) {
        if (EntrustField.flag == field) {
            return orderCheckBox;
        }
        return super.findCheckBox(field);
    }

    @Override
    public TextView findTextView(EntrustField field) {
        if (EntrustField.enable_balance == field) {
            return enableLabel;
        } else if (EntrustField.amount == field) {
            return entrustLabel;
        }
        return super.findTextView(field);
    }

    @Override
    public boolean isValid() {
        boolean isValid = false;
        if (StringUtils.isEmpty(codeInput.getText().toString())) {
            StringUtils.showToast("产品信息不能为空");
        } else if (!isAmountValid(amountInput)) {
            StringUtils.showToast("委托金额错误，请检查");
        } else {
            isValid = super.isValid();
        }
        return isValid;
    }

    @Override
    public void onClear() {
        super.onClear();
        codeInput.setText("");
        nameInput.setText("");
        enableBalanceInput.setText("");
        // The date is reset to today rather than emptied, matching what initViews sets.
        dateInput.setText(StringUtils.getCurrentDate());
        amountInput.setText("");
    }

    /**
     * Checked shows the date row and uses the reservation captions. Unchecked hides the row with
     * GONE, so it takes no space, and switches to the early-buyback captions.
     */
    public void setBackMode(boolean isChecked) {
        if (isChecked) {
            dateRow.setVisibility(VISIBLE);
            enableLabel.setText("可预约购回金额");
            entrustLabel.setText("预约购回金额");
        } else {
            dateRow.setVisibility(GONE);
            enableLabel.setText("可提前购回金额");
            entrustLabel.setText("提前购回金额");
        }
    }

}
