/*
 * Buy-order screen that runs risk-warning and delisting checks before an order is submitted, and
 * asks the server how many shares can be bought whenever the price changes. Buyable-query replies
 * arrive in handleOtherEvent, which stores stock_plate, delist_date, residual_days and
 * warning_info through loadStockWarning; sendTablePacket later reads stockPlate to pick a path.
 * Plate "S" runs showRiskStockDialog, checkRiskSign, showRiskWarningSignDialog, sendRiskSign and
 * then onSecuSignRiskResult. Plate "Z" runs showDelistConfirmDialog or showDelistNotice, then
 * checkDelistSign, showRiskSignDialog, sendDelistSubscribe and onDelistSubscribeResult. A path
 * ends either by handing the saved tablePacket to the parent's sendTablePacket or by re-enabling
 * the OK button so the user can try again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.sdk.model.market.MarketTypeUtils;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginDelistingSubscribePacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginRiskSignPacket;
import com.wellebex.sdk.comm.packet.biz.trade.otc.OtcBuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.DelistingSubscribePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.SecuSignRiskPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 买入委托基类
 */
public class BuyEntrustActivity extends EntrustActivity {

    protected String warningInfo;//风险警示股票说明
    protected String residualDays;//剩余交易天数
    protected String stockPlate;//S表示风险警示板股票，Z表示即将、正在退市的退市板股票
    /**
     * Set from BuyablePacket.getRiskCode on every securities buyable reply, including replies that
     * carry an error.
     */
    protected String riskCode;
    /**
     * Order packet held by sendTablePacket while the dialogs and sign requests run. The
     * sign-result handlers and the check methods submit this field, not a fresh argument.
     */
    protected BizPacket tablePacket;
    protected String delistDate;// 最后交易日期

    /**
     * Copies the four warning fields from a buyable reply. A null reply or one with no rows leaves
     * the earlier values in place; in this class only clearData resets them.
     */
    protected void loadStockWarning(BizPacket bizPacket) {
        if (bizPacket == null || bizPacket.getRowCount() <= 0) {
            return;
        }
        stockPlate = bizPacket.getInfoByParam("stock_plate");
        delistDate = bizPacket.getInfoByParam("delist_date");
        residualDays = bizPacket.getInfoByParam("residual_days");
        warningInfo = bizPacket.getInfoByParam("warning_info");
    }

    /**
     * 清空股票相关数据
     * 重载此方法
     */
    @Override
    protected void clearData(boolean clearCode) {
        // Reset to empty strings, not null, so the "Z"/"S" equals tests in sendTablePacket fall
        // through to the plain submit until a new buyable reply arrives.
        this.stockPlate = "";
        this.delistDate = "";
        this.residualDays = "";
        this.warningInfo = "";
        super.clearData(clearCode);
    }

