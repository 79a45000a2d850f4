/*
 * Collects and sends a third-market entrust that carries an agreement number, a counterparty seat
 * and a counterparty stock account, in buy mode by default. A lookup path runs in three steps: an
 * entrust query (function 333) returns stock codes, a quote-field request (function 1039) fills
 * the static name map, and a single-choice dialog then copies the chosen row's code and name into
 * the form. The queryInProgress and dialogShowing flags keep lookups and dialogs from overlapping.
 * submitEntrust checks the inputs, builds the packet and sends it only after the user confirms.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.common.packet.business.trade.thirdmarket.ThirdMarketEntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareTransferEachBuyActivity extends NewthridmarketEntrustBaseActivity {
    /**
     * Static, so every instance shares it. It stays null until the first quote-field reply
     * arrives, and each reply replaces it with a new map.
     */
    private static HashMap<String, String> stockNameMap;
    private ImageButton quoteQueryButton;
    private EditText agreementNoEt;
    private EditText counterpartySeatEt;
    private EditText counterpartyStockAccountEt;

    /**
     * Holds the codes from the latest entrust query so the quote reply can be matched against
     * them. clearInputs sets it to null.
     */
    private ArrayList<CodeInfo> entrustCodeInfos;
    /**
     * Stops a second choice dialog from opening on top of one already showing.
     */
    private boolean dialogShowing;
    private AlertDialog entrustChoiceDialog;
    /**
     * Table behind the choice dialog. Picking a row moves its cursor with setIndex, so
     * getStockCode then reads that row.
     */
    private ThirdMarketEntrustQuery entrustQueryResult;
    /**
     * Guards against overlapping lookups; it is cleared on an error for function 333 or 1039, on an
     * empty result, or once quote fields arrive.
     */
    private boolean queryInProgress;

    /**
     * Starts the lookup with query type "0" and request number "1". The reply is handled as
     * function 333 in handleResponse.
     */
    private View.OnClickListener quoteQueryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps made while a lookup is still outstanding are ignored.
            if (!queryInProgress) {
                queryInProgress = true;
                showProgressDialog();
                ThirdMarketEntrustQuery aThirdMarketEntrustQuery = new ThirdMarketEntrustQuery();
                aThirdMarketEntrustQuery.setQueryType("0");
                aThirdMarketEntrustQuery.setRequestNum("1");
                TradeRequestSender.sendRequest(aThirdMarketEntrustQuery, mHandler, false);
            }
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        this.setContentView(R.layout.trade_newthridmarket_eachbuysell);
        // Buy mode is set here. The sell subclass overrides it after this method returns.
        tradeMode = TradeMode.EB;

        this.initViews();

        watcherEnabled = true;

        loadStockAccounts();

        loadInitialData();
    }

    @Override
    protected void clearInputs() {
        super.clearInputs();
        agreementNoEt.setText("");
        counterpartySeatEt.setText("");
        counterpartyStockAccountEt.setText("");
        entrustCodeInfos = null;
    }


    @Override
    protected void queryAccountForCode() {
        super.queryAccountForCode();

        if (tradeMode == TradeMode.ES) {
            sendSellableQuery(seatNo);
        } else {
            if (StringUtils.isEmpty(priceEdit.getText())) {
                maxBuyView.setText("--");
            } else {
                sendBuyableQuery(seatNo);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        agreementNoEt = (EditText) this.findViewById(R.id.agreementno_et);
        counterpartySeatEt = (EditText) this.findViewById(R.id.duifangxiwei_et);

        secondSoftKeyBoard.bindEditText(counterpartySeatEt);

        quoteQueryButton = (ImageButton) this.findViewById(R.id.quote_query_bt);
        quoteQueryButton.setOnClickListener(quoteQueryClickListener);
        quoteQueryButton.setVisibility(View.GONE);
        this.findViewById(R.id.left_kuang).setVisibility(View.GONE);

        counterpartyStockAccountEt = (EditText) findViewById(R.id.duifangstockaccount_et);
        agreementNoEt.setEnabled(true);
        secondSoftKeyBoard.bindEditText(agreementNoEt);
        secondSoftKeyBoard.bindEditText(counterpartyStockAccountEt);
    }

    @Override
    protected void showNetworkError(NetworkEvent event) {
        showToast(event.getErrorInfo());
        // Only a failure of the entrust query or its name request releases the guard; other
        // failures just show their message.
        if (queryInProgress && (event.getFunctionId() == 333 || event.getFunctionId() == 1039)) {
            queryInProgress = false;
        }
    }

    @Override
    protected void handleResponse(int funcId, byte[] data) {
        if (funcId == 333) {
            entrustQueryResult = new ThirdMarketEntrustQuery(data);
            // Resets the cursor so that the first nextRow call lands on row 0.
            entrustQueryResult.beforeFirst();
            int count = entrustQueryResult.getRowCount();
            if (count > 0) {
                entrustCodeInfos = new ArrayList<CodeInfo>();
                for (int i = 0; i < count; i++) {
                    // Stops early if the cursor runs out before count rows have been read.
                    if (entrustQueryResult.nextRow()) {
                        CodeInfo codeInfo = new CodeInfo();
                        codeInfo.setCode(entrustQueryResult.getStockCode());
                        codeInfo.setCodeType((short) 7173);
                        entrustCodeInfos.add(codeInfo);
                    } else {
                        break;
                    }
                }
                // The guard stays set until this reply arrives as function 1039 or fails.
                TradeRequestSender.requestQuoteFields(entrustCodeInfos, new byte[]{(byte) 1}, null, mHandler);
            } else {
                queryInProgress = false;
                showToast("没有委托记录");
            }
        } else if (funcId == 1039) {
            handleQuoteFields(data);
        } else {
            super.handleResponse(funcId, data);
        }
    }


    protected void handleQuoteFields(byte[] data) {
        // The guard is cleared first, so a new lookup can start even if the dialog then fails to
        // open.
        queryInProgress = false;
        QuoteFieldsPacket aQuoteFieldsPacket = new QuoteFieldsPacket(data);
        // Only the record at index 0 is read. Each stored code is compared with that record, and a
        // code gets a name only when it matches.
        aQuoteFieldsPacket.setIndex(0);
        stockNameMap = new HashMap<String, String>();
        if (entrustCodeInfos != null) {
            for (CodeInfo codeInfo : entrustCodeInfos) {
                if (aQuoteFieldsPacket.matchesCode(codeInfo)) {
                    stockNameMap.put(codeInfo.getCode(), aQuoteFieldsPacket.getStockName());
                }
            }
        }
        // The dialog opens even when no name matched, in which case picked rows show a null name.
        showEntrustChoiceDialog(entrustQueryResult);
    }

    /**
     * Returns null for a code that no reply matched. It needs at least one quote reply to have
     * arrived first.
     */
    public static String getStockName(String stockCode) {
        return stockNameMap.get(stockCode);
    }

    /**
     * 显示委托编号选择dialog
     */
    private void showEntrustChoiceDialog(final ThirdMarketEntrustQuery datatable) {
        // dialog为空或未在显示时,重置显示标志
        if (entrustChoiceDialog == null || !entrustChoiceDialog.isShowing()) {
            dialogShowing = false;
        }

        // The empty-table check runs only when no dialog is open.
        if (!dialogShowing) {
            if (datatable == null || datatable.getRowCount() == 0) {
                showToast("没有委托记录");
                return;
            }
            dialogShowing = true;
            try {
                final DataTableAdapter<ShareTransferDiaglogListView> adapter = new DataTableAdapter<ShareTransferDiaglogListView>(ShareTransferEachBuyActivity.this, ShareTransferDiaglogListView.class);

                adapter.setData(datatable);
                final AlertDialog.Builder agreementNoDialog = new AlertDialog.Builder(this);

                // 设置一下标题
                agreementNoDialog.setCancelable(true).setTitle("请选择要交易的委托编号").setSingleChoiceItems(adapter, Integer.valueOf(datatable.getRowCount()), new DialogInterface.OnClickListener() {
                    // which is the tapped row's position. The watcher is switched off while the
                    // code is filled in by code, then switched back on. queryAccountForCode then
                    // refreshes the sellable or buyable amount for the new code.
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowing = false;
                        datatable.setIndex(which);
                        watcherEnabled = false;
                        codeEdit.setText(datatable.getStockCode());
                        watcherEnabled = true;
                        nameView.setText(stockNameMap.get(datatable.getStockCode()));

                        queryAccountForCode();

                        dialog.dismiss();
                    }
                });
                // The dialog is kept so that the next call can check isShowing.
                entrustChoiceDialog = agreementNoDialog.show();
                agreementNoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
            } catch (Exception e) {
                // Any failure while building the dialog clears the flag, so a later lookup can
                // open one again.
                dialogShowing = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交委托操作
     */
    @Override
    protected void submitEntrust() {
        // 进行输入检查
        // 1、证券代码 
        // 2、委托价格 
        // 3、委托数量 
        String stockCode = getCodeText();
        String amount = getAmountText();
        String price = getPriceText();
        // The counterparty checks run even when validateInput fails. The else-if chain reports at
        // most one of them, so at most two toasts can appear.
        boolean retResult = validateInput(stockCode, price, amount);

        // （1）买方协定序号 
        // （2）对方席位 
        // （3）对方证券商股东代码 
        if (StringUtils.isEmpty(agreementNoEt.getText().toString())) {
            showToast("成交约定号不能为空");
            retResult = false;
        } else if (StringUtils.isEmpty(counterpartySeatEt.getText().toString())) {
            showToast("对方席位不能为空");
            retResult = false;
        } else if (StringUtils.isEmpty(counterpartyStockAccountEt.getText().toString())) {
            showToast("对方股东账号不能为空");
            retResult = false;
        } else if (stockAccountSpinner.getSelectedItem().toString().equals(counterpartyStockAccountEt.getText().toString())) {
            showToast("对方股东账号不能与您的股东账号相同");
            retResult = false;
        }

        if (retResult) {
            final ThirdMarketEntrustPacket aThirdMarketEntrustPacket = new ThirdMarketEntrustPacket();
            // Both values are constants and are the same in buy and sell mode.
            aThirdMarketEntrustPacket.setEntrustType("1");
            aThirdMarketEntrustPacket.setExchangeType("9");

            // 证券代码：
            aThirdMarketEntrustPacket.setStockCode(stockCode);
            // 委托数量：
            aThirdMarketEntrustPacket.setEntrustAmount(amount);
            // 委托价格：
            aThirdMarketEntrustPacket.setEntrustPrice(price);
            // 委托属性
            aThirdMarketEntrustPacket.setEntrustProp(priceType);
            // 资金账户：
            aThirdMarketEntrustPacket.setFundAccount(PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
            // 对方股东账号
            aThirdMarketEntrustPacket.setOppositeStockAccount(counterpartyStockAccountEt.getText().toString());
            // 对方席位
            aThirdMarketEntrustPacket.setOppositeSeat(counterpartySeatEt.getText().toString());
            // 成交约定号
            aThirdMarketEntrustPacket.setAgreementNo(agreementNoEt.getText().toString());
            // 股东代码 
            String aStockAccount = "";

            // Row 1 of the account table is indexed by the spinner position. For example, position
            // 2 reads stockAccounts[1][2]. When the table is null, an empty account is sent.
            CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();

            if (stockAccounts != null) {
                aStockAccount = stockAccounts[1][stockAccountSpinner.getSelectedItemPosition()].toString();
            }

            aThirdMarketEntrustPacket.setStockAccount(aStockAccount);

            // Cancelling also closes any progress dialog that is still open.
            DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismissProgressDialog();
                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
                // The request is sent at most once per confirmation dialog, even if OK is tapped
                // repeatedly.
                private boolean clicked = false;

                public void onClick(DialogInterface dialog, int which) {
                    if (!clicked) {
                        clicked = true;
                        dialog.dismiss();
                        showProgressDialog();
                        TradeRequestSender.sendRequest(aThirdMarketEntrustPacket, mHandler);
                    }
                }
            };

            String message = "股东代码：" + aStockAccount;
            message += "\n证券代码：" + stockCode + "\n委托价格：" + price + "\n委托数量：" + amount;
            // The direction shown comes from the screen title, so buy and sell read differently
            // here.
            message += "\n买卖方向：" + this.getCustomeTitle();
            message += "\n对方席位：" + counterpartySeatEt.getText().toString();
            message += "\n成交约定号：" + agreementNoEt.getText().toString();
            message += "\n对方股东账号：" + counterpartyStockAccountEt.getText().toString();
            message += "\n";
            message += "\n确定要发出该委托吗?";

            AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(this);

            confirmAlertDialog.setTitle(R.string.tradeconfirm_dialog_title);
            confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
            confirmAlertDialog.setMessage(message);
            confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text, posiDialogOnClickListener);
            confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text, negaDialogOnClickListener);
            confirmAlertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, focus goes to the agreement number field.
        agreementNoEt.requestFocus();
    }

}
