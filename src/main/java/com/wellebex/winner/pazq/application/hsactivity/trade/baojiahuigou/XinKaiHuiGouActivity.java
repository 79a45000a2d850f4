/*
 * Runs the screen for opening a new quoted repurchase entrust: the user picks a product and
 * shareholder account, enters an amount, optionally chooses renewal and an end date, confirms, and
 * the order is sent. On start the account spinner is filled from the session, and the product list
 * comes from a saved packet, the session cache, or a network query. Choosing a product fills its
 * details, selects the matching account and queries the usable balance. Submitting validates the
 * amount, builds a BjhgCommitPacket and sends it after a confirm dialog. All answers arrive at one
 * callback that dispatches on function id, and every step reads the shared
 * pinZhongItems[selectedIndex] pair.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.armo.sdk.model.trade.bjhg.entrust.BjhgCommitPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items.PinZhongSpinnerItemView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeDatePickerDialog;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * Activity for the new-repurchase entrust form, built on TradeAbstractActivity's dialog, toast and
 * keyboard helpers.
 */
public class XinKaiHuiGouActivity extends TradeAbstractActivity {

    private Spinner shareholderSpinner;
    private Spinner pinZhongSpinner;
    private TextView pinZhongNameView;
    private TextView tradeUnitView;
    private TextView deadlineView;
    private TableRow deadlineRow;
    private CheckBox continueCheckBox;
    private TextView deadlineRateView;
    private TextView aheadRateView;
    private TextView enableQuotaView;
    private TextView usableMoneyView;
    private EditText amountEdit;
    private TableRow zhanqiRow;
    private TextView continueTextView;
    private TableRow endDateRow;
    private EditText endDateEdit;
    private TextView amountLabelView;
    /**
     * Read from config in onWellebexCreate; 1 sends the input as an entrust amount (quantity) and
     * relabels the field, any other value sends it as an entrust balance (money).
     */
    private int entrustMode;// 委托方式

    private Button submitButton;
    /**
     * Position in both the product spinner and pinZhongItems; the two are built in the same order,
     * so one index serves both.
     */
    protected int selectedIndex;// 选中的品种下标
    /**
     * Filled by buildPinZhongList; stays null until a list with at least one row has been built.
     */
    private PinZhongSpinnerItemView[] pinZhongItems;// 证券代码实体类列表
    /**
     * yyyyMMdd end date sent when renewal applies but the product's end_date_flag is "0", so the
     * user never sees or edits a date.
     */
    public static String DEFAULT_END_DATE = "22001231";

