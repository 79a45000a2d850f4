/*
 * Margin financing-buy screen (titled 融资买入) built on BuyEntrustActivity. A price update, or a
 * change of entrust property through onPriceUpdated(null), sends a MarginBuyablePacket query. Its
 * reply, function id 702, goes to showBuyableAmount, and other ids fall through to the base class.
 * Holdings are refreshed through refreshData and shown in chicangView on the UI thread. doSubmit
 * builds a MarginEntrustPacket and passes it to the confirm dialog.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.view.trade.PATradeMarketNormalEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.margin.PAMarginTradeQueryListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class PAMarginRZMRActivity extends BuyEntrustActivity {
    /**
     * Created in initHoldingView and refilled by updateHoldingList.
     */
    protected PAMarginTradeQueryListView chicangView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pazq_magrin_trade_buystock_activity);
        super.onWellebexCreate(savedInstanceState);

        // The price editor is off here, unlike on the sell screen.
        priceEditorEnabledFlag = false;
        priceChangedRequestCode = 704;
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "融资买入";
    }

    @Override
    protected void onPriceUpdated(String value) {// 当价格被更新时
        // With no stock selected, there is nothing to query.
        if (stock == null) {
            return;
        }
        // 获取股东代码
        String stockAccount = entrustView.getStockAccount();
        if (stockAccount == null || stockAccount.length() <= 0) {
            showToast("股东代码不存在!");
        } else {
            // 可买的价格类型
            String entrustprop = entrustView.getEntrustProp();
            // An empty or limit property needs a valid numeric price, or no query is sent; for
            // example, an empty property with "10.5" becomes a limit query at 10.5.
            if (StringUtils.isEmpty((CharSequence) entrustprop)
                    || EntrustPropConstants.LIMIT_PRICE_PROP.equals(entrustprop)) {
                if (!StringUtils.isEmpty((CharSequence) value) && StringUtils.isValidNumber(value)) {
                    // Normalises an empty property to the limit property, so the packet always
                    // carries one.
                    entrustprop = EntrustPropConstants.LIMIT_PRICE_PROP.toString();

                } else {
                    return;
                }
            } else {
                // Other properties are queried with the fixed price "1", whatever value was
                // passed, including null.
                value = "1";
            }
            MarginBuyablePacket buyablePacket = new MarginBuyablePacket();
            // 股东代码
            buyablePacket.setStockAccount(stockAccount);
            // 市场
            buyablePacket.setExchangeType(entrustView.getExchangeType());
            // 股票代码
            buyablePacket.setStockCode(stock.getCode());
            // 委托价格
            buyablePacket.setEntrustPrice(value);
            // 委托类型
            buyablePacket.setEntrustProp(entrustprop);
            // Type "6" matches the entrust type that doSubmit uses.
            buyablePacket.setEntrustType("6");
            // 发送查询可买数量的包
            TradeRequestSender.sendRequest(buyablePacket, responseHandler);
        }
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent data) {
        // A null event returns false, id 702 returns true, and every other id returns whatever
        // super returns.
        boolean ret = true;
        if (data == null) {
            ret = false;
        } else {

            switch (data.getFunctionId()) {// 异步处理可买数量
                case 702:
                    MarginBuyablePacket packet = new MarginBuyablePacket(
                            data.getMessageBody());
                    showBuyableAmount(packet);
                    break;
                default:
                    ret = super.handleOtherEvent(data);
            }
        }
        return ret;
    }

    private void showBuyableAmount(MarginBuyablePacket packet) {
        // Counts as an error only when errorNo is non-empty and not "0". On an error, the enable
        // amount is left unchanged, and a toast appears only if errorInfo is present.
        if (!StringUtils.isEmpty((CharSequence) packet.getErrorNo()) && !"0".equals(packet.getErrorNo())) {// 返回错误码时,提示
            if (!StringUtils.isEmpty((CharSequence) packet.getErrorInfo())) {
                showToast(packet.getErrorInfo());
            }
        } else {
            entrustView.setEnableAmount(packet.getEnableAmount());
        }
    }

    @Override
    protected void refreshData() {
        TradeRequestSender.queryHoldings(responseHandler, null, true);
    }

    @Override
    protected void doSubmit() {
        if (validateInput()) {
            MarginEntrustPacket in = new MarginEntrustPacket();
            // 获取股东代码
            in.setStockAccount(entrustView.getStockAccount());
            // 获取股票代码
            in.setStockCode(entrustView.getCode());
            // 获取市场
            in.setExchangeType(entrustView.getExchangeType());
            // 获取委托数量
            in.setEntrustAmount(entrustView.getAmount());
            // 获取委托类型
            in.setEntrustType("6");
            in.setEntrustBs("1");
            // 获取委托价格
            if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((TradeNormalEntrustView) entrustView).getEntrustPropName())) {
                in.setEntrustPrice(entrustView.getPrice());
            } else {
                // Non-limit orders carry price "1", the same as the buyable query in
                // onPriceUpdated.
                in.setEntrustPrice("1");
            }
            // 获取委托属性
            in.setEntrustProp(((TradeNormalEntrustView) entrustView).getEntrustProp());

            // Only a market-capable entry view reports its market flag.
            if (entrustView instanceof PATradeMarketNormalEntrustView) {
                setMarketType(((PATradeMarketNormalEntrustView) entrustView)
                        .isMarket());
            }
            // The packet is not sent here; the confirm dialog receives it.
            showConfirmDialog(in);
        }
    }

    @Override
    protected void updateHoldingList(NetworkEvent data) {
        // The reply is parsed on the calling thread; only the UI updates are posted.
        final TradeQueryResult tradeQuery = new TradeQueryResult(data.getMessageBody());
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 关闭进度
                dismissProgressDialog();
                // 设置数据
                chicangView.setDataSet(tradeQuery);

            }
        });
    }

    @Override
    protected void initHoldingView() {
        chicangView = (PAMarginTradeQueryListView) findViewById(R.id.chicang_view);
        chicangView.initViews();
        chicangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {
            @Override
            public void onClick(String stockCode, String stockAccount, String stockAmount, String seat) {
                // Clears the earlier entry first, so the new code and account do not mix with the
                // previous stock's values.
                entrustView.doClearData(true);
                entrustView.setCode(stockCode);
                entrustView.setPassStockAccount(stockAccount);
                onHoldingSelected(stockCode, stockAccount, seat);
            }
        });
    }

    @Override
    protected String getEntrustContractNo(NetworkEvent data) {
        MarginEntrustPacket packet = new MarginEntrustPacket(data.getMessageBody());
        return packet.getEntrustNo();
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
        // Passes null: a limit or empty property returns without a query, while any other property
        // queries again with price "1".
        onPriceUpdated(null);
    }

    /**
     * These events are ignored, so nothing from them is shown on this page.
     */
    @Override
    protected void handleFenshiEvent(NetworkEvent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_stock_account_view:
                showAccountPopup();
                break;
        }

    }

    @Override
    protected void onOkClicked() {
        // Logs the tap, then leaves the confirm handling to the base class.
        EventTracker.onEvent(this, "financingbuy_button", "lrtrade");
        super.onOkClicked();
    }
}
