/*
 * Shows one bank card's account, fund balance and desirable balance, and lets the user query the
 * bank balance, open the transfer records, start a transfer in or out, or make the card the main
 * account. Balance work goes out through TradeRequestSender with resultHandler as callback, which
 * moves each reply to the UI thread and routes it by function id in dispatchResponse. A transfer
 * reply either carries the amount or a serial number; the serial number is kept in
 * pendingSerialNo, checked against an entrust query, and if no finished entrust matches, today's
 * transfer records are queried once after a second and searched for a balance-query entry. Results
 * end in refreshBalance, which also dismisses the loading dialog, while main-card changes come
 * back through onDataRefresh.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.core.trade.packet.TradePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.adapter.BankCardAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.widget.BankPasswordDialog;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class BankDetailActivity extends PATradeAbstractActivity {
    /**
     * Starts as an empty card so later reads of account, extorg and balances have an object even
     * when the intent lacks "selectedbankcard"; replaced in onWellebexCreate when the extra
     * exists.
     */
    private MyBankCardResponseBean.BankBean selectedCard = new MyBankCardResponseBean.BankBean();
    /**
     * Card list from the caller; passed on unchanged to the transfer page and updated in
     * onDataRefresh when the main card changes.
     */
    private ArrayList<MyBankCardResponseBean.BankBean> bankCardList = new ArrayList<>();
    /**
     * Bank settings looked up by the card's extorg; its queryBalancePwdType decides the balance
     * flow: 0 hides querying, 1 queries directly, 2 asks for a password first.
     */
    private BankInfoBean bankInfo = new BankInfoBean();
    private LinearLayout queryLayout;
    private RelativeLayout balanceQueryRecordLayout;
    private RelativeLayout bankBalanceLayout;
    private TextView bankAccountView;
    private TextView fundBalanceView;
    private TextView desirableBalanceView;
    private TextView bankBalanceView;
    private TextView notQueryText;
    private TextView balanceQueryView;
    private Button transInButton;
    private Button transOutButton;
    private Button setMainAccountButton;
    private BankPasswordDialog balancePwdDialog;
    /**
     * Serial number from the last transfer reply that had no amount; handleEntrustResponse
     * compares each row's entrust_no against it.
     */
    private String pendingSerialNo;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.bank_detail_activity);
        // Each extra is read twice; the field keeps its default unless the extra is present.
        if ((ArrayList<MyBankCardResponseBean.BankBean>) getIntent().getSerializableExtra("mybankaccount") != null) {
            bankCardList = (ArrayList<MyBankCardResponseBean.BankBean>) getIntent().getSerializableExtra("mybankaccount");
        }
        if ((MyBankCardResponseBean.BankBean) getIntent().getSerializableExtra("selectedbankcard") != null) {
            selectedCard = (MyBankCardResponseBean.BankBean) getIntent().getSerializableExtra("selectedbankcard");
        }
        // Runs after selectedCard is resolved so the lookup uses the passed card's extorg; with no
        // match the default BankInfoBean stays in place.
        if (AccountModel.getBankInfo(selectedCard.extorg) != null) {
            bankInfo = AccountModel.getBankInfo(selectedCard.extorg);
        }
        // Must run after setContentView and after selectedCard and bankInfo are set, since it
        // reads all three.
        isActivityInMenu();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    /**
     * Binds views, fills the account and the two formatted balances, then shows or hides the query
     * area by queryBalancePwdType and registers this activity as click listener.
     */
    private void isActivityInMenu() {
        bankAccountView = (TextView) findViewById(R.id.bank_account);
        fundBalanceView = (TextView) findViewById(R.id.fund_balance);
        desirableBalanceView = (TextView) findViewById(R.id.desirable_balance);
        notQueryText = (TextView) findViewById(R.id.not_query_txt);
        balanceQueryView = (TextView) findViewById(R.id.balance_query);
        bankBalanceView = (TextView) findViewById(R.id.bank_balance);
        balanceQueryRecordLayout = (RelativeLayout) findViewById(R.id.balance_query_record);
        bankBalanceLayout = (RelativeLayout) findViewById(R.id.bank_balance_layout);
        queryLayout = (LinearLayout) findViewById(R.id.query_layout);
        transInButton = (Button) findViewById(R.id.trans_in);
        transOutButton = (Button) findViewById(R.id.trans_out);
        setMainAccountButton = (Button) findViewById(R.id.set_main_Accout);
        bankAccountView.setText(selectedCard.account);
        fundBalanceView.setText(FormatUtils.formatAmount(selectedCard.balance));
        desirableBalanceView.setText(FormatUtils.formatAmount(selectedCard.desirablebalance));
        if (bankInfo != null) {
            // Example: type 0 shows only the not-queryable text; 1 or 2 shows the query layout and
            // the record entry. The outer else applies only when bankInfo is null.
            if (bankInfo.queryBalancePwdType == 0) {
                notQueryText.setVisibility(View.VISIBLE);
                queryLayout.setVisibility(View.GONE);
                balanceQueryRecordLayout.setVisibility(View.GONE);
            } else {
                notQueryText.setVisibility(View.GONE);
                queryLayout.setVisibility(View.VISIBLE);
                balanceQueryRecordLayout.setVisibility(View.VISIBLE);
            }
        } else {
            notQueryText.setVisibility(View.GONE);
            queryLayout.setVisibility(View.GONE);
            balanceQueryRecordLayout.setVisibility(View.GONE);
        }
        // onClick dispatches these by view id.
        transInButton.setOnClickListener(this);
        transOutButton.setOnClickListener(this);
        setMainAccountButton.setOnClickListener(this);
        balanceQueryView.setOnClickListener(this);
        balanceQueryRecordLayout.setOnClickListener(this);
    }

    /**
     * Shared end point of balance work. An empty string hides the balance row, which every failure
     * path uses to clear a stale value; "1234.5" shows the row with the formatted amount.
     */
    public void refreshBalance(String balance) {
        LoadingDialogUtils.dismiss();
        if (TextUtils.isEmpty(balance)) {
            bankBalanceLayout.setVisibility(View.GONE);
        } else {
            bankBalanceLayout.setVisibility(View.VISIBLE);
            bankBalanceView.setText(FormatUtils.formatAmount(balance));
        }
    }

    /**
     * Callback for every trade request on this page; replies may arrive off the UI thread, so
     * hsHandleMessage posts its work with runOnUiThread before touching views.
     */
    private HsMessageHandler resultHandler = new HsMessageHandler() {
        public void hsHandleMessage(final Message msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Messages whose obj is not a NetworkEvent are ignored.
                    if (null != msg.obj && msg.obj instanceof NetworkEvent) {
                        NetworkEvent event = (NetworkEvent) msg.obj;
                        // A nonzero return code stores the error text in the inherited
                        // WaringDialogMessage, clears the balance and shows the text.
                        if (event.getReturnCode() != 0) {
                            WaringDialogMessage = event.getErrorInfo();
                            refreshBalance("");
                            DialogUtils.showMessage(BankDetailActivity.this, WaringDialogMessage);
                        } else {
                            // Only successful events reach dispatchResponse, which parses the body
                            // by function id.
                            int fundId = event.getFunctionId();
                            byte[] result = event.getMessageBody();
                            dispatchResponse(fundId, result);
                        }
                    }
                }
            });
        }

        // Same outcome as a nonzero return code, but unlike hsHandleMessage this does not post to
        // the UI thread itself.
        public void error(NetworkEvent event) {
            refreshBalance("");
            DialogUtils.showMessage(BankDetailActivity.this, event.getErrorInfo());
        }

        public void errorResult() {

        }
    };

    /**
     * Function ids route each reply. 418 and 1012 match the record queries built in sendBalanceQuery, 501
     * the entrust query, and 502 the transfer/balance request.
     */
    private void dispatchResponse(int fundId, byte[] result) {
        switch (fundId) {
            case 1012:
            case 418:
                handleBalanceQueryResponse(result);
                break;
            case 501:
                handleEntrustResponse(result);
                break;
            case 502:
                handleTransferResponse(result);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first row of a transfer reply. A non-empty occur_balance other than "0" is shown
     * at once; otherwise serial_no is stored and an entrust query is sent with resultHandler. No
     * rows, a nonzero error number, or no serial number ends in the error text or the "sent to the
     * bank, check the records later" dialog.
     */
    private void handleTransferResponse(byte[] result) {
        TradePacket packet = new TradePacket(result);
        int rowNum = packet.getRowCount();
        if (rowNum > 0 && packet != null && packet.getAnsDataObj() != null) {
            if (packet.getErrorNo().equals("0")) {
                // beforeFirst then nextRow places the cursor on row one.
                packet.beforeFirst();
                packet.nextRow();
                String money = packet.getInfoByParam("occur_balance");
                // "0" counts as no amount: occur_balance "0" takes the serial-number path instead
                // of showing zero.
                if (money != null && money.trim().length() > 0 && !money.equals("0")) {
                    refreshBalance(money);
                } else {
                    pendingSerialNo = packet.getInfoByParam("serial_no");
                    if (pendingSerialNo != null && pendingSerialNo.trim().length() > 0) {
                        // The entrust reply comes back through resultHandler into
                        // dispatchResponse.
                        TradeRequestSender.queryTransferEntrust(pendingSerialNo, 1, resultHandler);
                    } else {
                        String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                        refreshBalance("");
                        DialogUtils.showDialog(this, null, errMessage, "知道了");
                    }
                }
            } else {
                String errInfo = packet.getErrorInfo();
                refreshBalance("");
                DialogUtils.showMessage(this, errInfo);
            }
        } else {
            String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
            refreshBalance("");
            DialogUtils.showDialog(this, null, errMessage, "知道了");
        }
    }

    /**
     * Scans the rows for the entrust whose entrust_no equals pendingSerialNo and whose
     * entrust_status is "2"; only that row ends the search. Its occur_balance is parsed as a
     * double, so "1500.00" becomes "1500.0" before formatting. With password type 2 a zero amount
     * counts as not yet known and gives the check-later dialog, and so does an unparsable amount.
     */
    private void handleEntrustResponse(byte[] result) {
        if (result != null) {
            TradeQueryResult packet = new TradeQueryResult(result);
            int rowNum = packet.getRowCount();
            if (rowNum > 0 && packet != null && packet.getAnsDataObj() != null) {
                packet.beforeFirst();
                for (int i = 0; i < rowNum; i++) {
                    packet.nextRow();
                    String serialNo = packet.getInfoByParam("entrust_no");
                    String entrustStatus = packet.getInfoByParam("entrust_status");
                    if (serialNo.equals(pendingSerialNo)
                            && "2".equals(entrustStatus)) {
                        String strMoney = packet.getInfoByParam("occur_balance");
                        try {
                            double moneyD = Double.parseDouble(strMoney);
                            strMoney = "" + moneyD;
                            if (bankInfo.queryBalancePwdType == 2 && moneyD == 0) {
                                String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                                refreshBalance("");
                                DialogUtils.showDialog(this, null, errMessage, "知道了");
                                return;
                            } else {
                                refreshBalance(strMoney);
                                return;
                            }
                        } catch (Exception ex) {
                            String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                            refreshBalance("");
                            DialogUtils.showDialog(this, null, errMessage, "知道了");
                            return;
                        }
                    }
                }
            }
        }
        // Entrust not finished yet: poll the transfer records again after a second
        resultHandler.postDelayed(new Runnable() {
            public void run() {
                // Reached when the body is null, has no rows or no row matches; the record reply
                // goes to handleBalanceQueryResponse, not back here, so one entrust reply gives
                // one retry.
                sendBalanceQuery();
            }
        }, 1000);
    }

    /**
     * Searches today's transfer records for a balance-query entry of this card and shows the
     * amount found in EXT_MSG_TEXT. A null body or missing answer data gives the check-later
     * dialog.
     */
    private void handleBalanceQueryResponse(byte[] result) {
        if (result != null) {
            TradeQueryResult packet = new TradeQueryResult(result);
            // Replies that came in as 1012 are labelled 418 before reading.
            packet.setFunctionId(418);
            packet.getRowCount();
            if (packet != null && packet.getAnsDataObj() != null) {
                // An empty or "0" error number counts as success.
                if ((StringUtils.isEmpty((CharSequence) packet.getErrorNo()))
                        || "0".equals(packet.getErrorNo())) {
                    // Walk the records from the last one backwards
                    while (packet.nextRow()) ;
                    // Each pass checks the current row and then steps back with previousRow; the
                    // loop leaves only by return, on a match or when no earlier row exists.
                    while (true) {
                        String transName = packet.getInfoByParam("trans_name");
                        String account = packet.getInfoByParam("fund_account");
                        String date = packet.getInfoByParam("date");
                        // Example: trans_name "查询余额", fund_account equal to selectedCard.account
                        // and date equal to FormatUtils.getDate(0) matches; the same entry for
                        // another account or another day is skipped.
                        if (!TextUtils.isEmpty(transName)
                                && transName.equals("查询余额")
                                && selectedCard.account.equals(account)
                                && FormatUtils.getDate(0).equals(date)) {
                            String money = packet.getInfoByParam("EXT_MSG_TEXT");
                            try {
                                double moneyD = Double.parseDouble(money);
                                money = "" + moneyD;
                                // Same rule as the entrust path: with password type 2 a parsed
                                // zero is not shown as a balance.
                                if (bankInfo.queryBalancePwdType == 2 && moneyD == 0) {
                                    String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                                    refreshBalance("");
                                    DialogUtils.showDialog(this, null, errMessage, "知道了");
                                } else {
                                    refreshBalance(money);
                                }
                            } catch (Exception ex) {
                                String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                                refreshBalance("");
                                DialogUtils.showDialog(this, null, errMessage, "知道了");
                            }
                            return;
                        }
                        if (!packet.previousRow()) {
                            String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                            refreshBalance("");
                            DialogUtils.showDialog(this, null, errMessage, "知道了");
                            return;
                        }
                    }
                }
                // Reached on a non-empty error number other than "0"; if the error info is also
                // empty this method shows nothing and does not call refreshBalance.
                if (!TextUtils.isEmpty(packet.getErrorInfo())) {
                    refreshBalance("");
                    DialogUtils.showMessage(this, packet.getErrorInfo());
                }
            } else {
                String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
                refreshBalance("");
                DialogUtils.showDialog(this, null, errMessage, "知道了");
            }
        } else {
            String errMessage = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
            refreshBalance("");
            DialogUtils.showDialog(this, null, errMessage, "知道了");
        }
    }

    /**
     * Requests today's transfer records, start and end both getDate(0), with packet ids chosen by
     * session trade type: 2 uses (111, 1012); 1 uses (118, 1012) when transfer_flow_query_enabled
     * is set, otherwise (103, 418); 3 uses (112, 418). Other types send nothing. The 1012 forms
     * also set begin_date. Returns true in every case.
     */
    private boolean sendBalanceQuery() {
        Session session = PASApplication.getInstance2().getDataStore()
                .getCurrentSession();
        int tradeType = session.getTradeType().getTypeValue();
        String startdate = FormatUtils.getDate(0);
        String enddate = FormatUtils.getDate(0);
        if (tradeType == 2) {
            TradeQueryResult packt = new TradeQueryResult(111, 1012);
            packt.setInfoByParam("start_date", startdate);
            packt.setInfoByParam("begin_date", startdate);
            packt.setInfoByParam("end_date", enddate);
            TradeRequestSender.sendRequest(packt, resultHandler);
        } else if (tradeType == 1) {
            if (PASApplication.getInstance2().getConfigManager().getBoolean("transfer_flow_query_enabled")) {
                TradeQueryResult packt = new TradeQueryResult(118, 1012);
                packt.setInfoByParam("start_date", startdate);
                packt.setInfoByParam("begin_date", startdate);
                packt.setInfoByParam("end_date", enddate);
                TradeRequestSender.sendRequest(packt, resultHandler);
            } else {
                TradeQueryResult packt = new TradeQueryResult(103, 418);
                packt.setInfoByParam("start_date", startdate);
                packt.setInfoByParam("end_date", enddate);
                TradeRequestSender.sendRequest(packt, resultHandler);
            }
        } else if (tradeType == 3) {
            TradeQueryResult packt = new TradeQueryResult(112, 418);
            packt.setInfoByParam("start_date", startdate);
            packt.setInfoByParam("end_date", enddate);
            TradeRequestSender.sendRequest(packt, resultHandler);
        }
        return true;
    }

    /**
     * Starts a balance query. A null session is replaced by a new Session before its trade type is
     * read. Type 1 asks the bank with no password; type 2 opens BankPasswordDialog with the same
     * handler, so its result passes through the same dispatch. Other types do nothing.
     */
    public void query() {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session == null) {
            session = new Session();
        }
        if (bankInfo.queryBalancePwdType == 1) {
            refreshBalance("");
            // Shown after refreshBalance(""), since refreshBalance dismisses the loading dialog.
            LoadingDialogUtils.show(this);
            TradeRequestSender.queryBankBalance(
                    selectedCard.extorg, "", "", "0",
                    session.getTradeType().getTypeValue(),
                    resultHandler, 4, selectedCard.cardno, selectedCard.account);
        } else if (bankInfo.queryBalancePwdType == 2) {
            balancePwdDialog = new BankPasswordDialog(this, selectedCard, resultHandler);
            View view = this.findViewById(android.R.id.content);
            balancePwdDialog.showAt(view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh Intent per click; only the navigation branches fill it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.balance_query://余额查询
                query();
                EventTracker.onEvent(this, "bankbalance", "securities_banktrans");
                break;
            // Opens the transfer records for this card with QueryPeriod 0.
            case R.id.balance_query_record:
                intent.putExtra("title", "历史转账流水");
                intent.putExtra("QueryBank", selectedCard);
                intent.putExtra("QueryPeriod", 0);
                PageNavigator.openPage(this, "9-2-5-1", intent);
                break;
            // Transfer in and out open the same page "9-2-3", differing only in the "transfer"
            // extra, 1 or 2.
            case R.id.trans_in://转入
                intent.putExtra("mybankaccount", bankCardList);
                intent.putExtra("selectedbankcard", selectedCard);
                intent.putExtra("transfer", 1);//type:转入
                PageNavigator.openPage(this, "9-2-3", intent);
                break;
            case R.id.trans_out://转出
                intent.putExtra("mybankaccount", bankCardList);
                intent.putExtra("selectedbankcard", selectedCard);
                intent.putExtra("transfer", 2);//type:转出
                PageNavigator.openPage(this, "9-2-3", intent);
                break;
            // The result returns through onDataRefresh with code 1006 or 1007, which dismisses
            // this dialog.
            case R.id.set_main_Accout://设为主账户
                LoadingDialogUtils.show(BankDetailActivity.this);
                TradeManager.changeMainCard(BankDetailActivity.this, selectedCard);
                EventTracker.onEvent(this, "bankmainaccount", "securities_banktrans");
                break;
            default:
                break;
        }
    }

    /**
     * Handles TradeManager results, dismissing the loading dialog first whatever the code. 1003
     * with status other than 1 shows a toast and closes the page. 1006 with status 1 moves the
     * main flag in the local list and sets RESULT_OK for the caller; 1007, or any non-1 status,
     * shows errmsg.
     */
    @Override
    public void onDataRefresh(int resultCode, Object result) {
        LoadingDialogUtils.dismiss();
        if (result != null) {
            if (resultCode == 1003) {
                if (1 == ((PAResponseBaseBean) result).status) {
                    MyBankCardResponseBean myBankCardResponseBean = (MyBankCardResponseBean) result;
                } else {
                    StringUtils.showToast("获取不到银行卡列表，请稍后重试！");
                    finish();
                }
            } else if (resultCode == 1006 || resultCode == 1007) {
                if (1 == ((PAResponseBaseBean) result).status) {
                    if (resultCode == 1006) {
                        if (!bankCardList.isEmpty()) {
                            // Indices come from BankCardAdapter's static fields, not from this
                            // card; both must be valid positions in bankCardList.
                            bankCardList.get(BankCardAdapter.previousMainIndex).ismain = false;
                            bankCardList.get(BankCardAdapter.newMainIndex).ismain = true;
                        }
                        StringUtils.showToast("主账户设置成功，请查看银行列表中主账户信息");
                        setResult(RESULT_OK, null);
                    } else {
                        StringUtils.showToast(((PAResponseBaseBean) result).errmsg);
                    }
                } else {
                    StringUtils.showToast(((PAResponseBaseBean) result).errmsg);
                }
            }
        }
    }
}