    /**
     * Label used in the confirm message; bindViews switches it to the quantity wording when
     * entrustMode is 1.
     */
    private String amountLabelText = "回购金额";
    private AdapterView.OnItemSelectedListener pinZhongSelectedListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Storing the position first matters: refreshPinZhongDetails reads
                    // selectedIndex to pick the item.
                    selectedIndex = position;
                    // Reloading details also clears the amount, resets the end date and asks for
                    // the balance again.
                    refreshPinZhongDetails();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_bjhg_xinkaihuigou_activity);

        // Must be read before bindViews, which picks the amount label from it.
        entrustMode = PASApplication.getInstance2().getConfigManager().getInt("trade_bjhg_entrust_mode");

        bindViews();

        // Accounts are loaded before any product so selectShareholderAccount has spinner rows to
        // choose from.
        loadShareholderAccounts();
        // The same extra is both the key for the saved packet and the starting product position;
        // -1 means none was passed.
        int dataSetIndex = getIntent().getIntExtra("dataset_index", -1);
        BizPacket aTradeQuery = PageNavigator.getSavedPacket(dataSetIndex);
        if (-1 == dataSetIndex || aTradeQuery == null) {
            // No saved packet, so fall back to the session cache or a network query.
            queryPinZhong();
        } else {
            buildPinZhongList(aTradeQuery);
            // The saved index becomes the selected product; setting the spinner selection lets its
            // listener load that product's details.
            selectedIndex = dataSetIndex;
            pinZhongSpinner.setSelection(selectedIndex);
        }
    }


    private void bindViews() {
        shareholderSpinner = (Spinner) findViewById(R.id.bjhg_shareholder_sp);
        pinZhongSpinner = (Spinner) findViewById(R.id.bjhg_pinzhong_code_sp);
        pinZhongNameView = (TextView) findViewById(R.id.bjhg_pinzhong_name_tv);
        tradeUnitView = (TextView) findViewById(R.id.bjhg_trade_unit_tv);
        deadlineView = (TextView) findViewById(R.id.bjhg_deadline_tv);
        deadlineRow = (TableRow) findViewById(R.id.bjhg_deadline_tr);
        continueCheckBox = (CheckBox) findViewById(R.id.bjhg_continue_btn);
        deadlineRateView = (TextView) findViewById(R.id.bjhg_deadline_rate_tv);
        aheadRateView = (TextView) findViewById(R.id.bjhg_ahead_rate_tv);
        enableQuotaView = (TextView) findViewById(R.id.bjhg_enable_quota_tv);
        usableMoneyView = (TextView) findViewById(R.id.bjhg_usable_money_tv);
        amountEdit = (EditText) findViewById(R.id.bjhg_amouunt_money_tv);
        zhanqiRow = (TableRow) findViewById(R.id.is_zhanqi_tablerow);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        continueTextView = (TextView) findViewById(R.id.bjhg_continue_tv);
        endDateRow = (TableRow) findViewById(R.id.is_endDate_tablerow);
        endDateEdit = (EditText) findViewById(R.id.end_date_et);
        amountLabelView = (TextView) findViewById(R.id.bjhg_amouunt_money_label);
        // Entrust mode 1 means the user types a quantity, so both the on-screen label and the
        // confirm text change.
        if (1 == entrustMode) {
            amountLabelView.setText(R.string.bjhg_entrust_amount);
            amountLabelText = "回购数量";
        } else {
            amountLabelView.setText(R.string.bjhg_entrust_money);
        }
        // 设置日期禁止焦点事件
        endDateEdit.setInputType(InputType.TYPE_NULL);
        // With no input type and no focus, a tap never raises a keyboard and always reaches the
        // click listener that opens the date picker.
        endDateEdit.setFocusable(false);
        initEndDate();
        endDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today is the default start for the picker.
                Calendar c = Calendar.getInstance();
                int cyear = c.get(Calendar.YEAR);
                int cmonth = c.get(Calendar.MONTH);
                int cday = c.get(Calendar.DATE);
                String date = endDateEdit.getText().toString();
                // An 8-character text is read as yyyyMMdd: the first four characters are the year,
                // the next two the month minus one because Calendar months start at 0, and the
                // rest the day; unparsable parts fall back to the defaults given.
                if (date.length() == 8) {// 已有日期值
                    cyear = StringUtils.parseInt(date.substring(0, 4), 2012);
                    cmonth = StringUtils.parseInt(date.substring(4, 6), 1) - 1;
                    cday = StringUtils.parseInt(date.substring(6), 1);
                }
                TradeDatePickerDialog datePicker =
                        new TradeDatePickerDialog(XinKaiHuiGouActivity.this, getDateSetListener(),
                                cyear, cmonth, cday);
                datePicker.setTitle("设置日期");
                datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        endDateEdit.setEnabled(true);
                    }
                });
                datePicker.show();
                // The field stays disabled while the picker is open, so repeated taps can't open a
                // second dialog; the dismiss listener turns it back on.
                endDateEdit.setEnabled(false);

            }
        });

        pinZhongSpinner.setPrompt("请选择品种");
        pinZhongSpinner.setOnItemSelectedListener(pinZhongSelectedListener);

        // Ticking renewal shows the end date row only when the product's end_date_flag is "1" and
        // hides it for "0"; unticking always hides it.
        continueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Guards against ticks before any product list exists, since selectedIndex
                    // would have nothing to index.
                    if (pinZhongItems != null && pinZhongItems.length > 0) {
                        String endDateFlag = pinZhongItems[selectedIndex].getEndDateFlag();
                        if ("0".equals(endDateFlag)) {// 隐藏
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
        initSoftKeyboard();
    }

    /**
     * Resets the end date field from config key bjhg_entrust_date: an empty value or "0" gives
     * today's date through StringUtils.formatDate, any other value is shown as is.
     */
    private void initEndDate() {
        String date =
                PASApplication.getInstance2().getConfigManager().getString("bjhg_entrust_date");
        if (StringUtils.isEmpty(date)) {
            endDateEdit.setText(StringUtils.formatDate(Calendar.getInstance()));
        } else if ("0".equals(date)) {
            endDateEdit.setText(StringUtils.formatDate(Calendar.getInstance()));
        } else {
            endDateEdit.setText(date);
        }
    }

    @Override
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Packs the picked date into a yyyyMMdd number: year*10000 + (month+1)*100 + day,
                // so month index 0 and day 5 give Y0105 for year Y; the +1 undoes the zero-based
                // month.
                endDateEdit.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100
                        + dayOfMonth));
            }
        };
    }

    @Override
    protected boolean hasCustomTitleBar() {
        super.hasCustomTitleBar();
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Attaches the app's custom soft keyboard to the amount field and passes the scroll view so
     * the keyboard can scroll the form.
     */
    private void initSoftKeyboard() {
        // 为金额输入框挂上自定义软键盘
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        secondSoftKeyBoard.bindEditText(amountEdit);
        // The watcher is built with 1 and MAX_VALUE (10); its change listener is empty, so nothing
        // here reacts to each edit.
        InputLengthWatcher watcher =
                new InputLengthWatcher(1,
                        MAX_VALUE);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
            }
        });
        amountEdit.addTextChangedListener(watcher);
    }

    /**
     * Picks the first account row whose exchange type equals the product's; if none matches, the
     * current selection stays.
     */
    private void selectShareholderAccount(String exchangeType) {
        CharSequence[][] stockAccounts =
                PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
        if (stockAccounts != null) {
            // Row 0 of the session array holds exchange types and row 1 account numbers, in the
            // same order as the spinner entries built by loadShareholderAccounts.
            for (int i = 0; i < stockAccounts[0].length; i++) {
                if (stockAccounts[0][i].equals(exchangeType)) {
                    shareholderSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * 获取所选股东账号（去掉“-”及其前面的部分）
     */
    private String getStockAccount(String exchangeType) {
        // Entries look like "exchange name-account", so the text after the first "-" is the
        // account; with no "-", indexOf gives -1 and the whole text is kept.
        String stockaccount = shareholderSpinner.getSelectedItem().toString();
        if (!TextUtils.isEmpty(stockaccount)) {
            stockaccount = stockaccount.substring(stockaccount.indexOf("-") + 1);
            return stockaccount;
        } else {
            return null;
        }
    }

    /**
     * 加载股东账号列表
     */
    private void loadShareholderAccounts() {
        // Builds one spinner entry per account as exchange name, "-", account number.
        CharSequence[][] stockaccount =
                PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
        if (stockaccount != null && stockaccount[0].length != 0) {
            int length = stockaccount[0].length;
            CharSequence[] arr = new CharSequence[length];
            for (int i = 0; i < length; i++) {
                arr[i] = StringUtils.getExchangeName(stockaccount[0][i]).toString()
                        + "-" + stockaccount[1][i];
            }
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                    R.layout.spinner_item_mktbuy, arr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shareholderSpinner.setAdapter(adapter);
        } else {
            // With no accounts the spinner gets no adapter; getStockAccount would then have no
            // selected item to read.
            showToast("股东代码不存在!");
            return;
        }
    }

    /**
     * Uses the product list cached in the session; only when none is cached is a query sent, whose
     * answer returns through tradeCallback as function 7700.
     */
    private void queryPinZhong() {
        BizPacket packet = getWinnerApplication().getDataStore().getCurrentSession().getBjhgPinZhong();
        if (packet == null) {
            TradeRequestSender.queryBjhgPinZhong(tradeCallback);
        } else {
            onPinZhongQueried(packet);
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "新开回购";
    }

    /**
     * 构建品种列表
     * @param tradeQuery 查询的消息结果
     */
    private void buildPinZhongList(BizPacket tradeQuery) {
        int count = tradeQuery.getRowCount();
        // Rows are removed from the end backwards, so deleteRow never shifts a row still to be
        // visited.
        for (int i = count - 1; i >= 0; i--) {
            tradeQuery.setIndex(i);
            // 限购类型为"不限售"的过滤掉
            String limit = BjhgConfig.getLimitFlag(tradeQuery.getInfoByParam("stock_code"));
            if ("0".equals(limit)) {
                // This deletes rows from the passed packet itself, not from a copy made here.
                tradeQuery.deleteRow(i);
            }
        }
        int length = tradeQuery.getRowCount();
        // With no rows left a toast is shown, and pinZhongItems and the spinner keep whatever they
        // held before.
        if (length <= 0) {
            StringUtils.showToast("经查，无可做报价回购的品种.");
            return;
        }
        pinZhongItems = new PinZhongSpinnerItemView[length];
        CharSequence[] arr = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            tradeQuery.setIndex(i);
            arr[i] = tradeQuery.getInfoByParam("stock_code");
            PinZhongSpinnerItemView pinZhongSpinnerItemView = new PinZhongSpinnerItemView(this);
            pinZhongSpinnerItemView.setStockCode(tradeQuery.getInfoByParam("stock_code"));
            pinZhongSpinnerItemView.setStockName(tradeQuery.getInfoByParam("stock_name"));
            pinZhongSpinnerItemView.setBondTerm(tradeQuery.getInfoByParam("bond_term"));
            pinZhongSpinnerItemView.setExpireYearRate(tradeQuery.getInfoByParam("expire_year_rate"));
            pinZhongSpinnerItemView
                    .setPreendYearRate(tradeQuery.getInfoByParam("preend_year_rate"));
            String code_flag = tradeQuery.getInfoByParam("code_postpone_flag");
            // A missing renewal flag is treated as "0", which updateRenewState shows as no
            // renewal.
            code_flag = StringUtils.isEmpty(code_flag) ? "0" : code_flag;
            pinZhongSpinnerItemView.setCodePostponeFlag(code_flag);
            pinZhongSpinnerItemView.setBuyFlag(tradeQuery.getInfoByParam("buy_flag"));
            pinZhongSpinnerItemView.setLowBalance(tradeQuery.getInfoByParam("low_balance"));
            pinZhongSpinnerItemView.setHighBalance(tradeQuery.getInfoByParam("high_balance"));
            pinZhongSpinnerItemView.setBuyUnit(tradeQuery.getInfoByParam("buy_unit"));
            pinZhongSpinnerItemView.setPostponeName(tradeQuery.getInfoByParam("postpone_name"));
            pinZhongSpinnerItemView.setEnableQuota(tradeQuery.getInfoByParam("enable_quota"));
            pinZhongSpinnerItemView.setExchangeType(tradeQuery.getInfoByParam("exchange_type"));
            String end_flag = tradeQuery.getInfoByParam("end_date_flag");
            // A missing end date flag is treated as "0", so the end date row stays hidden and
            // DEFAULT_END_DATE is used when renewal applies.
            end_flag = StringUtils.isEmpty(end_flag) ? "0" : end_flag;
            pinZhongSpinnerItemView.setEndDateFlag(end_flag);
            pinZhongItems[i] = pinZhongSpinnerItemView;
        }
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinZhongSpinner.setAdapter(adapter);
    }

    /**
     * Posts to the UI thread because it runs both from queryPinZhong and from the network
     * callback; the packet is cached in the session before it is filtered and shown.
     */
    private void onPinZhongQueried(final BizPacket tradeQuery) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWinnerApplication().getDataStore().getCurrentSession().setBjhgPinZhong(tradeQuery);
                buildPinZhongList(tradeQuery);

                refreshPinZhongDetails();
            }
        });
    }

    /**
     * Shows enable_balance from the first answer row as the usable money, or "--" when the answer
     * has no data or no rows.
     */
    private void onBalanceQueried(final BizPacket tradeQuery) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tradeQuery.getAnsDataObj() == null || tradeQuery.getRowCount() == 0) {
                    showToast("无资金信息");
                    usableMoneyView.setText("--");
                } else {
                    if (tradeQuery.getRowCount() > 0) {
                        tradeQuery.setIndex(0);
                        usableMoneyView.setText(tradeQuery.getInfoByParam("enable_balance"));
                    } else {
                        usableMoneyView.setText("--");
                    }
                }
            }
        });
    }

    /**
     * Clears the amount and resets the end date before the bounds check, so the form is reset even
     * when no valid product exists; otherwise it fills the product fields, sets renewal state,
     * selects the account and sends a balance query (function 7701).
     */
    private void refreshPinZhongDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                amountEdit.setText("");// 金额置空
                initEndDate();// 设置日期还原
                // Stops when the list is missing or the index is past its end, for example when a
                // saved index exceeds the filtered list.
                if (pinZhongItems == null || pinZhongItems.length <= selectedIndex) {
                    return;
                }

                pinZhongNameView.setText(pinZhongItems[selectedIndex].getStockName());
                tradeUnitView.setText(pinZhongItems[selectedIndex].getBuyUnit());
                // An empty bond term hides the whole deadline row instead of showing a blank
                // value.
                if (StringUtils.isEmpty(pinZhongItems[selectedIndex].getBondTerm())) {
                    deadlineRow.setVisibility(View.GONE);
                } else {
                    deadlineRow.setVisibility(View.VISIBLE);
                    deadlineView.setText(pinZhongItems[selectedIndex].getBondTerm());
                }
                deadlineRateView.setText(pinZhongItems[selectedIndex].getExpireYearRate());
                enableQuotaView.setText(pinZhongItems[selectedIndex].getEnableQuota());
                aheadRateView.setText(pinZhongItems[selectedIndex].getPreendYearRate());

                String renewflag = pinZhongItems[selectedIndex].getCodePostponeFlag();
                String endDateFlag = pinZhongItems[selectedIndex].getEndDateFlag();
                updateRenewState(renewflag, endDateFlag);

                selectShareholderAccount(pinZhongItems[selectedIndex].getExchangeType());
                TradeRequestSender.queryBalance(pinZhongItems[selectedIndex].getStockCode(),
                        pinZhongItems[selectedIndex].getExchangeType(), tradeCallback);
            }
        });
    }

    /**
     * Maps the product's renewal flag to the form: "0" shows a fixed 否, "2" a fixed 是, "1" an
     * unticked box the user may tick, "3" a ticked box the user may untick; any other value just
     * ticks and enables the box without changing visibility.
     */
    private void updateRenewState(String postponeflag, String endDateFlag) {
        if ("0".equals(postponeflag)) {
            // setChecked also runs the checkbox listener, which can change the end date row before
            // the explicit visibility below.
            continueCheckBox.setChecked(false);
            continueCheckBox.setEnabled(false);
            continueCheckBox.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("否");
            endDateRow.setVisibility(View.GONE);// 截止日期行
        } else if ("2".equals(postponeflag)) {
            // Forced renewal is stored as a ticked box even though hidden, because submitEntrust
            // sends postpone flag "1" based on isChecked.
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(false);
            continueCheckBox.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("是");
            endDateRow.setVisibility(View.GONE);// 截止日期行
        } else if ("1".equals(postponeflag)) {
            continueCheckBox.setChecked(false);
            continueCheckBox.setEnabled(true);
            continueCheckBox.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            endDateRow.setVisibility(View.GONE);// 截止日期行
        } else if ("3".equals(postponeflag)) {// 续约或展期的..
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(true);
            continueCheckBox.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            // Only flag "3" shows the end date row at once, and only when end_date_flag is "1".
            if ("0".equals(endDateFlag)) {// 隐藏续约的最后日期
                endDateRow.setVisibility(View.GONE);
            } else if ("1".equals(endDateFlag)) {// 显示续约的最后日期
                endDateRow.setVisibility(View.VISIBLE);// 截止日期行
            }
        } else {
            continueCheckBox.setChecked(true);
            continueCheckBox.setEnabled(true);
        }
    }

    /**
     * One handler for all three requests: it closes the progress dialog, then dispatches on the
     * answer's function id, 7700 to the product list, 7701 to the balance, 7702 to the entrust
     * result.
     */
    private HsMessageHandler tradeCallback = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();

            NetworkEvent event = (NetworkEvent) msg.obj;
            if (7700 == event.getFunctionId()) {
                BizPacket tradeQuery = new BizPacket(event.getMessageBody());
                onPinZhongQueried(tradeQuery);
            } else if (7701 == event.getFunctionId()) {
                BizPacket tradeQuery = new BizPacket(event.getMessageBody());
                onBalanceQueried(tradeQuery);
            } else if (7702 == event.getFunctionId()) {
                BjhgCommitPacket bjhgCommitPacket = new BjhgCommitPacket(event.getMessageBody());
                String entrustNo = bjhgCommitPacket.getEntrustNo();
                // The entrust number is added only when the answer carries one; the success toast
                // is shown either way.
                String hit = "委托成功！\r\n";
                if (null != entrustNo) {
                    hit += "委托编号：" + entrustNo;
                }
                showToast(hit);
                // Refreshing after success clears the amount and fetches the new balance.
                reloadDetails();
            }
        }

        @Override
        public void errorResult() {
            // On error only the progress dialog closes; no message is shown here.
            dismissProgressDialog();
        }
    };
    /**
     * Routes the submit button to submitEntrust; other ids are ignored.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_button:
                    submitEntrust();
                    break;
            }
        }

    };
    /**
     * Upper value passed to the amount field's InputLengthWatcher.
     */
    private final static int MAX_VALUE = 10;

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return noOpDialogListener;
    }

    private DialogInterface.OnClickListener noOpDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * 提交委托
     */
    @SuppressWarnings("deprecation")
    private void submitEntrust() {
        try {
            final String balance = amountEdit.getText().toString();
            if (!TextUtils.isEmpty(balance)) {
                // Each part around a dot must be numeric, so "100.5" passes here but later fails
                // Integer.parseInt if the product has a trade unit.
                String[] strings = balance.split("\\.");
                for (int i = 0; i < strings.length; i++) {
                    if (!StringUtils.isNumeric(strings[i])) {
                        showToast("申购金额错误");
                        return;
                    }
                }
            } else {
                showToast("回购数量不能为空");
                return;
            }

            // The list check comes after the amount check, so an empty amount is reported first.
            if (pinZhongItems == null) {
                showToast("品种不能为空！");
                return;
            }
            // 判断金额是否为交易单位的整数倍
            if (!StringUtils.isEmpty(pinZhongItems[selectedIndex].getBuyUnit())) {
                // 取每个证券的交易单位，判断匹配
                try {
                    // Amount 1500 with unit 1000 gives remainder 500 and is rejected; 2000 passes.
                    // Values above the int range throw NumberFormatException and get the format
                    // toast.
                    int intbalance = Integer.parseInt(balance);
                    int tradeunit =
                            Integer.parseInt(pinZhongItems[selectedIndex].getBuyUnit());
                    // A unit of 0 or less skips the multiple check instead of dividing by zero.
                    if (tradeunit > 0 && intbalance % tradeunit != 0) {
                        showToast("回购金额应该是交易单位的整数倍！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    // 大数字抛出异常
                    showToast("回购金额格式不正确或者数值太大！");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            String exchangeType = pinZhongItems[selectedIndex].getExchangeType();
            final String stockCode = pinZhongItems[selectedIndex].getStockCode();
            final String postponeflag = pinZhongItems[selectedIndex].getCodePostponeFlag();
            String endDateFlag = pinZhongItems[selectedIndex].getEndDateFlag();
            final String stockAccount = getStockAccount(exchangeType);
            String postPoneFlag;

            // The sent postpone flag follows the checkbox, which updateRenewState has set from the
            // product's flag.
            if (continueCheckBox.isChecked()) {
                postPoneFlag = "1";
            } else {
                postPoneFlag = "0";
            }
            final BjhgCommitPacket aTablePacket = new BjhgCommitPacket();
            aTablePacket.setExchangeType(exchangeType);
            aTablePacket.setStockAccount(stockAccount);
            aTablePacket.setStockCode(stockCode);
            aTablePacket.setPostponeFlag(postPoneFlag);
            if (1 == entrustMode) {
                aTablePacket.setEntrustAmount(balance);
            } else {
                aTablePacket.setEntrustBalance(balance);
            }

            // Forced renewal ("2") always gets an end date; optional renewal ("1" or "3") only
            // when ticked; flag "0" gets none. end_date_flag "0" uses DEFAULT_END_DATE, "1" the
            // field's text, other values none.
            if ("2".equals(postponeflag)) {
                if ("0".equals(endDateFlag)) {
                    aTablePacket.setEndDate(DEFAULT_END_DATE);
                } else if ("1".equals(endDateFlag)) {// 显示日期
                    aTablePacket.setEndDate(endDateEdit.getText().toString());
                }
            } else if ("1".equals(postponeflag) || "3".equals(postponeflag)) {
                if (continueCheckBox.isChecked()) {
                    if ("0".equals(endDateFlag)) {
                        aTablePacket.setEndDate(DEFAULT_END_DATE);
                    } else if ("1".equals(endDateFlag)) {
                        aTablePacket.setEndDate(endDateEdit.getText().toString());
                    }
                }
            }
            // 弹出确认框
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle(R.string.tradeconfirm_dialog_title)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog();
                            TradeRequestSender.sendRequest(aTablePacket, tradeCallback);
                        }
                    }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
            // Summarises side, product, account, amount and renewal so the user can check them
            // before sending.
            String message = "买卖方向：买入";
            message += "\n品种代码：" + stockCode;
            message += "\n品种名称：" + pinZhongItems[selectedIndex].getStockName();
            message += "\n股东账号：" + stockAccount;
            message += "\n" + amountLabelText + "：" + balance;
            message += "\n是否续约：" + (continueCheckBox.isChecked() ? "是" : "否");
            message += "\n";
            message += "\n确定要发出该委托吗?";

            // 自定义布局文件
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams p =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT, (float) (1));
            p.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(p);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(this);
            textView.setText(message);
            // 加载textView样式
            textView.setPadding(20, 10, 10, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(0xfff8f8f8);
            layout.addView(textView);
            String warn =
                    "尊敬的投资者，报价回购业务的约定利率可能与其他市场利率存在偏差，请注意其中的风险。";
            TextView warnView = new TextView(this);
            warnView.setText(warn);
            warnView.setPadding(20, 0, 10, 0);
            warnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            warnView.setTextColor(0xffff0000);
            layout.addView(warnView);

            // 设置布局
            alert.setView(layout);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            WaringDialogMessage = "回购金额不正确！";
            showDialog(13);
            return;
        }
    }

    /**
     * Refresh after a successful entrust reuses the same details reload as a product change.
     */
    private void reloadDetails() {
        refreshPinZhongDetails();
    }

}
