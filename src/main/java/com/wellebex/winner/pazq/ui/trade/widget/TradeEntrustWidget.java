/*
 * Drives a stock order-entry form with a code box that searches as you type, a price field with
 * tick steppers and limit-price shortcuts, an amount field with fraction quick-fill buttons, and a
 * market-price switch that swaps the price row for an order-property spinner. Each code edit sends
 * a code query through TradeRequests. The reply reaches onNetworkEvent and is handled on the UI
 * thread in handleStockResult, which either resolves a single match into curStock or fills the
 * search drop-down. The state that ties these flows together is curStock, exchangeType,
 * entrustQuery, stockAccount, waitingCodeQuery and isMarketPrice. Changes are reported to an
 * EntrustStatusListener, and the host calls the validate and get methods before it submits.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.armo.sdk.core.packet.format.PriceFormat;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.util.AmountQuickFiller;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.trade.adapter.StockSearchAdapter;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.validator.EntrustValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, radio-group and network listener interfaces itself, so the widget is
 * passed directly as the callback in bindViews and queryStockInfo.
 */
public class TradeEntrustWidget extends BaseWidget implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, NetworkCallback.NetworkEventListener {

    protected Context context;
    /**
     * Passed to ShareHelper.getEntrustPropNames when the spinner list is built, so a change only
     * shows the next time setEntrustAdapter runs.
     */
    private boolean addProp0;
    /**
     * Stays null until setStatusChangedListener is called, and every notifier in the class checks
     * for null before calling it.
     */
    protected EntrustStatusListener statusListener;
    /**
     * Created in initView on the constructing thread and used only to schedule and cancel
     * dismissTask for the money popup.
     */
    protected Handler handler;

    /**
     * 市价委托开关
     */
    protected CheckBox marketSwitch;

    protected LinearLayout stochInfoLayout;
    protected LinearLayout amountLayout;
    protected LinearLayout priceLayout;

    protected Button submitButton;                  // 买入或卖出按钮
    protected TextView stockNameView;               // 股票名称显示
    protected EditText priceInput;                  // 输入的委托价格
    protected EditText amountInput;                 // 输入的委托数量
    protected Spinner entrustPropSpinner;
    protected TextView upLimitPriceView;            // 涨停价
    protected TextView downLimitPriceView;          // 跌停价
    protected TextView enableAmountView;            // 可以买几手或卖几手
    protected TextView enableAmountLeftText;
    protected TextView enableAmountRightText;
    protected AutoCompleteTextView stockCodeInput;  // 搜索输入过滤的输入框
    protected RadioGroup amountRadioGroup;          // 委托btn 1/2 1/3 1/4 all
    protected ImageView priceUpIcon;                // 委托价上调
    protected ImageView priceDownIcon;              // 委托价下调

    protected PopupWindow moneyPopup;           //提示输入的价格乘以数量的资金 弹出框
    protected TextView moneyTextView;

    /**
     * Set when a code resolves, either by a drop-down pick or by a single-match reply. It is
     * nulled whenever the code length is not maxLength, and while it is null, price stepping,
     * price reformatting and price-change notifications are all skipped.
     */
    protected Stock curStock;
    /**
     * Comes from the chosen query row or from setAccountByExchange, and selects both the account
     * list and the order-property list.
     */
    protected String exchangeType;

    /**
     * 分单倍数,默认为1
     */
    private int dividedMod = 1;
    /**
     * Holds the last reply that had at least one row. Its row cursor is shared: the drop-down
     * click moves it with setIndex and updateStockList walks it from the start.
     */
    protected MacsStockExQuery entrustQuery;
    private boolean isBuy = true;
    protected AmountQuickFiller quickAmountHelper;
    private InputLimitWatcher codeWatcher;
    /**
     * True when the code text had exactly maxLength characters at its last change, so
     * handleStockResult treats the next reply as an exact lookup; that reply resets it.
     */
    private boolean waitingCodeQuery;
    /**
     * Saved by setPendingOrder and applied in handleStockResult only when a single-match lookup
     * returns this same code.
     */
    protected String pendingCode;
    protected String pendingAccount;
    private String stockAccount;

    /**
     * Toggled by the market switch through setIsMarketPriceEntrust. It decides which row is shown,
     * what getPrice and getEntrustProp return, and whether the money popup appears.
     */
    private boolean isMarketPrice;
    private boolean collateral;
    private boolean financingMode;

