/*
 * Buy and sell order screen. A code entry reaches onCodeInfoLoaded, which stores the stock and
 * asks for a real-time quote; onQuote then fills lot size, limit prices and a default price and
 * refreshes the five-level panel. Changes to price and entrust property re-query the buyable or
 * sellable amount. Submitting validates the inputs, shows a confirmation dialog and sends one
 * entrust packet, and entrusting blocks a second submit until the entrust reply or error arrives.
 * Every reply comes back through onNetworkEvent and is routed by function id; subclasses set the
 * direction in initEntrustMode and show holdings in onTradeQuery.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.common.packet.trade.stock.BuyableQueryPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.EnableAmountQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.query.amount.AvailableAmountQuery;
import com.wellebex.winner.pazq.ui.trade.widget.FivePriceInfoWidget;
import com.wellebex.winner.pazq.ui.trade.widget.TradeEntrustWidget;

/**
 * 下单界面（买入、卖出）：上面是下单控件和五档行情，下面是持仓列表（点一行填入代码）。
 * 输入代码后查行情填入默认价格和涨跌停价，再查可买/可卖数量；提交前检查输入并确认。
 * tradeMode 1 为普通账户，3 为信用账户（担保品买卖，走融资融券子系统）。
 */
public class EntrustActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener,
        EntrustStatusListener, ScrollListView.ItemClickListener, FivePriceInfoWidget.OnPriceSelectedListener {

    /**
     * Values for entrustType, chosen by subclasses in initEntrustMode.
     */
    public static final int BUY = 0;
    public static final int SELL = 1;

    protected ScrollView scrollView;
    protected TradeEntrustWidget entrustWidget;
    protected FivePriceInfoWidget pricePanel;
    protected ListHeadView listHeadView;
    protected ScrollListView listView;
    /** 分时价格、成交量图（下单界面可不显示） */
    protected View minChartPrice;
    protected View minChartVol;

    /** 持仓查询的结果（列表显示的数据） */
    protected TradeQueryResult queryPacket;
    /** 可卖数量的查询 */
    protected AvailableAmountQuery amountQuery;
    /** 当前证券 */
    protected Stock stock;
    /** 1 普通账户，3 信用账户 */
    protected int tradeMode = 1;

    private int entrustType = BUY;
    /**
     * True from confirm until the entrust reply or error; while set, onSubmit ignores taps.
     */
    private boolean entrusting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_entrust_activity);
        scrollView = (ScrollView) findViewById(R.id.entrust_scrollview);
        entrustWidget = (TradeEntrustWidget) findViewById(R.id.stock_entrust_widget);
        pricePanel = (FivePriceInfoWidget) findViewById(R.id.stock_entrust_five_price);
        listHeadView = (ListHeadView) findViewById(R.id.stock_entrust_list_head);
        listView = (ScrollListView) findViewById(R.id.stock_entrust_list);
        minChartPrice = findViewById(R.id.stock_entrust_min_chart_price);
        minChartVol = findViewById(R.id.stock_entrust_min_chart_vol);

        // Sell-side amount lookups go through this helper; buy-side ones are sent directly from
        // queryAvailableAmount.
        amountQuery = new AvailableAmountQuery(this);
        entrustWidget.setStatusChangedListener(this);
        pricePanel.setPriceSelectedListener(this);
        listView.setOnItemClickListener(this);
        // The holdings list starts without its header row.
        setShowHeadView(false);
        // Runs last because it calls into entrustWidget, and subclasses may override it to change
        // the direction or price mode.
        initEntrustMode();
    }

    /**
     * 委托方式：默认为限价买入，子类改为卖出、市价等
     */
    protected void initEntrustMode() {
        setEntrustType(BUY);
        setIsMarketPriceEntrust(false);
    }

    /**
     * Left empty, so no title is set on this screen.
     */
    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Holdings are re-queried every time the screen returns to the foreground, and again
        // whenever onRefresh is called.
        requestStockHold();
    }

    @Override
    public void onRefresh() {
        requestStockHold();
    }

    public void setShowHeadView(boolean show) {
        listHeadView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getEntrustType() {
        return entrustType;
    }

    /**
     * 委托类型：BUY 买入，SELL 卖出
     */
    public void setEntrustType(int entrustType) {
        this.entrustType = entrustType;
        applyStyle();
    }

    /**
     * 是否市价委托
     */
    public void setIsMarketPriceEntrust(boolean marketPrice) {
        entrustWidget.setIsMarketPriceEntrust(marketPrice);
        applyStyle();
    }

    /**
     * Called after both direction and price-mode changes so the buy or sell style is set again;
     * any type other than SELL gets the buy style.
     */
    private void applyStyle() {
        if (entrustType == SELL) {
            entrustWidget.setSellStyle();
        } else {
            entrustWidget.setBuyStyle();
        }
    }

    /**
     * 委托是否正在提交（提交中不能再次提交）
     */
    public void setEntrusting(boolean entrusting) {
        this.entrusting = entrusting;
        // The submit button mirrors the flag and is disabled while a submission is pending.
        entrustWidget.setSubmitEnabled(!entrusting);
    }

    public boolean isEntrusting() {
        return entrusting;
    }

    /** 查询持仓，结果显示在下面的列表 */
    protected void requestStockHold() {
        // Passes true for the credit account (tradeMode 3) so the holdings of that account are
        // queried.
        TradeRequests.queryStockHold(null, tradeMode == 3, this);
    }

    /** 按当前价格查询可买/可卖数量 */
    protected void requestStockData() {
        queryAvailableAmount(entrustWidget.getPrice());
    }

    /**
     * 查询可委托数量：买入按价格查可买数量，卖出查可卖数量
     */
    public void queryAvailableAmount(String price) {
        // No query runs until onCodeInfoLoaded has stored a stock; onCodeChanged clears it again.
        if (stock == null) {
            return;
        }
        String code = entrustWidget.getCode();
        String account = entrustWidget.getStockAccount();
        String exchangeType = entrustWidget.getExchangeType();
        if (entrustType == BUY) {
            // A buy without a price cannot be sized, so the amount shown is cleared instead of
            // querying.
            if (StringUtil.isEmpty(price)) {
                entrustWidget.setEnableAmount("");
                return;
            }
            BuyableQueryPacket packet = new BuyableQueryPacket();
            // Credit accounts ask the margin subsystem; otherwise the packet's default subsystem
            // is used.
            if (tradeMode == 3) {
                packet.setSubSystemNo(TradeRequestSender.SUB_SYSTEM_MARGIN);
            }
            packet.setInfoByParam("stock_code", code);
            // A missing account or exchange type is sent as an empty string, not null.
            packet.setInfoByParam("stock_account", account == null ? "" : account);
            packet.setInfoByParam("entrust_price", price);
            packet.setInfoByParam("entrust_prop", entrustWidget.getEntrustProp());
            packet.setInfoByParam("exchange_type", exchangeType == null ? "" : exchangeType);
            TradeRequests.sendRequest(packet, this);
        } else {
            // Sells pass the price as given, even when it is empty.
            amountQuery.queryEnableAmount(code, account, price, entrustWidget.getEntrustProp(), exchangeType, tradeMode, this);
        }
    }

    /**
     * 持仓列表的数据，子类显示
     */
    protected void onTradeQuery(TradeQueryResult tradeRQ) {
    }

    @Override
    public void onItemClick(ScrollListView view, int position) {
    }

    /**
     * 行情更新：五档行情按新证券刷新
     */
    protected void onStockVoUpdated(StockVo stockVo) {
        pricePanel.setStockVo(stockVo);
        // The chart views may be absent from the layout, in which case findViewById returned null
        // and they are skipped.
        if (minChartPrice != null) {
            minChartPrice.setVisibility(View.VISIBLE);
        }
        if (minChartVol != null) {
            minChartVol.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- 下单控件的状态

    @Override
    public void onCodeChanged(String code) {
        // Dropping the stock stops amount queries and makes onQuote ignore a late quote for the
        // old code.
        stock = null;
        pricePanel.resetPrices();
        entrustWidget.clearInputs(false);
    }

    @Override
    public void beforeCodeInfoLoad() {
    }

    @Override
    public void onCodeInfoLoaded(Stock stock) {
        // A failed lookup leaves stock null, so nothing further is queried.
        if (stock == null) {
            return;
        }
        this.stock = stock;
        // 行情：默认价格、涨跌停价、每手股数
        QuoteRealTimePacket quote = new QuoteRealTimePacket();
        quote.setCodeInfo(stock.getCodeInfo());
        // The reply is handled by onQuote through onNetworkEvent.
        TradeRequests.sendRequest(quote, this);
    }

    @Override
    public void onPriceChanged(String price) {
        queryAvailableAmount(price);
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
        // Changing the entrust property re-queries with the current price, but only once a stock
        // is known.
        if (stock != null) {
            requestStockData();
        }
    }

    @Override
    public void onStockAccountChanged(String stockAccount) {
    }

    @Override
    public void onSelected(String price, int type) {
        // Only parsable prices are copied from the five-level panel; a tap on a placeholder such
        // as "--" throws and is ignored.
        try {
            Double.parseDouble(price);
            entrustWidget.setPrice(price);
        } catch (Exception e) {
            // "--" 等不是价格
        }
    }

    /**
     * 提交：输入合法时弹出确认框
     */
    @Override
    public void onSubmit() {
        // Ignores taps while a previous order is still pending.
        if (entrusting) {
            return;
        }
        if (entrustWidget.validateInputs()) {
            showSubmitAlertDialog();
        }
    }

    /**
     * 委托确认框，确定后提交委托
     */
    protected void showSubmitAlertDialog() {
        // Market orders use their own confirm layout and show the entrust property name in the
        // price field instead of a price.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
                entrustWidget.getIsMarketPriceEntrust() ? R.layout.market_entrust_confirm_dialog
                        : R.layout.entrust_confirm_dialog, null);
        final PAAlertDialog dialog = DialogUtil.createDialog(this, view);
        // The dialog's own buttons are hidden; the layout's confirm and cancel buttons below drive
        // it.
        dialog.hideButtonLayout();
        ((TextView) view.findViewById(R.id.entrust_dialog_title)).setText(
                entrustType == BUY ? R.string.buy_confirm : R.string.sell_confirm);
        ((TextView) view.findViewById(R.id.entrust_dialog_stock_account)).setText(entrustWidget.getStockAccount());
        ((TextView) view.findViewById(R.id.entrust_dialog_stock_no)).setText(entrustWidget.getCode());
        ((TextView) view.findViewById(R.id.entrust_dialog_stock_name)).setText(entrustWidget.getStockName());
        ((TextView) view.findViewById(R.id.entrust_dialog_price)).setText(entrustWidget.getIsMarketPriceEntrust()
                ? entrustWidget.getEntrustPropName() : entrustWidget.getPrice());
        ((TextView) view.findViewById(R.id.entrust_dialog_amount)).setText(entrustWidget.getAmount());
        Button confirm = (Button) view.findViewById(R.id.entrust_dialog_btn_confirm);
        Button cancel = (Button) view.findViewById(R.id.entrust_dialog_btn_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entrusting is set before sending so the submit button is already disabled when
                // the request goes out.
                dialog.dismiss();
                setEntrusting(true);
                submitEntrust();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交委托
     */
    public void submitEntrust() {
        // The loading indicator is dismissed in the 302/704 branches of onNetworkEvent and
        // onError.
        LoadingUtil.showLoading(this);
        TradeRequests.sendRequest(entrustType == BUY ? getBuyPacket() : getSellPacket(), this);
    }

    /** 买入委托 */
    public TradeQuery getBuyPacket() {
        return entrustPacket("1");
    }

    /** 卖出委托 */
    public TradeQuery getSellPacket() {
        return entrustPacket("2");
    }

    private TradeQuery entrustPacket(String bs) {
        // entrust_bs is "1" for buy and "2" for sell; credit accounts use the margin subsystem and
        // others the trade subsystem, both with the entrust function.
        TradeQuery packet = new TradeQuery(tradeMode == 3 ? TradeRequestSender.SUB_SYSTEM_MARGIN
                : TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_ENTRUST);
        packet.setInfoByParam("exchange_type", entrustWidget.getExchangeType());
        packet.setInfoByParam("stock_account", entrustWidget.getStockAccount());
        packet.setInfoByParam("stock_code", entrustWidget.getCode());
        packet.setInfoByParam("entrust_amount", entrustWidget.getAmount());
        packet.setInfoByParam("entrust_price", entrustWidget.getPrice());
        packet.setInfoByParam("entrust_prop", entrustWidget.getEntrustProp());
        packet.setInfoByParam("entrust_bs", bs);
        return packet;
    }

    // ---------------------------------------------------------------- 应答

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // Replies are told apart by function id only, so each kind of request must carry a
        // distinct id.
        switch (event.getFunctionId()) {
            // 403 is the holdings query; its rows are handed to onTradeQuery for subclasses to
            // show.
            case 403: {
                TradeQueryResult result = new TradeQueryResult(event.getMessageBody());
                result.setFunctionId(403);
                onTradeQuery(result);
                break;
            }
            case QuoteRealTimePacket.FUNCTION_ID:
                onQuote(new QuoteRealTimePacket(event.getMessageBody()));
                break;
            case BuyableQueryPacket.FUNCTION_ID:
                entrustWidget.setEnableAmount(new BuyableQueryPacket(event.getMessageBody()).getEnableAmount());
                break;
            case EnableAmountQueryPacket.FUNCTION_ID:
                entrustWidget.setEnableAmount(new EnableAmountQueryPacket(event.getMessageBody()).getEnableAmount());
                break;
            // 302 and 704 both answer an entrust submission. The screen is unlocked, the entrust
            // number shown, the amount cleared, and holdings and available amount re-queried.
            case 302:
            case 704: {
                LoadingUtil.dismiss();
                setEntrusting(false);
                TradeQueryResult reply = new TradeQueryResult(event.getMessageBody());
                DialogUtil.showMessage(this, getString(R.string.entrust_submit_with_number,
                        reply.getInfoByParam("entrust_no")));
                entrustWidget.setAmount("");
                requestStockHold();
                requestStockData();
                break;
            }
            default:
                break;
        }
    }

    private void onQuote(QuoteRealTimePacket quote) {
        // A quote arriving after the code changed finds stock null and is dropped; an empty reply
        // is ignored too.
        if (stock == null || quote.getRowCount() <= 0) {
            return;
        }
        quote.setIndex(0);
        // Shares per lot from the quote are passed to the widget.
        entrustWidget.setDividedMod(quote.getHand());
        entrustWidget.setLimitPrices(StringUtil.formatPrice(stock.getCodeInfo(), quote.getUpLimitPrice()),
                StringUtil.formatPrice(stock.getCodeInfo(), quote.getDownLimitPrice()));
        // 买入默认卖一价，卖出默认买一价，没有时用最新价；已输入的价格不改
        String price = entrustWidget.getPrice();
        if (!entrustWidget.getIsMarketPriceEntrust() && StringUtil.isEmpty(price)) {
            // Example: a buy whose sell price 1 is 0 (no sellers) falls back to the latest price;
            // if that is 0 too, the price field stays empty.
            float p = entrustType == BUY ? quote.getSellPrice1() : quote.getBuyPrice1();
            if (p <= 0) {
                p = quote.getNewPrice();
            }
            if (p > 0) {
                entrustWidget.setPrice(StringUtil.formatPrice(stock.getCodeInfo(), p));
            }
        }
        // The stock's previous close and current price are refreshed before the five-level panel
        // is rebuilt from it.
        stock.setPrevClosePrice(quote.getPrevClosePrice());
        stock.setCurrentPrice(quote.getNewPrice());
        onStockVoUpdated(new StockVo(stock.getStockName(), StockDetailLauncher.toStockCode(stock), 1, false));
    }

    @Override
    public boolean onError(NetworkEvent event) {
        int fid = event.getFunctionId();
        // Only entrust failures are handled here: the screen is unlocked and the error shown.
        // Returning false leaves other errors to the default handling.
        if (fid == 302 || fid == 704) {
            LoadingUtil.dismiss();
            setEntrusting(false);
            DialogUtil.showMessage(this, getString(R.string.entrust_failed, event.getErrorInfo()));
            return true;
        }
        return false;
    }
}
