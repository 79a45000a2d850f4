/*
 * Buy form for repo products. It has a variety spinner, a shareholder spinner filled from the
 * session accounts under key "2", read-only text views for the product's details and an editable
 * amount. The page fills and reads the views through findSpinner and getLabelView, which are keyed
 * by EntrustField. Only a variety selection reports back, as SPINNER_SELECT. isValid requires a
 * product code and a valid amount, and both clearing and an incomplete code empty the amount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.List;

/**
 * 回购买入委托界面
 */
public class BjhgBuyEntrustView extends TradeEntrustMainView {

    // 品种名称
    private Spinner varietySpinner;
    // 股东
    private Spinner shareholderSpinner;
    // 产品代码
    private TextView codeView;
    // 交易单位
    private TextView unitView;
    // 期限
    private TextView deadlineView;
    // 购买上限
    private TextView limitView;
    // 到期回购年化利率
    private TextView deadlineRateView;
    // 提前回购年化利率
    private TextView aheadRateView;
    // 可用资金
    private TextView usableMoneyView;
    // 回购金额
    private EditText amountEdit;

    public BjhgBuyEntrustView(Context context) {
        super(context);
    }

    public BjhgBuyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bjhg_buy_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        shareholderSpinner = (Spinner) findViewById(R.id.bjhg_shareholder_sp);
        varietySpinner = (Spinner) findViewById(R.id.bjhg_pinzhong_name_sp);
        codeView = (TextView) findViewById(R.id.bjhg_pinzhong_code_tv);
        unitView = (TextView) findViewById(R.id.bjhg_trade_unit_tv);
        deadlineView = (TextView) findViewById(R.id.bjhg_deadline_tv);
        limitView = (TextView) findViewById(R.id.bjhg_limit_tv);
        deadlineRateView = (TextView) findViewById(R.id.bjhg_deadline_rate_tv);
        aheadRateView = (TextView) findViewById(R.id.bjhg_ahead_rate_tv);
        usableMoneyView = (TextView) findViewById(R.id.bjhg_usable_money_tv);
        amountEdit = (EditText) findViewById(R.id.bjhg_amouunt_money_tv);
        // 构造股东下拉框
        List<String> szExchange = (List) PASApplication.getInstance2().getDataStore().getCurrentSession()
                .getStockAccountMap().get("2");
        // Copies the stored account list into an array for the adapter, in the same order.
        String[] accounts = new String[szExchange.size()];
        for (int i = 0; i < szExchange.size(); i++) {
            accounts[i] = szExchange.get(i);
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getContext(), R.layout.spinner_item_mktbuy, accounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shareholderSpinner.setAdapter(adapter);
        registerEditText(amountEdit);
        // Only the variety spinner notifies the page, so changing the shareholder triggers no page
        // action.
        varietySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                notifyAction(EntrustViewAction.SPINNER_SELECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        // name gives the variety spinner and stockaccount gives the shareholder spinner. Other
        // labels fall back to the parent.
        if (EntrustField.name == label) {
            return varietySpinner;
        } else if (EntrustField.stockaccount == label) {
            return shareholderSpinner;
        }
        return super.findSpinner(label);
    }

    /**
     * rate maps to the rate for repurchase at maturity and rate_row maps to the early repurchase
     * rate. Any code that fills these rates must use the same keys.
     */
    @Override
    public TextView getLabelView(EntrustField label) {
        // 回购金额
        if (EntrustField.amount == label) {
            return amountEdit;
        } else if (EntrustField.code == label) {
            // 产品代码
            return codeView;
        } else if (EntrustField.available_funds == label) {
            // 可用资金
            return usableMoneyView;
        } else if (EntrustField.rate == label) {
            // 到期回购
            return deadlineRateView;
        } else if (EntrustField.rate_row == label) {
            // 提前回购
            return aheadRateView;
        } else if (EntrustField.date == label) {
            // 期限
            return deadlineView;
        } else if (EntrustField.limitunit == label) {
            // 购买上限
            return limitView;
        } else if (EntrustField.entrustunit == label) {
            // 交易单位
            return unitView;
        }
        return super.getLabelView(label);
    }

    @Override
    public boolean isValid() {
        // The code is checked before the amount, so an empty product shows only the code toast.
        if (StringUtils.isEmpty((CharSequence) codeView.getText().toString())) {
            StringUtils.showToast("产品代码不能为空");
            return false;
        }
        if (!isAmountValid(amountEdit)) {
            StringUtils.showToast("回购金额错误，请检查");
            return false;
        }
        return super.isValid();
    }

    @Override
    public void onClear() {
        super.onClear();
        // Runs after the parent clear, so the amount ends up empty whatever the parent did.
        amountEdit.setText("");
    }

    @Override
    protected void onCodeIncomplete() {
        // An incomplete code also clears any amount typed for the previous product.
        super.onCodeIncomplete();
        amountEdit.setText("");
    }

}
