/*
 * Drives the bond order screen built on BuyEntrustActivity. refreshData loads the account's stock
 * accounts. onPriceUpdated asks for the available amount once a security, an account and a usable
 * price are known. doSubmit builds the order packet and hands it to showConfirmDialog. Replies
 * come back through entrustCallback, which sends the price-changed reply to onEntrustResponse,
 * other successes to dispatchEvent and errors to netWorkError. handleOtherEvent reads the
 * function-300 reply into the enable-amount field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.core.business.packet.trade.stock.EntrustEnablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 债券逆回购
 */
public class BondActivity extends BuyEntrustActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_buystock_activity);
        super.onWellebexCreate(savedInstanceState);
        priceInputTip = "委托卖出";
        entrustView.setEnableAmountLabel("可逆");
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "债券逆回购";
    }

    @Override
    protected void refreshData() {
        TradeRequestSender.queryStockAccounts(entrustCallback, null, AccountUtils.getCurrentAccount());
    }

    @Override
    protected void doSubmit() {
        // Nothing is sent when validation fails. The packet fixes the direction code to "2" and
        // the property code to "4", and takes market, code, amount, price and account from
        // entrustView.
        if (validateInput()) {
            EntrustConfirmPacket mEntrustConfirmPacket = new EntrustConfirmPacket();
            mEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType()); // 交易所类别
            mEntrustConfirmPacket.setStockCode(entrustView.getCode());//证券代码
            mEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
            mEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
            mEntrustConfirmPacket.setEntrustBs("2"); // 委托指令
            mEntrustConfirmPacket.setEntrustProp("4");
            mEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
            showConfirmDialog(mEntrustConfirmPacket);
        }

    }

    @Override
    protected void onPriceUpdated(String price) {
        // No request is made until a security is loaded; an empty stock account shows a toast
        // instead.
        if (stock != null) {
            String stockAccount = entrustView.getStockAccount();
            if (stockAccount != null && stockAccount.length() > 0) {
                String prop = entrustView.getEntrustProp();
                // A non-empty property other than limit price replaces the price with "1", so the
                // query goes ahead without a typed price. With a limit or empty property, the
                // typed price must be numeric or nothing is queried. For example, price "abc" with
                // the limit property returns, while "abc" with another property goes on as "1".
                if (!StringUtils.isEmpty((CharSequence) prop) && !EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop)) {
                    price = "1";
                } else if (!StringUtils.isEmpty((CharSequence) price) && StringUtils.isNumber(price)) {
                    prop = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
                } else {
                    return;
                }
                // Only logged-in users query. A bond_repo_circuit value of 0 sends a buyable query
                // with property "4" and direction "2"; any other value sends an enable-amount
                // query carrying the price.
                if (AccountUtils.isLoggedIn()) {
                    // 根据熔断价
                    int circuit = getWinnerApplication().getConfigManager().getInt("bond_repo_circuit");
                    if (circuit == 0) {
                        BuyablePacket buyablePacket = new BuyablePacket();
                        buyablePacket.setStockAccount(stockAccount);
                        buyablePacket.setExchangeType(entrustView.getExchangeType());
                        buyablePacket.setStockCode(stock.getCode()); // 设置证券代码
                        buyablePacket.setEntrustProp("4");
                        buyablePacket.setEntrustBs("2");
                        TradeRequestSender.queryBuyable(buyablePacket, entrustCallback);
                    } else {
                        TradeRequestSender.queryEnableAmount(false, entrustCallback, stock.getCode(),
                                stockAccount, false, entrustView.getExchangeType(), "4",
                                price);
                    }
                }
            } else {
                showToast("股东代码不存在!");
            }
        }
    }

    @Override
    protected String getEntrustContractNo(NetworkEvent event) {
        EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(
                event.getMessageBody());
        return entrustCfmPacket.getEntrustNo();
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        boolean handled = false;
        // Only function 300 is read here, as an EntrustEnablePacket. Other ids go to the base
        // class, whose result is returned.
        if (300 == event.getFunctionId()) {
            EntrustEnablePacket entrustStock = new EntrustEnablePacket(event.getMessageBody());
            entrustView.setEnableAmount(entrustStock.getEnableAmount());
            handled = true;
        } else {
            handled = super.handleOtherEvent(event);
        }
        return handled;
    }

    protected HsMessageHandler entrustCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            // A null event is treated as failure, so the progress dialog closes and the OK button
            // comes back.
            if (event == null) {
                errorResult();
            } else {
                if (event.getReturnCode() != 0) {
                    netWorkError(event);
                } else {
                    // The reply matching priceChangedRequestCode re-enables OK before
                    // onEntrustResponse handles it.
                    if (event.getFunctionId() == priceChangedRequestCode) {
                        setOkButtonEnabled(true);
                        onEntrustResponse(event);
                    } else {
                        dispatchEvent(event);
                    }
                }
            }
        }

        @Override
        protected void netWorkError(NetworkEvent event) {
            // Errors from function 301 are dropped: no dialog is shown and errorResult is not
            // called, so the progress dialog and OK button stay as they are.
            if (event.getFunctionId() != 301) {
                BizPacket tp = new BizPacket(event.getMessageBody());
                tp.getErrorInfo();
                event.getErrorNo();
                showInfoDialog(event.getErrorInfo());
                errorResult();
            }
        }

        @Override
        public void errorResult() {
            // Each step runs only when needed, so a repeated call changes nothing further.
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            if (!isOkButtonEnabled()) {
                setOkButtonEnabled(true);
            }
        }
    };
}