    private InputLimitWatcher priceWatcher;
    private InputLimitWatcher amountWatcher;


    /**
     * Code length treated as complete: reaching it switches the next reply to exact-lookup
     * handling instead of filling the list.
     */
    private final int maxLength = 6;

    /**
     * How long the money popup stays up after its last update, in milliseconds.
     */
    private long delayMillis = 3000;

    protected long lastPopupTime = 0;

    /**
     * Both constructors run initView, so every view field is bound before any public setter can be
     * called.
     */
    public TradeEntrustWidget(Context context) {
        super(context);
        initView();
    }

    public TradeEntrustWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating must come before bindViews, because findViewById can only find views once the
     * layout is attached to this widget.
     */
    protected void initView() {
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
        setPadding(padding, padding, padding, padding);
        inflate(getContext(), R.layout.trade_entrust_view, this);
        handler = new Handler();
        bindViews();
    }

    /**
     * Besides looking up views, this wires every listener and builds the popup. The getContext()
     * casts to Activity mean the widget must be created with an Activity context.
     */
    protected void bindViews() {
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.entrust_stock_code);
        stockNameView = (TextView) findViewById(R.id.entrust_stock_name);
        priceUpIcon = (ImageView) findViewById(R.id.entrust_price_increase);
        priceDownIcon = (ImageView) findViewById(R.id.entrust_price_decrease);
        priceInput = (EditText) findViewById(R.id.entrust_price_input);
        entrustPropSpinner = (Spinner) findViewById(R.id.entrust_prop_spnner);
        upLimitPriceView = (TextView) findViewById(R.id.entrust_up_limit_price);
        downLimitPriceView = (TextView) findViewById(R.id.entrust_down_limit_price);
        amountInput = (EditText) findViewById(R.id.entrust_amount_input);
        enableAmountLeftText = (TextView) findViewById(R.id.entrust_enable_amount_left_text);
        enableAmountRightText = (TextView) findViewById(R.id.entrust_enable_amount_right_text);
        enableAmountView = (TextView) findViewById(R.id.entrust_enable_amount);
        amountRadioGroup = (RadioGroup) findViewById(R.id.entrust_amount_radio_group);
        submitButton = (Button) findViewById(R.id.entrust_submit);

        stochInfoLayout = (LinearLayout) findViewById(R.id.entrust_stoch_info);
        amountLayout = (LinearLayout) findViewById(R.id.entrust_amount_layout);
        priceLayout = (LinearLayout) findViewById(R.id.entrust_price_layout);

        marketSwitch = (CheckBox) findViewById(R.id.entrust_market_switch);

