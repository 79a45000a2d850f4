/*
 * Builds a direct-buy order form. It has code, price and amount inputs, a buy/sell spinner, an
 * 订立/转让 spinner, and four quick-fill amount buttons. Parent logic reaches the widgets through
 * findButton, getLabelView and findSpinner, each keyed by EntrustField. The four button values are
 * kept as one comma-separated string under trade_available_amount in the user data store. The edit
 * button swaps the button row for four edit boxes; the save button writes them back and restores
 * the button row.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 海峡直接买入
 */

public class StraitBuyEntrustView extends TradeEntrustMainView {

    // 可用资金
    private TextView availableView;
    // 证券代码
    private EditText codeEdit;
    // 委托价格
    private EditText priceEdit;
    // 委托数量
    private EditText amountEdit;
    // 委托数量单位
    private TextView unitLabel;
    //最大可定
    private TextView maxCanLabel,maxCanView;
    // 4个设置金额的按钮
    private Button oneButton, twoButton, threeButton, fourButton;
    // 买卖合约类型
    private Spinner bsSpinner;
    // 订立转让
    private Spinner reasonSpinner;
    // 数量设置的row和修改的row
    private TableRow amountRow, amountSetRow;

    // 四个修改金额的
    private EditText oneEdit, twoEdit, threeEdit, fourEdit;

    /**
     * A single listener serves all six buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = null;

    public StraitBuyEntrustView(Context context) {
        super(context);
    }

    public StraitBuyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();

        availableView = (TextView) findViewById(R.id.keyong_et);
        codeEdit = (EditText) findViewById(R.id.code_et);
        priceEdit = (EditText) findViewById(R.id.price_et);
        amountEdit = (EditText) findViewById(R.id.amount_et);
        unitLabel = (TextView) findViewById(R.id.danwei_label);
        maxCanLabel = (TextView) findViewById(R.id.max_can_label);
        maxCanView = (TextView) findViewById(R.id.max_can_et);

        oneButton = (Button) findViewById(R.id.trade_one_btn);
        twoButton = (Button) findViewById(R.id.trade_two_btn);
        threeButton = (Button) findViewById(R.id.trade_third_btn);
        fourButton = (Button) findViewById(R.id.trade_four_btn);

        addLimitedWatcher(codeEdit, 3);
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        addLimitedWatcher(priceEdit, 10);

        addLimitedWatcher(amountEdit, 1);
        amountEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        bsSpinner = (Spinner) findViewById(R.id.maimai_sp);
        // Position 0 is 买入, which onClear selects again.
        ArrayAdapter<CharSequence> bsAdapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.spinner_item_mktbuy, new String[]{"买入", "卖出"});
        bsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bsSpinner.setAdapter(bsAdapter);

        reasonSpinner = (Spinner) findViewById(R.id.dingzhuan_sp);
        ArrayAdapter<CharSequence> reasonAdapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.spinner_item_mktbuy, new String[]{"订立", "转让"});
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(reasonAdapter);

        amountRow = (TableRow) findViewById(R.id.trade_amount_row);
        amountSetRow = (TableRow) findViewById(R.id.trade_amount_set_row);

        oneEdit = (EditText) findViewById(R.id.trade_one_edit);
        twoEdit = (EditText) findViewById(R.id.trade_two_edit);
        threeEdit = (EditText) findViewById(R.id.trade_third_edit);
        fourEdit = (EditText) findViewById(R.id.trade_four_edit);

        addLimitedWatcher(oneEdit, 1);
        addLimitedWatcher(twoEdit, 1);
        addLimitedWatcher(threeEdit, 1);
        addLimitedWatcher(fourEdit, 1);

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.trade_one_btn:
                    case R.id.trade_two_btn:
                    case R.id.trade_third_btn:
                    case R.id.trade_four_btn:
                        TextView button = (TextView) v;
                        // The amount becomes whatever text the tapped button currently shows, so
                        // it follows the saved configuration.
                        amountEdit.setText(button.getText());
                        break;
                    case R.id.trade_amount_btn:
                        showAmountSetRow();
                        break;
                    case R.id.trade_amount_set_btn:
                        initLayout();
                        break;
                }
            }
        };
        oneButton.setOnClickListener(clickListener);
        twoButton.setOnClickListener(clickListener);
        threeButton.setOnClickListener(clickListener);
        fourButton.setOnClickListener(clickListener);
        findViewById(R.id.trade_amount_btn).setOnClickListener(clickListener);
        findViewById(R.id.trade_amount_set_btn).setOnClickListener(clickListener);
        // This runs last, after the four buttons have been looked up, because loadTradeAmounts
        // writes to them.
        loadTradeAmounts();
    }

    private void initLayout() {
        // The four edit texts are joined with commas, blanks included. For example, "50", "",
        // "300", "500" is saved as "50,,300,500".
        String config = oneEdit.getText().toString();
        config += "," + twoEdit.getText().toString();
        config += "," + threeEdit.getText().toString();
        config += "," + fourEdit.getText().toString();

        // 将配置保存到本地
        PASApplication.getInstance2().getUserDataStore().putString("trade_available_amount", config);
        // Reloading after the save makes the buttons show exactly what was stored.
        loadTradeAmounts();
        amountRow.setVisibility(View.VISIBLE);
        amountSetRow.setVisibility(View.GONE);
    }

    /**
     * 显示 设置金额的行
     */
    private void showAmountSetRow() {
        // The edit boxes are pre-filled with the current labels, so saving without changes keeps
        // the existing values.
        oneEdit.setText(oneButton.getText());
        twoEdit.setText(twoButton.getText());
        threeEdit.setText(threeButton.getText());
        fourEdit.setText(fourButton.getText());
        amountSetRow.setVisibility(View.VISIBLE);
        amountRow.setVisibility(View.GONE);
    }