    @Override
    protected void sendTablePacket(BizPacket tablePacket) {
        // Stored first because every confirmation path submits later from a dialog callback or a
        // network reply, and those read this field.
        this.tablePacket = tablePacket;
        // Both plate branches need function switch "1-27" enabled. With it off, or with any plate
        // other than "Z" or "S", the order goes straight to the parent. Example: plate "Z" with
        // trade_enable_delist true shows the confirm dialog; with it false, a notice appears and
        // the order is not sent.
        if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") && "Z".equals(stockPlate)) {
            boolean isDelistAcitivity = PASApplication.getInstance2().getConfigManager().getBoolean("trade_enable_delist");
            if (isDelistAcitivity) {
                showDelistConfirmDialog();
            } else {
                showDelistNotice();
            }
        } else if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") && "S".equals(stockPlate)) {
            showRiskStockDialog();
        } else {
            super.sendTablePacket(tablePacket);
        }
    }

    /**
     * Reads the cached risk-warning sign state for the current exchange type and stock account. If
     * the account has already signed, the saved packet is submitted at once. If not, a non-empty
     * trade_forbidden_sign config text is shown and nothing is sent; an empty one leads to the
     * sign dialog.
     */
    protected void checkRiskSign() {
        if (!AccountUtils.isRiskWarningSigned(entrustView.getExchangeType(), entrustView.getStockAccount())) {
            String rzrqSign = PASApplication.getInstance2().getConfigManager().getString("trade_forbidden_sign");
            if (StringUtils.isEmpty(rzrqSign)) {
                // Bourse 4352 reads config key special_block_sh_s and 4608 reads
                // special_block_sz_s. Any other bourse passes the initial empty string to the
                // dialog.
                int bourse = MarketTypeUtils.getBourse(stock.getCodeType());
                String stockTypeKey = "";
                if (bourse == 4352) {
                    stockTypeKey = PASApplication.getInstance2().getConfigManager().getString("special_block_sh_s");
                } else if (bourse == 4608) {
                    stockTypeKey = PASApplication.getInstance2().getConfigManager().getString("special_block_sz_s");
                }
                showRiskWarningSignDialog(stockTypeKey);
            } else {
                // Re-enabled before the notice because this branch never submits the order.
                setOkButtonEnabled(true);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("协议签署提示")
                        .setMessage(rzrqSign)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        } else {
            super.sendTablePacket(tablePacket);
        }
    }


    /**
     * A tipsMsg that starts with "http" is loaded into an embedded WebView used as the dialog
     * body; any other text becomes the plain message. Cancel re-enables OK, and the positive
     * button sends the sign request.
     */
    protected void showRiskWarningSignDialog(String tipsMsg) {
        // 再次提示信息框
        AlertDialog agreeMentDialog = new AlertDialog.Builder(this)
                .setTitle("风险警示协议签署")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setOkButtonEnabled(true);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Per-dialog guard so a second tap before the dialog closes cannot send a
                    // second sign request.
                    boolean clicked = false;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clicked) {
                            clicked = true;
                            dialog.dismiss();
                            sendRiskSign();
                        }
                    }

                }).create();

        if (tipsMsg.startsWith("http")) {
            WebView view = new WebView(this);
            view.setWebViewClient(new WebViewClient() {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                @Override
                public boolean shouldOverrideUrlLoading(WebView views, String url) {
                    views.loadUrl(url);
                    return false;
                }
            });
            view.loadUrl(tipsMsg);
            agreeMentDialog.setView(view);
        } else {
            agreeMentDialog.setMessage(tipsMsg);
        }
        agreeMentDialog.show();
    }


    /**
     * 发送风险警示协议签署请求
     */
    protected void sendRiskSign() {
        // Margin accounts send MarginRiskSignPacket; all other accounts send SecuSignRiskPacket.
        // Both carry the key as exchangeType,stockAccount. Example: exchange "1" and account "A1"
        // give "1,A1". A reply with function id 264 is parsed as SecuSignRiskPacket in
        // handleOtherEvent.
        if (AccountUtils.isMarginAccount()) {
            // 发送两融风险提示签署
            MarginRiskSignPacket marginRiskSignPacket = new MarginRiskSignPacket();
            String accountKey = entrustView.getExchangeType() + ","
                    + entrustView.getStockAccount();
            marginRiskSignPacket.setAccountInfo(accountKey);
            TradeRequestSender.sendRequest(marginRiskSignPacket, responseHandler);
        } else {
            SecuSignRiskPacket secuSignRiskPacket = new SecuSignRiskPacket();
            String accountKey = entrustView.getExchangeType() + ","
                    + entrustView.getStockAccount();
            secuSignRiskPacket.setSignData(accountKey);
            TradeRequestSender.sendRequest(secuSignRiskPacket, responseHandler);
        }


    }

    /**
     * 风险警示股票提示框
     */
    private void showRiskStockDialog() {
        // The message combines code, name and the warningInfo from the last buyable reply. OK
        // continues to checkRiskSign; Cancel re-enables the OK button.
        String stockCode = stock.getCode();
        String stockName = entrustView.getStockName();
        String warningInfo = this.warningInfo;
        new AlertDialog.Builder(this)
                .setTitle("风险警示股票通知")
                .setMessage("股票代码：" + stockCode + "\n"
                        + "股票名称：" + stockName + "\n" + warningInfo)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setOkButtonEnabled(true);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Guard against a double tap running checkRiskSign twice.
                    boolean clicked = false;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clicked) {
                            clicked = true;
                            dialog.dismiss();
                            checkRiskSign();
                        }
                    }

                }).show();
    }

    /**
     * 退市股票提示框
     */
    protected void showDelistNotice() {
        // Used when trade_enable_delist is off. Its only button re-enables OK, and nothing on this
        // path calls sendTablePacket, so the order is dropped.
        String stockCode = stock.getCode();
        String stockName = entrustView.getStockName();
        String auctionEndDate = this.delistDate;
        new AlertDialog.Builder(this)
                .setTitle("退市股票通知")
                .setMessage("股票代码：" + stockCode + "\n"
                        + "股票名称：" + stockName + "\n"
                        + "最后交易日：" + auctionEndDate + "\n"
                        + "不允许进行委托！")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOkButtonEnabled(true);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Code, name, last trading date and warningInfo, each on its own line. A null field is
     * appended as the text "null" by StringBuilder.
     */
    protected String buildDelistMessage() {
        StringBuilder sb = new StringBuilder();
        String stockCode = stock.getCode();
        String stockName = entrustView.getStockName();
        String auctionEndDate = this.delistDate;
        sb.append("股票代码：").append(stockCode).append("\n")
                .append("股票名称：").append(stockName).append("\n")
                .append("最后交易日：").append(auctionEndDate).append("\n")
                .append(warningInfo);
        return sb.toString();
    }

    /**
     * setCancelable(false) keeps the back key from closing the dialog, so one of its two buttons
     * always decides. OK goes on to checkDelistSign; Cancel re-enables the OK button.
     */
    protected void showDelistConfirmDialog() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this)
                .setTitle("退市股票通知")
                .setMessage(buildDelistMessage())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setOkButtonEnabled(true);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Guard so checkDelistSign runs once per dialog.
                    boolean clicked = false;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clicked) {
                            clicked = true;
                            dialog.dismiss();
                            checkDelistSign();
                        }
                    }

                });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 检测风险签署
     */
    protected void checkDelistSign() {
        // Same decision as checkRiskSign, but it uses the delisting sign state and the _z config
        // keys.
        if (!AccountUtils.isDelistSigned(entrustView.getExchangeType(), entrustView.getStockAccount())) {
            String signMsg = PASApplication.getInstance2().getConfigManager().getString("trade_forbidden_sign");
            if (StringUtils.isEmpty(signMsg)) {
                // Bourse 4352 uses special_block_sh_z and 4608 uses special_block_sz_z; other
                // bourses keep the empty string.
                int bourse = MarketTypeUtils.getBourse(stock.getCodeType());
                String stockTypeKey = "";
                if (bourse == 4352) {
                    stockTypeKey = PASApplication.getInstance2().getConfigManager().getString("special_block_sh_z");
                } else if (bourse == 4608) {
                    stockTypeKey = PASApplication.getInstance2().getConfigManager().getString("special_block_sz_z");
                }
                showRiskSignDialog(stockTypeKey);
            } else {
                // This branch ends without submitting, so the button is freed for another attempt.
                setOkButtonEnabled(true);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("协议签署提示")
                        .setMessage(signMsg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }

        } else {
            super.sendTablePacket(tablePacket);
        }
    }

    /**
     * Same layout and URL-or-text rule as showRiskWarningSignDialog, but its positive button sends
     * the delisting subscribe request.
     */
    protected void showRiskSignDialog(String stockTypeKey) {
        AlertDialog agreeMentDialog = new AlertDialog.Builder(this)
                .setTitle("风险协议签署")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setOkButtonEnabled(true);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Stops a double tap from sending two subscribe requests.
                    boolean clicked = false;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clicked) {
                            clicked = true;
                            dialog.dismiss();
                            sendDelistSubscribe();
                        }
                    }

                }).create();

        if (stockTypeKey.startsWith("http")) {
            WebView view = new WebView(this);
            view.setWebViewClient(new WebViewClient() {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                @Override
                public boolean shouldOverrideUrlLoading(WebView views, String url) {
                    views.loadUrl(url);
                    return false;
                }
            });
            view.loadUrl(stockTypeKey);
            agreeMentDialog.setView(view);
        } else {
            agreeMentDialog.setMessage(stockTypeKey);
        }
        agreeMentDialog.show();
    }

    /**
     * Chooses the margin or the ordinary delisting packet by account type and sets the
     * exchangeType,stockAccount key on it. Unlike sendRiskSign, prepareRequest is called on the
     * packet before it is sent.
     */
    protected void sendDelistSubscribe() {
        if (AccountUtils.isMarginAccount()) {
            MarginDelistingSubscribePacket delistingSubscribePacket = new MarginDelistingSubscribePacket();
            String accountKey = entrustView.getExchangeType() + ","
                    + entrustView.getStockAccount();
            delistingSubscribePacket.setAccountKey(accountKey);
            TradeRequestSender.prepareRequest(delistingSubscribePacket);
            TradeRequestSender.sendRequest(delistingSubscribePacket, responseHandler);
        } else {
            DelistingSubscribePacket delistingSubscribePacket = new DelistingSubscribePacket();
            String accountKey = entrustView.getExchangeType() + ","
                    + entrustView.getStockAccount();
            delistingSubscribePacket.setSignData(accountKey);
            TradeRequestSender.prepareRequest(delistingSubscribePacket);
            TradeRequestSender.sendRequest(delistingSubscribePacket, responseHandler);
        }

    }

    /**
     * Success needs empty error info and an error number that is empty or "0". After that, a sign
     * status that is empty or "0" records the account as delist-signed, so later checkDelistSign
     * calls skip the dialog, and submits the saved packet. Example: error number "0", empty error
     * info and sign status "1" shows getSignInfo and re-enables OK.
     */
    private void onDelistSubscribeResult(DelistingSubscribePacket delistingSubscribePacket) {
        if (StringUtils.isEmpty(delistingSubscribePacket.getErrorInfo())
                && (StringUtils.isEmpty(delistingSubscribePacket.getErrorNo()) || delistingSubscribePacket.getErrorNo().equals("0"))) {
            if ("0".equals(delistingSubscribePacket.getSignStatus())
                    || StringUtils.isEmpty(delistingSubscribePacket.getSignStatus())) {
                AccountUtils.setDelistSigned(entrustView.getExchangeType(), entrustView.getStockAccount());
                super.sendTablePacket(tablePacket);
            } else {
                setOkButtonEnabled(true);
                showToast(delistingSubscribePacket.getSignInfo());
            }
        } else {
            setOkButtonEnabled(true);
            showToast(delistingSubscribePacket.getErrorInfo());
        }
    }

    /**
     * Same rules as onDelistSubscribeResult with the error test inverted. A non-empty error info,
     * or an error number other than empty or "0", shows getErrorInfo. On success the risk-warning
     * sign state is cached and the saved packet is submitted.
     */
    private void onSecuSignRiskResult(SecuSignRiskPacket secuSignRiskPacket) {
        if (!StringUtils.isEmpty(secuSignRiskPacket.getErrorInfo())
                || !(StringUtils.isEmpty(secuSignRiskPacket.getErrorNo()) || "0".equals(secuSignRiskPacket.getErrorNo()))) {
            setOkButtonEnabled(true);
            showToast(secuSignRiskPacket.getErrorInfo());
        } else if ("0".equals(secuSignRiskPacket.getSignStatus())
                || StringUtils.isEmpty(secuSignRiskPacket.getSignStatus())) {
            AccountUtils.setRiskWarningSigned(entrustView.getExchangeType(), entrustView.getStockAccount());
            super.sendTablePacket(tablePacket);
        } else {
            setOkButtonEnabled(true);
            showToast(secuSignRiskPacket.getSignInfo());
        }
    }

    /**
     * The parent's create runs first so that entrustView exists before the buy label, the button
     * text and setDividedMod(100) are applied.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        priceInputTip = "委托买入";
        setOkButton(0, "买入");
        entrustView.setDividedMod(100);
    }

    /**
     * Requests the buyable amount for a new price. It returns early when there is no stock, and
     * shows a toast when the stock account is empty. Non-limit entrust properties send price "1";
     * for example, a non-limit property with newPrice "12.3" sends "1".
     */
    @Override
    protected void onPriceUpdated(String newPrice) {
        if (stock == null) {
            return;
        }
        String stockAccount = entrustView.getStockAccount();
        if (stockAccount == null || stockAccount.length() <= 0) {
            showToast("股东代码不存在!");
            return;
        }
        String entrustProp = entrustView.getEntrustProp();
        // An empty property or LIMIT_PRICE_PROP needs a numeric price, otherwise nothing is sent.
        // The property is then forced to LIMIT_PRICE_PROP so the BuyablePacket never carries an
        // empty one.
        if (StringUtils.isEmpty(entrustProp) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(entrustProp)) {
            if (StringUtils.isEmpty(newPrice) || !StringUtils.isNumeric(newPrice)) {
                return;
            }
            entrustProp = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
        } else {
            newPrice = "1";
        }
        // Securities accounts use OtcBuyablePacket when otc_buyable_query is on and BuyablePacket
        // otherwise. Margin accounts use MarginBuyablePacket, and any other account type sends
        // nothing.
        if (AccountUtils.isSecuritiesAccount()) {
            if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_buyable_query")) {
                OtcBuyablePacket mOTCGainCanBuyCount = new OtcBuyablePacket();
                mOTCGainCanBuyCount.setStockAccount(stockAccount);
                mOTCGainCanBuyCount.setExchangeType(entrustView.getExchangeType());
                mOTCGainCanBuyCount.setStockCode(stock.getCode());
                mOTCGainCanBuyCount.setEntrustPrice(newPrice);
                // The OTC query is sent without an entrust property and uses its own query flag.
                mOTCGainCanBuyCount.setQueryFlag("0B0");
                TradeRequestSender.sendRequest(mOTCGainCanBuyCount, responseHandler);
            } else {
                BuyablePacket buyablePkg = new BuyablePacket();
                buyablePkg.setStockAccount(stockAccount);
                buyablePkg.setExchangeType(entrustView.getExchangeType());
                buyablePkg.setStockCode(stock.getCode());
                buyablePkg.setEntrustPrice(newPrice);
                buyablePkg.setEntrustProp(entrustProp);
                buyablePkg.setQueryFlag("1");
                TradeRequestSender.sendRequest(buyablePkg, responseHandler);
            }
        } else if (AccountUtils.isMarginAccount()) {
            MarginBuyablePacket creditBuyablePacket = new MarginBuyablePacket();
            creditBuyablePacket.setStockAccount(stockAccount);
            creditBuyablePacket.setExchangeType(entrustView.getExchangeType());
            creditBuyablePacket.setStockCode(stock.getCode());
            creditBuyablePacket.setEntrustPrice(newPrice);
            creditBuyablePacket.setEntrustProp(entrustProp);
            creditBuyablePacket.setQueryFlag("1");
            TradeRequestSender.sendRequest(creditBuyablePacket, responseHandler);
        }
    }

    /**
     * After the parent handles the quote, fills the price only when the price field is empty. It
     * takes the first of ask one, last, open and pricePrice that parses above 0.00001. Example:
     * ask "0" and last "10.5" give 10.5. A value that fails to parse throws; the error is caught
     * and printed, and no later candidate is tried.
     */
    @Override
    protected void onQuoteUpdated(String bidOnePrice, String askOnePrice,
                                  String lastPrice, String openPrice, String pricePrice) {
        super.onQuoteUpdated(bidOnePrice, askOnePrice, lastPrice, openPrice, pricePrice);
        String currentPrice = entrustView.getPrice();
        if (StringUtils.isEmpty(currentPrice)) {
            try {
                if (!StringUtils.isEmpty(askOnePrice) && Float.parseFloat(askOnePrice) > 0.00001) {
                    entrustView.setPriceAndFocusAmount(askOnePrice);
                } else if (!StringUtils.isEmpty(lastPrice) && Float.parseFloat(lastPrice) > 0.00001) {
                    entrustView.setPriceAndFocusAmount(lastPrice);
                } else if (!StringUtils.isEmpty(openPrice) && Float.parseFloat(openPrice) > 0.00001) {
                    entrustView.setPriceAndFocusAmount(openPrice);
                } else if (!StringUtils.isEmpty(pricePrice) && Float.parseFloat(pricePrice) > 0.00001) {
                    entrustView.setPriceAndFocusAmount(pricePrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An error number that is empty or "0" means success and updates the enable amount. Any other
     * error number shows the error info, if there is any, and leaves the amount unchanged.
     */
    protected void onBuyableResult(BuyablePacket buyablePkg) {
        riskCode = buyablePkg.getRiskCode();
        if (StringUtils.isEmpty(buyablePkg.getErrorNo()) || "0".equals(buyablePkg.getErrorNo())) {
            entrustView.setEnableAmount(buyablePkg.getEnableAmount());
        } else {
            if (!StringUtils.isEmpty(buyablePkg.getErrorInfo())) {
                showToast(buyablePkg.getErrorInfo());
            }
        }
    }

    /**
     * Same success rule as onBuyableResult, but it does not touch riskCode.
     */
    protected void onMotcBuyableResult(OtcBuyablePacket mOTCGainCanBuyCount) {
        if (StringUtils.isEmpty(mOTCGainCanBuyCount.getErrorNo()) || "0".equals(mOTCGainCanBuyCount.getErrorNo())) {
            entrustView.setEnableAmount(mOTCGainCanBuyCount.getEnableAmount());
        } else {
            if (!StringUtils.isEmpty(mOTCGainCanBuyCount.getErrorInfo())) {
                showToast(mOTCGainCanBuyCount.getErrorInfo());
            }
        }
    }

    /**
     * Same success rule for margin buyable replies.
     */
    private void onCreditBuyableResult(MarginBuyablePacket creditBuyablePacket) {
        if (StringUtils.isEmpty(creditBuyablePacket.getErrorNo()) || "0".equals(creditBuyablePacket.getErrorNo())) {
            entrustView.setEnableAmount(creditBuyablePacket.getEnableAmount());
        } else {
            if (!StringUtils.isEmpty(creditBuyablePacket.getErrorInfo())) {
                showToast(creditBuyablePacket.getErrorInfo());
            }
        }
    }

    /**
     * Dispatches on function id. Buyable replies (id 301 for securities accounts, the margin id
     * for margin accounts, and 13001) store the warning fields before the amount is updated. Ids
     * 262 and 264 route delisting and risk-sign replies. ret becomes true only in the 301 and
     * margin branches.
     */
    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        boolean ret = false;
        if (event != null) {
            if ((301 == event.getFunctionId()) && AccountUtils.isSecuritiesAccount()) {
                BuyablePacket buyablePkg = new BuyablePacket(event.getMessageBody());
                loadStockWarning(buyablePkg);
                onBuyableResult(buyablePkg);
                ret = true;
            } else if ((MarginBuyablePacket.FUNCTION_ID == event.getFunctionId()) && AccountUtils.isMarginAccount()) {
                MarginBuyablePacket creditBuyablePacket = new MarginBuyablePacket(event.getMessageBody());
                loadStockWarning(creditBuyablePacket);
                onCreditBuyableResult(creditBuyablePacket);
                ret = true;
            } else if (262 == event.getFunctionId()) {
                DelistingSubscribePacket delistingSubscribePacket = new DelistingSubscribePacket(event.getMessageBody());
                onDelistSubscribeResult(delistingSubscribePacket);
            } else if (264 == event.getFunctionId()) {
                SecuSignRiskPacket secuSignRiskPacket = new SecuSignRiskPacket(event.getMessageBody());
                onSecuSignRiskResult(secuSignRiskPacket);
            } else if (13001 == event.getFunctionId()) {
                OtcBuyablePacket mOTCGainCanBuyCount = new OtcBuyablePacket(event.getMessageBody());
                loadStockWarning(mOTCGainCanBuyCount);
                onMotcBuyableResult(mOTCGainCanBuyCount);
            }

        }
        return ret;
    }
}