        // The popup content is a TextView built in code rather than inflated, and its height is
        // fixed to the 20dp dimension.
        moneyTextView = new TextView(getContext());
        moneyTextView.setBackgroundResource(R.drawable.entrust_money_pop_bg);
        moneyTextView.setGravity(Gravity.CENTER);
        moneyTextView.setTextColor(getResources().getColor(R.color.c_ff8000));
        moneyPopup = new PopupWindow(moneyTextView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moneyPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.margin_20dp));

        priceUpIcon.setOnClickListener(priceClickListener);
        priceDownIcon.setOnClickListener(priceClickListener);
        upLimitPriceView.setOnClickListener(this);
        downLimitPriceView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        amountRadioGroup.setOnCheckedChangeListener(this);

        // A threshold of 1 lets the code drop-down open after a single character.
        stockCodeInput.setThreshold(1);
        stockCodeInput.setDropDownHeight(ScreenUtil.getScreenSize((Activity) getContext())[1] / 3);

        /**
         * 字符输入判断
         */
        codeWatcher = new InputLimitWatcher(3, maxLength);
        // Any spinner pick reports the property code mapped from the selected label through
        // getEntrustProp.
        entrustPropSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (statusListener != null) {
                    statusListener.onEntrustPropChanged(getEntrustProp());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Routes the switch through setIsMarketPriceEntrust so the rows are swapped and the
        // listener is told.
        marketSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIsMarketPriceEntrust(isChecked);
            }
        });

        // The position is used as a row index into entrustQuery. handleStockResult also calls this
        // listener directly with position 0 and null views, so the body must not touch parent or
        // view.
        stockCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (statusListener != null) {
                    statusListener.beforeCodeInfoLoad();
                }
                entrustQuery.setIndex(position);
                curStock = new Stock();
                curStock.setCodeInfo(new CodeInfo(entrustQuery.getStockCode(), (short) entrustQuery
                        .getCodeType()));
                curStock.setStockName(entrustQuery.getStockName());
                exchangeType = entrustQuery.getExchangeType();
                stockNameView.setText(entrustQuery.getStockName());
                stockCodeInput.dismissDropDown();
                // An empty name or an empty exchange type means the row names no tradable stock,
                // so the user gets a toast and no load event is sent.
                if (entrustQuery.getStockName().trim().length() <= 0 || exchangeType.trim().length() <= 0) {
                    StringUtil.showToast(R.string.error_tip_stock_not_exist);
                } else {
                    onCodeInfoLoaded(curStock);
                }
            }

        });
        // Every code edit fires a query. An empty box greys the available-amount label and hides
        // the count. Example: typing "12345" clears price, amount and curStock because the length
        // is not 6, while the sixth character keeps them and marks the coming reply as an exact
        // lookup.
        codeWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                if (text.length() > 0) {
                    queryStockInfo(text.toString());
                    enableAmountLeftText.setTextColor(getResources().getColor(R.color.c_111));
                    enableAmountRightText.setVisibility(View.VISIBLE);
                    enableAmountView.setVisibility(View.VISIBLE);
                } else {
                    enableAmountLeftText.setTextColor(getResources().getColor(R.color.c_999));
                    enableAmountRightText.setVisibility(View.GONE);
                    enableAmountView.setVisibility(View.GONE);
                }
                // Setting this after the query call still works, because the reply is handled in a
                // Runnable posted to this view, which runs after the current text callback
                // returns.
                waitingCodeQuery = text.length() == maxLength;
                if (!waitingCodeQuery) {
                    resetInputs(false);
                    curStock = null;
                }
                onCodeChanged(text.toString());
            }
        });
        stockCodeInput.addTextChangedListener(codeWatcher);

        /**
         * 委托价格
         */
        priceWatcher = new InputLimitWatcher(4, 100);
        // Only reports while the field is unfocused, so text set from code, such as limit-price
        // taps or setPrice, is reported at once, while typed text waits for the focus-loss handler
        // below.
        priceWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (priceInput != null && !priceInput.hasFocus()) {
                    onPriceChanged(text.toString());
                }
            }
        });
        // On losing focus, the typed price is reported only if it is non-empty and numeric.
        priceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus && priceInput != null) {
                    if (!StringUtil.isEmpty(priceInput.getText().toString().trim())
                            && StringUtil.isNumeric(priceInput.getText().toString().trim())) {
                        onPriceChanged(priceInput.getText().toString().trim());
                    }
                }
            }
        });
        priceInput.addTextChangedListener(priceWatcher);

        /**
         * 委托数量
         */
        amountWatcher = new InputLimitWatcher(1, 20);
        // Shows the amount-times-price popup only in limit mode and only when both fields have
        // text.
        amountWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                if (!isMarketPrice) {
                    if (!StringUtil.isEmpty(getAmount()) && !StringUtil.isEmpty(getPrice())) {
                        showMoneyPopup();
                    }
                }
            }
        });
        amountInput.addTextChangedListener(amountWatcher);

        updatePropView();
        quickAmountHelper = new AmountQuickFiller();
        quickAmountHelper.bindOption(this, R.id.entrust_amount_quarter, 4);
        quickAmountHelper.bindOption(this, R.id.entrust_amount_trisector, 3);
        quickAmountHelper.bindOption(this, R.id.entrust_amount_half, 2);
        quickAmountHelper.bindOption(this, R.id.entrust_amount_all, 1);
        quickAmountHelper.setEnableAmountView(enableAmountView);
        quickAmountHelper.setAmountInput(amountInput);
        quickAmountHelper.setDividedMod(1);

        // Focusing the amount clears the fraction selection. check(-1) calls onCheckedChanged with
        // -1, which computes zero and so leaves the typed amount and focus alone; the cursor is
        // then moved to the end.
        amountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    amountRadioGroup.check(-1);
                    if (amountInput != null) {
                        if (!StringUtil.isEmpty(amountInput.getText().toString().trim())) {
                            String tmp = amountInput.getText().toString().trim();
                            amountInput.setSelection(tmp.length());
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats amount times price to two decimals, for example 300 and 12.5 give "3750.00". The
     * popup opens only while the Activity is not finishing, but the text update and the dismiss
     * timer run on every call.
     */
    protected void showMoneyPopup() {
        String tmp = String.format("%.2f", StringUtil.toFloat(getAmount()) * StringUtil.toFloat(getPrice()));
        moneyTextView.setText(tmp);
        if (!moneyPopup.isShowing()) {
            try {
                if (!((Activity) getContext()).isFinishing()) {
                    moneyPopup.showAsDropDown(enableAmountLeftText, getResources().getDimensionPixelSize(R.dimen.margin_30dp), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updatePopupTime(System.currentTimeMillis());
    }

    /**
     * In market mode the price row is hidden and the spinner is rebuilt for the current
     * exchangeType; in limit mode the spinner is hidden and the price row is shown.
     */
    protected void updatePropView() {
        if (isMarketPrice) {
            priceLayout.setVisibility(View.GONE);
            entrustPropSpinner.setVisibility(View.VISIBLE);
            setEntrustAdapter(exchangeType);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            entrustPropSpinner.setVisibility(View.GONE);
        }
    }


    /**
     * The property names come from ShareHelper, keyed by exchange type and the addProp0 flag.
     */
    private void setEntrustAdapter(String exchangeType) {
        // 未获取到市场类别时，默认使用"1"
        if (exchangeType == null) {
            exchangeType = "1";
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, ShareHelper.getEntrustPropNames(exchangeType, addProp0));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        entrustPropSpinner.setAdapter(adapter);
    }

    public void setStatusChangedListener(EntrustStatusListener statusChangedListener) {
        this.statusListener = statusChangedListener;
    }

    /**
     * 设置是否是市价委托
     */
    public void setIsMarketPriceEntrust(boolean isMarketPriceEntrust) {
        isMarketPrice = isMarketPriceEntrust;
        updatePropView();
        if (statusListener == null) {
            return;
        }
        if (!isMarketPriceEntrust) {
            statusListener.onEntrustPropChanged(getEntrustProp());
        }
    }

    public boolean getIsMarketPriceEntrust() {
        return isMarketPrice;
    }

    /**
     * 设置市价开关是否可见
     */
    public void setMarketSwitchVisible(boolean isVisible) {
        if (isVisible) {
            marketSwitch.setVisibility(View.VISIBLE);
        } else {
            marketSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * 设置生成委托属性列表时是否加入附加属性
     */
    public void setAddProp0(boolean addProp0) {
        this.addProp0 = addProp0;
    }

    /**
     * Public entry to resetInputs; passing false keeps the typed code.
     */
    public void clearInputs(boolean isClearCode) {
        resetInputs(isClearCode);
    }

    /**
     * Keeps the popup up for delayMillis after the latest update. Example: updates at 0 ms and
     * 2000 ms remove the first dismiss, so the popup closes at 5000 ms instead of 3000 ms.
     */
    protected void updatePopupTime(Long now) {
        if (now - lastPopupTime < delayMillis) {
            handler.removeCallbacks(dismissTask);
        }
        lastPopupTime = now;
        handler.postDelayed(dismissTask, delayMillis);
    }

    /**
     * Wraps the dismiss in a catch, so an exception raised while closing the popup from a delayed
     * run is printed instead of reaching the handler's thread.
     */
    protected Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                dismissMoneyPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void dismissMoneyPopup() {
        if (moneyPopup != null && moneyPopup.isShowing()) {
            moneyPopup.dismiss();
        }
    }

    /**
     * Cancels the pending dismiss and closes the popup before detaching, so no delayed task runs
     * against a widget that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dismissTask);
        dismissMoneyPopup();
        super.onDetachedFromWindow();
    }

    /**
     * Price changes are not reported until a stock has been resolved.
     */
    protected void onPriceChanged(String price) {
        if (curStock == null || statusListener == null) {
            return;
        }
        statusListener.onPriceChanged(price);
    }

    /**
     * 重置输入框，如果isResetCode为true,也重置输入的股票代码
     */
    private void resetInputs(boolean isResetCode) {
        if (isResetCode) {
            stockCodeInput.setText("");
        }
        stockNameView.setText("");
        priceInput.setText("");
        upLimitPriceView.setText(R.string.no_data);
        downLimitPriceView.setText(R.string.no_data);
        amountInput.setText("");
        amountRadioGroup.check(-1);
        enableAmountView.setText("0");
        quickAmountHelper.clear();
    }

    /**
     * The limit labels show the no_data text until setLimitPrices fills them, so the isNumeric
     * check ignores taps on that placeholder.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 涨停价
            case R.id.entrust_up_limit_price:
                String upPrice = upLimitPriceView.getText().toString();
                if (StringUtil.isNumeric(upPrice)) {
                    setPrice(upPrice);
                }
                break;
            // 跌停价
            case R.id.entrust_down_limit_price:
                String downPrice = downLimitPriceView.getText().toString();
                if (StringUtil.isNumeric(downPrice)) {
                    setPrice(downPrice);
                }
                break;
            case R.id.entrust_submit:
                if (statusListener != null) {
                    statusListener.onSubmit();
                }
                break;
        }
    }

    /**
     * Parses the available amount, which becomes 0 if it is not an integer, takes the chosen
     * fraction by integer division, and rounds down to a multiple of dividedMod. Example: 1050
     * available, quarter gives 262, and with dividedMod 100 that becomes 200. A zero result leaves
     * the amount field unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        String availAmount = enableAmountView.getText().toString();
        int amount = 0;
        try {
            amount = Integer.parseInt(availAmount);
        } catch (Exception e) {
        }
        int count = 0;
        switch (id) {
            case R.id.entrust_amount_quarter:
                count = amount / 4;
                break;
            case R.id.entrust_amount_trisector:
                count = amount / 3;
                break;
            case R.id.entrust_amount_half:
                count = amount / 2;
                break;
            case R.id.entrust_amount_all:
                count = amount;
                break;
        }

        count = count - count % dividedMod;
        if (count != 0) {
            amountInput.setText(String.valueOf(count));
        }
        // Id -1 comes from check(-1) calls, which must not take focus away from the amount field.
        if (id != -1) {
            amountInput.clearFocus();
        }
    }

    /**
     * 根据代码查询股票信息
     */
    public void queryStockInfo(String code) {
        TradeRequests.queryCode(code, 4, this);
    }

    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }


    public void setSubmitText(String text) {
        submitButton.setText(text);
    }

    /**
     * Only function id 217 is handled. Handling is posted to this view so that all widget and view
     * updates happen on the UI thread; other ids are ignored.
     */
    @Override
    public void onNetworkEvent(final NetworkEvent event) {
        switch (event.getFunctionId()) {
            case 217: // stock query
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleStockResult(event);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        return false;
    }

    /**
     * A reply with a null dataset is dropped and leaves waitingCodeQuery as it was. A reply with
     * zero rows keeps the previous entrustQuery, so later drop-down picks still index the last
     * non-empty result.
     */
    protected void handleStockResult(NetworkEvent event) {
        MacsStockExQuery query = new MacsStockExQuery(event.getMessageBody());
        if (query.getDataset() == null) {
            return;
        }
        int count = query.getRowCount();
        if (count > 0) {
            entrustQuery = query;
        }
        if (waitingCodeQuery) {
            // An exact lookup with one row fills curStock and the name, then calls the item-click
            // listener at position 0. That listener rebuilds curStock from row 0 and either fires
            // onCodeInfoLoaded or shows a toast.
            if (count == 1) {
                // query by user input
                curStock = new Stock();
                curStock.setCodeInfo(new CodeInfo(entrustQuery.getStockCode(), (short) entrustQuery.getCodeType()));
                curStock.setStockName(entrustQuery.getStockName());
                exchangeType = entrustQuery.getExchangeType();
                stockNameView.setText(entrustQuery.getStockName());
                stockCodeInput.dismissDropDown();
                stockCodeInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
                // The pending account replaces the current one only when both pending values are
                // set, the resolved code equals pendingCode and the account actually differs.
                // refreshAccounts then reports the result.
                if (!StringUtil.isEmpty(pendingAccount) && !StringUtil.isEmpty(pendingCode) && pendingCode.equals(curStock.getCode()) && !pendingAccount.equals(stockAccount)) {
                    setStockAccount(pendingAccount);
                    refreshAccounts();
                }
            } else if (count > 1) {
                // query normally
                updateStockList(entrustQuery);
            } else {
                StringUtil.showToast(R.string.error_tip_input_code_not_exist);
            }
            // Cleared after any exact-lookup reply, so later replies go to the list-filling
            // branch.
            waitingCodeQuery = false;
        } else if (count > 0) {
            // query normally
            updateStockList(entrustQuery);
        }
    }

    /**
     * 动态变化查询的股票列表
     */
    protected void updateStockList(MacsStockExQuery macsStockExQuery) {
        Map<String, StockInfo> codeList = new HashMap<String, StockInfo>(
                macsStockExQuery.getRowCount());
        String[] strings = new String[macsStockExQuery.getRowCount()];
        int index = 0;
        entrustQuery.beforeFirst();
        while (entrustQuery.nextRow()) {
            StockInfo stockInfo = new StockInfo(entrustQuery.getStockCode(), (short) entrustQuery
                    .getCodeType());
            stockInfo.setStockName(entrustQuery.getStockName());
            codeList.put(stockInfo.getCode(), stockInfo);
            strings[index++] = entrustQuery.getStockCode() + "-"
                    + StringUtil.formatStockName(entrustQuery.getStockName().trim());
        }
        StockSearchAdapter adapter = new StockSearchAdapter(getContext(),
                codeList, strings);
        // The new adapter is filtered by the current code text before it is attached. Any
        // exception from showing the drop-down is ignored, so a failed show leaves only the
        // adapter change.
        adapter.getFilter().filter(stockCodeInput.getText());
        stockCodeInput.setAdapter(adapter);
        stockCodeInput.setDropDownHeight(ScreenUtil.getScreenSize((Activity) getContext())[1] / 3);
        try {
            stockCodeInput.showDropDown();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reports the raw text on every code edit, including partial and empty codes.
     */
    protected void onCodeChanged(String code) {
        if (statusListener == null) {
            return;
        }
        statusListener.onCodeChanged(code);
    }

    /**
     * The order matters: accounts are refreshed for the new exchangeType and the market-mode
     * spinner is rebuilt before the listener receives the loaded stock.
     */
    protected void onCodeInfoLoaded(Stock stock) {
        refreshAccounts();
        if (isMarketPrice) {
            setEntrustAdapter(exchangeType);
        }
        if (statusListener == null) {
            return;
        }
        statusListener.onCodeInfoLoaded(curStock);
    }

    /**
     * 检查代码是否合法
     */
    public boolean validateCode() {
        boolean validated = true;
        String code = getCode();
        if (TextUtils.isEmpty(code)) {
            StringUtil.showToast(R.string.codeisnull);
            validated = false;
        }
        return validated;
    }

    public Stock getCurStock() {
        return curStock;
    }

    /**
     * 设置涨停价和跌停价
     *
     * @param upLimitPrice   涨停价
     * @param downLimitPrice 跌停价
     */
    public void setLimitPrices(final String upLimitPrice, final String downLimitPrice) {
        // 设置涨停价
        post(new Runnable() {
            @Override
            public void run() {
                upLimitPriceView.setText(upLimitPrice);

                // 设置跌停价
                downLimitPriceView.setText(downLimitPrice);
            }
        });
    }

    /**
     * 检查委托价格是否合法
     */
    public boolean validatePrice() {
        boolean validated = true;
        if (!isMarketPrice) {
            String price = priceInput.getText().toString();
            int msg = EntrustValidator.checkPrice(price);
            if (msg != 0) {
                StringUtil.showToast(msg);
                validated = false;
            }
        }
        return validated;
    }

    /**
     * 检查委托数量是否合法
     */
    public boolean validateAmount() {
        boolean validated = true;
        String amount = amountInput.getText().toString();
        String enableAmount = getEnableAmount();
        int msg = EntrustValidator.checkAmount(amount);
        if (msg != 0) {
            StringUtil.showToast(msg);
            validated = false;
        }
        return validated;
    }

    /**
     * 获取委托数量
     */
    public String getAmount() {
        return amountInput.getText().toString().trim();
    }

    /**
     * 获取可用数量
     */
    public String getEnableAmount() {
        return enableAmountView.getText().toString();
    }

    /**
     * 检查所有输入框是否合法
     */
    public boolean validateInputs() {
        return validateCode() && validatePrice() && validateAmount();
    }


    public String getStockAccount() {
        return stockAccount;
    }

    /**
     * Matches by substring in either direction against the accounts for the current exchangeType,
     * and stores the matching list entry rather than the argument. Example: "A123" against a list
     * entry "0A123456" stores "0A123456". With no match, an empty list or an empty argument, the
     * account is left unchanged.
     */
    public void setStockAccount(String account) {
        if (StringUtil.isEmpty(account)) {
            return;
        }
        List<String> accountList = AccountUtil.getStockAccounts(exchangeType);
        if (accountList != null && accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                if (account.contains(accountList.get(i)) || accountList.get(i).contains(account)) {
                    stockAccount = accountList.get(i);
                    return;
                }
            }
        }
    }

    /**
     * 按市场设置股东账号（市场尚未由代码确定时用）
     */
    public void setAccountByExchange(String exchangeType, String account) {
        if (!StringUtil.isEmpty(exchangeType)) {
            this.exchangeType = exchangeType;
        }
        setStockAccount(account);
    }

    /**
     * 是否为担保品买卖（信用账户的普通买卖）
     */
    public void setCollateral(boolean collateral) {
        this.collateral = collateral;
    }

    public boolean isCollateral() {
        return collateral;
    }

    /**
     * 是否为融资买入
     */
    public void setFinancingMode(boolean financingMode) {
        this.financingMode = financingMode;
    }

    public boolean isFinancingMode() {
        return financingMode;
    }

    /**
     * Kept until a single-match lookup returns the same code; nothing else reads these values.
     */
    public void setPendingOrder(String pendingCode, String pendingAccount) {
        this.pendingCode = pendingCode;
        this.pendingAccount = pendingAccount;
    }

    public String getStockName() {
        return stockNameView.getText().toString();
    }

    /**
     * 设置分单倍数,默认为1
     */
    public void setDividedMod(int dividedMod) {
        this.dividedMod = dividedMod;
        quickAmountHelper.setDividedMod(dividedMod);
    }

    /**
     * 获取委托属性
     */
    public String getEntrustProp() {
        String entrustProp;
        if (isMarketPrice) {
            entrustProp = "";
            if (entrustPropSpinner != null && entrustPropSpinner.getSelectedItem() != null) {
                entrustProp = ShareHelper.getEntrustPropCode(entrustPropSpinner.getSelectedItem().toString());
            }
        } else {
            entrustProp = EntrustConstants.LIMIT_PRICE_PROP.toString();
        }
        return entrustProp;
    }

    /**
     * 获取委托属性名称
     */
    public String getEntrustPropName() {
        return isMarketPrice ? entrustPropSpinner.getSelectedItem().toString() : EntrustConstants.NORMAL_ENTRUST_PROP_NAME.toString();
    }


    public void setAmount(String amount) {
        amountInput.setText(amount);
    }

    /**
     * Returns "1" in market mode. In limit mode it returns null for an empty field, which the
     * amount watcher checks with isEmpty before any multiplication.
     */
    public String getPrice() {
        return isMarketPrice ? "1" : StringUtil.isEmpty(priceInput.getText()) ? null : priceInput.getText().toString();
    }

    /**
     * Posts setPrice to this view's queue so it can be called from any thread.
     */
    public void setPriceAndFocusAmount(final String price) {
        post(new Runnable() {
            @Override
            public void run() {
                setPrice(price);
            }
        });
    }

    public String getCode() {
        return stockCodeInput.getText().toString();
    }

    /**
     * Fills an empty account with the first list entry. It then keeps the current account if it
     * matches an entry by substring, and falls back to the first entry otherwise. Example: list
     * ["X1","Y2"] and account "Z9" becomes "X1". The listener is told only when the list is
     * non-empty.
     */
    public void refreshAccounts() {
        List<String> accountList = AccountUtil.getStockAccounts(exchangeType);
        // 设置当前选择的股票账户
        if (accountList != null && accountList.size() > 0) {
            if (StringUtil.isEmpty(stockAccount)) {
                stockAccount = accountList.get(0);
            }
            for (int i = 0; i < accountList.size(); i++) {
                if (stockAccount.contains(accountList.get(i)) || accountList.get(i).contains(stockAccount)) {
                    break;
                }
                if (i + 1 == accountList.size()) {
                    stockAccount = accountList.get(0);
                }
            }
            if (statusListener != null) {
                statusListener.onStockAccountChanged(stockAccount);
            }
        }
    }

    public void setCode(String code) {
        stockCodeInput.setText(code);
    }

    /**
     * 设置委托价格
     *
     * @param price 委托价格
     */
    public void setPrice(String price) {
        if (curStock != null && curStock.getCodeInfo() != null) {
            try {
                price = StringUtil.formatPrice(curStock.getCodeInfo(), Double.parseDouble(price));
            } catch (Exception e) {
                return;
            }
        }
        if (!StringUtil.isEmpty(stockCodeInput.getText().toString().trim())) {
            if (!StringUtil.isEmpty(price) && priceInput != null) {
                priceInput.setText(price);
                priceInput.setSelection(price.length());
            }
        }
    }

    public String getExchangeType() {
        return exchangeType;
    }

    /**
     * 设置可用数量
     */
    public void setEnableAmount(String amount) {
        if (!StringUtil.isNumeric(amount)) {
            enableAmountView.setText("0");
        } else {
            String s = StringUtil.formatAmount(0, amount);
            enableAmountView.setText(s);
        }
    }

    /**
     * One tick is 0.1 raised to the stock's decimal digits, for example 0.01 for two digits. This
     * needs curStock to be non-null.
     */
    protected double getSpread() {
        return Math.pow(0.1, PriceFormat.getDecimalDigits(curStock.getCodeInfo()));
    }

    /**
     * 设置为卖出样式
     */
    public void setSellStyle() {
        isBuy = false;
        stochInfoLayout.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
        priceUpIcon.setBackgroundColor(ColorUtil.getColor(R.color.entrust_sell_bg));
        priceDownIcon.setBackgroundColor(ColorUtil.getColor(R.color.entrust_sell_bg));
        priceInput.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
        amountLayout.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
        for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
            View child = amountRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton childRadio = (RadioButton) child;
                childRadio.setBackgroundResource(R.drawable.trade_entrust_amount_sell_btn);
            }
        }
        submitButton.setBackgroundResource(R.drawable.pa_bg_blue);
        priceInput.setHint(R.string.entrust_sell_price);
        amountInput.setHint(R.string.entrust_sell_amount);
        enableAmountLeftText.setText(R.string.entrust_can_sell);
        if (isMarketPrice) {
            submitButton.setText(R.string.market_entrust_sell);
        } else {
            submitButton.setText(R.string.entrust_sell);
        }
    }

    /**
     * 设置为买入样式
     */
    public void setBuyStyle() {
        isBuy = true;
        stochInfoLayout.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
        priceUpIcon.setBackgroundColor(ColorUtil.getColor(R.color.c_af292e));
        priceDownIcon.setBackgroundColor(ColorUtil.getColor(R.color.c_af292e));
        priceInput.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
        amountLayout.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
        for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
            View child = amountRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton childRadio = (RadioButton) child;
                childRadio.setBackgroundResource(R.drawable.trade_entrust_amount_buy_btn);
            }
        }
        submitButton.setBackgroundResource(R.drawable.pa_bg_red);
        priceInput.setHint(R.string.entrust_buy_price);
        amountInput.setHint(R.string.entrust_buy_amount);
        enableAmountLeftText.setText(R.string.entrust_can_buy);
        if (isMarketPrice) {
            submitButton.setText(R.string.market_entrust_buy);
        } else {
            submitButton.setText(R.string.entrust_buy);
        }
    }

    /**
     * Steps the price by one tick, and does nothing without a resolved stock or in market mode.
     * Unparsable text starts from 0, and results below zero are clamped. Example: "10.00" with two
     * digits goes up to "10.01", and "0.00" stepped down stays "0.00". Because setText runs before
     * requestFocus, an unfocused field still reports the new price through priceWatcher.
     */
    private OnClickListener priceClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (curStock == null) {
                return;
            }
            String priceString = priceInput.getText().toString();
            if (isMarketPrice) {
                return;
            }
            double spread = getSpread();
            priceString = priceInput.getText().toString();
            double price = 0;
            try {
                price = StringUtil.toDouble(priceString);
            } catch (Exception e) {
            }
            if (v.getId() == R.id.entrust_price_increase) {
                price += spread;
            } else if (v.getId() == R.id.entrust_price_decrease) {
                price -= spread;
            }
            if (price < 0) {
                price = 0;
            }
            priceString = PriceFormat.getDecimalFormat(curStock.getCodeInfo()).format(price);
            if (!StringUtil.isEmpty(priceString)) {
                if (priceInput != null) {
                    priceInput.setText(priceString);
                    priceInput.requestFocus();
                    priceInput.setSelection(priceString.length());
                }
            }
        }

    };

}
