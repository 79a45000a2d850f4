/*
 * Runs a margin-trading screen where the user types a six-digit stock code, picks a stock account
 * and an amount, and then submits or returns collateral. The direction comes from the "dbw" intent
 * flag, and the variant flow comes from the "margin_guarantee_submit" config integer kept in
 * submitMode. A full code starts a stock query. Choosing a result stores stockInfo and
 * exchangeType, then requests seat info or stockholders depending on submitMode, and those
 * handlers fill seatNo, fundAccount and the account list. Every server reply enters through
 * onNetworkEvent or onError. Handlers share state through protected fields that subclasses use
 * when they implement onSubmit, sendTransferRequest and refreshData.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.a.a.a.e;
import com.wellebex.armo.sdk.a.a.b.i;
import com.wellebex.armo.sdk.a.a.b.r;
import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.armo.sdk.a.a.e.h.m;
import com.wellebex.armo.sdk.a.a.e.h.n;
import com.wellebex.armo.sdk.a.a.e.h.s;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.ExchangeNameUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.comm.packet.biz.core.margin.MarginCrossSysSeatInfoPacket;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.StockCodeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CollateralTransferActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {
    /**
     * Last result passed to handleHoldingQuery. The code watcher scans it for a freshly typed
     * code, so an empty reply also replaces whatever was stored before.
     */
    private b_2 holdingQuery;
    private PopupWindow accountPopup;
    /**
     * Last stock-query result. onStockSelected reads a row from it at the same position it uses on
     * the adapter, so it must stay the object that the current adapter was built from.
     */
    private e stockQuery;
    private TextView stockNameView;
    /**
     * Stock code mapped to an enable_amount string. Each matching holding or cross-system row
     * overwrites the value, so the last matching row wins.
     */
    private HashMap<String, String> enableAmountMap = new HashMap<>();
    private LinearLayout stockAccountLayout;
    private Button submitButton;
    protected ScrollView stockAccountWrap;
    protected TextView stockAccountView;
    protected AutoCompleteTextView codeInput;
    protected TextView availAmountView;
    protected ScrollListView listView;
    protected EditText amountInput;
    protected EditText seatNoInput;
    protected ListHeadView listHeadView;
    protected String branchNo;
    protected StockInfo stockInfo;
    /**
     * Set only by handleFreezeResult from a non-blank reply, and read by unfreezeCollateral.
     * clearInputs does not reset it, so it keeps the value from the most recent freeze.
     */
    protected String serialNo;
    /**
     * Taken from the chosen row of a seat-info or stockholder reply and sent with unfreeze
     * requests.
     */
    protected String fundAccount;
    /**
     * Set in onStockSelected and cleared by clearInputs. While null, the seat-info and stockholder
     * handlers take their values from row 0 instead of filtering rows by exchange.
     */
    protected String exchangeType;
    /*
     * dbw true 担保物提交 false 担保物返还
     */
    protected boolean isSubmit = false;
    /**
     * Backs accountAdapter. It starts with every account from AccountUtil and is later emptied and
     * refilled in place by the cross-system handlers, so the adapter keeps the same list instance.
     */
    protected List<String> accountList;
    protected AccountListAdapter accountAdapter;
    /**
     * Values used here: 1 and 3 request cross-system seat info, 0 and 4 request stockholders and
     * then holdings, 2 triggers nothing further, and 3 with isSubmit also queries cross-system
     * stocks. Any nonzero value turns off unfreezeOnFail.
     */
    protected int submitMode = 0;
    /*
     * true 担保品提交失败时弹框提示解冻担保物；false 提示失败原因并直接解冻担保物
     */
    private boolean unfreezeOnFail = true;
    protected String seatNo;
    /**
     * Never null after onCreate, because a fresh Session is substituted when the base session has
     * none. handleCrossSysSeatInfo later reloads it and writes it back.
     */
    private Session stockSession;
    /**
     * Replaced by the accounts matched in handleHoldingQuery, but only when submitting.
     */
    private ArrayList<String> submitAccounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A missing extra defaults to false, which means the screen runs as a collateral return.
        isSubmit = getIntent().getBooleanExtra("dbw", false);
        submitMode = commonManager.getInt("margin_guarantee_submit");
        // Any mode other than 0 skips the confirmation dialog and unfreezes straight away when a
        // submit reply reports failure.
        if (submitMode != 0) {
            unfreezeOnFail = false;
        }
        // Keeps the field non-null so that getExchangeTypeByAccount and unfreezeCollateral can
        // read from it before any seat-info reply arrives.
        stockSession = this.getSession().getStockSession();
        if (stockSession == null) {
            stockSession = new Session();
        }
        // initViews must run first, because initAccountPopup ends by calling refreshData and its
        // item listener writes to stockAccountView.
        initViews();
        initAccountPopup();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    protected abstract int getLayoutId();

    protected abstract void onSubmit();

    protected abstract void sendTransferRequest();

    private void initViews() {
        stockAccountWrap = (ScrollView) findViewById(R.id.collateral_transfer_stock_account_layout_wrap);
        stockAccountView = (TextView) findViewById(R.id.collateral_transfer_stock_account);
        codeInput = (AutoCompleteTextView) findViewById(R.id.collateral_transfer_code_input);
        stockNameView = (TextView) findViewById(R.id.collateral_transfer_name);
        amountInput = (EditText) findViewById(R.id.collateral_transfer_amount_input);
        availAmountView = (TextView) findViewById(R.id.collateral_transfer_avail_amount);
        listView = (ScrollListView) findViewById(R.id.listview);
        listHeadView = (ListHeadView) findViewById(R.id.listview_head);
        seatNoInput = (EditText) findViewById(R.id.collateral_transfer_stock_account_seat_no);
        stockAccountLayout = (LinearLayout) findViewById(R.id.collateral_transfer_stock_account_layout);
        submitButton = (Button) findViewById(R.id.collateral_transfer_submit);

        InputLimitWatcher stockCodeWatcher = new InputLimitWatcher(1, 6);
        stockCodeWatcher.setTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s) {
                // The listener acts only at exactly six characters. For example, typing "60051"
                // clears the name, and adding a sixth digit either re-shows the known stock's name
                // or starts a new stock query whose reply reaches handleStockQuery.
                if (s.length() == 6) {
                    if (stockInfo != null && stockInfo.getCode().equals(s)) {

                        if (stockNameView != null) {
                            stockNameView.setText(stockInfo.getStockName());
                        }
                    } else {
                        RequestAPI.requestStockQuery(s.toString(), 4, CollateralTransferActivity.this);
                        if (holdingQuery != null) {
                            // Walks every row index of holdingQuery. For a return, each row whose
                            // stock_code equals the typed code shows its enable_amount, so with
                            // several matching rows the last one stays on screen.
                            for (int i = 0; i < holdingQuery.h(); i++) {
                                holdingQuery.c(i);
                                String stockCode = holdingQuery.b("stock_code");
                                if (s.equals(stockCode)) {
                                    String stockAmount = holdingQuery.b("enable_amount");
                                    if (!isSubmit) {
                                        availAmountView.setText(stockAmount);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (stockNameView != null) {
                        stockNameView.setText("");
                    }
                }
            }
        });
        codeInput.addTextChangedListener(stockCodeWatcher);
        // Registers this activity for clicks on five views, but onClick only has cases for the
        // account layout and the submit button; the others fall to the default branch.
        for (View v : new View[] {amountInput, seatNoInput, codeInput, submitButton, stockAccountLayout}) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Builds the account popup from AccountUtil.getAllAccounts, which is read as two parallel
     * rows. Entry i is getExchangeName(row 0 item i) + "-" + row 1 item i, and the loop bound
     * comes from row 1, so row 0 must be at least as long.
     */
    private void initAccountPopup() {
        accountList = new ArrayList<>();
        CharSequence[][] stockAccounts = AccountUtil.getAllAccounts();
        for (int i = 0; i < stockAccounts[1].length; i++) {
            accountList.add(ExchangeNameUtil.getExchangeName(stockAccounts[0][i]) + "-" + stockAccounts[1][i]);
        }
        accountAdapter = new AccountListAdapter(this, accountList);
        accountPopup = AccountPopupHelper.createListPopup(this.getTopLevelActivity(), getString(R.string.switch_account), accountAdapter, getString(R.string.cancel_switch_account), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the index and shows the label. Requests are later sent using the
                // adapter's selected index.
                accountAdapter.setSelectedIndex(position);
                stockAccountView.setText(accountList.get(position));
            }
        });
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.collateral_transfer_stock_account_layout: {
            // Shows the popup anchored to the bottom of the window's decor view.
            if (accountPopup != null) {
                accountPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            break;
        }
        case R.id.collateral_transfer_submit: {
            onSubmit();
            break;
        }
        default:
            break;
        }
    }

    // 清空数据
    private void clearInputs() {
        try {
            if (amountInput != null) {
                amountInput.setText("");
            }
            if (availAmountView != null) {
                availAmountView.setText("");
            }
            if (codeInput != null) {
                codeInput.setText("");
            }
            if (stockNameView != null) {
                stockNameView.setText("");
            }
            if (seatNoInput != null) {
                seatNoInput.setText("");
            }
            if (stockAccountView != null) {
                stockAccountView.setText("");
            }
            stockInfo = null;
            exchangeType = null;
        } catch (Exception e1) {

            e1.printStackTrace();
        }
    }

    @Override
    public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        int functionId = event.f();
        // Routes each reply by the integer from event.f() to a single handler. Codes not listed
        // are ignored.
        switch (functionId) {
        case 711: {
            handleFreezeResult(event.g());
            break;
        }
        case 712: {
            com.wellebex.armo.sdk.a.a.b.s packet = new com.wellebex.armo.sdk.a.a.b.s(event.g());
            handleSubmitResult(packet);
            break;
        }
        case 403: {
            b_2 tradeQuery = new b_2(event.g());
            handleHoldingQuery(tradeQuery);
            break;
        }
        case 714: {
            r marginSecuAssureInfoQuery = new r(event.g());
            handleAssureInfoQuery(marginSecuAssureInfoQuery);
            break;
        }
        case 217:
            // The field is assigned before handleStockQuery runs, so even an empty reply replaces
            // the previous stock query.
            stockQuery = new e(event.g());
            handleStockQuery(stockQuery);
            break;
        case 407:
            s stockholderQuery = new s(event.g());
            handleStockholderQuery(stockholderQuery);
            break;
        case 28036:
            i marginCorssSysStocksQuery = new i(event.g());
            handleCrossSysStocksQuery(marginCorssSysStocksQuery);
            break;
        case 28035:
            handleCrossSysSeatInfo(event.g());
            break;
        case 718:
            handleUnfreezeResult(event.g());
            break;
        default:
            break;
        }
    }

    /**
     * Shows an unfreeze outcome dialog. When h() is positive, the serial line appears only if that
     * value is non-empty, and the two amount lines fall back to 0 for null or empty values.
     * Otherwise the dialog shows the failure text followed by f().
     */
    private void handleUnfreezeResult(byte[] data) {
        n marginSecuCreditUnfreezePacket = new n(data);
        if (marginSecuCreditUnfreezePacket == null) {
            return;
        }
        // A null k() ends the handler without showing anything to the user.
        if (marginSecuCreditUnfreezePacket.k() == null) {
            return;
        }
        String message = null;
        if (marginSecuCreditUnfreezePacket.h() > 0) {
            String tempSerialNo = marginSecuCreditUnfreezePacket.m();
            String tempCurrentAmount = marginSecuCreditUnfreezePacket.t();
            String tempEnableAmount = marginSecuCreditUnfreezePacket.u();
            message = "解冻成功!";
            if (tempSerialNo != null && !"".equals(tempSerialNo)) {
                message = message + "\n解冻序列号:" + tempSerialNo;
            }
            if (tempCurrentAmount != null && !"".equals(tempCurrentAmount)) {
                message = message + "\n当前数量:" + tempCurrentAmount;
            } else {
                message = message + "\n当前数量:" + 0;
            }
            if (tempEnableAmount != null && !"".equals(tempEnableAmount)) {
                message = message + "\n可用数量:" + tempEnableAmount;
            } else {
                message = message + "\n可用数量:" + 0;
            }
        } else {
            message = "解冻失败!";
            message = message + "\n错误原因:" + marginSecuCreditUnfreezePacket.f();
        }
        DialogUtil.showMessage(this, message);
    }

    /**
     * Only a positive h() together with a serial that is non-blank after trim is stored and
     * continues to onFreezeSuccess. For example, "  " trims to empty and produces the
     * serial-number failure dialog instead.
     */
    private void handleFreezeResult(byte[] data) {
        m marginSecuCreditFreezePacket = new m(data);
        if (marginSecuCreditFreezePacket == null) {
            return;
        }
        if (marginSecuCreditFreezePacket.k() == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String message = null;
        if (marginSecuCreditFreezePacket.h() > 0) {
            String tempSerialNo = marginSecuCreditFreezePacket.m();
            if (tempSerialNo != null && tempSerialNo.trim().length() > 0) {
                serialNo = tempSerialNo;
                onFreezeSuccess();
            } else {
                message = "担保物冻结返回流水号失败!";
                dialog.setMessage(message);
                dialog.show();
            }
        } else {
            message = "担保物冻结失败!";
            dialog.setMessage(message);
            dialog.show();
        }
    }

    /**
     * Empty hook that runs right after serialNo is stored. Subclasses override it to continue the
     * flow after a freeze.
     */
    protected void onFreezeSuccess() {

    }

    /**
     * 根据股票代码匹配持仓中的股东帐号，没有匹配的持仓时提示当前没有持仓
     * @param tradeQuery
     */
    protected void handleHoldingQuery(b_2 tradeQuery) {
        // Stored before any check, so the text watcher always scans the newest reply, even an
        // empty one.
        holdingQuery = tradeQuery;
        String stockCodeStr = codeInput.getText().toString();
        if (tradeQuery == null || tradeQuery.h() <= 0) {
            showNoPositionAlert(false, stockCodeStr);
            return;
        } else {
            // Rows are matched by comparing l() with the typed code. The account label differs by
            // direction: submit builds an "exchange-account" label through the reverse lookup,
            // while return passes the raw value through AccountUtils.parseAccount.
            int count = tradeQuery.h();
            ArrayList<String> matchedAccounts = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                tradeQuery.c(i);
                if (tradeQuery.l().equals(stockCodeStr)) {
                    String enableAmountStr = tradeQuery.b("enable_amount");
                    String account = tradeQuery.b("stock_account");
                    if (isSubmit) {
                        account = ExchangeNameUtil.getExchangeName(getExchangeTypeByAccount(account)) + "-" + account;
                    } else {
                        account = AccountUtils.parseAccount(account);
                    }
                    matchedAccounts.add(account);
                    enableAmountMap.put(stockCodeStr, enableAmountStr);
                }

            }

            // Only submissions keep the matched accounts. With no match in either direction, the
            // alert also clears the inputs.
            if (matchedAccounts.size() > 0) {
                if (isSubmit) {
                    submitAccounts = matchedAccounts;
                }
            } else {
                showNoPositionAlert(false, stockCodeStr);
            }
        }
    }

    /**
     * Scans stockSession's account map and returns the first key whose list contains the account,
     * following the map's own key order. It returns null when the map is empty or no list holds
     * the account.
     */
    private String getExchangeTypeByAccount(String account) {
        Map<String, List<String>> stockAccountMap = stockSession.getStockAccountMap();
        if (stockAccountMap.size() > 0) {
            Iterator<String> iterator;
            for (String groupKey : stockAccountMap.keySet()) {
                List<String> value = stockAccountMap.get(groupKey);
                if (value != null && value.size() > 0) {
                    for (iterator = value.iterator(); iterator.hasNext();) {
                        String string = iterator.next();
                        if (account.equals(string)) {
                            return groupKey;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds and sends an unfreeze request from serialNo, the trimmed amount text, init_date,
     * fundAccount, and the stock session's password, branch, client id, SessionNo and UserCode,
     * plus op_entrust_way from config. The amount is read at call time, so clearInputs must not
     * run before this does.
     */
    private void unfreezeCollateral() {
        n marginSecuCreditUnfreezePacket = new n();
        marginSecuCreditUnfreezePacket.f(serialNo);
        marginSecuCreditUnfreezePacket.d(amountInput.getText().toString().trim());
        marginSecuCreditUnfreezePacket.e(getSession().getUserInfo().get("init_date"));
        marginSecuCreditUnfreezePacket.j(fundAccount);
        marginSecuCreditUnfreezePacket.o(stockSession.getPassword());
        marginSecuCreditUnfreezePacket.g(stockSession.getBranchNo());
        marginSecuCreditUnfreezePacket.h(stockSession.getClientId());
        marginSecuCreditUnfreezePacket.c(stockSession.getUserInfo().get("SessionNo"));
        marginSecuCreditUnfreezePacket.a("UserCode", stockSession.getUserInfo().get("UserCode"));
        marginSecuCreditUnfreezePacket.a("op_entrust_way", PASApplication.getInstance2().getConfigManager().getString("entrust_way_secu"));
        RequestAPI.sendRequest(marginSecuCreditUnfreezePacket, this, false);
    }

    /**
     * A blank code shows nothing. When positionBoolan is true the dialog is built but neither
     * shown nor followed by clearing; every call in this class passes false.
     */
    protected void showNoPositionAlert(boolean positionBoolan, String stockCodeStr) {
        if (StringUtil.isBlank(stockCodeStr)) {
            return;
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            String message = null;
            if (isSubmit) {
                message = "代码为:" + stockCodeStr + "的股票  当前没有持仓,不能做担保提交!";
            } else {
                message = "代码为:" + stockCodeStr + "的股票  当前没有持仓,不能做担保返还!";
            }
            dialog.setTitle("温馨提示");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setMessage(message);
            dialog.setNegativeButton("确定", null);
            dialog.setCancelable(false);
            // The dialog cannot be cancelled and has a single OK button. Inputs are cleared behind
            // it and focus goes back to the code field so a new code can be typed.
            if (!positionBoolan) {
                dialog.show();
                clearInputs();
                codeInput.requestFocus();
                codeInput.requestFocusFromTouch();
            }
        }

    }

    /**
     * Success needs a positive h() and a non-blank m(). A positive h() with a blank m() does
     * nothing at all; otherwise the screen refreshes, reports the entrust number and clears the
     * inputs.
     */
    private void handleSubmitResult(final com.wellebex.armo.sdk.a.a.b.s marginSecuCreditSubmitPacket) {
        if (marginSecuCreditSubmitPacket == null) {
            return;
        }
        if (marginSecuCreditSubmitPacket.k() == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String message = null;
        if (marginSecuCreditSubmitPacket.h() > 0) {
            String entrustNoStr = marginSecuCreditSubmitPacket.m();
            if (entrustNoStr != null && entrustNoStr.trim().length() > 0) {
                refreshData();
                if (isSubmit) {
                    message = "担保品提交成功!";
                    message = message + "\n委托编号:" + entrustNoStr;
                    DialogUtil.showMessage(this, message);
                    clearInputs();
                } else {
                    message = "担保品返还成功!";
                    message = message + "\n委托编号:" + entrustNoStr;
                    DialogUtil.showMessage(this, message);
                    clearInputs();
                }
            }
        } else {
            // On a failed submit with unfreezeOnFail true (mode 0), the collateral is unfreezed
            // only if the user taps the dialog button. The dialog keeps the builder's default
            // cancelability, so dismissing it skips the unfreeze. Other modes show the reason and
            // unfreeze at once, and failed returns only show a message.
            if (isSubmit) {
                if (unfreezeOnFail) {
                    message = "担保品提交失败!";
                    message = message + "\n可能原因:" + marginSecuCreditSubmitPacket.f();
                    dialog.setTitle("温馨提示");
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.setMessage(message);
                    dialog.setNegativeButton("解冻担保物", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unfreezeCollateral();
                        }
                    });
                    dialog.show();
                } else {
                    message = "担保品提交失败!";
                    message = message + "\n可能原因:" + marginSecuCreditSubmitPacket.f();
                    DialogUtil.showMessage(this, message);
                    unfreezeCollateral();
                }
            } else {
                message = "担保品返还失败!";
                DialogUtil.showMessage(this, message);
            }
        }
    }


    /**
     * Each row whose m() equals the typed code shows the formatted n() as the available amount, so
     * the last match stays visible. The matched "exchange-account" labels then replace accountList
     * in place, and the first label is displayed.
     */
    private void handleCrossSysStocksQuery(i marginCorssSysStocksQuery) {
        String stockCodeStr = codeInput.getText().toString();
        if (marginCorssSysStocksQuery == null || marginCorssSysStocksQuery.h() <= 0) {
            showNoPositionAlert(false, stockCodeStr);
        } else {
            int count = marginCorssSysStocksQuery.h();
            ArrayList<String> matchedAccounts = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                marginCorssSysStocksQuery.c(i);
                if (marginCorssSysStocksQuery.m().equals(stockCodeStr)) {
                    String enableAmountStr = marginCorssSysStocksQuery.n();
                    availAmountView.setText(StringUtil.formatAmount(enableAmountStr));
                    String account = marginCorssSysStocksQuery.l();
                    account = ExchangeNameUtil.getExchangeName(getExchangeTypeByAccount(account)) + "-" + account;
                    matchedAccounts.add(account);
                    enableAmountMap.put(stockCodeStr, enableAmountStr);
                }
            }
            if (matchedAccounts.size() > 0) {
                accountList.clear();
                accountList.addAll(matchedAccounts);
                stockAccountView.setText(accountList.get(0));
            } else {
                showNoPositionAlert(false, stockCodeStr);
            }
        }
    }

    /**
     * Fills seat, fund, branch and client values from the seat-info reply and rebuilds accountList
     * from its rows. A reply with h() equal to 0 only shows a toast.
     */
    private void handleCrossSysSeatInfo(byte[] data) {
        com.wellebex.armo.sdk.a.a.b.h corssSysSeatInfoPacket = new com.wellebex.armo.sdk.a.a.b.h(data);
        if (corssSysSeatInfoPacket == null) {
            return;
        }
        if (corssSysSeatInfoPacket.k() == null) {
            return;
        }
        if (corssSysSeatInfoPacket.h() == 0) {
            StringUtil.showToast("该资金账号不存在股东帐号！");
            return;
        } else {
            int rowCount = corssSysSeatInfoPacket.h();
            boolean isset = false;
            stockSession = this.getSession().getStockSession();
            if (stockSession == null) {
                stockSession = new Session();
            }

            if (accountList != null && !accountList.isEmpty()) {
                accountList.clear();
            }
            // With exchangeType null, row 0 supplies the values and every row is listed. With
            // exchangeType set, only rows whose l() matches are listed, and the first of them
            // supplies the values. For example, rows with types X, Y, X and exchangeType Y leave
            // one list entry, taken from row 1.
            for (int i = 0; i < rowCount; i++) {
                corssSysSeatInfoPacket.c(i);
                String exgType = corssSysSeatInfoPacket.l();
                if (exchangeType == null) {
                    if (i == 0) {
                        seatNo = corssSysSeatInfoPacket.p();
                        // In mode 3 an empty seat number leaves whatever the user typed in the
                        // field; every other mode always overwrites the field.
                        if (!(submitMode == 3) || !TextUtils.isEmpty(seatNo)) {
                            seatNoInput.setText(seatNo);
                        }
                        fundAccount = corssSysSeatInfoPacket.h_();
                        branchNo = corssSysSeatInfoPacket.n();
                        stockSession.setFundAccount(corssSysSeatInfoPacket.h_());
                        stockSession.setClientId(corssSysSeatInfoPacket.k_());
                        stockSession.setBranchNo(corssSysSeatInfoPacket.n());
                    }
                    accountList.add(ExchangeNameUtil.getExchangeName(corssSysSeatInfoPacket.l()) + "-" + corssSysSeatInfoPacket.m());
                    isset = true;
                } else if (exgType.equals(exchangeType)) {
                    if (!isset) {
                        seatNo = corssSysSeatInfoPacket.p();
                        if (!(submitMode == 3) || !TextUtils.isEmpty(seatNo)) {
                            seatNoInput.setText(seatNo);
                        }
                        fundAccount = corssSysSeatInfoPacket.h_();
                        branchNo = corssSysSeatInfoPacket.n();
                        stockSession.setFundAccount(corssSysSeatInfoPacket.h_());
                        stockSession.setClientId(corssSysSeatInfoPacket.k_());
                        stockSession.setBranchNo(corssSysSeatInfoPacket.n());
                        isset = true;
                    }
                    accountList.add(ExchangeNameUtil.getExchangeName(corssSysSeatInfoPacket.l()) + "-" + corssSysSeatInfoPacket.m());
                }
            }
            // The updated session and the packet's bytes are stored before the outcome is checked,
            // so both are saved even when no row matched.
            getSession().setStockSession(stockSession);
            this.getSession().getStockSession().setCurStockAccount(new MarginCrossSysSeatInfoPacket(corssSysSeatInfoPacket.toByteArray()));
            if (!isset) {
                StringUtil.showToast("该股票找不到对应股东账号！");
            } else {
                stockAccountView.setText(accountList.get(0));
                // Mode 3 submissions continue with a cross-system stocks query using the displayed
                // account and stockInfo's code, which relies on onStockSelected having set
                // stockInfo.
                if (isSubmit && submitMode == 3) {
                    RequestAPI.queryCrossSysStocks(exchangeType, AccountUtils.parseAccount(stockAccountView.getText().toString()), stockInfo.getStockCode(), this);
                }
            }

        }
    }


    protected abstract void refreshData();

    @Override
    public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        // Code 714 clears the inputs and shows an ineligibility dialog that includes event.b().
        // Code 712 on a submit with unfreezeOnFail true unfreezes without asking, unlike the reply
        // path, which asks first. Every code returns false.
        int funId = event.f();
        if (funId == 714) {
            clearInputs();
            String message = "该股票不具备担保资格!" + event.b();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("验证失败");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setMessage(message);
            dialog.setNegativeButton("确定", null);
            dialog.setCancelable(false);
            dialog.show();
        } else if (funId == 712) {
            if (isSubmit) {
                if (unfreezeOnFail) {
                    unfreezeCollateral();
                }
            }
        }
        return false;
    }

    /**
     * The else branch reassigns a field that onNetworkEvent has already set for replies arriving
     * through it.
     */
    private void handleStockQuery(e macsStockExQuery) {
        if (macsStockExQuery == null || macsStockExQuery.h() <= 0) {
            StringUtil.showToast(R.string.query_stock_failed);
            return;
        } else {
            stockQuery = macsStockExQuery;
            showStockCodeList(macsStockExQuery);
        }
    }

    /**
     * Labels have the form "code-formattedName" and map to a StockInfo whose kind is o() cast to
     * short, so duplicate labels overwrite earlier map entries. More than one adapter item opens
     * the dropdown; otherwise position 0 is selected automatically.
     */
    private void showStockCodeList(e macsStockExQuery) {
        Map<String, StockInfo> codeList = new HashMap<>();
        String[] strings = new String[macsStockExQuery.h()];
        for (int i = 0; i < macsStockExQuery.h(); i++) {
            macsStockExQuery.c(i);
            StockInfo stockInfo = new StockInfo(macsStockExQuery.m(), (short) macsStockExQuery.o());
            stockInfo.setStockName(macsStockExQuery.n());
            strings[i] = macsStockExQuery.m() + "-" + StringUtil.formatStockName(macsStockExQuery.n().trim());
            codeList.put(strings[i], stockInfo);
        }
        StockCodeAdapter adapter = new StockCodeAdapter(this, codeList, strings);
        adapter.getFilter().filter(codeInput.getText().toString().trim());
        codeInput.setAdapter(adapter);
        // The dropdown height is a quarter of the second value returned by
        // ScreenUtil.getScreenSize.
        codeInput.setDropDownHeight(ScreenUtil.getScreenSize(this)[1] / 4);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 下拉框的点击事件

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onStockSelected(position);
                    }
                });

        if (adapter.getCount() > 1) {
            codeInput.showDropDown();
        } else {
            onStockSelected(0);
        }
    }

    /**
     * The same position indexes both the adapter and stockQuery. exchangeType and the name are set
     * before stockInfo is validated, so a rejected stock still changes them.
     */
    private void onStockSelected(int position) {
        StockCodeAdapter adapter = (StockCodeAdapter) codeInput.getAdapter();
        stockInfo = adapter.getStockInfo(position);
        stockQuery.c(position);
        exchangeType = stockQuery.l();
        stockNameView.setText(stockQuery.n());
        List<String> accounts = AccountUtil.getStockAccounts(exchangeType);
        if (accounts != null && accounts.size() > 0) {
            String account = accounts.get(0);
            // 对股东号 设置默认值
            for (int i = 0; i < accountList.size(); i++) {
                if (accountList.get(i).contains(account)) {
                    accountAdapter.setSelectedIndex(i);
                    stockAccountView.setText(accountList.get(i));
                }
            }
        }
        if (stockInfo == null) {
            StringUtil.showToast(R.string.stockcode_unable_to_trade);
            return;
        } else if (stockInfo.getKind() == 0) {
            StringUtil.showToast(R.string.stockcode_unable_to_trade);
            // Clearing the code also fires the text watcher, which empties the name view.
            codeInput.setText("");
            return;
        } else {
            Map<String, List<String>> stockAccountMap = this.getSession().getStockAccountMap();
            CharSequence[][] stockAccount = this.getSession().getStockAccounts();
            // Modes 1 and 3 use the session account at the adapter's selected index. Modes 0 and 4
            // query stockholders only when the session has no account map yet, and mode 2 sends
            // nothing.
            if (submitMode == 1 || submitMode == 3) {
                if (stockAccount != null) {
                    RequestAPI.queryCrossSysSeatInfo(stockAccount[1][accountAdapter.getSelectedIndex()].toString(), exchangeType, this);
                }
            } else if (submitMode == 0 || submitMode == 4) {
                if (stockAccountMap == null || stockAccountMap.size() == 0) {
                    RequestAPI.queryStockholders(1, this);

                }

            } else if (submitMode == 2) {
            }
        }
    }

    /**
     * Stores the reply as the current stock account. It then takes seatNo and fundAccount from row
     * 0 when exchangeType is null, or from the first row whose m() equals exchangeType; unlike the
     * seat-info handler, it always overwrites the seat field.
     */
    private void handleStockholderQuery(s stockholderQuery) {
        if (stockholderQuery == null || stockholderQuery.k() == null) {
            return;
        }
        int rowCount = stockholderQuery.h();
        if (rowCount <= 0) {
            StringUtil.showToast(R.string.fund_account_not_match_any_stock_account);
            return;
        }
        Session session = this.getSession();
        if (session != null) {
            session.setCurStockAccount(new MarginCrossSysSeatInfoPacket(stockholderQuery.toByteArray()));
        }
        boolean isSet = false;
        for (int i = 0; i < rowCount; i++) {
            stockholderQuery.c(i);
            String exType = stockholderQuery.m();
            if (exchangeType == null) {
                if (i == 0) {
                    seatNo = stockholderQuery.w();
                    seatNoInput.setText(seatNo);
                    fundAccount = stockholderQuery.h_();
                }
                isSet = true;
            } else if (exType.equals(exchangeType) && !isSet) {
                seatNo = stockholderQuery.w();
                seatNoInput.setText(seatNo);
                fundAccount = stockholderQuery.h_();
                isSet = true;
            }
        }

        if (!isSet) {
            StringUtil.showToast(R.string.fund_account_not_match_any_stock_account);
            return;
        }
        // 添加股东号，并查询持仓
        if (submitMode == 0 || submitMode == 4) {
            RequestAPI.queryHoldings(codeInput.getText().toString().trim(), exchangeType, this);
        } else {
            refreshData();

        }

    }

    /**
     * A status of "0" refreshes the data, and "1" clears the inputs and shows
     * collateral_pause_alert_text filled with code, name, ratio and standard ratio. Any other
     * status, or a non-positive h(), clears the inputs and shows the not-eligible dialog.
     */
    private void handleAssureInfoQuery(r marginSecuAssureInfoQuery) {
        if (marginSecuAssureInfoQuery == null) {
            return;
        }
        if (marginSecuAssureInfoQuery.k() == null) {
            return;
        }
        String message = null;
        if (marginSecuAssureInfoQuery.h() > 0) {
            String stockCode = marginSecuAssureInfoQuery.m();
            String stockName = marginSecuAssureInfoQuery.w();
            String assureRatio = marginSecuAssureInfoQuery.t();
            String assureRatioStd = marginSecuAssureInfoQuery.u();
            String assureStatus = marginSecuAssureInfoQuery.v();
            if ("0".equals(assureStatus)) {
                refreshData();
            } else if ("1".equals(assureStatus)) {
                clearInputs();
                message = getString(R.string.collateral_pause_alert_text, stockCode, stockName, assureRatio, assureRatioStd);
                DialogUtil.showMessage(this, message);
            } else {
                clearInputs();
                DialogUtil.showDialog(this, getString(R.string.verify_failed), getString(R.string.stock_not_guarantee), getString(R.string.dialog_ok_btn_text), null, null, null);
            }
        } else {
            clearInputs();
            DialogUtil.showDialog(this, getString(R.string.verify_failed), getString(R.string.stock_not_guarantee), getString(R.string.dialog_ok_btn_text), null, null, null);
        }
    }

    /**
     * Checks the code, then the amount, then stockInfo, and toasts only the first problem found.
     * The amount is checked for emptiness only, so "0" passes, and the seat number and account are
     * not checked.
     */
    protected boolean checkInput() {
        boolean valid = false;
        String code = codeInput.getText().toString();
        if (StringUtil.isEmpty(code)) {
            StringUtil.showToast(R.string.codeisnull);
        } else {
            String amount = amountInput.getText().toString();
            if (StringUtil.isEmpty(amount)) {
                StringUtil.showToast(R.string.amountisnull);
            } else {
                if (stockInfo == null) {
                    StringUtil.showToast(R.string.error_tip_stock_not_exist);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
