/*
 * Places a buy order for a product picked from a code list, after checking that agreement type
 * "702" is signed. The constructor requests the code list and the capital figures. Reply 28516
 * fills the name spinner, keeps the parsed list in codeList and copies the chosen row into the
 * form through setValue. Reply 405 shows available funds. onSubmit only queries the agreement; its
 * 28524 reply either calls doTrade, which sends the order, or offers to open page "1-21-23-12".
 * Reply 28517 reports the order result and, on success, queries capital again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgAgreementQuery;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgCodeQuery;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustEventBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class SZBjhgBuyBusiness extends EntrustBusiness implements EntrustBusinessListener,
        EntrustEventBusiness {

    /**
     * Parsed code list. Its current row index is the selected product, moved by spinner selection
     * and by the 28516 handler. It stays null until the first 28516 reply.
     */
    private BjhgCodeQuery codeList;
    /**
     * Product code passed in by the opening page under "component_code", used to preselect the
     * matching row when the list arrives.
     */
    private String componentCode;

    public SZBjhgBuyBusiness(WinnerTradeEntrustPage contx) {
        super(contx);
        loadCode();
        // The capital reply has function id 405 and fills the available funds field.
        TradeRequestSender.queryCapital(
                String.valueOf(0),
                getHandler());
    }

    private void loadCode() {
        BjhgCodeQuery query = new BjhgCodeQuery();
        TradeRequestSender.sendRequest(query, getHandler());
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new BjhgBuyEntrustView(getContext());
    }

    @Override
    public BizPacket onListQuery() {
        return null;
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public String getEntrustConfirmMsg() {
        return "确定委托？";
    }

    @Override
    public void onSubmit() {
        // 查询协议状态
        BjhgAgreementQuery query = new BjhgAgreementQuery();
        // Only the status of type "702" is checked here; the order itself is sent later, from
        // handleEvent, once that status allows it.
        query.setAgreementType("702");
        query.setStockAccount(
                getEntrustPage().getSpinnerValue(EntrustField.stockaccount));
        TradeRequestSender.sendRequest(query, getHandler());
    }

    private void doTrade() {
        BjhgEntrustPacket buy = new BjhgEntrustPacket();
        buy.setExchangeType("2");
        buy.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        // codeList is only set after the 28516 reply; submitting earlier places no order.
        if (codeList == null) {
            StringUtils.showToast(getContext(), "产品代码尚未加载，请稍后再试。");
            return;
        }
        // The stock code comes from codeList's current row. The product code and amount are read
        // from the form, which setValue filled from that same row.
        buy.setStockCode(codeList.getInfoByParam("stock_code"));
        buy.setProductCode(getEntrustPage().getValue(EntrustField.code));
        buy.setEntrustBalance(getEntrustPage().getValue(EntrustField.amount));
        TradeRequestSender.sendRequest(buy, getHandler());
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        // A selection made before the code list arrives is ignored. The spinner position is parsed
        // as an integer and used as the row index, so spinner order has to match row order.
        if (EntrustViewAction.SPINNER_SELECT == action) {
            if (codeList != null) {
                codeList.setIndex(Integer.parseInt(getEntrustPage()
                        .getSpinnerSelection(EntrustField.name)));
                setValue();
            }
        } else if (EntrustViewAction.VIEW_INIT == action) {
            // If the 28516 reply is handled before this runs, componentCode is still null and the
            // first row is selected.
            componentCode = getEntrustPage().getIntent().getStringExtra("component_code");
        }
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        switch (event.getFunctionId()) {
            case 28517:
                BjhgEntrustPacket packet = new BjhgEntrustPacket(event.getMessageBody());
                // An empty error number or "0" counts as success. On success, capital is queried
                // again so available funds reflect the order, and onSubmitEx is called on the
                // page.
                if (!StringUtils.isEmpty(packet.getErrorNo()) && !"0".equals(packet.getErrorNo())) {
                    StringUtils.showToast(getContext(), "委托失败。" + packet.getErrorInfo());
                } else {
                    StringUtils.showToast(getContext(), "委托成功，委托编号：" + packet.getEntrustNo()
                            + "。到期日期:" + packet.getExpireDate());
                    TradeRequestSender.queryCapital(
                            String.valueOf(0),
                            getHandler());
                    getEntrustPage().onSubmitEx();
                }
                break;
            case 28516:
                codeList = new BjhgCodeQuery(event.getMessageBody());
                int selectIndex = 0;
                // Names are collected in row order, so spinner position i matches row i. The loop
                // does not stop at a match, so the last matching row wins. With rows A, B, B and
                // component code B, selectIndex is 2; with no component code it stays 0.
                String[] backNames = new String[codeList.getRowCount()];
                for (int i = 0; i < codeList.getRowCount(); i++) {
                    codeList.setIndex(i);
                    backNames[i] = codeList.getStockName();
                    if (!StringUtils.isEmpty(componentCode) && codeList.getProductCode().equals(componentCode)) {
                        selectIndex = i;
                    }
                }
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                        R.layout.spinner_item_mktbuy,
                        backNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                getEntrustPage().setSpinnerAdapter(EntrustField.name, adapter);
                // The row pointer is moved back to the match only when a component code was given.
                // setValue then copies the current row into the form, and the spinner is set to
                // the same index.
                if (!StringUtils.isEmpty(componentCode)) {
                    codeList.setIndex(selectIndex);
                }
                setValue();
                getEntrustPage().setSpinnerSelection(EntrustField.name, selectIndex);
                break;
            case 405:
                BankCapitalQuery query = new BankCapitalQuery(event.getMessageBody());
                getEntrustPage().setValue(EntrustField.available_funds,
                        query.getAvailableFunds());
                break;
            case 28524:
                BjhgAgreementQuery agreement = new BjhgAgreementQuery(event.getMessageBody());
                final String status = agreement.getAgreementStatus();
                // Any status other than "0" or "2", null included, blocks the order and offers to
                // open the signing page with the current account; otherwise doTrade sends the
                // order. In this class only onSubmit sends an agreement query, so each such reply
                // follows a submit.
                if (!"0".equals(status) && !"2".equals(status)) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("未签署协议")
                            .setMessage("请先签署相关协议")
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent();
                                            intent.putExtra("stock_account",
                                                    getEntrustPage().getSpinnerSelection(
                                                            EntrustField.stockaccount));
                                            PageNavigator.openPage(getContext(),
                                                    "1-21-23-12",
                                                    intent);
                                        }
                                    }).create().show();
                } else {
                    doTrade();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies codeList's current row into the form, so callers need a non-null codeList. A percent
     * sign is appended to both rate fields, so a rate of 3.5 shows as 3.5%.
     */
    private void setValue() {
        getEntrustPage().setValue(EntrustField.code, codeList.getProductCode());
        getEntrustPage().setValue(EntrustField.entrustunit, codeList.getEntrustUnit());
        getEntrustPage().setValue(EntrustField.limitunit, codeList.getLimitUnit());
        getEntrustPage().setValue(EntrustField.date, codeList.getExpireDate());
        getEntrustPage().setValue(EntrustField.rate,
                codeList.getRate() + "%");
        getEntrustPage().setValue(EntrustField.rate_row,
                codeList.getRateRowValue() + "%");
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public boolean handleErrorEvent(NetworkEvent event) {
        StringUtils.showToast(getContext(), event.getErrorInfo());
        return true;
    }
}
