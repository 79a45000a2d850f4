/*
 * Runs the buy-order screen for a stock. It fills in a default price from quotes, asks for the
 * buyable amount whenever the price changes, and screens each order before it is submitted.
 * Buyable-amount replies come in through handleOtherEvent, which stores the plate, delist date and
 * warning text. sendTablePacket later reads those fields. When an order is submitted,
 * sendTablePacket keeps the packet in entrustPacket. For a delisting or risk-warning plate it then
 * goes through a notice dialog, a signing check and, if needed, a signing request. The signing
 * reply handlers submit the saved packet through the parent class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.sdk.base.util.StockCodeUtils;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginRiskSignPacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginDelistSubscribePacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.otc.OtcBuyablePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.SecuSignRiskPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.DelistSubscribePacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;

public class HsBuyEntrustActivity extends HsEntrustActivity {
    /**
     * Plate code from the latest buyable reply. "Z" and "S" send sendTablePacket into the delist
     * or risk-warning flow, and clearData resets it to an empty string.
     */
    protected String stockPlate;
    /**
     * Shown as the last trading day in the delist notice and in the delist confirmation message.
     */
    protected String delistDate;
    protected String residualDays;
    /**
     * Appended as the final line of the risk-stock notice and of the delist confirmation message.
     */
    protected String warningInfo;
    /**
     * The order packet waiting while dialogs and signing requests run. The signing handlers later
     * submit this same packet, so it is replaced on every sendTablePacket call.
     */
    protected BizPacket entrustPacket;
    /**
     * Copied from every securities buyable reply in handleBuyableResult, even when that reply
     * carries an error.
     */
    protected String buyableInfo;

    /**
     * The fields are overwritten only when the reply has at least one row. A null or empty reply
     * keeps the previous plate values until clearData runs.
     */
    protected void parseStockInfo(BizPacket bizPacket) {
        if (bizPacket != null && bizPacket.getRowCount() > 0) {
            this.stockPlate = bizPacket.getInfoByParam("stock_plate");
            this.delistDate = bizPacket.getInfoByParam("delist_date");
            this.residualDays = bizPacket.getInfoByParam("residual_days");
            this.warningInfo = bizPacket.getInfoByParam("warning_info");
        }
    }

    /**
     * The plate fields are emptied before the parent clears the rest. This stops a "Z" or "S" left
     * from the previous stock from sending the next order into a delist or risk dialog.
     */
    @Override
    protected void clearData(boolean clearCode) {
        this.stockPlate = "";
        this.delistDate = "";
        this.residualDays = "";
        this.warningInfo = "";
        super.clearData(clearCode);
    }

    /**
     * With function "1-27" enabled, plate "Z" goes to the delist confirmation or the delist
     * notice, and plate "S" goes to the risk-stock notice. Any other plate, or the function being
     * off, submits at once. Example: plate "S" with the function on makes the first test false and
     * the second test false, so the else branch calls showRiskStockNotice.
     */
    @Override
    protected void sendTablePacket(BizPacket bizPacket) {
        // Stored before branching because the dialog flows finish later and then submit this
        // packet with super.sendTablePacket.
        this.entrustPacket = bizPacket;
        // "Z": delisting plate, "S": risk warning plate
        if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") && "Z".equals(this.stockPlate)) {
            // When trade_enable_delist is true, the user may go on through the confirmation
            // dialog. When it is false, a notice is shown and the order is not sent.
            if (PASApplication.getInstance2().getConfigManager().getBoolean("trade_enable_delist")) {
                showDelistConfirm();
            } else {
                showDelistNotice();
            }
        } else if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") || !"S".equals(this.stockPlate)) {
            super.sendTablePacket(bizPacket);
        } else {
            showRiskStockNotice();
        }
    }

    /**
     * If the account is already recorded as risk-warning signed for this exchange, the order is
     * submitted at once. Otherwise an empty trade_forbidden_sign setting opens the agreement
     * dialog with text chosen by exchange. A non-empty setting is shown as a plain notice, and the
     * order is dropped.
     */
    protected void checkRiskSign() {
        if (AccountUtils.isRiskWarningSigned(this.entrustView.getExchangeType(), this.entrustView.getStockAccount())) {
            super.sendTablePacket(this.entrustPacket);
            return;
        }
        String signTip = PASApplication.getInstance2().getConfigManager().getString("trade_forbidden_sign");
        if (StringUtils.isEmpty(signTip)) {
            // For any exchange other than the two listed, tip stays an empty string and the
            // agreement dialog opens with no text.
            int bourse = StockCodeUtils.getBourse(this.stock.getCodeType());
            String tip = "";
            // 4352: Shanghai, 4608: Shenzhen
            if (bourse == 4352) {
                tip = PASApplication.getInstance2().getConfigManager().getString("special_block_sh_s");
            } else if (bourse == 4608) {
                tip = PASApplication.getInstance2().getConfigManager().getString("special_block_sz_s");
            }
            showRiskWarningSignDialog(tip);
            return;
        }
        // The order will not be sent on this path, so the OK button is turned back on before the
        // notice appears.
        setOkButtonEnabled(true);
        new AlertDialog.Builder(this).setTitle("协议签署提示").setMessage(signTip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only its two buttons close it.
     * Cancel turns the OK button back on, and confirm sends the signing request. A tip starting
     * with "http" is loaded as a page in a WebView, and any other tip is shown as plain text.
     */
    protected void showRiskWarningSignDialog(String tip) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("风险警示协议签署").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HsBuyEntrustActivity.this.setOkButtonEnabled(true);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // A flag kept per listener, so several quick taps before the dismiss takes effect send
            // only one signing request.
            boolean isClick = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!this.isClick) {
                    this.isClick = true;
                    dialog.dismiss();
                    HsBuyEntrustActivity.this.sendRiskSign();
                }
            }
        }).create();
        if (tip.startsWith("http")) {
            WebView webView = new WebView(this);
            // Links followed inside the agreement page are loaded into this same WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(tip);
            alertDialog.setView(webView);
        } else {
            alertDialog.setMessage(tip);
        }
        alertDialog.show();
    }

    /**
     * The account is sent as "exchangeType,stockAccount". A margin account uses the margin packet
     * and any other account uses the securities packet. The securities reply comes back as
     * function 264 and goes to handleSecuSignRiskResult.
     */
    protected void sendRiskSign() {
        if (AccountUtils.isMarginAccount()) {
            MarginRiskSignPacket marginRiskSignPacket = new MarginRiskSignPacket();
            marginRiskSignPacket.setAccountInfo(this.entrustView.getExchangeType() + "," + this.entrustView.getStockAccount());
            TradeRequestSender.sendRequest(marginRiskSignPacket, this.responseHandler);
            return;
        }
        SecuSignRiskPacket secuSignRiskPacket = new SecuSignRiskPacket();
        secuSignRiskPacket.setSignData(this.entrustView.getExchangeType() + "," + this.entrustView.getStockAccount());
        TradeRequestSender.sendRequest(secuSignRiskPacket, this.responseHandler);
    }

    /**
     * The cancel button and dismissal leave the order unsent. OK continues to the signing check in
     * checkRiskSign.
     */
    private void showRiskStockNotice() {
        String stockCode = this.stock.getCode();
        String stockName = this.entrustView.getStockName();
        String warning = this.warningInfo;
        // The message lists the stock code, the name from the entry view and then warningInfo, one
        // per line. Making it non-cancelable ensures that one of the two buttons handles the
        // outcome.
        new AlertDialog.Builder(this).setTitle("风险警示股票通知").setMessage("股票代码：" + stockCode + "\n" + "股票名称：" + stockName + "\n" + warning).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HsBuyEntrustActivity.this.setOkButtonEnabled(true);
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            // Guards against a double tap running the signing check twice.
            boolean isClick = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!this.isClick) {
                    this.isClick = true;
                    dialog.dismiss();
                    HsBuyEntrustActivity.this.checkRiskSign();
                }
            }
        }).show();
    }

    /**
     * A notice only. Its single button turns the OK button back on, and no order is sent from
     * here. The last line of the message tells the user the order is not allowed.
     */
    protected void showDelistNotice() {
        String stockCode = this.stock.getCode();
        String stockName = this.entrustView.getStockName();
        String lastTradeDate = this.delistDate;
        new AlertDialog.Builder(this).setTitle("退市股票通知").setMessage("股票代码：" + stockCode + "\n" + "股票名称：" + stockName + "\n" + "最后交易日：" + lastTradeDate + "\n" + "不允许进行委托！").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HsBuyEntrustActivity.this.setOkButtonEnabled(true);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds the message from lines joined by "\n": stock code, stock name, last trading day taken
     * from delistDate, then warningInfo.
     */
    protected String buildDelistMessage() {
        String stockCode = this.stock.getCode();
        String stockName = this.entrustView.getStockName();
        String lastTradeDate = this.delistDate;
        String warning = this.warningInfo;
        return "股票代码：" + stockCode + "\n" + "股票名称：" + stockName + "\n" + "最后交易日：" + lastTradeDate + "\n" + warning;
    }

    /**
     * Unlike showDelistNotice, this dialog lets the user go on. OK leads to
     * checkSignBeforeDelistOrder and cancel turns the OK button back on. setCancelable(false) is
     * set on the builder before show, so only the two buttons can close the dialog.
     */
    protected void showDelistConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("退市股票通知").setMessage(buildDelistMessage()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HsBuyEntrustActivity.this.setOkButtonEnabled(true);
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            // Stops a second tap from starting the delist signing check again.
            boolean isClick = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!this.isClick) {
                    this.isClick = true;
                    dialog.dismiss();
                    HsBuyEntrustActivity.this.checkSignBeforeDelistOrder();
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same flow as checkRiskSign, using the delist signing state and the "_z" agreement texts.
     */
    protected void checkSignBeforeDelistOrder() {
        // The check reads the delist signing record, which is kept apart from the risk-warning
        // record, so a signed risk-warning agreement does not let a delisting-plate order through.
        if (AccountUtils.isDelistSigned(this.entrustView.getExchangeType(), this.entrustView.getStockAccount())) {
            super.sendTablePacket(this.entrustPacket);
            return;
        }
        String signTip = PASApplication.getInstance2().getConfigManager().getString("trade_forbidden_sign");
        if (StringUtils.isEmpty(signTip)) {
            int bourse = StockCodeUtils.getBourse(this.stock.getCodeType());
            String tip = "";
            // 4352: Shanghai, 4608: Shenzhen
            if (bourse == 4352) {
                tip = PASApplication.getInstance2().getConfigManager().getString("special_block_sh_z");
            } else if (bourse == 4608) {
                tip = PASApplication.getInstance2().getConfigManager().getString("special_block_sz_z");
            }
            showRiskAgreementDialog(tip);
            return;
        }
        // No delist order is sent here, so the OK button is turned back on before the notice.
        setOkButtonEnabled(true);
        new AlertDialog.Builder(this).setTitle("协议签署提示").setMessage(signTip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Laid out like showRiskWarningSignDialog. Confirm sends the delist subscription instead of
     * the risk-warning signing, and cancel turns the OK button back on.
     */
    protected void showRiskAgreementDialog(String tip) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("风险协议签署").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HsBuyEntrustActivity.this.setOkButtonEnabled(true);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // A flag kept per listener, so repeated taps send only one subscription request.
            boolean isClick = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!this.isClick) {
                    this.isClick = true;
                    dialog.dismiss();
                    HsBuyEntrustActivity.this.sendDelistSubscribe();
                }
            }
        }).create();
        // A tip starting with "http" is shown as a loaded page and any other tip as plain text, as
        // in the risk-warning dialog.
        if (tip.startsWith("http")) {
            WebView webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(tip);
            alertDialog.setView(webView);
        } else {
            alertDialog.setMessage(tip);
        }
        alertDialog.show();
    }

    /**
     * Unlike sendRiskSign, this calls prepare on the packet before sending it.
     */
    protected void sendDelistSubscribe() {
        if (AccountUtils.isMarginAccount()) {
            MarginDelistSubscribePacket marginDelistSubscribePacket = new MarginDelistSubscribePacket();
            // The account string has the same "exchangeType,stockAccount" form as the risk signing
            // packets. The securities reply comes back as function 262.
            marginDelistSubscribePacket.setSignAccounts(this.entrustView.getExchangeType() + "," + this.entrustView.getStockAccount());
            TradeRequestSender.prepareRequest(marginDelistSubscribePacket);
            TradeRequestSender.sendRequest(marginDelistSubscribePacket, this.responseHandler);
            return;
        }
        DelistSubscribePacket delistSubscribePacket = new DelistSubscribePacket();
        delistSubscribePacket.setSignAccounts(this.entrustView.getExchangeType() + "," + this.entrustView.getStockAccount());
        TradeRequestSender.prepareRequest(delistSubscribePacket);
        TradeRequestSender.sendRequest(delistSubscribePacket, this.responseHandler);
    }

    /**
     * On success this records the delist agreement as signed for this exchange and account, so
     * later delisting-plate orders go straight through checkSignBeforeDelistOrder, and then
     * submits the saved packet. Example: errorNo "0" and resultCode "" mean signed and sent.
     * resultCode "1" shows resultInfo in a toast and turns the OK button back on.
     */
    private void handleDelistSubscribeResult(DelistSubscribePacket delistSubscribePacket) {
        // The result code is checked only when the reply has no error info and a return code that
        // is empty or "0".
        if (StringUtils.isEmpty(delistSubscribePacket.getErrorInfo()) && (StringUtils.isEmpty(delistSubscribePacket.getErrorNo()) || delistSubscribePacket.getErrorNo().equals("0"))) {
            if ("0".equals(delistSubscribePacket.getResultCode()) || StringUtils.isEmpty(delistSubscribePacket.getResultCode())) {
                AccountUtils.setDelistSigned(this.entrustView.getExchangeType(), this.entrustView.getStockAccount());
                super.sendTablePacket(this.entrustPacket);
            } else {
                setOkButtonEnabled(true);
                showToast(delistSubscribePacket.getResultInfo());
            }
        }
    }

    /**
     * A reply counts as an error when errorInfo is non-empty or errorNo is neither empty nor "0".
     * Example: errorNo "-1" shows errorInfo in a toast and turns the OK button back on.
     */
    private void handleSecuSignRiskResult(SecuSignRiskPacket secuSignRiskPacket) {
        String errorNo = secuSignRiskPacket.getErrorNo();
        if (!StringUtils.isEmpty(secuSignRiskPacket.getErrorInfo()) || !(StringUtils.isEmpty(errorNo) || "0".equals(errorNo))) {
            setOkButtonEnabled(true);
            showToast(secuSignRiskPacket.getErrorInfo());
            return;
        }
        // An empty sign status counts as success, the same as "0".
        if ("0".equals(secuSignRiskPacket.getSignStatus()) || StringUtils.isEmpty(secuSignRiskPacket.getSignStatus())) {
            // Recorded per exchange and account, so the next checkRiskSign for this account
            // submits without showing the agreement.
            AccountUtils.setRiskWarningSigned(this.entrustView.getExchangeType(), this.entrustView.getStockAccount());
            super.sendTablePacket(this.entrustPacket);
        } else {
            setOkButtonEnabled(true);
            showToast(secuSignRiskPacket.getSignInfo());
        }
    }

    /**
     * Runs the parent setup first, then sets up the buy screen: the title, the OK button label,
     * and the divided mode of the entry view.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setTitle("委托买入");
        setOkButton(0, "买入");
        this.entrustView.setDividedMod(100);
    }

    /**
     * Sends a buyable-amount query for the current stock. With an empty or limit-price property,
     * the price must be numeric or nothing is sent. Any other property sends "1" as the price.
     * Example: empty property and price "12.5" send the limit property with "12.5". If the account
     * is neither a securities nor a margin account, nothing is sent.
     */
    @Override
    protected void onPriceUpdated(String price) {
        if (this.stock != null) {
            String stockAccount = this.entrustView.getStockAccount();
            // Every query needs the stock account, so a missing one shows a toast and stops here.
            if (stockAccount == null || stockAccount.length() <= 0) {
                showToast("股东代码不存在!");
                return;
            }
            String entrustPrice = price;
            String queryFlag = "1";
            String prop = this.entrustView.getEntrustProp();
            if (StringUtils.isEmpty(prop) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop)) {
                if (StringUtils.isEmpty(entrustPrice) || !StringUtils.isNumeric(entrustPrice)) {
                    return;
                }
                // Fills an empty property with the limit-price value, so the standard and margin
                // queries always carry a property.
                prop = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
            } else {
                entrustPrice = "1";
            }
            if (AccountUtils.isSecuritiesAccount()) {
                BuyablePacket gainCanBuyCount;
                // When otc_buyable_query is on, securities accounts query through the OTC packet.
                // That packet carries no entrust property or query flag, and its reply comes back
                // as function 13001.
                if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_buyable_query")) {
                    OtcBuyablePacket otcBuyablePacket = new OtcBuyablePacket();
                    otcBuyablePacket.setStockAccount(stockAccount);
                    otcBuyablePacket.setExchangeType(this.entrustView.getExchangeType());
                    otcBuyablePacket.setStockCode(this.stock.getCode());
                    otcBuyablePacket.setEntrustPrice(entrustPrice);
                    otcBuyablePacket.setBusinessType("0B0");
                    TradeRequestSender.sendRequest(otcBuyablePacket, this.responseHandler);
                    return;
                }
                gainCanBuyCount = new BuyablePacket();
                gainCanBuyCount.setStockAccount(stockAccount);
                gainCanBuyCount.setExchangeType(this.entrustView.getExchangeType());
                gainCanBuyCount.setStockCode(this.stock.getCode());
                gainCanBuyCount.setEntrustPrice(entrustPrice);
                gainCanBuyCount.setEntrustProp(prop);
                gainCanBuyCount.setQueryFlag("1");
                TradeRequestSender.sendRequest(gainCanBuyCount, this.responseHandler);
            } else if (AccountUtils.isMarginAccount()) {
                MarginBuyablePacket marginBuyablePacket = new MarginBuyablePacket();
                marginBuyablePacket.setStockAccount(stockAccount);
                marginBuyablePacket.setExchangeType(this.entrustView.getExchangeType());
                marginBuyablePacket.setStockCode(this.stock.getCode());
                marginBuyablePacket.setEntrustPrice(entrustPrice);
                marginBuyablePacket.setEntrustProp(prop);
                marginBuyablePacket.setQueryFlag(queryFlag);
                TradeRequestSender.sendRequest(marginBuyablePacket, this.responseHandler);
            }
        }
    }

    @Override
    protected void onQuoteUpdated(String buyPrice, String sellPrice, String newPrice, String openPrice, String prePrice) {
        super.onQuoteUpdated(buyPrice, sellPrice, newPrice, openPrice, prePrice);
        String price = this.entrustView.getPrice();
        if (StringUtils.isEmpty(price)) {
            try {
                // All four prices are parsed before any check; an empty one counts as zero. If any
                // one is unparsable, the exception ends the method and no price is filled in.
                float sellValue = StringUtils.isEmpty(sellPrice) ? 0f : Float.parseFloat(sellPrice);
                float newValue = StringUtils.isEmpty(newPrice) ? 0f : Float.parseFloat(newPrice);
                float openValue = StringUtils.isEmpty(openPrice) ? 0f : Float.parseFloat(openPrice);
                float preValue = StringUtils.isEmpty(prePrice) ? 0f : Float.parseFloat(prePrice);
                // The 1e-05 bound means a zero or near-zero quote counts as no price, and the next
                // candidate is tried.
                if (!StringUtils.isEmpty(sellPrice) && sellValue > 1e-05) {
                    this.entrustView.setPriceAndFocusAmount(sellPrice);
                } else if (!StringUtils.isEmpty(newPrice) && newValue > 1e-05) {
                    this.entrustView.setPriceAndFocusAmount(newPrice);
                } else if (!StringUtils.isEmpty(openPrice) && openValue > 1e-05) {
                    this.entrustView.setPriceAndFocusAmount(openPrice);
                } else if (!StringUtils.isEmpty(prePrice) && preValue > 1e-05) {
                    this.entrustView.setPriceAndFocusAmount(prePrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * buyableInfo is stored even when the reply has an error. When there is an error but no
     * errorInfo, the enable amount is left as it was and no message appears.
     */
    protected void handleBuyableResult(BuyablePacket buyablePacket) {
        this.buyableInfo = buyablePacket.getBuyableInfo();
        if (StringUtils.isEmpty(buyablePacket.getErrorNo()) || "0".equals(buyablePacket.getErrorNo())) {
            this.entrustView.setEnableAmount(buyablePacket.getEnableAmount());
        } else if (!StringUtils.isEmpty(buyablePacket.getErrorInfo())) {
            showToast(buyablePacket.getErrorInfo());
        }
    }

    /**
     * Same handling as the securities buyable reply, except that buyableInfo is not stored.
     */
    protected void handleOtcBuyableResult(OtcBuyablePacket otcBuyablePacket) {
        if (StringUtils.isEmpty(otcBuyablePacket.getErrorNo()) || "0".equals(otcBuyablePacket.getErrorNo())) {
            this.entrustView.setEnableAmount(otcBuyablePacket.getEnableAmount());
        } else if (!StringUtils.isEmpty(otcBuyablePacket.getErrorInfo())) {
            showToast(otcBuyablePacket.getErrorInfo());
        }
    }

    /**
     * Same handling for a margin reply: the enable amount is set on success and errorInfo is shown
     * on error.
     */
    private void handleMarginBuyableResult(MarginBuyablePacket marginBuyablePacket) {
        if (StringUtils.isEmpty(marginBuyablePacket.getErrorNo()) || "0".equals(marginBuyablePacket.getErrorNo())) {
            this.entrustView.setEnableAmount(marginBuyablePacket.getEnableAmount());
        } else if (!StringUtils.isEmpty(marginBuyablePacket.getErrorInfo())) {
            showToast(marginBuyablePacket.getErrorInfo());
        }
    }

    // 301: buyable amount (702 for a margin account), 262: delisting agreement, 264: risk warning agreement, 13001: OTC buyable amount
    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        // Only the 301 and margin branches return true. The 262, 264 and 13001 branches handle
        // their replies but still reach return false.
        if (event != null) {
            // Function 301 (securities) or 702 (margin) is read as the packet of the account type.
            // Plate fields are parsed before the amount is applied.
            if (301 == event.getFunctionId() && AccountUtils.isSecuritiesAccount()) {
                // These branches also check the account type. A 301 reply on a margin account
                // matches none of the later IDs, so it is not handled here.
                BuyablePacket buyablePacket = new BuyablePacket(event.getMessageBody());
                parseStockInfo((BizPacket) buyablePacket);
                handleBuyableResult(buyablePacket);
                return true;
            } else if (MarginBuyablePacket.FUNCTION_ID == event.getFunctionId() && AccountUtils.isMarginAccount()) {
                MarginBuyablePacket marginBuyablePacket = new MarginBuyablePacket(event.getMessageBody());
                parseStockInfo((BizPacket) marginBuyablePacket);
                handleMarginBuyableResult(marginBuyablePacket);
                return true;
            } else if (262 == event.getFunctionId()) {
                handleDelistSubscribeResult(new DelistSubscribePacket(event.getMessageBody()));
            } else if (264 == event.getFunctionId()) {
                handleSecuSignRiskResult(new SecuSignRiskPacket(event.getMessageBody()));
            } else if (13001 == event.getFunctionId()) {
                // The OTC reply is also parsed for plate fields, so the Z and S routing in
                // sendTablePacket works when buyable amounts come from the OTC query.
                OtcBuyablePacket otcBuyablePacket = new OtcBuyablePacket(event.getMessageBody());
                parseStockInfo((BizPacket) otcBuyablePacket);
                handleOtcBuyableResult(otcBuyablePacket);
            }
        }
        return false;
    }
}