    /**
     * 加载保存好的金额
     */
    private void loadTradeAmounts() {
        // A missing or empty entry falls back to the default of four amounts.
        String config = PASApplication.getInstance2().getUserDataStore().getString("trade_available_amount");
        if (TextUtils.isEmpty(config)) {
            config = "50,100,300,500";
        }
        // 保留空项，保证始终有四个值
        String[] values = config.split(",", -1);

        // Example: "50,,300,500" splits into "50", "", "300" and "500", so the second button shows
        // blank text.
        oneButton.setText(values[0]);
        twoButton.setText(values[1]);
        threeButton.setText(values[2]);
        fourButton.setText(values[3]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.starit_buy_trade;
    }

    @Override
    public Button findButton(EntrustField label) {
        // Any EntrustField other than the four buttons gives null, so callers must handle null.
        Button view = null;

        switch (label) {

            case onebutton:
                view = oneButton;
                break;
            case twobutton:
                view = twoButton;
                break;
            case threebutton:
                view = threeButton;
                break;
            case fourbutton:
                view = fourButton;
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;

        switch (label) {

            case enable_balance:
                view = availableView;
                break;
            case code:
                view = codeEdit;
                break;
            case price:
                view = priceEdit;
                break;
            case amount:
                view = amountEdit;
                break;
            case maxcanlable:
                view = maxCanLabel;
                break;
            case maxcanamount:
                view = maxCanView;
                break;
            case unit:
                view = unitLabel;
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        Spinner view = null;
        switch (label) {

            case reason:
                view = reasonSpinner;
                break;
            case bs:
                view = bsSpinner;
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public boolean isValid() {

        // Accepts any state; this view performs no field checks.
        return true;
    }

    @Override
    public void onClear() {
        // This resets the inputs and restores the max-can label text, which may have been changed
        // through the maxcanlable lookup. Both spinners go back to their first item. The
        // quick-fill buttons and the stored amounts are left unchanged.
        super.onClear();
        codeEdit.setText("");
        priceEdit.setText("");
        amountEdit.setText("");
        unitLabel.setText("");
        maxCanView.setText("");
        maxCanLabel.setText("最大可定");
        bsSpinner.setSelection(0);
        reasonSpinner.setSelection(0);
    }

}
