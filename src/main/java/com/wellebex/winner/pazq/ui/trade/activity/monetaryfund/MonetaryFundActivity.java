/*
 * Runs a monetary-fund order form in which the user picks a stock account, enters a six-character
 * fund code, confirms the looked-up fund, sees its net value and maximum share count, and submits
 * a share amount. Code input feeds queryStockByCode, whose response returns through onNetworkEvent
 * only when its event id equals pendingQueryId; handleQueryEvent then either fills a suggestion
 * drop-down or selects the fund. refreshStockInfo then calls requestStockPlate, and the reply
 * arrives in onDataRefresh and applyFundNav, which call queryMaxAmount with the price and account;
 * balance and buyable replies fill maxAmountView. The confirm button runs initWidgets, the confirm
 * dialog and submitEntrust, and entrust replies go to handleSubmitResult or onError. The fields
 * stock, stockQuery, exchangeType and the flags ignoreTextChange, stockLoaded and presetPending
 * carry state between these callbacks, and subclasses supply the layouts, the zero-share tip and
 * how a fund result is bound.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.armo.sdk.common.packet.trade.fund.FundBalancePacket;
import com.wellebex.armo.sdk.common.packet.trade.fund.FundBuyablePacket;
import com.wellebex.armo.sdk.common.packet.trade.fund.FundEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.ExchangeNameUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.bean.FunMoneyBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import android.widget.PopupWindow;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.StockSuggestAdapter;
import com.wellebex.winner.pazq.ui.trade.query.amount.AvailableAmountQuery;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.wellebex.winner.pazq.ui.trade.view.KeyboardHelper;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must provide the content layout, the confirm-dialog layout, the zero-share tip
 * resource and bindFundResult, and may override submitEntrust and queryMaxAmount, which do nothing
 * in this class.
 */
