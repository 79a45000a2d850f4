/*
 * Builds a limit-price order entry form on a FrameLayout, with a shareholder account spinner, a
 * code box with suggestions, the security name, a price box with step buttons, and an amount box
 * with divide buttons. Typing a code calls sendStockQuery with tradeResultHandler. Answers are
 * posted back onto this view and routed by dispatchQueryResult to handleQueryResult. That method
 * either resolves one security into stockInfo, exchangeType and the matching accounts, or fills
 * the suggestion drop-down, which onItemClick resolves in the same way. The flags
 * codeQueryPending, suppressCallbacks and ignoreCodeChange are shared between the watchers, the
 * clearing code and the query handler, and decide which text changes are acted on. The
 * StatusChangedListener hears of account, code, price and loaded-security changes, and validate
 * runs the input checks in order.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockCodeAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.DashInputCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.AmountValidator;
import com.wellebex.winner.pazq.util.DivideButtonsHelper;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 正常委托下单输入界面
 * <p>
 * 通过布局中的trade_normal_entrust_view布局文件生成View
 */
public class HsTradeNormalEntrustView extends FrameLayout implements TradeEntrustView {

    /**
     * Set only when a single security is resolved, either from a one-row answer or a tapped
     * suggestion, and nulled by doClearData; price stepping, price-change callbacks and price
     * formatting in setPrice all wait for it.
     */
    private StockInfo stockInfo;
    /**
     * Optional; every call to it is null-checked, so the view works with no listener set.
     */
    protected TradeNormalEntrustView.StatusChangedListener statusListener;
    /**
     * Default price watcher, installed by initPriceWatcher with a listener that forwards each
     * change to onPriceTextChanged.
     */
    private InputLengthWatcher pricePointWatcher = new InputLengthWatcher(4, 100);
    /**
     * Swapped in by useSecondPriceWatcher; no text-change listener is ever set on it here, so
     * while it is installed price edits do not reach onPriceTextChanged.
     */
    private InputLengthWatcher priceNumberWatcher = new InputLengthWatcher(10, 100);

    protected EditText priceEdit;
    protected EditText amountEdit;
    protected AutoCompleteTextView codeEdit;
    protected Spinner accountSpinner;

    protected TextView codeLabel;
    protected TextView priceLabel;
    protected TextView enableAmountText;
    protected TextView enableAmountLabel;
    protected TextView amountLabel;
    protected TextView nameText;
    protected TextView nameLabel;
    protected TextView accountLabel;

    protected DivideButtonsHelper dividedHelper;

    /**
     * Market type taken from the resolved answer row; loadAccounts filters the spinner by it, and
     * it is reset to "" whenever a full-length code is typed.
     */
    protected String exchangeType;

    /**
     * Replaced in initCodeWatcher by getCodeLength, so the 6 here only holds until binding
     * finishes.
     */
    private int codeMaxLength = 6;


    /**
     * Limits the wait-for-accounts callback to one reload of the spinner adapter.
     */
    private boolean accountListRequested = false;
    /**
     * Raised when the code box reaches full length, so the next matching answer is resolved to one
     * security instead of only refreshing suggestions; lowered once an answer for the typed code
     * is handled.
     */
    private boolean codeQueryPending = false;
    /**
     * Raised when the dash callback reports a "-" input, making the code watcher skip exactly its
     * next call.
     */
    private boolean ignoreCodeChange = false;

    /**
     * 外部传入、待选中的股东账户
     */
    private String passStockAccount;

    /**
     * 清空数据或回调价格变化期间屏蔽输入监听
     */
    private boolean suppressCallbacks;

    /**
     * Time of the last code change accepted while the code box was unfocused; drives the 1500 ms
     * postponement in the code watcher.
     */
    private long lastCodeInputTime = 0;
    /**
     * Only the latest postponed code is kept: every delayed runnable reads this field when it
     * runs, so overlapping postponements all apply the last value.
     */
    private String pendingCode;

