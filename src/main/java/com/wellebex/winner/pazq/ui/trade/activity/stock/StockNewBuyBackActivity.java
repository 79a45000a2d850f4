/*
 * Screen for opening a new quoted buy-back entrust. It fills a shareholder-account spinner from
 * the session, and a product spinner from a product list that is either cached in the session or
 * requested over the network. Choosing a product refreshes its detail fields, resets the amount
 * and end date, selects the account whose exchange matches the product, and requests the usable
 * balance. The product's postpone and end-date flags decide whether renewal can be changed and
 * whether an end date is shown and sent. Submitting validates the amount, builds a
 * BjhgCommitPacket, confirms it in a dialog and sends it, and onNetworkEvent routes each reply by
 * function id.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.model.trade.bjhg.entrust.BjhgCommitPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ExchangeNameUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.helper.StockCodeHelper;
import com.wellebex.winner.pazq.ui.trade.view.PinZhongSpinnerItemView;
import com.wellebex.winner.pazq.ui.trade.view.TradeDatePickerDialog;

import java.util.Calendar;

public class StockNewBuyBackActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {

    /**
     * End date sent when renewal applies and the product's end-date flag is "0", in place of the
     * date typed into the end-date field.
     */
    public static String DEFAULT_END_DATE = "22001231";
    /**
     * 持有该用户的所有股东账号
     **/
    private Spinner shareholderSpinner;

    /**
     * 品种代码
     **/
    private Spinner pinZhongSpinner;

    /**
     * 品种名称
     **/
    private TextView pinZhongNameView;

    /**
     * 交易单位
     **/
    private TextView tradeUnitView;

    /**
     * 期限
     **/
    private TextView deadlineView;
    /**
     * Row holding the term; refreshPinZhongDetails hides it when the selected product has no bond
     * term.
     */
    private TableRow deadlineRow;

    /**
     * 是否续约checkbox
     **/
    private CheckBox continueCheckBox;

    /**
     * 期限收益率
     **/
    private TextView deadlineRateView;

    /**
     * 提前还款收益率
     **/
    private TextView aheadRateView;

    /**
     * 可申购额度
     **/
    private TextView enableQuotaView;

    /**
     * 可用资金余额
     **/
    private TextView usableMoneyView;

    /**
     * 委托金额输入框
     **/
    private EditText amountEdit;

    /**
     * 是否展期layout
     **/
    private TableRow zhanqiRow;

    /**
     * 是否续约textView
     **/
    private TextView continueTextView;

    /**
     * 终止日期layout
     **/
    private TableRow endDateRow;

    /**
     * 终止日期输入框
     **/
    private EditText endDateEdit;

    /**
     * Label of the amount field; its text and amountLabelText are both switched to quantity
     * wording in quantity mode.
     */
    private TextView amountLabelView;
    /**
     * Caption used for the amount line of the confirmation message; initWidgets replaces it when
     * entrustMode is modeQuantity.
     */
    private String amountLabelText = "回购金额";

    /**
     * Read once from configuration in onCreate. It picks the amount label and whether the packet
     * gets an entrust amount (quantity mode) or an entrust balance (any other value).
     */
    private int entrustMode;

    final private int modeMoney = 0;// 金额方式
    final private int modeQuantity = 1;// 数量方式

    /**
     * Product details built in bindPinZhongList, kept in the same order as the product spinner's
     * adapter so a spinner position indexes this array directly; null until the first non-empty
     * list is bound.
     */
    private PinZhongSpinnerItemView[] stockItems;
    /**
     * Spinner position of the current product, read by every path that looks up stockItems.
     */
    protected int selectedIndex;

    private Button submitButton;
    private final com.wellebex.winner.pazq.ui.trade.validator.SubmitValidator submitValidator = new com.wellebex.winner.pazq.ui.trade.validator.SubmitValidator();

    private AdapterView.OnItemSelectedListener pinZhongSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Store the position before refreshing, because refreshPinZhongDetails reads
            // selectedIndex inside its posted Runnable.
            selectedIndex = position;
            refreshPinZhongDetails();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    private DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };
    /**
     * Routes clicks by view id; only the submit button starts the entrust flow.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.submit_button:
                    submitBuyBack();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_bjhg_xinkaihuigou_activity);

        // Entrust mode must be known before initWidgets, which picks the amount label from it.
        entrustMode = PASApplication.getInstance2().getConfigManager().getInt("trade_bjhg_entrust_mode");

        // Views must be bound first, since loading accounts and products writes into the spinners.
        initWidgets();
        loadStockAccounts();
        int datasetIndex = getIntent().getIntExtra("dataset_index", -1);
        TradeQuery bjhgList = null;

        if (-1 != datasetIndex && null != bjhgList) {
            bindPinZhongList(bjhgList);
            selectedIndex = datasetIndex;
            pinZhongSpinner.setSelection(selectedIndex);

        } else {
            // Uses the session's cached product list when present, otherwise requests it; the
            // reply comes back through onNetworkEvent.
            loadPinZhong();
        }
    }

    private void initWidgets() {
        shareholderSpinner = (Spinner) this.findViewById(R.id.bjhg_shareholder_sp);
        pinZhongSpinner = (Spinner) this.findViewById(R.id.bjhg_pinzhong_code_sp);
        pinZhongNameView = (TextView) this.findViewById(R.id.bjhg_pinzhong_name_tv);
        tradeUnitView = (TextView) this.findViewById(R.id.bjhg_trade_unit_tv);
        deadlineView = (TextView) this.findViewById(R.id.bjhg_deadline_tv);
        deadlineRow = ((TableRow) this.findViewById(R.id.bjhg_deadline_tr));
        continueCheckBox = ((CheckBox) this.findViewById(R.id.bjhg_continue_btn));
        deadlineRateView = ((TextView) this.findViewById(R.id.bjhg_deadline_rate_tv));
        aheadRateView = ((TextView) this.findViewById(R.id.bjhg_ahead_rate_tv));
        enableQuotaView = ((TextView) this.findViewById(R.id.bjhg_enable_quota_tv));
        usableMoneyView = ((TextView) this.findViewById(R.id.bjhg_usable_money_tv));
        amountEdit = ((EditText) this.findViewById(R.id.bjhg_amouunt_money_tv));
        zhanqiRow = ((TableRow) this.findViewById(R.id.is_zhanqi_tablerow));
        submitButton = ((Button) this.findViewById(R.id.submit_button));
        submitButton.setOnClickListener(submitClickListener);
        continueTextView = ((TextView) findViewById(R.id.bjhg_continue_tv));
        endDateRow = ((TableRow) findViewById(R.id.is_endDate_tablerow));
        endDateEdit = ((EditText) findViewById(R.id.end_date_et));
        amountLabelView = ((TextView) findViewById(R.id.bjhg_amouunt_money_label));
        // Quantity mode changes both the on-screen label and the caption later used in the
        // confirmation message.
        if (modeQuantity == entrustMode) {
            amountLabelView.setText(R.string.bjhg_entrust_amount);
            amountLabelText = "回购数量";
        } else {
            amountLabelView.setText(R.string.bjhg_entrust_money);
        }
        // With no input type and no focus, the end date can only be changed through the date
        // picker opened by the click listener below.
        endDateEdit.setInputType(InputType.TYPE_NULL);
        endDateEdit.setFocusable(false);
        // Gives the end-date field a starting value before the click listener may parse it.
        initEntrustDate();
        endDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                String endDateValue = endDateEdit.getText().toString();
                // Only an eight-character yyyyMMdd value is parsed back into the picker; anything
                // else opens the picker on today's date.
                if (endDateValue.length() == 8) {
                    mYear = StringUtil.parseInt(endDateValue.substring(0, 4), 2012);
                    // Picker months count from zero, so the stored month is lowered by one, e.g.
                    // "07" becomes 6.
                    mMonth = StringUtil.parseInt(endDateValue.substring(4, 6), 1) - 1;
                    mDay = StringUtil.parseInt(endDateValue.substring(6), 1);
                }

                TradeDatePickerDialog dialog = new TradeDatePickerDialog(StockNewBuyBackActivity.this,
                        createDateSetListener(), mYear,
                        mMonth,
                        mDay);
                dialog.setTitle("设置日期");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Re-enables the field once the dialog closes in any way.
                        endDateEdit.setEnabled(true);
                    }
                });
                dialog.show();
                // Disabling the field while the dialog is open stops a second tap from opening
                // another picker.
                endDateEdit.setEnabled(false);
            }
        });
        pinZhongSpinner.setPrompt("请选择品种");
        pinZhongSpinner.setOnItemSelectedListener(pinZhongSelectedListener);// 给品种下拉框添加监听器
        // Shows the end-date row only when the box is checked and the current product's end-date
        // flag is "1". The listener also fires when updateContinueState calls setChecked with a
        // new value.
        continueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Guards the array lookup when no product list has been bound yet.
                    if (stockItems != null && stockItems.length > 0) {
                        String endDateFlag = stockItems[selectedIndex].getmEndDateFlag();
                        if ("0".equals(endDateFlag)) {
                            endDateRow.setVisibility(View.GONE);
                        } else if ("1".equals(endDateFlag)) {
                            endDateRow.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    endDateRow.setVisibility(View.GONE);
                }
            }
        });
        initAmountWatcher();
    }

    /**
     * 读取配置中的终止日期
     */
    private void initEntrustDate() {
        // The configured value decides the default: empty gives today's date, "0" gives the date
        // from StringUtil.formatEndDate for today, and any other value is used as it stands.
        String defaultDate = PASApplication.getInstance2().getConfigManager().getString("bjhg_entrust_date");
        if (StringUtil.isEmpty(defaultDate)) {
            endDateEdit.setText(StringUtil.formatDate(Calendar.getInstance()));
        } else {
            if ("0".equals(defaultDate)) {
                endDateEdit.setText(StringUtil.formatEndDate(Calendar.getInstance()));
            } else {
                endDateEdit.setText(defaultDate);
            }
        }
    }

    /**
     * Returns a listener that writes the chosen date into the end-date field as an eight-digit
     * number.
     */
    protected DatePickerDialog.OnDateSetListener createDateSetListener() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Builds yyyyMMdd arithmetically with the zero-based month raised by one, e.g.
                // year 2000, month index 1, day 5 gives 20000000 + 200 + 5 = 20000205.
                endDateEdit.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));
            }
        };
        return onDateSetListener;
    }

    private void initAmountWatcher() {
        // Limits what can be typed into the amount field; the validator below then ties the submit
        // button to that field's content.
        InputLimitWatcher amountWatcher = new InputLimitWatcher(1, 10);
        amountWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence) {
            }

        });
        amountEdit.addTextChangedListener(amountWatcher);
        // 根据金额输入框的内容控制提交按钮
        submitValidator.addField(amountEdit).bindButton(submitButton);
    }

    // 选择股东号
    private void selectStockAccount(String exchangeType) {

        // Row 0 holds exchange types and row 1 account numbers, in the same order used to build
        // the spinner, so index i is also spinner position i.
        final CharSequence[][] accounts = PASApplication.getInstance2().getAppConfig().getSession()
                .getStockAccounts();
        if (accounts != null) {
            int length = accounts[0].length;
            for (int i = 0; i < length; i++) {
                if (accounts[0][i].equals(exchangeType)) {
                    shareholderSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Recovers the bare account number from the selected spinner text, which loadStockAccounts
     * built as exchange name, "-", account.
     */
    private String getSelectedStockAccount(String exchangeType) {
        String account = shareholderSpinner.getSelectedItem().toString();
        if (!TextUtils.isEmpty(account)) {
            // Takes everything after the first "-", e.g. "NAME-A123" gives "A123"; with no "-"
            // indexOf returns -1 and the whole text is kept.
            account = account.substring(account.indexOf("-") + 1);
        } else {
            account = null;
        }
        return account;
    }

    private void loadStockAccounts() {
        final CharSequence[][] accounts = PASApplication.getInstance2().getAppConfig().getSession()
                .getStockAccounts();

        // With no accounts a toast is shown and the spinner gets no adapter.
        if (accounts == null || accounts[0].length == 0) {
            StringUtil.showToast("股东代码不存在!");
            return;
        }

        final int length = accounts[0].length;
        CharSequence[] shareholders = new CharSequence[length];
        for (int i = 0; i < length; ++i) {
            // Each entry pairs the exchange name of row 0 with the account of row 1 at the same
            // index.
            shareholders[i] = ExchangeNameUtil.getExchangeName(accounts[0][i]).toString() + "-" + accounts[1][i];
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, R.layout.spinner_item_mktbuy, shareholders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shareholderSpinner.setAdapter(adapter);

    }

    /**
     * Products are fetched over the network only when the session has no cached list.
     */
    private void loadPinZhong() {
        TradeQuery history = PASApplication.getInstance2().getAppConfig().getSession()
                .getBjhgPinZhong();
        if (null == history) {
            TradeRequests.queryBjhgPinZhong(this);
        } else {
            onPinZhongQueried(history);
        }
    }

    /**
     * Filters the product list, then builds stockItems and the spinner adapter in the same order
     * so positions line up.
     */
    private void bindPinZhongList(TradeQuery bjhgList) {

        int count = bjhgList.getRowCount();
        // Walking backwards lets deleteRow remove a row without shifting the rows still to be
        // checked; rows whose code type is "0" are dropped. The passed TradeQuery is changed in
        // place.
        for (int i = count - 1; i >= 0; i--) {
            bjhgList.setIndex(i);
            if ("0".equals(StockCodeHelper.getCodeType(bjhgList.getInfoByParam("stock_code")))) {
                bjhgList.deleteRow(i);
            }
        }
        final int length = bjhgList.getRowCount();
        // If every row was filtered out, a toast is shown and stockItems and the adapter keep
        // their earlier values.
        if (length <= 0) {
            StringUtil.showToast("经查，无可做报价回购的品种.");
            return;
        }

        stockItems = new PinZhongSpinnerItemView[length];
        CharSequence[] pinZhongs = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            bjhgList.setIndex(i);
            pinZhongs[i] = bjhgList.getInfoByParam("stock_code");
            PinZhongSpinnerItemView itemView = new PinZhongSpinnerItemView(this);
            itemView.setStockCode(bjhgList.getInfoByParam("stock_code"));
            itemView.setStockName(bjhgList.getInfoByParam("stock_name"));
            itemView.setBondTerm(bjhgList.getInfoByParam("bond_term"));
            itemView.setExpireYearRate(bjhgList.getInfoByParam("expire_year_rate"));
            itemView.setPreendYearRate(bjhgList.getInfoByParam("preend_year_rate"));
            String code_flag = bjhgList.getInfoByParam("code_postpone_flag");
            // A missing postpone flag is stored as "0", which updateContinueState treats as
            // renewal fixed to no.
            if (StringUtil.isEmpty(code_flag)) {
                code_flag = "0";
            }
            itemView.setCodePostponeFlag(code_flag);
            itemView.setBuyFlag(bjhgList.getInfoByParam("buy_flag"));
            itemView.setLowBalance(bjhgList.getInfoByParam("low_balance"));
            itemView.setHighBalance(bjhgList.getInfoByParam("high_balance"));
            itemView.setBuyUnit(bjhgList.getInfoByParam("buy_unit"));
            itemView.setPostponeName(bjhgList.getInfoByParam("postpone_name"));
            itemView.setEnableQuota(bjhgList.getInfoByParam("enable_quota"));
            itemView.setExchangeType(bjhgList.getInfoByParam("exchange_type"));
            String end_flag = bjhgList.getInfoByParam("end_date_flag");
            // A missing end-date flag is stored as "0", which hides the end-date row and sends
            // DEFAULT_END_DATE when renewal applies.
            if (StringUtil.isEmpty(end_flag)) {
                end_flag = "0";
            }
            itemView.setmEndDateFlag(end_flag);

            stockItems[i] = itemView;
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, R.layout.spinner_item_mktbuy, pinZhongs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinZhongSpinner.setAdapter(adapter);
    }

    /**
     * Runs on the UI thread because it is also reached from the network reply. The list is cached
     * in the session before binding, so later screens skip the request, and since binding filters
     * in place the cache holds the filtered rows.
     */
    private void onPinZhongQueried(final TradeQuery tradeQuery) {
        runOnUiThread(new Runnable() {
            public void run() {
                PASApplication.getInstance2().getAppConfig().getSession().setBjhgPinZhong(tradeQuery);
                bindPinZhongList(tradeQuery);
                refreshPinZhongDetails();
            }
        });
    }

    /**
     * Shows enable_balance from the first row of the balance reply, or "--" with a toast when the
     * reply holds no rows.
     */
    private void showEnableBalance(final TradeQuery packet) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (packet.getDataset() != null && packet.getRowCount() != 0) {
                    if (packet.getRowCount() > 0) {
                        packet.setIndex(0);
                        usableMoneyView.setText(packet.getInfoByParam("enable_balance"));
                    } else {
                        usableMoneyView.setText("--");
                    }
                } else {
                    StringUtil.showToast("无资金信息");
                    usableMoneyView.setText("--");
                }
            }
        });
    }

    /**
     * Refresh after a product change, a new product list or a successful commit; it runs on the UI
     * thread.
     */
    private void refreshPinZhongDetails() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The amount and end date are reset on every refresh, so a value typed for one
                // product never carries over to another.
                amountEdit.setText("");
                initEntrustDate();
                // Returns after the reset when no products are bound or the index is outside the
                // array, leaving the old details on screen.
                if (stockItems == null || stockItems.length <= selectedIndex) {
                    return;
                }

                pinZhongNameView.setText(stockItems[selectedIndex].getStockName());
                tradeUnitView.setText(stockItems[selectedIndex].getBuyUnit());
                if (StringUtil.isEmpty(stockItems[selectedIndex].getBondTerm())) {
                    deadlineRow.setVisibility(View.GONE);
                } else {
                    deadlineRow.setVisibility(View.VISIBLE);
                    deadlineView.setText(stockItems[selectedIndex].getBondTerm());
                }
                deadlineRateView.setText(stockItems[selectedIndex].getExpireYearRate());
                enableQuotaView.setText(stockItems[selectedIndex].getEnableQuota());
                aheadRateView.setText(stockItems[selectedIndex].getPreendYearRate());
                String postponeflag = stockItems[selectedIndex].getCodePostponeFlag();
                String endDateFlag = stockItems[selectedIndex].getmEndDateFlag();
                // Must run before the balance query; it sets the renew controls and end-date row
                // from the product's flags.
                updateContinueState(postponeflag, endDateFlag);
                // Moves the shareholder spinner to the account for this product's exchange so the
                // submitted account matches the product.
                selectStockAccount(stockItems[selectedIndex].getExchangeType());
                // The balance reply comes back to onNetworkEvent and is shown by
                // showEnableBalance.
                TradeRequests.queryEnableBalance(
                        stockItems[selectedIndex].getStockCode(),
                        stockItems[selectedIndex].getExchangeType(),
                        StockNewBuyBackActivity.this);
            }
        });
    }

    /**
     * Maps the postpone flag to the renew controls: "0" fixed to no, "2" fixed to yes, "1" user
     * choice starting unchecked, "3" user choice starting checked. Fixed cases show a text in
     * place of the checkbox and hide the end-date row.
     */
    private void updateContinueState(String postponeflag, String endDateFlag) {
        if ("0".equals(postponeflag)) {
            continueCheckBox.setChecked(false);
            continueCheckBox.setEnabled(false);
            continueCheckBox.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("否");
            endDateRow.setVisibility(View.GONE);
        } else if ("2".equals(postponeflag)) {
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(false);
            continueCheckBox.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("是");
            endDateRow.setVisibility(View.GONE);
        } else if ("1".equals(postponeflag)) {
            continueCheckBox.setChecked(false);
            continueCheckBox.setEnabled(true);
            continueCheckBox.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            endDateRow.setVisibility(View.GONE);
        } else if ("3".equals(postponeflag)) {
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(true);
            continueCheckBox.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            if ("0".equals(endDateFlag)) {
                endDateRow.setVisibility(View.GONE);
            } else if ("1".equals(endDateFlag)) {
                endDateRow.setVisibility(View.VISIBLE);
            }
        } else {
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(true);
        }
    }

    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return this.positiveButtonListener;
    }

    private void submitBuyBack() {
        try {
            String balance = amountEdit.getText().toString();
            // The empty check comes first, so the numeric and multiple checks never see an empty
            // string.
            if (TextUtils.isEmpty(balance)) {
                StringUtil.showToast("回购数量不能为空");
                return;
            } else {
                // Splitting on "." lets one decimal point pass, e.g. "12.50" gives "12" and "50",
                // both checked as numeric; such a value then fails Integer.parseInt below and
                // shows the format toast.
                String[] str = balance.split("\\.");
                for (int i = 0; i < str.length; i++) {
                    if (!StringUtil.isNumeric(str[i])) {
                        StringUtil.showToast("申购金额错误");
                        return;
                    }
                }
            }

            // Stops before any stockItems lookup when no product list was bound.
            if (stockItems == null) {
                StringUtil.showToast("品种不能为空！");
                return;
            }

            // The multiple-of-unit check is skipped when the product has no trade unit.
            if (!StringUtil.isEmpty(stockItems[selectedIndex].getBuyUnit())) {
                try {

                    int intBalance = Integer.parseInt(balance);
                    int untiBalance = Integer
                            .parseInt(stockItems[selectedIndex].getBuyUnit());
                    // The amount must be a whole multiple of a positive unit, e.g. unit 1000
                    // accepts 3000 but rejects 1500 (remainder 500); a unit of 0 or less skips the
                    // check.
                    if (untiBalance > 0 && intBalance % untiBalance != 0) {
                        StringUtil.showToast("回购金额应该是交易单位的整数倍！");
                        return;
                    }
                } catch (NumberFormatException ne) {
                    StringUtil.showToast("回购金额格式不正确或者数值太大！");
                    return;
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }

            String exchangeType = stockItems[selectedIndex].getExchangeType();
            final String stockcode = stockItems[selectedIndex].getStockCode();
            String postponeflag = stockItems[selectedIndex].getCodePostponeFlag();
            String endDateFlag = stockItems[selectedIndex].getmEndDateFlag();
            final String stockAccount = getSelectedStockAccount(exchangeType);

            // The packet's postpone flag follows only the checkbox state, so flag "2" products,
            // which updateContinueState checks, always send "1".
            String postPoneFlag = "0";

            if (continueCheckBox.isChecked()) {
                postPoneFlag = "1";
            } else {
                postPoneFlag = "0";
            }

            final BjhgCommitPacket aTablePacket = new BjhgCommitPacket();

            aTablePacket.setExchangeType(exchangeType);
            aTablePacket.setStockAccount(stockAccount);
            aTablePacket.setStockCode(stockcode);
            aTablePacket.setPostponeFlag(postPoneFlag);
            // Quantity mode fills the entrust amount field; every other mode fills the entrust
            // balance.
            if (modeQuantity == entrustMode) {
                aTablePacket.setEntrustAmount(balance);
            } else {
                aTablePacket.setEntrustBalance(balance);
            }

            // An end date is sent when renewal is fixed on ("2") or when the user can choose ("1"
            // or "3") and has checked the box. End-date flag "0" uses DEFAULT_END_DATE and "1"
            // uses the picked date; other values send no date.
            if ("2".equals(postponeflag)) {           //自动展期
                if ("0".equals(endDateFlag)) {
                    aTablePacket.setEndDate(DEFAULT_END_DATE);
                } else if ("1".equals(endDateFlag)) {
                    aTablePacket.setEndDate(endDateEdit.getText().toString());
                }
            } else if (("1".equals(postponeflag) || "3".equals(postponeflag)) && continueCheckBox.isChecked()) {
                if ("0".equals(endDateFlag)) {
                    aTablePacket.setEndDate(DEFAULT_END_DATE);
                } else if ("1".equals(endDateFlag)) {
                    aTablePacket.setEndDate(endDateEdit.getText().toString());
                }
            }

            // The request is sent only from the positive button, so cancelling leaves nothing sent
            // and no loading indicator shown.
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle(R.string.tradeconfirm_dialog_title)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    LoadingUtil.showLoading(StockNewBuyBackActivity.this);
                                    // The commit reply comes back to onNetworkEvent, which shows
                                    // the entrust number and refreshes the screen.
                                    TradeRequests.sendRequest(
                                            aTablePacket, StockNewBuyBackActivity.this, false);
                                }
                            }).setNegativeButton("取消", null)
                    .setIcon(android.R.drawable.ic_menu_agenda);
            // The confirmation text repeats the values being sent, using the amount caption chosen
            // from the entrust mode.
            String msg = "买卖方向：买入";
            msg += "\n品种代码：" + stockcode;
            msg += "\n品种名称：" + stockItems[selectedIndex].getStockName();
            msg += "\n股东账号：" + stockAccount;
            msg += "\n" + amountLabelText + "：" + balance;
            msg += "\n是否续约：" + (continueCheckBox.isChecked() ? "是" : "否");
            msg += "\n";

            msg += "\n确定要发出该委托吗?";

            // The message and the risk warning go in a custom vertical layout so the warning can
            // have its own size and color.
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
            params.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(this);
            tv.setText(msg);
            tv.setPadding(20, 10, 10, 0);
            tv.setTextSize(2, 18);
            tv.setTextColor(-460552);
            layout.addView(tv);

            // Risk notice shown under the summary in every confirmation dialog.
            String warn = "尊敬的投资者，报价回购业务的约定利率可能与其他市场利率存在偏差，请注意其中的风险。";
            TextView warnTv = new TextView(this);
            warnTv.setText(warn);
            warnTv.setPadding(20, 0, 10, 0);
            warnTv.setTextSize(2, 17);
            warnTv.setTextColor(-65536);
            layout.addView(warnTv);

            alert.setView(layout);

            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showMessage(this, "回购金额不正确！");
        }
    }

    /**
     * After a commit, refreshing clears the amount and fetches the balance again.
     */
    private void refreshAfterCommit() {
        refreshPinZhongDetails();
    }

    @Override
    public void setTitleView(PATitleView v) {
        if (v != null) {
            v.setTitle("新开回购", 0);
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent data) {
        LoadingUtil.dismiss();
        if (7700 == data.getFunctionId()) {
            TradeQuery packet = new TradeQuery(data.getMessageBody());
            onPinZhongQueried(packet);
        } else if (7701 == data.getFunctionId()) {
            TradeQuery packet = new TradeQuery(data.getMessageBody());
            showEnableBalance(packet);
        } else if (7702 == data.getFunctionId()) {
            BjhgCommitPacket packet = new BjhgCommitPacket(data.getMessageBody());
            String msg = "委托成功！\r\n";

            String entrustNo = packet.getEntrustNo();
            // The entrust number is appended only when the reply contains one; the success toast
            // is shown either way.
            if (entrustNo != null) {
                msg += "委托编号：" + entrustNo;
            }
            StringUtil.showToast(msg);
            refreshAfterCommit();
        }
    }

    /**
     * Only dismisses the loading indicator; no error message is shown here.
     */
    @Override
    public boolean onError(NetworkEvent error) {
        LoadingUtil.dismiss();
        return false;
    }
}
