/*
 * Drives the bond repurchase order screen on top of SellEntrustActivity. refreshData loads stock
 * accounts through repurchaseCallback, and onPriceUpdated asks for the available amount with one
 * of two packets. doSubmit hands a confirm packet to showConfirmDialog. repurchaseCallback sends
 * errors to netWorkError, the price-changed reply to onEntrustResponse and other replies to
 * dispatchEvent. handleOtherEvent reads the amount from either query reply into entrustView.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.business.packet.trade.stock.BondEnablePacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 债券回购
 */
public class BondRepurchaseActivity extends SellEntrustActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pazq_trade_stock_sell_activity);
        super.onWellebexCreate(savedInstanceState);
        setEntrustBsType("2");
        priceInputTip = "委托买入";
        entrustView.setEnableAmountLabel("可融");
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "债券回购";
    }

    @Override
    protected void refreshData() {
        TradeRequestSender.queryStockAccounts(repurchaseCallback, null, AccountUtils.getCurrentAccount());
    }

    @Override
    protected void doSubmit() {
        // The order goes out with direction code "1" and property code "4"; nothing happens when
        // validateInput fails.
        if (validateInput()) {
            EntrustConfirmPacket mEntrustConfirmPacket = new EntrustConfirmPacket();
            mEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType()); // 交易所类别
            mEntrustConfirmPacket.setStockCode(entrustView.getCode());//证券代码
            mEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
            mEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
            mEntrustConfirmPacket.setEntrustBs("1"); // 委托指令
            mEntrustConfirmPacket.setEntrustProp("4");
            mEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
            showConfirmDialog(mEntrustConfirmPacket);
        }
    }

    @Override
    protected void onPriceUpdated(String price) {
        if (stock != null) {
            String stockAccount = entrustView.getStockAccount();
            if (stockAccount != null && stockAccount.length() > 0) {
                String prop = entrustView.getEntrustProp();
                // An empty or limit-price property needs a numeric price, otherwise nothing is
                // queried. Any other property continues with the price unchecked, unlike
                // BondActivity, which replaces it with "1". For example, the limit property with
                // price "" returns, while a non-limit property with "" goes on.
                if (StringUtils.isEmpty((CharSequence) prop) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop)) {
                    if (StringUtils.isEmpty((CharSequence) price) || !StringUtils.isNumber(price)) {
                        return;
                    }
                    prop = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
                }
                // Only logged-in users query. bond_repo_circuit is read the other way round from
                // BondActivity: 0 sends a BondEnablePacket through sendRequest, and any other
                // value sends a buyable query with property "4" and direction "1".
                if (AccountUtils.isLoggedIn()) {
                    //根据熔断价
                    int circuit = getWinnerApplication().getConfigManager().getInt("bond_repo_circuit");
                    if (circuit == 0) {
                        BondEnablePacket bondEnable = new BondEnablePacket();
                        bondEnable.setStockAccount(stockAccount);
                        bondEnable.setExchangeType(entrustView.getExchangeType());
                        bondEnable.setStockCode(stock.getCode());
                        TradeRequestSender.sendRequest(bondEnable, repurchaseCallback);
                    } else {
                        BuyablePacket buyablePacket = new BuyablePacket();
                        buyablePacket.setStockAccount(stockAccount);
                        buyablePacket.setExchangeType(entrustView.getExchangeType());
                        buyablePacket.setStockCode(stock.getCode()); // 设置证券代码
                        buyablePacket.setEntrustProp("4");
                        buyablePacket.setEntrustBs("1");
                        TradeRequestSender.queryBuyable(buyablePacket, repurchaseCallback);
                    }
                }
            } else {
                showToast("股东代码不存在!");
            }
        }

    }

    @Override
    protected String getEntrustContractNo(NetworkEvent event) {
        EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(event.getMessageBody());
        return entrustCfmPacket.getEntrustNo();
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        // handled starts true, so the two branches below need not set it. Only the delegated case
        // takes its value from the base class.
        boolean handled = true;
        // Function 409 is read as a BondEnablePacket and 301 as a BuyablePacket, matching the two
        // packet types onPriceUpdated sends. Both fill the same enable-amount field.
        if (409 == event.getFunctionId()) {
            BondEnablePacket bondEnable = new BondEnablePacket(event.getMessageBody());
            entrustView.setEnableAmount(bondEnable.getEnableAmount());
        } else if (301 == event.getFunctionId()) {
            BuyablePacket entrustPrice = new BuyablePacket(event.getMessageBody());
            entrustView.setEnableAmount(entrustPrice.getEnableAmount());
        } else {
            handled = super.handleOtherEvent(event);
        }
        return handled;
    }

    protected HsMessageHandler repurchaseCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            // A null event counts as failure, which closes the progress dialog and enables OK.
            if (event == null) {
                errorResult();
            } else {
                if (event.getReturnCode() != 0) {
                    netWorkError(event);
                } else {
                    // The reply to priceChangedRequestCode enables OK before onEntrustResponse
                    // sees it; other successful replies go through dispatchEvent.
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
            // Errors for function 301, the id whose replies handleOtherEvent reads as a
            // BuyablePacket, show no dialog and skip errorResult. The progress dialog and OK
            // button are left unchanged.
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
            // Each step runs only when needed, so calling errorResult twice changes nothing more.
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            if (!isOkButtonEnabled()) {
                setOkButtonEnabled(true);
            }
        }
    };
}