    /**
     * Each constructor inflates the layout and binds the child views, so they exist as soon as
     * construction returns.
     */
    public HsTradeNormalEntrustView(Context context) {
        super(context);
        inflateView(context);
    }

    public HsTradeNormalEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public HsTradeNormalEntrustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }

    @Override
    public void setStatusChangedListener(TradeNormalEntrustView.StatusChangedListener mIStatusChanged) {
        this.statusListener = mIStatusChanged;
    }

    /**
     * The layout is attached with this view as its root before binding; the ids used in bindViews
     * must exist in it, because only the two price step buttons are null-checked.
     */
    protected void inflateView(Context context) {
        inflate(context, R.layout.trade_normal_entrust_view, this);
        bindViews();
    }

    /**
     * 结合XML布局中的组件
     */
    protected void bindViews() {
        accountLabel = (TextView) findViewById(R.id.account_label);
        accountSpinner = (Spinner) findViewById(R.id.account_sp);
        // Any selection reports an empty string to the listener, so the listener has to read the
        // new account through getStockAccount.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (statusListener != null)
                    statusListener.OnStockAccountChanged("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        codeLabel = (TextView) findViewById(R.id.code_label);
        codeEdit = (AutoCompleteTextView) findViewById(R.id.code_et);
        codeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row is found by its code in the response the list was built from: the
                // list is filtered against the typed text, so its positions need not be that
                // response's rows, and a later response may have replaced stockQuery.
                String tapped = String.valueOf(codeListAdapter.getItem(position));
                // Scans the rows from the end until one has exactly the tapped code: row code
                // "000001" gives the prefix "000001-", which "000001-name" matches but a row
                // "00000" does not. If no row matches, the loop leaves row 0 selected.
                for (int i = codeListQuery.getRowCount() - 1; i >= 0; i--) {
                    codeListQuery.setIndex(i);
                    if (tapped.startsWith(codeListQuery.getStockCode() + "-")) break;
                }
                // Builds stockInfo the same way as the single-row path of handleQueryResult, so
                // both ways of picking a code end in onStockInfoLoaded.
                stockInfo = new StockInfo();
                stockInfo.setCodeInfo(new CodeInfo(codeListQuery.getStockCode(),
                        (short) codeListQuery.getCodeType()));
                stockInfo.setStockName(codeListQuery.getStockName());
                exchangeType = codeListQuery.getExchangeType();
                nameText.setText(codeListQuery.getStockName());
                // A blank name or blank exchange type is treated as an unknown code: the name is
                // still shown, but accounts are not loaded and the listener is not told.
                if (codeListQuery.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0) {
                    onStockInfoLoaded();
                } else {
                    showToast("无此证券代码");
                }
            }
        });
        nameLabel = (TextView) findViewById(R.id.name_label);
        nameText = (TextView) findViewById(R.id.name_et);
        priceEdit = (EditText) findViewById(R.id.price_et);
        priceLabel = (TextView) findViewById(R.id.price_label);
        // The step buttons are optional in the layout; when present, both share priceStepListener,
        // which tells them apart by id.
        View temp = findViewById(R.id.price_add);
        if (temp != null) {
            temp.setOnClickListener(priceStepListener);
        }
        temp = findViewById(R.id.price_sub);
        if (temp != null) {
            temp.setOnClickListener(priceStepListener);
        }
        enableAmountLabel = (TextView) findViewById(R.id.enableamouunt_label);
        enableAmountText = (TextView) findViewById(R.id.enableamouunt_tv);
        amountLabel = (TextView) findViewById(R.id.amount_label);
        amountEdit = (EditText) findViewById(R.id.amount_et);
        enableAmountText.setText("0");

        // Suggestions may filter from the first character; the drop-down is capped at a quarter of
        // the screen height, and the code watcher sets it to 0 and back again.
        codeEdit.setThreshold(1);
        codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);

        // The amount watcher's listener does nothing, so amount edits cause no callback from this
        // view.
        InputLengthWatcher watcher = new InputLengthWatcher(1, 20);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {

            }
        });
        amountEdit.addTextChangedListener(watcher);
        // Registers the four divide buttons with divisors 4, 3, 2 and 1 and links them to the
        // available-amount text and the amount box; the helper is reset whenever the code is
        // cleared.
        dividedHelper = new DivideButtonsHelper();
        dividedHelper.addDivideButton(this, R.id.trade_one_four_btn, 4);
        dividedHelper.addDivideButton(this, R.id.trade_one_third_btn, 3);
        dividedHelper.addDivideButton(this, R.id.trade_half_btn, 2);
        dividedHelper.addDivideButton(this, R.id.trade_all_btn, 1);
        dividedHelper.setEnableAmountView(enableAmountText);
        dividedHelper.setAmountEditText(amountEdit);

        // Default divide mode; callers can change it through setDividedMod.
        dividedHelper.setDivideMode(1);

        View v = findViewById(R.id.clear_code_img);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the text only when it is non-empty avoids running the code watcher for
                // no change; the divide helper is reset either way.
                if (!TextUtils.isEmpty(codeEdit.getText())) {
                    codeEdit.setText("");
                }
                dividedHelper.reset();
            }
        });
        // Seeds the debounce clock, so a setCode arriving within 1500 ms of binding while the code
        // box is unfocused is postponed.
        lastCodeInputTime = System.currentTimeMillis();
        initPriceWatcher();

        initCodeWatcher();
        loadAccountAdapter();

    }

    @Override
    public boolean isPriceEditorShown() {
        return priceEdit.isShown();
    }

    @Override
    public boolean getPriceEditorEnabled() {
        return priceEdit.isEnabled();
    }

    @Override
    public String getStockAccount() {
        // Returns null when nothing is selected, which checkStockAccount reports. Otherwise it
        // keeps the text after the first "-" when the dash is neither first nor last: "A-123"
        // gives "123", while "-123" and "A-" are returned unchanged.
        String stockAccount = null;
        Object item = accountSpinner.getSelectedItem();
        if (item != null) {
            stockAccount = accountSpinner.getSelectedItem().toString();
            if (stockAccount.indexOf("-") > 0 && stockAccount.length() > stockAccount.indexOf("-") + 1)
                stockAccount = stockAccount.substring(stockAccount.indexOf("-") + 1);
        }
        return stockAccount;
    }

    @Override
    public String getCode() {
        return String.valueOf(codeEdit.getText());
    }

    @Override
    public String getStockName() {
        return String.valueOf(nameText.getText());
    }

    /**
     * 校验输入是否合法，包括账号，代码，价格，数量等
     *
     * @return true, 合法, false, 为不合法
     */
    @Override
    public boolean validate() {
        // The checks short-circuit, so only the first failing check shows its message and the
        // later ones are not run.
        return checkStockAccount() && checkCode()
                && checkPrice() && checkAmount();
    }

    public boolean checkStockAccount() {
        boolean ok = true;
        if (getStockAccount() == null) {
            ok = false;
            showToast("股东帐号不允许为空！");
        }
        return ok;
    }

    public boolean checkCode() {
        boolean ok = true;
        CharSequence codeStr = getCode();
        if (TextUtils.isEmpty(codeStr)) {
            showMessageRes(R.string.codeisnull);
            ok = false;
        }
        return ok;
    }

    public boolean checkPrice() {
        boolean ok = true;
        String priceStr = priceEdit.getText().toString();
        // The validator returns 0 for valid input, or else a string resource id that is shown as a
        // toast.
        int resId = AmountValidator.checkPrice(priceStr);
        if (resId != 0) {
            showMessageRes(resId);
            ok = false;
        }
        return ok;
    }

    public boolean checkAmount() {
        boolean ok = true;
        String amountStr = amountEdit.getText().toString();
        int resId = AmountValidator.checkAmount(amountStr);
        if (resId != 0) {
            showMessageRes(resId);
            ok = false;
        }
        return ok;
    }

    /**
     * 加载本地的证券账户下拉框
     */
    private void loadAccountAdapter() {
        // A null adapter means the accounts are not ready yet: the spinner is disabled, the null
        // adapter is set, and a callback registered here repeats this method once the accounts
        // load.
        ArrayAdapter<CharSequence> adapter = AccountUtils.getAccountAdapter(getContext());
        if (adapter == null) {
            AccountUtils.waitForAccountInfo(new AccountUtils.AccountCallback() {
                @Override
                public void onAccountsLoaded() {
                    if (!accountListRequested) {
                        accountListRequested = true;
                        loadAccountAdapter();
                    }
                }
            });
            accountSpinner.setEnabled(false);
        } else {
            accountSpinner.setEnabled(true);
        }
        accountSpinner.setAdapter(adapter);
    }

    protected int getCodeLength() {
        // Codes are 5 characters long when futures_trade is set and 6 otherwise.
        return PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade") ? 5 : 6;
    }

    private void initCodeWatcher() {

        codeMaxLength = getCodeLength();
        InputLengthWatcher watcher = new InputLengthWatcher(3, codeMaxLength);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // The skip flag is consumed before the suppression check, so a "-" input cancels
                // exactly one later change even during a clear.
                if (ignoreCodeChange) {
                    ignoreCodeChange = false;
                    return;
                }
                if (suppressCallbacks) {
                    return;
                }

                // 如果新的代码跟当前的代码一样，就不处理
                if (stockInfo == null
                        || !stockInfo.getCode().equals(s.toString())) {
                    // 去掉空格后，长度不符合，也不用继续
                    if (s.toString().trim().length() > codeMaxLength)
                        return;

                    // 代码框无焦点且距上次设置不足1500毫秒时，延迟后重新设置代码
                    if (!codeEdit.isFocused()) {
                        // Example: a setCode("600000") 500 ms after the last accepted change, with
                        // the box unfocused, is held back and written again 1500 ms later through
                        // setCode. That is at least 1500 ms after lastCodeInputTime, so if the
                        // watcher reports that write, this check passes and records the new time.
                        if(System.currentTimeMillis() - lastCodeInputTime < 1500){
                            pendingCode = s.toString().trim();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setCode(pendingCode);
                                }
                            }, 1500);
                            return;
                        }
                        else{
                            lastCodeInputTime = System.currentTimeMillis();
                        }
                    }

                    // The untrimmed length is compared here. At full length the suggestion list is
                    // dropped and hidden, the other fields are cleared while the code is kept, and
                    // the answer will be resolved as a single security.
                    if (s.length() == codeMaxLength) {
                        codeQueryPending = true;
                        codeEdit.setAdapter(null);
                        codeEdit.setDropDownHeight(0);
                        doClearData(false);
                        exchangeType = "";
                    } else {
                        // Below full length the drop-down height is restored, so that suggestions
                        // from the coming query can show.
                        codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                    }

                    // Every non-empty change sends a query; handleQueryResult uses
                    // codeQueryPending to tell a resolving answer from a suggestion answer.
                    if (s.length() > 0)
                        sendStockQuery(s);

                    if (statusListener != null) {
                        statusListener.OnCodeChanged();
                    }
                }
            }
        });
        watcher.setDashInputCallback(new DashInputCallback() {
            @Override
            public void onOtherInput(CharSequence str) {
                if (str.toString().equals("-")) {
                    ignoreCodeChange = true;
                }
            }
        });
        codeEdit.addTextChangedListener(watcher);
    }

    protected void sendStockQuery(CharSequence s) {
        // The second argument is 256 when culture_trade is set and 4 otherwise; the answer arrives
        // through tradeResultHandler.
        boolean isCulture = PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade");
        TradeRequestSender.queryStockCode(tradeResultHandler, isCulture ? 256 : 4, s.toString());
    }

    protected void initPriceWatcher() {
        // Removing both watchers first means repeated calls never leave more than one price
        // watcher attached.
        priceEdit.removeTextChangedListener(pricePointWatcher);
        priceEdit.removeTextChangedListener(priceNumberWatcher);
        pricePointWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                onPriceTextChanged(s);
            }
        });
        priceEdit.addTextChangedListener(pricePointWatcher);
    }

    protected void useSecondPriceWatcher() {
        priceEdit.removeTextChangedListener(pricePointWatcher);
        priceEdit.removeTextChangedListener(priceNumberWatcher);
        priceEdit.addTextChangedListener(priceNumberWatcher);
    }

    /**
     * A price change is forwarded only once a security is resolved. Raising suppressCallbacks
     * around the call stops a listener that writes the price back from being called again, and
     * also blocks the code watcher meanwhile.
     */
    protected void onPriceTextChanged(CharSequence s) {
        if (suppressCallbacks) {
            return;
        }

        if (stockInfo != null) {
            suppressCallbacks = true;
            if (statusListener != null) {
                statusListener.OnPriceChanged(String
                        .valueOf(s));
            }
            suppressCallbacks = false;
        }
    }

    /**
     * Does nothing until a security is resolved, or when the price text contains "市". Unparseable
     * text counts as 0, and results below 0 are clamped to 0. Example with 2 decimals: the step is
     * 0.01, so "10.00" plus one step gives 10.01, and "0.00" minus one step gives 0.
     */
    private OnClickListener priceStepListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (stockInfo != null) {
                String priceStr = priceEdit.getText().toString();
                if (priceStr.indexOf("市") != -1)
                    return;
                double step = getPriceStep();
                double price = 0;
                try {
                    price = StringUtils.toDouble(priceStr);
                } catch (Exception e) {
                }
                if (v.getId() == R.id.price_add) {
                    price += step;
                } else if (v.getId() == R.id.price_sub) {
                    price -= step;
                }
                if (price < 0) {
                    price = 0;
                }
                // The result is formatted with the resolved code's price format, so the text keeps
                // that code's number of decimals.
                priceEdit.setText(NumberFormats.getPriceFormat(stockInfo.getCodeInfo())
                        .format(price));
            }
        }
    };

    @Override
    public void setKeyBoard(MySoftKeyBoard keyboard) {
        // All three editors are bound, so the soft keyboard serves code, price and amount input.
        keyboard.bindEditText(codeEdit);
        keyboard.bindEditText(priceEdit);
        keyboard.bindEditText(amountEdit);
    }

    @Override
    public void doClearData(boolean isClearCode) {
        // Callbacks are suppressed for the whole clear, so emptying the code and price boxes sends
        // no query and notifies no listener; the account adapter is then reloaded for all markets.
        dividedHelper.reset();

        suppressCallbacks = true;
        stockInfo = null;
        if (isClearCode) {
            this.clearText(codeEdit);
        }
        this.clearText(priceEdit);
        this.clearText(amountEdit);
        enableAmountText.setText("0");
        this.clearText(nameText);
        this.clearText(enableAmountText);

        loadAccountAdapter();
        suppressCallbacks = false;
    }

    /**
     * Text is written only when non-empty, so already-empty fields do not fire their watchers.
     */
    public void clearText(TextView et) {
        if (!TextUtils.isEmpty(et.getText())) {
            et.setText("");
        }
    }

    @Override
    public String getExchangeType() {
        return exchangeType;
    }

    @Override
    public void setDividedMod(int mod) {
        dividedHelper.setDivideMode(mod);
    }

    /**
     * 设置证券代码到代码输入框
     *
     * @param stockCode 证券代码
     */
    @Override
    public void setCode(String stockCode) {
        // The code goes through the code watcher just like typing, so the postponement, the query
        // and the full-length resolution all apply.
        codeEdit.setText(stockCode);
    }

    @Override
    public void setPassStockAccount(String stockAccount) {
        // Held until the next resolved code, when loadAccounts selects it once and then discards
        // it.
        passStockAccount = stockAccount;
    }

    @Override
    public void setPrice(String price) {
        // With a resolved security the price is reformatted to that code's precision, and text
        // that does not parse leaves the box unchanged; with no security the text is written as
        // given.
        if (stockInfo != null && stockInfo.getCodeInfo() != null) {
            try {
                price = StringUtils.formatPrice(stockInfo.getCodeInfo(),
                        Double.parseDouble(price));
            } catch (Exception e) {
                return;
            }
        }
        priceEdit.setText(price);
    }

    /**
     * 设置价格并且聚焦到数量框，用于价格点击下单
     *
     * @param price
     */
    @Override
    public void setPriceAndFocusAmount(final String price) {
        // Posting defers the work to this view's message queue, so the price is set and the amount
        // box focused on the UI thread after any pending layout work.
        post(new Runnable() {
            @Override
            public void run() {
                setPrice(price);
                amountEdit.requestFocus();

            }
        });
    }

    @Override
    public String getPrice() {
        // An empty box gives null rather than "", which callers must handle.
        return StringUtils.isEmpty(priceEdit.getText()) ? null : priceEdit.getText().toString();
    }

    @Override
    public void setEnableAmountLabel(String label) {
        enableAmountLabel.setText(label);
    }

    /**
     * 设置可用数量
     */
    @Override
    public void setEnableAmount(String enableAmount) {
        // Empty or non-numeric input shows "0"; numeric input is formatted by formatNumber with 0
        // as its first argument.
        if (!StringUtils.isEmpty((CharSequence) enableAmount)&&StringUtils.isNumeric(enableAmount)) {
            String value = StringUtils.formatNumber(0, enableAmount);
            enableAmountText.setText(value);
        } else {
            enableAmountText.setText("0");
        }
    }

    /**
     * 这里获取的是显示的可用数量
     */
    @Override
    public String getEnableAmount() {
        return String.valueOf(enableAmountText.getText());
    }

    @Override
    public String getAmount() {
        return String.valueOf(amountEdit.getText());
    }

    /**
     * 加载特定股东账户的下拉框
     *
     * @param exchangeType 市场类型
     */
    public void loadAccounts(String exchangeType) {
        // The spinner is narrowed to accounts for the given market. A stored passStockAccount is
        // selected once and cleared; otherwise the first account is selected, which fires the
        // spinner's selection listener.
        ArrayList<String> accountList = AccountUtils.getAccountsByExchangeType(exchangeType);
        ArrayAdapter<CharSequence> adapter = AccountUtils.getAccountAdapter(getContext(), exchangeType);
        accountSpinner.setAdapter(adapter);
        if (accountList.size() > 0) {
            if (!TextUtils.isEmpty(passStockAccount)) {
                selectStockAccount(passStockAccount);
                passStockAccount = null;
            } else {
                selectStockAccount(accountList.get(0));
            }
        }
    }

    /**
     * 根据当前证券的精度返回最小价格的添减值
     *
     * @return 计算后的最小添减值
     */
    protected double getPriceStep() {
        // 0.1 raised to the code's decimal count: 3 decimals give 0.001 and 0 decimals give 1. It
        // needs stockInfo, which priceStepListener checks first.
        return Math.pow(0.1, NumberFormats.getDecimalCount(stockInfo.getCodeInfo()));
    }


    /**
     * 选中指定的股东账户
     *
     * @param stockAccount 需要选中的股东账户
     */
    @Override
    public void selectStockAccount(String stockAccount) {
        // Selects the first item whose text contains the given account, so this is a substring
        // match: "123" matches "A-0123". If nothing matches, the selection is left as it was.
        SpinnerAdapter adapter = accountSpinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String itemStr = String.valueOf(adapter.getItem(i));
            if (itemStr.contains(stockAccount)) {
                accountSpinner.setSelection(i, true);
                break;
            }
        }
    }

    protected void onStockInfoLoaded() {
        // Accounts are loaded before the listener is told, so the listener sees the account list
        // for the new market.
        loadAccounts(exchangeType);
        if (statusListener != null) {
            statusListener.OnCodeInfoLoaded(stockInfo);
        }
    }

    AlertDialog accountDialog;
    /**
     * Clicks are ignored unless accountDialog is set; a handled click selects the named account
     * and then dismisses and forgets the dialog.
     */
    DialogInterface.OnClickListener accountSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (accountDialog != null) {
                selectStockAccount(accountNames[which]);
                accountDialog.dismiss();
                accountDialog = null;
            }
        }
    };
    String[] accountNames;

    /**
     * The latest parsed query answer; onItemClick reads codeListQuery instead, because this field
     * may have moved on to a later answer.
     */
    StockQueryResponse stockQuery;
    /**
     * The suggestion list shown (the box drops it when a tap fills in a full code) and the response it
     * was built from.
     */
    StockCodeAdapter codeListAdapter;
    StockQueryResponse codeListQuery;

    /**
     * Failed requests reach errorResult, which does nothing, so the form simply gets no answer.
     */
    protected HsMessageHandler tradeResultHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            final NetworkEvent received = (NetworkEvent) msg.obj;
            // The response is handled on this view's message queue, so views are only touched on
            // the UI thread. Each posted runnable dispatches the event it was posted with.
            post(new Runnable() {

                @Override
                public void run() {
                    dispatchQueryResult(received);
                }
            });
        }

        @Override
        public void errorResult() {
        }
    };

    private void handleQueryResult(NetworkEvent event) {
        // Each answer replaces stockQuery, including stale ones that are later ignored.
        stockQuery = new StockQueryResponse(event.getMessageBody());

        if (stockQuery != null && stockQuery.getAnsDataObj() != null) {
            int rowCount = stockQuery.getRowCount();
            // While resolving, a single row whose code differs from the typed text marks the
            // answer as stale; it is dropped and codeQueryPending stays raised.
            if (codeQueryPending) {
                // An answer naming another code than the typed one answers an earlier, shorter
                // code; the typed code's own answer is still to come.
                for (int i = rowCount - 1; i >= 0; i--) {
                    stockQuery.setIndex(i);
                    if (!getCode().equals(stockQuery.getStockCode())) {
                        return;
                    }
                }
                // Example: typing "600000" in full yields one row "600000", which becomes
                // stockInfo and triggers onStockInfoLoaded.
                if (rowCount == 1) {
                    stockInfo = new StockInfo();
                    stockInfo.setCodeInfo(new CodeInfo(stockQuery.getStockCode(),
                            (short) stockQuery.getCodeType()));
                    stockInfo.setStockName(stockQuery.getStockName());
                    exchangeType = stockQuery.getExchangeType();
                    nameText.setText(stockQuery.getStockName());
                    if (stockQuery.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0) {
                        onStockInfoLoaded();
                    } else {
                        showToast("无此证券代码");
                    }
                } else if (rowCount > 1) {
                    codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                    showCodeList(stockQuery);
                } else if (stockQuery.getRowCount() <= 0) {
                    showToast("输入的代码不存在！");
                } else {
                    return;
                }
                // Lowered after a resolved, listed or empty answer, so later answers only refresh
                // suggestions until the box is full again.
                codeQueryPending = false;
            } else if (rowCount > 0) {
                showCodeList(stockQuery);
            }

        }
    }

    private void showCodeList(final StockQueryResponse queryResult) {
        // Rows are keyed by code in the map, so a duplicate code keeps its last row there, while
        // keys holds one "code-name" entry per row.
        HashMap<String, RequestPacket> result = new HashMap<String, RequestPacket>(
                queryResult.getRowCount());
        String[] keys = new String[queryResult.getRowCount()];
        // Earlier scans moved the row index, so the cursor is rewound before walking every row.
        queryResult.beforeFirst();
        int i = 0;
        while (queryResult.nextRow()) {
            RequestPacket temp = new RequestPacket(
                    queryResult.getStockCode(), (short) queryResult.getCodeType());
            temp.setStockName(queryResult.getStockName());
            result.put(temp.getStockCode(), temp);
            keys[i++] = queryResult.getStockCode()
                    + "-"
                    + StringUtils.formatName(queryResult.getStockName().trim()
                    );
        }

        StockCodeAdapter adapter = new StockCodeAdapter(getContext(), result, keys);
        // Remembering the adapter and its answer lets onItemClick map a tapped entry back to its
        // row, even after later answers replace stockQuery.
        codeListAdapter = adapter;
        codeListQuery = queryResult;
        // Filtering with the current text before attaching means only entries matching what is
        // typed are offered.
        adapter.getFilter().filter(codeEdit.getText());
        codeEdit.setAdapter(adapter);
        try {
            // Any exception from opening the drop-down is swallowed, leaving the list attached but
            // not shown.
            codeEdit.showDropDown();
        } catch (Exception ex) {
        }
    }

    /**
     * Receives every event other than the code query answer; it does nothing here, so subclasses
     * can override it to handle their own requests.
     */
    protected void onOtherResult(NetworkEvent event) {
    }

    protected void dispatchQueryResult(NetworkEvent event) {
        if (event != null) {
            // Only events with function id 217 go to handleQueryResult; a null event is dropped.
            if (event.getFunctionId() == 217) {
                handleQueryResult(event);
            } else {
                onOtherResult(event);
            }
        }
    }

    public void showMessageRes(int messageId) {
        String message = getResources().getString(messageId);
        showToast(message);
    }

    public void showToast(String message) {
        StringUtils.showToast(message);
    }

    @Override
    public String getSubmitConfirmMessage() {
        // For futures, commodity or culture trading the labels change and the account line is left
        // out, so the name label opens the message without a leading newline; otherwise the
        // account line comes first.
        StringBuilder text = new StringBuilder();
        String codeNameTip = "\n证券名称：";
        String codeTip = "\n证券代码：";
        if (PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade"))
        {
            codeNameTip = "产品名称：";
            codeTip = "\n产品代码：";
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("commodity_trade")) {
            codeNameTip = "商品名称：";
            codeTip = "\n商品代码：";
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade"))
        {
            codeNameTip = "产品名称：";
            codeTip = "\n产品代码：";
        } else {
            String entrustMsg = "股东代码：";
            text.append(entrustMsg).append(getStockAccount());
        }
        text.append(codeNameTip);
        // The name label is always written, but the name itself only when it is non-empty.
        if (!StringUtils.isEmpty((CharSequence) getStockName())) {
            text.append(getStockName());
        }
        text.append(codeTip).append(getCode()).append("\n委托价格：")
                .append(getPrice()).append("\n委托数量：")
                .append(getAmount());
        return text.toString();
    }


    @Override
    public String getEntrustProp() {
        // Orders from this view always use the limit-price property and its name.
        return EntrustPropConstants.LIMIT_PRICE_PROP.toString();
    }

    @Override
    public String getEntrustPropName() {
        return EntrustPropConstants.LIMIT_PRICE_NAME.toString();
    }

    @Override
    public void hideAccountRow() {
        // Only the row is hidden; getStockAccount still reads the spinner's selection.
        findViewById(R.id.accountRow).setVisibility(GONE);
    }
}