public  abstract class MonetaryFundActivity extends TradeBaseActivity
    implements DataRefreshListener, NetworkCallback.NetworkEventListener
{

    private TextView accountView;
    private AutoCompleteTextView codeInput;
    private TextView nameView;
    /**
     * Shows the maximum share count with a "份" suffix; getMaxAmountText strips that suffix again
     * before the value is parsed or copied into the share field.
     */
    protected TextView maxAmountView;
    /**
     * Holds the fund's net value as plain text; the share watcher multiplies by it, and its screen
     * position marks the top edge for the code drop-down.
     */
    protected TextView moneyView;
    private EditText shareEdit;
    private TextView shareTipView;
    
    /**
     * Makes the account-load listener registered in refreshStockInfo reload accounts at most once,
     * however many times it fires.
     */
    private boolean accountsLoaded;
    private PopupWindow accountPopup;
    protected KeyboardHelper keyboardHelper;
    /**
     * Share count parsed in initWidgets; it is reset to 0 first, so input that cannot be parsed
     * leaves it at 0 and triggers the zero-share tip.
     */
    protected int shareAmount;
    private PAAlertDialog confirmDialog;
    protected Handler handler;
    /**
     * Time of the last shown amount tip, compared in scheduleTipHide to decide whether a pending
     * hide must be cancelled.
     */
    private long lastTipTime;
    protected AvailableAmountQuery submitPresenter;
    protected Stock stock;
    protected String stockPlate;
    private String delistDate;
    private String residualDays;
    private String warningInfo;
    /**
     * Length at which a code counts as complete: the watcher switches from suggestion mode to
     * auto-select mode, and initWidgets rejects other lengths.
     */
    private final int codeMaxLength = 6;
    protected final int entrustModeDefault = 1;
    protected final int entrustModeAlt = 2;
    /**
     * Chooses where submitPresenter.query(null) is re-run: with the default mode it runs after a
     * failed entrust in onError, with the alternate mode after a successful one in
     * handleSubmitResult.
     */
    protected int entrustMode = entrustModeDefault;
    private AccountListAdapter accountAdapter;
    /**
     * Set just before the code field's text is changed in code, so the next code-watcher callback
     * only clears the flag and does not start a query.
     */
    private boolean ignoreTextChange;
    /**
     * False right after a fund is selected; the first short edit afterwards resets stock and
     * clears the dependent fields, then sets it true so later keystrokes skip that reset.
     */
    private boolean stockLoaded;
    /**
     * Set when a full-length code is typed; handleQueryEvent then tries to select the single
     * matching fund instead of only listing candidates, and clears the flag afterwards.
     */
    private boolean presetPending;
    /**
     * Last query result with at least one row; drop-down clicks move its cursor by list position,
     * so its row order must match the suggestion list.
     */
    private MacsStockExQuery stockQuery;
    /**
     * Id of the most recent code query; older responses carry other ids and are skipped in
     * onNetworkEvent.
     */
    private int pendingQueryId;
    
    /**
     * Entries have the form "exchangeName-account"; getAccount and the popup click handler split
     * them on "-".
     */
    private ArrayList<String> accountList = new ArrayList<String>();
    protected String exchangeType = "";
    private FunMoneyBean.ResultBean fundResult;
    /**
     * Stock accounts of the current exchange type, refreshed in selectMatchingAccount and used to
     * allow or refuse a switch of account.
     */
    private List<String> stockAccounts = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The keyboard helper comes from the inherited popupWindow and must be set before
        // initView, which registers its state listener.
        keyboardHelper = popupWindow;
        setContentView(getContentLayoutId());
        // Views must be bound before initView, which attaches listeners and reads them.
        bindViews();
        initView();
        showShareInputLayout();
    }
    
    private void showShareInputLayout()
    {
        // Ties the custom keyboard to the code field and registers the share field with it, so
        // both inputs use it.
        keyboardHelper.attach(codeInput).addEditText(shareEdit, 0);
    }
    
    private void bindViews()
    {
        accountView = (TextView)findViewById(R.id.trade_monetary_fund_stock_account_tv);
        codeInput = (AutoCompleteTextView)findViewById(R.id.trade_monetary_fund_code_et);
        nameView = (TextView)findViewById(R.id.trade_monetary_fund_name_tv);
        maxAmountView = (TextView)findViewById(R.id.trade_monetary_fund_max_tv);
        moneyView = (TextView)findViewById(R.id.trade_monetary_fund_money_tv);
        shareEdit = (EditText)findViewById(R.id.trade_monetary_fund_share_et);
        shareTipView = (TextView)findViewById(R.id.trade_monetary_fund_share_tip);
    }
    
    private void initView()
    {
        // The NetworkCallback built with this activity also serves as the handler that posts code
        // queries, their responses and the delayed tip hide.
        handler = new NetworkCallback(this);
        submitPresenter = new AvailableAmountQuery(this);
        shareEdit.addTextChangedListener(shareTextWatcher);
        shareEdit.setOnLongClickListener(longClickBlocker);
        codeInput.setOnLongClickListener(longClickBlocker);
        codeInput.setOnItemClickListener(dropDownItemClickListener);
        // A threshold of 1 allows the drop-down to show from the first typed character.
        codeInput.setThreshold(1);
        // Starting height of a quarter of the screen; the keyboard listener may shrink it once the
        // real free space is known.
        dropDownHeight = ScreenUtil.getScreenHeight() / 4;
        codeInput.setDropDownWidth(ScreenUtil.getScreenWidth());
        codeInput.setDropDownBackgroundResource(R.color.white);
        // A blank placeholder stock rather than null, so later checks see an empty code and name.
        stock = newEmptyStock();
        registerKeyboardListener();
        setupCodeWatcher();
        loadAccounts();
        // Only fills the account text when loadAccounts left it empty.
        fillDefaultAccount();
    }
    
    /**
     * 键盘首次弹出时按剩余空间限制下拉框高度
     */
    private void registerKeyboardListener()
    {
        keyboardHelper.setKeyboardStateListener(new KeyboardHelper.TradeStateListener()
        {
            @Override
            public void onKeyboardStateChanged(Boolean isShow)
            {
                // Runs only on the first keyboard show, while dropDownTop is still 0. For example,
                // a 1920 px screen, an 800 px keyboard and a top of 700 give 420 px of room, so a
                // starting height of 480 becomes 420, plus 11 dp of padding.
                if (isShow && dropDownTop == 0)
                {
                    int[] location = new int[2];
                    moneyView.getLocationOnScreen(location);
                    dropDownTop = location[1];
                    int dropDownMax = ScreenUtil.getScreenHeight() - keyboardHelper.getKeyboardHeight()
                        - dropDownTop;
                    dropDownHeight = Math.min(dropDownHeight, dropDownMax);
                    codeInput.setDropDownHeight(dropDownHeight + StringUtil.dip2px(11.0f));
                }
            }
        });
    }
    
    private void setupCodeWatcher()
    {
        InputLimitWatcher watcher = new InputLimitWatcher(3, codeMaxLength);
        watcher.setTextChangeListener(new TextChangeListener()
        {
            @Override
            public void onTextChanged(CharSequence s)
            {
                // Skips exactly one callback after a change made in code, such as the code being
                // set from a selected fund.
                if (ignoreTextChange)
                {
                    ignoreTextChange = false;
                }
                else
                {
                    int len = s.toString().trim().length();
                    if (len != 0)
                    {
                        // Partial code, for example two characters: the field is reset once, a
                        // suggestion query is sent and the drop-down shown. At six characters the
                        // query is marked for auto-select and the drop-down hidden; an empty field
                        // does nothing.
                        if (len < 6)
                        {
                            if (!stockLoaded)
                            {
                                stock = newEmptyStock();
                                stockLoaded = true;
                                clearShareAndFund();
                            }
                            queryStockByCode(s.toString().trim());
                            codeInput.showDropDown();
                        }
                        else if (len == 6)
                        {
                            queryStockByCode(s.toString().trim());
                            presetPending = true;
                            codeInput.dismissDropDown();
                        }
                    }
                }
                
            }
        });
        codeInput.addTextChangedListener(watcher);
        codeInput.setOnClickListener(this);
    }
    
    private void queryStockByCode(final String codeOrName)
    {
    	
    	// Posted through the handler rather than sent at once; each post overwrites
    	// pendingQueryId, so only the last query sent is answered in the form.
    	handler.post(new Runnable() {
			@Override
			public void run() {
				pendingQueryId = TradeRequests
						.queryCode(codeOrName, 4,
								MonetaryFundActivity.this);
			}
		});
    }
    
    private void refreshStockInfo()
    {
        // Does nothing until a fund with a name is chosen. It clears the previous fund's plate
        // data, re-arms the reset for the next partial edit and suppresses the watcher before the
        // code is written back.
        if (stock != null && !StringUtil.isBlank(stock.getStockName()))
        {
            stockPlate = "";
            delistDate = "";
            residualDays = "";
            warningInfo = "";
            stockLoaded = false;
            ignoreTextChange = true;
            nameView.setText(stock.getStockName());
            codeInput.setText(stock.getCode());
            focusShareInput();
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            // When a session exists but no accounts are loaded yet, a one-shot listener loads them
            // later and selects the account matching the fund's exchange.
            if (session != null && accountList.size() == 0)
            {
                AccountUtil.addLoadListener(new AccountUtil.AccountLoadListener()
                {
                    @Override
                    public void onLoaded()
                    {
                        if (!accountsLoaded)
                        {
                            accountsLoaded = true;
                            loadAccounts();
                            selectMatchingAccount();
                        }
                    }
                });
            }
            // Runs at once as well, in case accounts are already present.
            selectMatchingAccount();
            requestStockPlate(stock);
        }
    }
    
    private void selectMatchingAccount()
    {
        // Takes the first stock account for exchangeType and selects every list entry containing
        // both that account and the exchange name; the loop does not stop, so the last match stays
        // selected.
        stockAccounts = AccountUtil.getStockAccounts(exchangeType);
        String accountStr = ExchangeNameUtil.getExchangeName(exchangeType).toString();
        if (stockAccounts != null && stockAccounts.size() > 0)
        {
            String stockAccount = stockAccounts.get(0);
            if (!accountList.isEmpty())
            {
                for (int i = 0; i < accountList.size(); i++)
                {
                    if (accountList.get(i).contains(stockAccount)
                        && accountList.get(i).contains(accountStr))
                    {
                        accountAdapter.setSelectedIndex(i);
                        accountView.setText(accountList.get(i));
                    }
                }
            }
        }
    }
    
    private void focusShareInput()
    {
        // Moves focus and the custom keyboard to the share field once a fund is chosen, so the
        // user can type the amount next.
        shareEdit.requestFocus();
        keyboardHelper.showKeyboard(shareEdit);
        shareEdit.setFocusable(true);
        shareEdit.setFocusableInTouchMode(true);
    }
    
    private void requestStockPlate(Stock stock)
    {
        if (stock != null)
        {
            // Needs a label longer than two characters; its first two characters go with the fund
            // code to the fund-info request, whose reply arrives in onDataRefresh.
            String stockLabel = StockDetailLauncher.toStockCode(stock);
            if (stockLabel != null && stockLabel.length() > 2)
            {
                //向服务端发请求，获取该货币基金的信息
                TradeRequests.queryFundInfo((DataRefreshListener) this, stock.getCode(), stockLabel.substring(0, 2));
            }
        }
    }
    
    /**
     * 
     * 预处理
     * 
     */
    protected void initWidgets()
    {
        // Checks run in order: account present, code present, a six-character code with a resolved
        // name, then a non-zero share count; only the first failing check shows its tip.
        if (accountView.getText().toString().length() == 0)
        {
             DialogUtil.showTip(this, R.string.trade_monetary_fund_no_account_tip);
        }
        else if (codeInput.getText().toString().length() ==0)
        {
            stock = newEmptyStock();
            DialogUtil.showTip(this, R.string.trade_monetary_fund_please_input_fund_code);
        }
        else if (stock == null || codeInput.getText()
            .length() != 6 || (StringUtil.isBlank(stock.getCode())
            || StringUtil.isBlank(stock.getStockName())))
        {
            stock = newEmptyStock();
            DialogUtil.showTip(this, R.string.trade_monetary_fund_no_stock_code_tip);
        }
        else
        {
        	shareAmount = 0;
            int maxAmount = 0;
            try
            {
                // Both values are parsed in one try. If the share text fails, maxAmount stays 0;
                // if only the maximum text is empty, the share count survives and the maximum is
                // 0, which hides the over-limit tip in the dialog.
                shareAmount = Integer.valueOf(shareEdit.getText().toString().trim());
                maxAmount = Integer.valueOf(getMaxAmountText().trim());
            }
            catch (NumberFormatException e)
            {
            }
            if (shareAmount == 0)
            {
                DialogUtil.showTip(this, getZeroShareTipResId());
            }
            else
            {
                showConfirmDialog(shareAmount, maxAmount);
            }
   
        }
   
    }
    
    private void showConfirmDialog(int shares, int maxShares)
    {
        View view = View.inflate(this, getSubmitDialogLayoutId(), null);
        TextView account = ((TextView)view.findViewById(R.id.trade_monetary_fund_account_tv));
        TextView codeView = ((TextView)view
            .findViewById(R.id.trade_monetary_fund_confirm_fund_code_tv));
        TextView nameView = ((TextView)view
            .findViewById(R.id.trade_monetary_fund_confirm_fund_name_tv));
        TextView shareView = ((TextView)view
            .findViewById(R.id.trade_monetary_fund_confirm_share_tv));
        account.setText(accountView.getText().toString());
        codeView.setText(stock.getCode());
        nameView.setText(stock.getStockName());
        shareView.setText(shareEdit.getText().toString());
        View tipView = view.findViewById(R.id.trade_monetary_fund_confirm_share_max_tip);
        // The warning shows only when a maximum is known and is exceeded; for example, 500 shares
        // against a maximum of 300 shows it, while an empty maximum hides it.
        tipView.setVisibility(
            shares > maxShares && getMaxAmountText().trim().length() != 0 ? View.VISIBLE : View.GONE);
        Button okBtn = (Button)view.findViewById(R.id.trade_monetary_fund_confirm_btn_confirm);
        Button cancelBtn = (Button)view.findViewById(R.id.trade_monetary_fund_confirm_btn_cancel);
        confirmDialog = new PAAlertDialog(this);
        confirmDialog.setLayout(view);
        confirmDialog.hideButtonLayout();
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onConfirmSubmit();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    
    private void onConfirmSubmit()
    {
        // The dialog closes before the loading indicator appears; onNetworkEvent and onError
        // dismiss the indicator again.
        confirmDialog.dismiss();
        LoadingUtil.showLoading(this);
        submitEntrust();
    }
    
    /**
     * Runs after the user confirms, with the loading indicator showing; it is public and
     * non-final, so a subclass can send the order here.
     */
    public void submitEntrust()
    {
    }
    
    /**
     * 
     * 设置帐号数据
     * 
     */
    private void fillDefaultAccount()
    {
        if (accountList.size() > 0 && accountView.getText().toString().trim().length() == 0)
        {
            accountView.setText(accountList.get(0));
        }
    }
    
    @Override
    public void setTitleView(PATitleView titleView)
    {
        titleView.setRightVisible(false);
    }
    
    @Override
    public void onClick(View v)
    {
        // Clicks on the code field, the confirm button, the "all" label and the account controls
        // meet here; copying the maximum into the share field also fires shareTextWatcher, which
        // updates the amount tip.
        switch (v.getId())
        {
            case R.id.trade_monetary_fund_code_et:
                onCodeCleared();
                break;
            case R.id.trade_apply_purchase_confirm_btn:
                initWidgets();
                break;
            case R.id.trade_monetary_fund_all_tv:
                String maxStr = getMaxAmountText();
                if (maxStr.length() > 0)
                {
                    shareEdit.setText(maxStr);
                }
                break;
            case R.id.trade_monetary_fund_stock_account_iv:
            case R.id.trade_monetary_fund_stock_account_tv:
                showAccountPopup();
                keyboardHelper.hideKeyboard();
                break;
        }
    }
    
    /**
     * With a fund loaded, the code is selected so the next keystroke replaces it; otherwise the
     * field is emptied.
     */
    private void onCodeCleared()
    {
        nameView.setText("");
        ignoreTextChange = true;
        if (stock != null && !StringUtil.isBlank(stock.getCode()))
        {
            codeInput.selectAll();
        }
        else
        {
            codeInput.setText("");
        }
    }
    
    private void showAccountPopup()
    {
        ShareHelper.hideSoftInput(this);
        // The popup opens only when accounts exist and it is not already open, so repeated taps do
        // nothing.
        if (accountList.size() > 0 && !accountPopup.isShowing())
        {
            accountPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
    
    private void loadAccounts()
    {
        // Row 0 holds exchange types and row 1 the account numbers at the same index; each pair
        // becomes an "exchangeName-account" entry.
        CharSequence[][] accounts = AccountUtil.getAllAccounts();
        if (accounts[0] != null)
        {
            List<String> accountListView = new ArrayList<String>();
            accountList = new ArrayList<String>();
            if (accounts.length > 0 && accounts[0].length > 0)
            {
                for (int i = 0; i < accounts[0].length; i++)
                {
                    accountListView
                        .add(ExchangeNameUtil.getExchangeName(accounts[0][i]) + "-" + accounts[1][i]);
                    accountList.add(ExchangeNameUtil.getExchangeName(accounts[0][i]) + "-" + accounts[1][i]);
                }
            }
            accountAdapter = new AccountListAdapter(this, accountListView);
            accountPopup = AccountPopupHelper.createListPopup(this, getString(R.string.switch_account),
                accountAdapter, getString(R.string.cancel_switch_account),
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                    {
                        // Once a code has been entered, only accounts in stockAccounts for the
                        // fund's exchange may be chosen; with an empty code any entry can be
                        // selected.
                        String[] tmp = accountList.get(position).split("-");
                        if (tmp.length >= 2)
                        {
                            if (!StringUtil.isBlank(codeInput.getText().toString()))
                            {
                                //判断是否可切换账户
                                if (stockAccounts.contains(tmp[1]))
                                {
                                    accountAdapter.setSelectedIndex(position);
                                    accountView.setText(accountList.get(position));
                                }
                                else
                                {
                                    DialogUtil.showTip(MonetaryFundActivity.this,
                                        R.string.cannot_support_stock_account);
                                }
                                
                            }
                            else
                            {
                                accountAdapter.setSelectedIndex(position);
                                accountView.setText(accountList.get(position));
                            }
                        }
                    }
                });
            if (accountList.size() > 0)
            {
                // Reloading always resets the selection to the first account.
                accountAdapter.setSelectedIndex(0);
                accountView.setText(accountList.get(0));
            }
        }
    }
    
    private Stock newEmptyStock()
    {
        // A blank name and a CodeInfo with an empty code and market -1 mark "no fund selected".
        Stock stock = new Stock();
        stock.setStockName("");
        CodeInfo info = new CodeInfo("", (short)-1);
        stock.setCodeInfo(info);
        return stock;
    }
    
    @Override
    public void onNetworkEvent(NetworkEvent event)
    {
        // Every event dismisses the loading indicator, including events this switch ignores.
        LoadingUtil.dismiss();
        switch (event.getFunctionId())
        {
            case 217://查询股票
            	// Only the reply to the latest code query is handled, posted to the handler;
            	// replies to older queries fall through to break.
            	if (pendingQueryId == event.getEventId()) {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            handleQueryEvent(event);
                        }
                    }); 
                    return;
                }
                	
               break;
            case 300:
            	// A blank balance becomes "", which clears the maximum view instead of showing a
            	// bare "份".
            	FundBalancePacket incomeBalance = new FundBalancePacket(event.getMessageBody());
                String balance = incomeBalance.getAmount();
                if (StringUtil.isBlank(balance))
                {
                    balance = "";
                }
                showMaxAmount(balance);
                break;
            case 301:
            	// Stores the fund's plate, delisting and warning fields before showing the buyable
            	// amount as the maximum.
            	FundBuyablePacket buyPacket = new FundBuyablePacket(event.getMessageBody());
                applyTablePacket(buyPacket);
                showMaxAmount(buyPacket.getEnableAmount());
                break;
            case 7401:
            case 7403:
            case 302://委托提交
                    // Every entrust result is handled the same way and returns at once.
                    handleSubmitResult(event);
            	return;
            default:
                break;
        }
    }
    
    //查询股票
    private void handleQueryEvent(NetworkEvent event) {
        // A reply without a dataset is ignored; an empty result leaves the previous stockQuery in
        // place.
        MacsStockExQuery query = new MacsStockExQuery(event.getMessageBody());
        if (query.getDataset() == null) {
            return;
        }
        int count = query.getRowCount();
        if (count > 0) {
            stockQuery = query;
        }
        // In auto-select mode, one match selects the fund, several matches open the drop-down and
        // none shows a toast; presetPending is cleared in every case.
        if (presetPending) {
            if (count == 1) {

                //查出股票
                String code = stockQuery.getStockCode();
                String name = stockQuery.getStockName();
                short market = (short) stockQuery.getCodeType();
                if (StringUtil.isBlank(code) || StringUtil.isBlank(name)) {
                    DialogUtil.showMessage(this, getString(R.string.trade_monetary_fund_no_stock_code_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nameView.setText("");
                        }
                    });
                    
                } else {
                    stock = newEmptyStock();
                    stock.setCodeInfo(new CodeInfo(code, market));
                    stock.setStockName(name);
                    exchangeType = stockQuery.getExchangeType();
                    // Removing the adapter keeps the drop-down from reopening with stale
                    // suggestions after the code is written back.
                    codeInput.dismissDropDown();
                    codeInput.setAdapter(null);
                    refreshStockInfo();
                }
            } else if (count > 1) {
                showStockCandidates(stockQuery);
            } else {
                StringUtil.showToast(R.string.error_tip_input_code_not_exist);
            }
            presetPending = false;
        } else {
            if (count > 0) {
                showStockCandidates(stockQuery);
            }
        }
    }
    
    //展示下拉框里的可选股票
    private void showStockCandidates(MacsStockExQuery stockQuery) {
        ArrayList<Stock> stockList = new ArrayList<Stock>();
        // Rewinds the cursor before reading, because the single-match path may already have moved
        // it; the list keeps row order, which the item-click listener depends on.
        stockQuery.beforeFirst();
        while (stockQuery.nextRow()) {
            short market = (short) stockQuery.getCodeType();
            String stockCode = stockQuery.getStockCode();
            String stockName = stockQuery.getStockName().trim();
            Stock stock = new Stock();
            CodeInfo codeInfo = new CodeInfo(stockCode, market);
            stock.setCodeInfo(codeInfo);
            stock.setStockName(StringUtil.formatStockName(stockName));
            stockList.add(stock);
        }
        showStockDropDown(stockList);
    }
    
    //展示下拉框
    private void showStockDropDown(ArrayList<Stock> stockList) {
        if (stockList.size() == 0) {
            codeInput.dismissDropDown();
        } else {
            StockSuggestAdapter adapter = new StockSuggestAdapter(this, stockList);
            // Filters the new adapter with the current text, then attaches it and opens the list;
            // an empty list just closes the drop-down.
            adapter.getFilter().filter(codeInput.getText());
            codeInput.setAdapter(adapter);
            codeInput.showDropDown();
        }
    }
    
    @Override
    public boolean onError(NetworkEvent event)
    {
        // Returns true only for entrust failures it reports itself; other function ids and a null
        // event return false, leaving them to the caller.
        boolean processed = true;
        LoadingUtil.dismiss();
        if (event != null)
        {
            switch (event.getFunctionId())
            {
                case 7401:
                case 7403:
                case 302:
                    String msg = event.getErrorInfo();
                    String text;
                    if (!StringUtil.isEmpty(msg))
                    {
                        // A blank error text still yields the entrust-failed message with an empty
                        // detail part.
                        text = getString(R.string.entrust_failed, msg);
                    }
                    else
                    {
                        text = getString(R.string.entrust_failed, "");
                    }
                    DialogUtil.showMessage(MonetaryFundActivity.this, text);
                    switch (entrustMode)
                    {
                        case entrustModeDefault:
                            // In the default mode the presenter query is re-run after a failure;
                            // in the alternate mode handleSubmitResult re-runs it after a success.
                            submitPresenter.query(null);
                            break;
                        case entrustModeAlt:
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    processed = false;
            }
        }
        else
        {
            processed = false;
        }
        return processed;
    }
    
    @Override
    public void onDataRefresh(final int httpId, final Object object)
    {
        switch (httpId)
        {
            // A non-null payload under id 3091 is read as a FunMoneyBean carrying the fund's net
            // value.
            case 3091:
                if (object != null)
                {
                    applyFundNav((FunMoneyBean)object);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onReceiveError(int httpId, PABaseBean basebean)
    {
        return super.onReceiveError(httpId, basebean);
    }
    
    //对基金的字段数据进行处理
    protected void applyTablePacket(TradeQuery tablePacket)
    {
        // Updates the four fund fields only when the packet has at least one row; otherwise the
        // previous values stay.
        if (tablePacket != null && tablePacket.getRowCount() > 0)
        {
            stockPlate = tablePacket.getInfoByParam("stock_plate");
            delistDate = tablePacket.getInfoByParam("delist_date");
            residualDays = tablePacket.getInfoByParam("residual_days");
            warningInfo = tablePacket.getInfoByParam("warning_info");
        }
    }
    
    //处理基金净值的返回数据
    private void applyFundNav(final FunMoneyBean responseBean)
    {
        // The price is cleared first, so a failed status leaves no stale net value for the share
        // watcher to multiply by.
        moneyView.setText("");
        switch (responseBean.getStatus())
        {
            case 1:
                List<FunMoneyBean.ResultBean> funMoneyBeanResult = responseBean.getResult();
                if (funMoneyBeanResult != null && !funMoneyBeanResult.isEmpty())
                {
                    // Only the first result is used; the subclass binds it before its net value
                    // becomes the price that queryMaxAmount receives.
                    fundResult = funMoneyBeanResult.get(0);
                    if (responseBean != null)
                    {
                        bindFundResult(fundResult);
                        final String price = String.valueOf(fundResult.getNav());
                        moneyView.setText(price);
                        queryMaxAmountByPrice(price);
                    }
                }
                break;
            default:
                if (!StringUtil.isBlank(responseBean.getErrmsg()))
                {
                    // An error tip appears only when the reply carries an error message; otherwise
                    // the failure is silent.
                    DialogUtil.showTip(this, R.string.cannot_support_monetary_fun_stock);
                }
                break;
        }
    }
    
    protected abstract void bindFundResult(FunMoneyBean.ResultBean result);
    
    //按净值查最大份额
    private void queryMaxAmountByPrice(String str)
    {
        if (stock != null)
        {
            String account = getAccount();
            // The maximum is queried only with a non-empty account, which getAccount gives only
            // for a well-formed "name-account" entry.
            if (StringUtil.isEmpty(account))
            {
                StringUtil.showToast(R.string.stockaccountisnull);
            }
            else
            {
                //查询
                queryMaxAmount(str, account);
            }
        }
    }
    
    /**
     * Receives the net value as text and the selected account; it is public and non-final, so a
     * subclass can send the maximum-amount query here.
     */
    public void queryMaxAmount(String str, String orgId)
    {
    }
    
    private void showMaxAmount(String str)
    {
        // For example, "300" is shown as "300份", while a blank value clears the view.
        maxAmountView.setText(StringUtil.isBlank(str) ? "" : (str + "份"));
    }
    
    private String getMaxAmountText()
    {
        return maxAmountView.getText().toString().replace("份", "");
    }
    
    private void handleSubmitResult(NetworkEvent event)
    {
        // Shows the entrust number, re-runs the presenter query only in the alternate mode, and
        // then clears the form for the next order.
        FundEntrustPacket result = new FundEntrustPacket(event.getMessageBody());
        String serialNo = result.getEntrustNo();
        String text = getString(R.string.entrust_submit_with_number, serialNo);
        DialogUtil.showMessage(MonetaryFundActivity.this, text);
        switch (entrustMode)
        {
            case entrustModeDefault:
                break;
            case entrustModeAlt:
                submitPresenter.query(null);
                break;
            default:
                break;
        }
        clearFormAfterSubmit();
    }
    
    private void clearFormAfterSubmit()
    {
        // Emptying the code fires the code watcher with length 0, which does nothing, so no query
        // is sent.
        codeInput.setText("");
        moneyView.setText("");
        showMaxAmount("");
        shareEdit.setText("");
        nameView.setText("");
    }
    
    private void clearShareAndFund()
    {
        moneyView.setText("");
        showMaxAmount("");
        shareEdit.setText("");
        nameView.setText("");
    }

    public abstract int getContentLayoutId();
    
    protected abstract int getZeroShareTipResId();
    
    public abstract int getSubmitDialogLayoutId();
    
    public String getAccount()
    {
        String account = "";
        // For example, "name-12345" gives "12345"; text with no hyphen, or more than one, gives
        // "".
        String[] accountAry = accountView.getText().toString().split("-");
        if (accountAry.length == 2)
        {
            account = accountAry[1];
        }
        return account;
    }
    
    /**
     * Returning true consumes the long press, so the default long-press action on the code and
     * share fields never runs.
     */
    private View.OnLongClickListener longClickBlocker = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            return true;
        }
    };
    
    private AdapterView.OnItemClickListener dropDownItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The clicked position moves stockQuery's cursor to the same row that produced that
            // suggestion.
            stockQuery.setIndex(position);
            String code = stockQuery.getStockCode();
            String name = stockQuery.getStockName();
            codeInput.dismissDropDown();
            codeInput.setAdapter(null);
            
            // Only a row with both a code and a name becomes the selected fund; otherwise a toast
            // reports the code as invalid.
            if (code.length() > 0 && name.length() > 0)
            {
                stock = new Stock();
                exchangeType = stockQuery.getExchangeType();
                stock.setCodeInfo(new CodeInfo(code, (short)stockQuery.getCodeType()));
                stock.setStockName(stockQuery.getStockName());
                refreshStockInfo();
            }
            else
            {
                StringUtil.showToast(getString(R.string.trade_monetary_fund_no_stock_code_tip));
            }
        }
    };
    
    private TextWatcher shareTextWatcher = new TextWatcher()
    {
        // True while the watcher rewrites the field itself, so that nested callback skips
        // validation.
        private boolean updating = false;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            if (updating)
            {
            }
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String str = s.toString().trim();
            if (!updating)
            {
                // Invalid input loses its last character; for example, "12.345" becomes "12.34".
                // The cursor is then moved to the end.
                boolean result = isValidAmount(s.toString());
                if (!result)
                {
                    updating = true;
                    if (str.length() > 0)
                    {
                        shareEdit.setText(str.substring(0, s.length() - 1));
                        shareEdit.setSelection(shareEdit.getText().length());
                    }
                    updating = false;
                }
            }
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // Shows shares times price as a transient tip. A share text such as "12.5" fails the
            // integer parse, leaves money empty and hides the tip; a zero product hides it too.
            String shareStr = shareEdit.getText().toString().trim();
            String priceStr = moneyView.getText().toString().trim();
            if (shareStr.length() > 0 && priceStr.length() > 0)
            {
                String money = "";
                double count = 0;
                try
                {
                    money = String.valueOf(StringUtil.multiply(Integer.valueOf(shareStr) * 1.0,
                        Double.valueOf(priceStr)));
                    count = Double.valueOf(money);
                }
                catch (Exception e)
                {
                }
                if (money.length() > 0 && count != 0)
                {
                    shareTipView.setVisibility(View.VISIBLE);
                    shareTipView.setText("" + money);
                    // Each new amount restarts the three-second hide timer.
                    scheduleTipHide(System.currentTimeMillis());
                }
                else
                {
                    shareTipView.setVisibility(View.GONE);
                }
            }
            else
            {
                shareTipView.setVisibility(View.GONE);
            }
        }
    };
    
    private boolean isValidAmount(String text)
    {
        boolean result = false;
        // Rejects a leading "." and two-character values such as "05" whose second character is
        // not "."; "0." is still allowed.
        if (!text.startsWith(".") && !(text.startsWith("0") && text.length() == 2
            && !text.substring(1).startsWith(".")))
        {
            // Up to nine integer digits and at most two decimals: "1.23" passes, while "1.234" and
            // ten digits fail. An empty string matches too, so clearing the field is allowed.
            Pattern p = Pattern.compile("^[0-9]{0,9}(\\.[0-9]{0,2})?$");    //正則表達式
            Matcher isNum = p.matcher(text);     //要驗證的字符串
            if (isNum.matches())
            {
                result = true;
            }
        }
        return result;
    }
    
    private void scheduleTipHide(long now)
    {
        // A hide still pending from a tip shown under three seconds ago is cancelled. For example,
        // tips at 0 ms and 1000 ms hide at 4000 ms.
        if (now - lastTipTime < 3000)
        {
            handler.removeCallbacks(hideTipRunnable);
        }
        lastTipTime = now;
        handler.postDelayed(hideTipRunnable, 3000);
    }
    
    /**
     * Stays 0 until the first keyboard show records the top of the drop-down area, which keeps
     * that calculation to one run.
     */
    private int dropDownTop;
    /**
     * Drop-down height in pixels, starting at a quarter of the screen and never raised by the
     * keyboard listener.
     */
    private int dropDownHeight;
    
    /**
     * Posted with a delay by scheduleTipHide; it hides the amount tip unless a newer amount
     * cancels and re-posts it.
     */
    private Runnable hideTipRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            shareTipView.setVisibility(View.GONE);
        }
    };
    
}
