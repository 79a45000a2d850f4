/*
 * Runs an order-entry screen for buying or selling, with entrustType 0 for buy and 1 for sell. It
 * is built from an HKEntrustWidget form, a five-level quote widget and a holdings list. A stock
 * code arrives from the intent or from a tapped holding and leads to onCodeInfoLoaded, which
 * requests a quote. Replies come back through onNetworkEvent, keyed by function id, and fill in
 * prices, the available share count, holdings and the stock plate fields. Submitting builds an
 * EntrustPacket and shows a confirm dialog. A buy on plate "Z" or "S" first passes a
 * check-and-sign dialog chain while the order waits in pendingTablePacket.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.armo.quote.util.MarketTypeUtil;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.common.packet.trade.entrust.EntrustPacket;
import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.armo.sdk.common.packet.quote.RealTimeDetailPacket;
import com.wellebex.armo.sdk.common.packet.quote.RealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.armo.sdk.common.packet.quote.SimpleQuotePacket;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.armo.sdk.common.packet.quote.fields.FieldsPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.EntrustPricePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.EntrustStockPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.DelistingSubscribePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.SecuSignRiskPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;
import com.wellebex.winner.pazq.ui.trade.widget.FivePriceInfoWidget;
import com.wellebex.winner.pazq.ui.trade.widget.HKEntrustWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通下单 Base
 *
 */
public class HKEntrustBaseActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener
        , AutoPushListener, ScrollListView.ItemClickListener, EntrustStatusListener {
    //买卖类型(买,卖)
    private int entrustType = 0;

    //下单部件
    protected HKEntrustWidget entrustWidget;

    //五档报价
    private FivePriceInfoWidget fivePriceWidget;

    //持仓
    private TradeTitleListView holdListView;

    /**
     * Rebuilt from the form by setEntrustPacket on each valid submit, then handed to the confirm
     * dialog as the order to send.
     */
    protected EntrustPacket entrustPacket;

    /**
     * Scrolled back to the top after a holding row is tapped, so the form is in view again.
     */
    private ScrollView scrollView;


    /**
     * The stock the form is quoting. It is set from the intent or by onCodeInfoLoaded and nulled
     * by resetInputState, which is why most quote and push handlers check it first.
     */
    private Stock stock;

    /**
     * Null until a reply with function id 7761 arrives. After that, every price query also
     * refreshes the widget's spread display from it.
     */
    private HKSpreadQueryPacket spreadQueryPacket;

    /**
     * The order waiting on a risk-warning or special-transfer check. queryMaxBuySell sends it once
     * a local signing record or a successful signing reply allows it.
     */
    private TradeQueryResult pendingTablePacket;

    /**
     * Plate code from the last price-query reply. For a buy, "Z" leads to the risk-warning dialogs
     * and "S" to the special-transfer dialogs.
     */
    private String stockPlate;

    /**
     * Labels for the latest price and the previous close. resetInputState sets them to "--" when
     * no stock is loaded.
     */
    private TextView currentPriceText;
    private TextView prevPriceText;

    private EditText shareAmountEdit;
    private EditText priceEdit;
    private Button submitButton;

    /**
     * Share-fraction buttons, looked up on the whole screen and bound to the custom keyboard
     * together with the form inputs.
     */
    private RadioButton holdFullButton;
    private RadioButton holdHalfButton;
    private RadioButton holdOneThirdButton;
    private RadioButton holdOneFourthButton;


    /**
     * Tapping the latest-price row or the previous-close row copies that label into the price
     * input. This only happens when the trimmed text is non-blank and numeric, so tapping the "--"
     * placeholder does nothing.
     */
    private View.OnClickListener priceRowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.trade_hk_entrust_activity_current_price_row:
                    if (currentPriceText != null) {
                        if (!StringUtil.isBlank(currentPriceText
                                .getText().toString().trim())
                                && StringUtil.isNumeric(currentPriceText
                                .getText().toString().trim())) {
                            entrustWidget.setPrice(currentPriceText
                                    .getText().toString().trim());
                        }
                    }
                    break;
                case R.id.trade_hk_entrust_activity_prev_price_row:
                    if (prevPriceText != null) {
                        if (!StringUtil.isBlank(prevPriceText
                                .getText().toString().trim())
                                && StringUtil.isNumeric(prevPriceText
                                .getText().toString().trim())) {
                            entrustWidget.setPrice(prevPriceText
                                    .getText().toString().trim());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Price from the launching intent, held until onCodeInfoLoaded applies it once and clears it.
     * It is empty when the intent carried no positive price.
     */
    private String pendingPrice;
    /**
     * Buy or sell label appended to the confirm dialog text. initViews starts it as the buy string
     * to match the default entrustType of 0.
     */
    private String entrustTypeName;
    /**
     * delistDate, residualDays and warningInfo are filled by parseStockPlateInfo from the
     * price-query reply; delistDate and warningInfo become lines of the risk dialogs.
     */
    private String delistDate;
    private String residualDays;
    private String warningInfo;

    /**
     * initViews has to run before handleIntent, because handleIntent writes the code into
     * entrustWidget.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_hk_entrust_activity);

        initViews();
        handleIntent(getIntent());

        // The contact query goes out once per creation, and then initWidgets lets a subclass send
        // its own queries after the views exist.
        getLssbContactInfo();
        initWidgets();

    }

    /**
     * 页面建立后子类发送自己的查询（如深港通的账户资产），默认没有
     */
    protected void initWidgets() {
    }

    /**
     * Overrides the parent hook with an empty body, so this screen configures no title view.
     */
    @Override
    public void setTitleView(PATitleView mTitleView) {
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registers for pushes only while visible, and re-queries holdings on every resume,
        // including the first one after onCreate.
        AutoPushRegistry.register(this);

        queryPositons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so ReceiveAuto gets no pushes while the screen
        // is paused.
        AutoPushRegistry.unregister(this);
    }

    /**
     * A reused activity takes the new intent's price, code and stock in the same way onCreate
     * does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onStockAccountChanged(String stockAccount) {
        // Only a sell re-queries when the account changes. The price must parse above 0.00001 and
        // the code must be exactly five characters: for example, price "3.25" with code "00700"
        // sends the query, while price "0" does not.
        if (entrustType == 1) {
            float priceValue = StringUtil.toFloat(entrustWidget.getPrice());
            if (priceValue > 0.00001 && entrustWidget.getCode().length() == 5) {
                sendAvalibaleRequest(entrustWidget.getPrice());
            }
        }
    }

    @Override
    public void onPriceChanged(String price) {
        // Every price edit re-runs the available-amount query and the spread update for the new
        // price.
        sendAvalibaleRequest(price);
    }

    @Override
    public void beforeCodeInfoLoad() {
        // Clears the loaded stock, prices and inputs, keeping the code text, before new code info
        // loads.
        onCodeChanged("");
    }

    /**
     * Feeds the five-level widget a StockVo built from the stock's name and its code as converted
     * by StockDetailLauncher. It is skipped if the widget was not found in the layout.
     */
    private void setStockInFivePriceWidget(Stock stock) {
        if (fivePriceWidget != null) {
            StockVo vo = new StockVo(stock.getStockName(),
                    StockDetailLauncher.toStockCode(stock), 1, false);
            fivePriceWidget.setStockVo(vo);
        }
    }

    @Override
    public void onCodeInfoLoaded(Stock stock) {
        this.stock = stock;

        if (stock != null) {
            setStockInFivePriceWidget(stock);
        }

        // Applies the intent price only once. Clearing it afterwards stops a later code load from
        // reusing a price meant for the first stock.
        if (!TextUtils.isEmpty(pendingPrice)) {
            entrustWidget.setPrice(pendingPrice);
            this.pendingPrice = null;
        }

        // A known stock triggers a quote request with this activity as listener. A null stock
        // resets the form in the same way a code change does.
        if (stock != null) {
            NetworkRequester.requestQuote(stock.getCodeInfo(), HKEntrustBaseActivity.this);
        } else {
            onCodeChanged("");
        }
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
    }

    @Override
    public void onCodeChanged(String stockCode) {
        // Any code edit drops the loaded stock and clears prices and inputs. Passing false leaves
        // the code text in place.
        resetInputState(false);
    }

    /**
     * Copies exchange type, code, amount, price, account and entrust property from the form. The
     * side code is "1" for a buy (type 0) and "2" for a sell (type 1); any other type leaves it
     * unset.
     */
    protected void setEntrustPacket() {
        entrustPacket = new EntrustPacket();
        entrustPacket.setExchangeType(entrustWidget.getExchangeType());
        entrustPacket.setStockCode(entrustWidget.getCode());
        entrustPacket.setEntrustAmount(entrustWidget.getShareAmount());
        entrustPacket.setEntrustPrice(entrustWidget.getPrice());
        if (entrustType == 0) {
            entrustPacket.setEntrustBs("1");
        } else if (entrustType == 1) {
            entrustPacket.setEntrustBs("2");
        }
        entrustPacket.setStockAccount(entrustWidget.getStockAccount());
        entrustPacket.setEntrustProp(entrustWidget.getEntrustProp());
    }

    @Override
    public void onSubmit() {
        // Invalid input stops here without building a packet. Valid input builds the packet and
        // opens the confirm dialog, which disables submit until a later step re-enables it.
        if (entrustWidget.isValidInput()) {
            setEntrustPacket();
            showEntrustConfirmDialog(entrustPacket);
        }
    }

    @Override
    public void onItemClick(ScrollListView parent, int position) {
        TradeQueryResult tradeQuery = holdListView.getTradeQuery();
        // The bounds check stops a tap on a stale row from indexing past the current result.
        // setIndex moves the result's row cursor so that getStockCode reads the tapped row.
        if (tradeQuery != null && position < tradeQuery.getRowCount()
                && position >= 0) {
            tradeQuery.setIndex(position);
            String stockCode = tradeQuery.getStockCode();
            if (!StringUtil.isBlank(stockCode)) {
                entrustWidget.setCode(stockCode);
            }
        }

        // The scroll to the top happens even when the row had no usable code.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // Dismisses the loading indicator for every reply, whatever its id, before dispatching.
        // Ids not listed below are ignored.
        LoadingUtil.dismiss();
        switch (event.getFunctionId()) {
            case 7763:
                updateDetailsInfo(event);
                break;
            case 7762:
                updateEntrustStockInfo(event);
                break;
            case 7764:
                updateEntrustConfirmInfo(event);
                break;
            case 36862:
                updateMarketInfo(event);
                break;
            case 7766:
                updateTradeTable(event);
                break;
            case 262:
                onDelistingSignResult(event);
                break;
            case 264:
                onSecuSignRiskResult(event);
                break;
            case 7761:
                // This reply is only stored here; sendAvalibaleRequest applies it to the spread
                // display on the next price query.
                spreadQueryPacket = new HKSpreadQueryPacket(event.getMessageBody());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        LoadingUtil.dismiss();
        // Only an error for function id 7764 is handled, through the same handler as a normal
        // order reply so that its error text is shown and submit is re-enabled. True is returned
        // for it and false for every other id.
        if (event.getFunctionId() == 7764) {
            updateEntrustConfirmInfo(event);
            return true;
        }
        return false;
    }

    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // Drops empty pushes and pushes that arrive when no stock is loaded, then applies the
        // update on the UI thread.
        if (rtdAutoPacket == null || rtdAutoPacket.getAnsDataObj() == null) {
            return;
        }

        if (stock == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because resetInputState can null stock between
                // posting and running. Only a push for the same code updates the price and the
                // five-level widget.
                if (rtdAutoPacket != null && stock != null) {
                    if (rtdAutoPacket.matchesCode(stock.getCodeInfo())) {
                        stock.setCurrentPrice(rtdAutoPacket.getNewPrice());
                        fivePriceWidget.onQuoteTrend(stock, rtdAutoPacket);
                    }
                }
            }
        });
    }

    /**
     * Pushes of this type are accepted but change nothing on this screen; the same holds for
     * ReceiveHkVcmAuto below.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns an empty list, never null, when no stock or code info is loaded; otherwise it
        // returns a one-element list holding the stock's code info.
        List<CodeInfo> infoList = new ArrayList<CodeInfo>();
        if (stock == null || stock.getCodeInfo() == null)
            return infoList;
        infoList.add(stock.getCodeInfo());
        return infoList;
    }

    public void setEntrustType(int type) {
        // 0 sets the buy label and 1 sets the sell label. Any other value keeps the previous label
        // but is still passed to the widget's style.
        entrustType = type;
        if (this.entrustType == 0) {
            this.entrustTypeName = getResources().getString(
                    R.string.hkex_entrust_buy);
        } else if (this.entrustType == 1) {
            this.entrustTypeName = getResources().getString(
                    R.string.hkex_entrust_sell);
        }
        entrustWidget.setEntrustStyle(type);
    }


    /**
     * 填充价格
     */
    protected void refreshPriceView(String buyPrice,
                                    String sellPrice, String newPrice, String openPrice,
                                    String prePrice) {

        // Fills the price only when the field is empty, so a price that was typed, picked or taken
        // from the intent is kept.
        String priceStr = entrustWidget.getPrice();
        boolean hasPriceStr = StringUtil.isEmpty(priceStr);
        if (hasPriceStr) {
            // All five strings must parse. A single null or non-numeric value throws, the catch
            // swallows it, and no price is set.
            try {
                float buyValue = Float.parseFloat(buyPrice);
                float sellValue = Float.parseFloat(sellPrice);
                float newValue = Float.parseFloat(newPrice);
                float openValue = Float.parseFloat(openPrice);
                float preValue = Float.parseFloat(prePrice);

                // Priority order: a buy takes the sell price and a sell takes the buy price when
                // that price is above 0.00001, otherwise latest, then open, then previous close.
                // For example, a buy with sell "0.000" and latest "3.25" falls through to 3.25.
                if (entrustType == 0 && sellValue > 0.00001) {
                    entrustWidget.setPriceAndFocusShareAmount(sellPrice);
                } else if (entrustType == 1 && buyValue > 0.00001) {
                    entrustWidget.setPriceAndFocusShareAmount(buyPrice);
                } else if (newValue > 0.00001) {
                    entrustWidget.setPriceAndFocusShareAmount(newPrice);
                } else if (openValue > 0.00001) {
                    entrustWidget.setPriceAndFocusShareAmount(openPrice);
                } else {
                    if (preValue > 0.00001) {
                        entrustWidget.setPriceAndFocusShareAmount(prePrice);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    private void queryMaxBuySell(TradeQueryResult tablePacket) {

        // Shows a loading indicator, which onNetworkEvent or onError dismisses when any reply
        // comes back.
        LoadingUtil.showLoading(this);
        MatchNumRequest.send(tablePacket, new NetworkCallback(this));
    }

    private String getConfirmInfo() {

        // Adds a line holding the order-type label and entrustTypeName below the widget's own
        // confirm text, for example "...\nType:Buy".
        String infoString = entrustWidget.getSubmitConfirmMessage();
        String type = infoString + "\n" + getResources().getString(R.string.hkex_entrust_type) + ":" + entrustTypeName;

        return type;
    }

    /**
     * Finds the widgets and wires their listeners. Everything else in the class relies on
     * entrustWidget, fivePriceWidget and holdListView being non-null after this runs.
     */
    private void initViews() {
        //下单
        entrustWidget = (HKEntrustWidget) findViewById(R.id.trade_hk_entrust_activity_main_view);
        //报价
        fivePriceWidget = (FivePriceInfoWidget) findViewById(R.id.trade_hk_entrust_activity_five_price);
        //持仓
        holdListView = (TradeTitleListView) findViewById(R.id.trade_hk_entrust_activity_hold_list_view);


        scrollView = (ScrollView) findViewById(R.id.trade_hk_entrust_activity_sv);

        currentPriceText = (TextView) findViewById(R.id.trade_hk_entrust_activity_current_price);
        prevPriceText = (TextView) findViewById(R.id.trade_hk_entrust_activity_prev_price);


        currentPriceRow = (TableRow) findViewById(R.id.trade_hk_entrust_activity_current_price_row);
        prevPriceRow = (TableRow) findViewById(R.id.trade_hk_entrust_activity_prev_price_row);

        // Matches the default buy side. setEntrustType replaces this label when the side changes.
        entrustTypeName = getResources().getString(R.string.hkex_entrust_buy);


        entrustWidget.setStatusChangedListener(this);
        holdListView.setOnItemClickListener(this);
        // A quote picked in the five-level widget becomes the order price only when a stock is
        // loaded.
        fivePriceWidget
                .setPriceSelectedListener(new FivePriceInfoWidget.OnPriceSelectedListener() {
                    @Override
                    public void onSelected(String p, int index) {
                        if (stock != null) {
                            entrustWidget.setPrice(p);
                        }
                    }
                });
        // Must run after entrustWidget is found, because the inputs it binds are looked up inside
        // that widget.
        initEntrustWidgetView();
        currentPriceRow.setOnClickListener(priceRowClickListener);
        prevPriceRow.setOnClickListener(priceRowClickListener);

    }

    /**
     * The code, price and amount inputs and the submit button are found inside the widget, while
     * the four share-fraction buttons are found on the whole screen. All of them are bound to
     * popupWindow, which then becomes the widget's keyboard.
     */
    private void initEntrustWidgetView() {
        codeEdit = (EditText) entrustWidget.findViewById(R.id.trade_hk_entrust_view_code_text);
        priceEdit = (EditText) entrustWidget.findViewById(R.id.trade_hk_entrust_view_price_text);
        shareAmountEdit = (EditText) entrustWidget.findViewById(R.id.trade_hk_entrust_view_share_amount_text);

        submitButton = (Button) entrustWidget.findViewById(R.id.trade_hk_entrust_view_submit);
        holdFullButton = (RadioButton) findViewById(R.id.trade_hk_entrust_view_share_hold_full);
        holdHalfButton = (RadioButton) findViewById(R.id.trade_hk_entrust_view_share_hold_half);
        holdOneThirdButton = (RadioButton) findViewById(R.id.trade_hk_entrust_view_share_hold_one_third);
        holdOneFourthButton = (RadioButton) findViewById(R.id.trade_hk_entrust_view_share_hold_one_fourth);

        popupWindow.bindView(codeEdit).bindView(priceEdit).bindView(shareAmountEdit).bindView(submitButton)
                .bindView(holdFullButton).bindView(holdHalfButton)
                .bindView(holdOneThirdButton).bindView(holdOneFourthButton);

        if (entrustWidget != null) {
            entrustWidget.setKeyboard(popupWindow);
        }
    }


    private void handleIntent(Intent intent) {
        // A float price above 0.00001 is stored as text for onCodeInfoLoaded; otherwise
        // pendingPrice becomes empty so that nothing is applied.
        float priceInit = intent.getFloatExtra(
                "stock_price_key", 0);
        if (priceInit > 0.00001) {
            pendingPrice = String.valueOf(priceInit);
        } else {
            pendingPrice = "";
        }
        // The code string is set first. A serialized stock, when present, then sets its own code
        // and so wins over it.
        String stockCodeStr = intent
                .getStringExtra("pazq_stock_trade_code");
        if (!StringUtil.isBlank(stockCodeStr)) {
            entrustWidget.setCode(stockCodeStr);
        }
        // The stock field is replaced even when the extra is absent, which leaves it null until
        // code info loads.
        stock = (Stock) intent
                .getSerializableExtra("stock_key");
        if (stock != null) {
            entrustWidget.setCode(stock.getCode());
        }
    }

    /**
     * 获取联系信息
     */
    private void getLssbContactInfo() {
        // Sent once from onCreate with this activity as listener.
        TradeRequests.queryLssbContact(this);
    }

    /**
     * 查询持仓
     */
    protected void queryPositons() {
        // Uses the account currently selected in the widget. Called on every resume and again when
        // the message after an order reply is dismissed.
        TradeRequests.queryHoldings(entrustWidget.getStockAccount(), this);
    }

    private void sendAvalibaleRequest(String price) {
        // Does nothing when no stock is loaded.
        if (stock != null) {
            String account = entrustWidget.getStockAccount();
            //帐号不可为空
            if (TextUtils.isEmpty(account)) {
                // An empty account warns with a toast and stops. A bad price is checked second and
                // returns without any message.
                StringUtil.showToast(R.string.stockaccountisnull);
                return;
            }

            //价格不能为空,且是正数
            if (TextUtils.isEmpty(price) || !StringUtil.isPositiveNumber(price)) {
                return;
            }

            String market = entrustWidget.getExchangeType();
            String entrustProp = entrustWidget.getEntrustProp();
            // A buy asks for the buyable amount at this price. A sell goes through
            // queryEntrustRisk, which subclasses may override; its default asks for the sellable
            // amount, with no price.
            if (entrustType == 0) {
                TradeRequests.queryBuyEnableAmount(stock.getCode(), account, price, entrustProp, market, this);
            } else if (entrustType == 1) {
                queryEntrustRisk(stock.getCode(), account, entrustProp, market, this);
            }

            // The spread for the new price updates only once a 7761 reply has been stored.
            if (spreadQueryPacket != null) {
                updateSpreadQuery(spreadQueryPacket, price);
            }
        }
    }

    /**
     * Converts the price text to a double before handing the stored spread packet and that value
     * to the widget.
     */
    protected void updateSpreadQuery(HKSpreadQueryPacket spreadQueryPacket, String price){
        entrustWidget.updateSpread(spreadQueryPacket, StringUtil.toDouble(price));
    }

    /**
     * Overridable hook for the sell-side query. The default forwards code, account, market and
     * entrust property to the sellable-amount request.
     */
    protected void queryEntrustRisk(String code, String account, String entrustProp, String market, NetworkCallback.NetworkEventListener callBack) {
        TradeRequests.querySellEnableAmount(code, account, market, entrustProp, callBack);
    }

    /**
     * 持仓查询
     *
     * @param event
     */
    private void updateTradeTable(NetworkEvent event) {
        // Parses the reply on the calling thread and hands the result to the list on the UI
        // thread.
        final TradeQueryResult tradeQuery = new TradeQueryResult(
                event.getMessageBody());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holdListView.updateData(tradeQuery, 1);
            }
        });

    }

    /**
     * 获取可买股票数量及股票板块信息
     *
     * @param event
     */
    private void updateDetailsInfo(NetworkEvent event) {
        final EntrustPricePacket entrustPricePacket = new EntrustPricePacket(event.getMessageBody());
        // Plate fields are parsed before the UI post, so stockPlate, delistDate and warningInfo
        // are already set when a later confirm dialog reads them.
        parseStockPlateInfo(entrustPricePacket);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The available amount is shown only when the error number is empty or "0". The
                // lot unit from amount_per_hand is set in either case.
                if (TextUtils.isEmpty(entrustPricePacket.getErrorNum())
                        || "0".equals(entrustPricePacket.getErrorNum())) {
                    entrustWidget.setAvailableShare(entrustPricePacket.getEnableAmount());
                }
                entrustWidget.setShareAvailableUnit(entrustPricePacket.getInfoByParam("amount_per_hand"));
            }
        });
    }


    /**
     * 获取可卖股票数量
     *
     * @param event
     */
    private void updateEntrustStockInfo(NetworkEvent event) {
        final EntrustStockPacket entrustStockPacket = new EntrustStockPacket(
                event.getMessageBody());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entrustStockPacket != null) {
                    String code = entrustStockPacket.getErrorNum();

                    // The first row's amount is used only when there is at least one row and no
                    // error code. Otherwise the available share shows "0".
                    if (entrustStockPacket.getRowCount() > 0 && (TextUtils.isEmpty(code) || "0".equals(code))) {
                        entrustStockPacket.setIndex(0);
                        entrustWidget.setAvailableShare(entrustStockPacket.getEnableAmount());
                    } else {
                        entrustWidget.setAvailableShare("0");
                    }
                }
                // The lot unit is set in both cases, read from amount_per_hand in the reply.
                entrustWidget.setShareAvailableUnit(entrustStockPacket.getInfoByParam("amount_per_hand"));
            }
        });
    }

    /**
     * 下单后返回的信息
     *
     * @param event
     */
    private void updateEntrustConfirmInfo(NetworkEvent event) {
        // Shared by successful replies and error replies for function id 7764.
        final EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(
                event.getMessageBody());

        final StringBuilder msg = new StringBuilder();
        // Success clears the form, including the code, and adds the entrust number when the reply
        // carries one. Failure shows the server's error text, or a generic failure string when
        // that text is empty.
        if (TextUtils.isEmpty(entrustCfmPacket.getErrorNum())
                || "0".equals(entrustCfmPacket.getErrorNum())) {
            resetInputState(true);
            msg.append(getResources().getString(R.string.hkex_entrust_success));
            String entrustNo = entrustCfmPacket.getInfoByParam("entrust_no");
            if (!TextUtils.isEmpty(entrustNo)) {
                msg.append(" ").append(getResources().getString(R.string.hkex_entrust_no)).append(entrustNo);
            }
        } else {
            if (!TextUtils.isEmpty(entrustCfmPacket.getErrorInfo())) {
                msg.append(entrustCfmPacket.getErrorInfo());
            } else {
                msg.append(getResources().getString(R.string.hkex_entrust_fail));
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Submit is re-enabled for both outcomes. Closing the message re-queries holdings.
                entrustWidget.setEntrustEnable(true);
                DialogUtil.showMessage(HKEntrustBaseActivity.this, msg.toString(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                queryPositons();
                            }
                        });
            }
        });
    }

    /**
     * 行情组合包
     *
     * @param event
     */
    private void updateMarketInfo(NetworkEvent event) {

        // The whole reply, parsing included, is handled on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A reply that arrives after resetInputState cleared the stock is dropped.
                if (stock == null) {
                    return;
                }

                // Asks the push registry to refresh now that a quote for this stock has arrived.
                AutoPushRegistry.refresh(HKEntrustBaseActivity.this);
                final ComboPacket co = new ComboPacket(event.getMessageBody());
                if (co == null || co.getAnsDataObj() == null) {
                    return;
                }
                // Each sub-packet is decoded by QuotePacketFactory. FieldsPacket and
                // RealTimeDetailPacket data are applied at once, while the last RealTimePacket and
                // the last SimpleQuotePacket seen are kept for use after the loop.
                int comboNum = co.getPacketCount();
                if (comboNum > 0) {
                    RealTimePacket realPacket = null;
                    SimpleQuotePacket simplePacket = null;
                    for (int i = 0; i < comboNum; i++) {
                        byte[] b = co.getPacketData(i);
                        BasePacket packet = QuotePacketFactory.createPacket(b);
                        if (packet instanceof FieldsPacket) {
                            FieldsPacket fieldsPacket = (FieldsPacket) packet;
                            if (fieldsPacket == null
                                    || fieldsPacket.getAnsDataObj() == null) {
                                continue;
                            }

                            if (fieldsPacket.matchesCode(stock.getCodeInfo())) {
                                int perAmount = fieldsPacket.getHand();
                                // The lot size becomes the widget's divisor only for a buy and
                                // only when it is nonzero; name and previous close are copied into
                                // stock in either case.
                                if (perAmount != 0
                                        && entrustType == 0)
                                    entrustWidget.setDividedMod(perAmount);

                                stock.setStockName(fieldsPacket
                                        .getStockName());
                                stock.setPrevClosePrice(fieldsPacket
                                        .getPrevClosePrice());
                            }
                        } else if (packet instanceof RealTimePacket) {
                            realPacket = (RealTimePacket) packet;
                            // Matching real-time data sets the current price and zeroes the
                            // exchange ratio.
                            if (stock != null && realPacket.matchesCode(stock.getCodeInfo())) {
                                stock.setCurrentPrice(realPacket
                                        .getNewPrice());
                                stock.setExchangeRatio(0);
                            }
                        } else if (packet instanceof SimpleQuotePacket) {
                            simplePacket = (SimpleQuotePacket) packet;
                        } else if (packet instanceof RealTimeDetailPacket) {
                            RealTimeDetailPacket realtimepacket = (RealTimeDetailPacket) packet;
                            if (realtimepacket != null
                                    && realtimepacket.getAnsDataObj() != null) {
                                if (realtimepacket.matchesCode(stock
                                        .getCodeInfo())) {
                                    stock.setCurrentPrice(realtimepacket
                                            .getNewPrice());
                                }
                            }
                        }
                    }
                    // Runs after the loop, so this previous close overrides any set by a
                    // FieldsPacket. Both price labels change only when this packet matches the
                    // stock; the latest-price label also needs a RealTimePacket.
                    if (simplePacket != null
                            && simplePacket.matchesCode(stock.getCodeInfo())) {
                        stock.setPrevClosePrice(simplePacket
                                .getPrevClosePrice());
                        if (realPacket != null) {
                            currentPriceText.setText(realPacket.getNewPriceStr());
                        }
                        prevPriceText.setText(simplePacket.getPrevClosePriceStr());
                    }

                    // Prices are formatted for this code before the fill-if-empty logic in
                    // refreshPriceView. The previous close is read back from stock after the
                    // updates above.
                    CodeInfo codeinfo = stock.getCodeInfo();
                    if (realPacket != null) {
                        refreshPriceView(StringUtil.formatPrice(codeinfo,
                                        realPacket.getBuyPrice()),
                                StringUtil.formatPrice(codeinfo,
                                        realPacket.getSellPrice()),
                                StringUtil
                                        .formatPrice(codeinfo,
                                                realPacket
                                                        .getNewPrice()),
                                StringUtil
                                        .formatPrice(codeinfo,
                                                realPacket
                                                        .getOpenPrice()),
                                StringUtil
                                        .formatPrice(codeinfo,
                                                stock.getPrevClosePrice()));
                    }
                    // The five-level widget is updated from the same real-time packet that
                    // supplied the prices.
                    if (realPacket != null) {
                        fivePriceWidget.onQuoteTrend(stock, realPacket);
                    }
                }
            }
        });

    }


    /**
     * Clickable rows holding the two price labels. Both share priceRowClickListener, which tells
     * them apart by view id.
     */
    private TableRow currentPriceRow;
    private TableRow prevPriceRow;

    /**
     * Code input found inside the widget and bound to the custom keyboard.
     */
    private EditText codeEdit;

    /**
     * 风险警示协议签署结果
     *
     * @param event
     */
    private void onDelistingSignResult(NetworkEvent event) {
        // Parses the function id 262 reply as a DelistingSubscribePacket, the same type that
        // disclaimerStatement sends.
        final DelistingSubscribePacket delistingSubscribePacket = new DelistingSubscribePacket(
                event.getMessageBody());

        if (!TextUtils.isEmpty(delistingSubscribePacket.getErrorInfo())
                || (!TextUtils.isEmpty(delistingSubscribePacket.getErrorNo()) && !delistingSubscribePacket.getErrorNo().equals("0"))) {
            //can't query delisting_info
            entrustWidget.setEntrustEnable(true);
        } else {
            // An empty or "0" sign status counts as signed. The account is then marked locally and
            // the held order is sent. When the reply carries an error, neither branch runs.
            if ("0".equals(delistingSubscribePacket.getSignStatus()) || TextUtils.isEmpty(delistingSubscribePacket.getSignStatus())) {
                AccountUtil.setRiskWarningSigned(entrustWidget.getExchangeType(), entrustWidget.getStockAccount());
                queryMaxBuySell(pendingTablePacket);
            } else {
                entrustWidget.setEntrustEnable(true);
                StringUtil.showToast(delistingSubscribePacket.getSignInfo());
            }
        }

        // Called on every outcome, whether error, signed or refused.
        AccountUtil.onSignFinished();
    }

    /**
     * 特别股权转让补充声明签署结果
     *
     * @param event
     */
    private void onSecuSignRiskResult(NetworkEvent event) {
        // Parses the function id 264 reply as a SecuSignRiskPacket, the same type that
        // signSuplementaryEntrustDisplay sends. Only the sign status and sign info are read.
        final SecuSignRiskPacket isCanRiskRulePacket = new SecuSignRiskPacket(
                event.getMessageBody());

        // Same rule as the risk-warning reply: an empty or "0" status means signed and the held
        // order is sent. Any other status re-enables submit and shows the server's message.
        if ("0".equals(isCanRiskRulePacket.getSignStatus()) || TextUtils.isEmpty(isCanRiskRulePacket.getSignStatus())) {
            AccountUtil.setSpecialTransferSigned(entrustWidget.getExchangeType(), entrustWidget.getStockAccount());
            queryMaxBuySell(pendingTablePacket);
        } else {
            entrustWidget.setEntrustEnable(true);
            StringUtil.showToast(isCanRiskRulePacket.getSignInfo());
        }

        // Called on every outcome, whether signed or refused.
        AccountUtil.onSignFinished();
    }

    private void showEntrustConfirmDialog(final TradeQueryResult tablePacket) {
        // Disables submit before the dialog opens, so another tap can't start a second order.
        // Cancel turns it back on, and the later reply handlers do the same.
        entrustWidget.setEntrustEnable(false);
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(
                R.string.trade_confirm).setPositiveButton(
                getResources().getString(R.string.dialog_ok_btn_text),
                new DialogInterface.OnClickListener() {
                    // Makes a repeated click on OK run the send path at most once.
                    private boolean confirmed = false;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            // Only a buy keeps the order in pendingTablePacket and checks the
                            // plate. A sell is sent straight away.
                            if (entrustType == 0) {
                                pendingTablePacket = tablePacket;
                                if ("Z".equals(stockPlate)) {//风险警示板
                                    isCanEntrust();
                                } else if ("S".equals(stockPlate)) {//特别股权转让板
                                    isSignedRiskRule();
                                } else {
                                    queryMaxBuySell(tablePacket);
                                }
                            } else {
                                queryMaxBuySell(tablePacket);
                            }
                        }

                    }
                }).setNegativeButton(
                getResources().getString(R.string.dialog_cancel_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        entrustWidget.setEntrustEnable(true);
                    }
                }).setIcon(android.R.drawable.ic_menu_agenda);

        // Builds the body as a vertical layout holding one 18sp, opaque near-white text view that
        // shows getConfirmInfo's text.
        LinearLayout mLayout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        param.setMargins(5, 5, 5, 5);
        mLayout.setLayoutParams(param);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(getConfirmInfo());
        tv.setPadding(20, 10, 10, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(0xfff8f8f8);
        mLayout.addView(tv);
        alert.setView(mLayout);
        alert.show();
    }

    /**
     * --------------------------------港股通风险警示--------------------------------
     */

    /**
     * 弹出对话框 显示风险警示股票的一些提示信息
     */
    protected void isCanEntrust() {
        // Not cancelable, so the user must choose a button. Cancel re-enables submit, and OK moves
        // on to isCanRiskRule, at most once.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hkex_entrust_delist_notification))
                .setMessage(getDialogContent())
                .setNegativeButton(getResources().getString(R.string.dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        entrustWidget.setEntrustEnable(true);
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    private boolean confirmed;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            /*查询 获取港股通风险警示股票是否可以继续买入/卖出*/
                            isCanRiskRule();
                        }
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 风险警示股票的提示信息的拼接
     */
    protected String getDialogContent() {
        // Builds four lines: the code, the widget's stock name, the last-day label with
        // delistDate, then warningInfo. A field not yet parsed is appended as the text "null", as
        // StringBuilder does.
        StringBuilder content = new StringBuilder();
        content.append(getResources().getString(R.string.entrust_dialog_stock_code));
        content.append(stock.getCode()).append("\n");
        content.append(getResources().getString(R.string.entrust_dialog_stock_name));
        content.append(entrustWidget.getStockName()).append("\n");
        content.append(getResources().getString(R.string.entrust_dialog_last_day));
        content.append(delistDate).append("\n");
        content.append(warningInfo);
        return content.toString();
    }

    /**
     * 获取港股通风险警示股票是否可以继续买入/卖出
     */
    protected void isCanRiskRule() {
        //港股通风险警示
        if (AccountUtil.isRiskWarningSigned(entrustWidget.getExchangeType(), entrustWidget.getStockAccount())) {
            //已经签过风险提示
            queryMaxBuySell(pendingTablePacket);
        } else {
            //未签过风险提示
            String message = PASApplication.getInstance2().getConfigManager().getConfig("trade_forbidden_sign");
            // A local signing record for this exchange type and account sends the held order at
            // once. Otherwise, an empty trade_forbidden_sign config leads to the signing dialog,
            // while a non-empty one is shown as a plain message and submit is re-enabled without
            // sending.
            if (TextUtils.isEmpty(message)) {
                // The bourse of the stock's code type picks the config key. Any bourse other than
                // 4352 and 4608 leaves url empty, so the signing dialog shows an empty message.
                int m = MarketTypeUtil.getBourse(stock.getCodeType());
                String url = "";
                //判断是哪个交易市场
                if (m == 4352) {//sh
                    url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sh_z");
                } else if (m == 4608) {//sz
                    url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sz_z");
                }
                disclaimerStatement(url);
            } else {
                entrustWidget.setEntrustEnable(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.entrust_risk_sign_hint))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok_btn_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }

        }
    }

    /**
     * 签署电子免责声明
     */
    protected void disclaimerStatement(String url) {

        // Not cancelable. Cancel re-enables submit, while OK sends the signing request, whose
        // reply goes to onDelistingSignResult.
        AlertDialog riskSignAlerDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.entrust_risk_agreement_sign))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        entrustWidget.setEntrustEnable(true);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_ok_btn_text), new DialogInterface.OnClickListener() {
                    private boolean confirmed;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            // Sign data is the exchange type and the account joined by a comma, in
                            // the form "type,account".
                            DelistingSubscribePacket packet = new DelistingSubscribePacket();
                            String inputContent = entrustWidget.getExchangeType() + "," + entrustWidget.getStockAccount();
                            packet.setSignData(inputContent);
                            MatchNumRequest.submit(packet);
                            MatchNumRequest.send(packet, new NetworkCallback(HKEntrustBaseActivity.this));
                        }
                    }
                }).create();

        // A value starting with http is loaded into a WebView that becomes the dialog body. Any
        // other value is shown as plain message text.
        if (url.startsWith("http")){
            WebView webView = new WebView(this);
            // Links opened inside the page load into the same WebView, so the user stays inside
            // the dialog.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(url);
            riskSignAlerDialog.setView(webView);
        }else {
            riskSignAlerDialog.setMessage(url);
        }

        riskSignAlerDialog.show();

    }

    /**
     * --------------------------------港股通特别股权转让机制--------------------------------
     */

    /**
     * 显示风险提示信息关于特别股权转让机制
     */
    private void isSignedRiskRule() {
        // Same text as getDialogContent but without the delisting date line. The dialog is not
        // cancelable: OK goes to isSignedRiskRulePacket at most once, and Cancel re-enables
        // submit.
        StringBuilder content = new StringBuilder();
        content.append(getResources().getString(R.string.entrust_dialog_stock_code));
        content.append(stock.getCode()).append("\n");
        content.append(getResources().getString(R.string.entrust_dialog_stock_name));
        content.append(entrustWidget.getStockName()).append("\n");
        content.append(warningInfo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.entrust_risk_stock_hint))
                .setMessage(content.toString())
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        entrustWidget.setEntrustEnable(true);
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    private boolean confirmed;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            isSignedRiskRulePacket();
                        }
                    }
                });

        builder.show();
    }

    /**
     * 是否签了风险协议
     */
    protected void isSignedRiskRulePacket() {
        // Mirrors isCanRiskRule, using the special-transfer signing record and the config keys
        // ending in "_s". Signing here leads to signSuplementaryEntrustDisplay.
        if (AccountUtil.isSpecialTransferSigned(entrustWidget.getExchangeType(), entrustWidget.getStockAccount())) {
            //已经签过风险提示
            queryMaxBuySell(pendingTablePacket);
        } else {
            //未签过风险提示
            String message = PASApplication.getInstance2().getConfigManager().getConfig("trade_forbidden_sign");
            if (TextUtils.isEmpty(message)) {
                // As in isCanRiskRule, a bourse other than the two checked leaves url empty.
                int m = MarketTypeUtil.getBourse(stock.getCodeType());
                String url = "";
                //判断是哪个交易市场
                if (m == 4352) {//sh
                    url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sh_s");
                } else if (m == 4608) {//sz
                    url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sz_s");
                }
                signSuplementaryEntrustDisplay(url);
            } else {
                entrustWidget.setEntrustEnable(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.entrust_risk_sign_hint))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok_btn_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }

        }
    }

    /**
     * 签署特别股权转让机制补充声明
     */
    protected void signSuplementaryEntrustDisplay(String url) {

        // Same dialog shape as disclaimerStatement. OK sends a SecuSignRiskPacket with the
        // "type,account" sign data, and its reply goes to onSecuSignRiskResult.
        AlertDialog riskSignAlerDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.entrust_risk_hint_agreement_sign))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        entrustWidget.setEntrustEnable(true);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_ok_btn_text), new DialogInterface.OnClickListener() {
                    private boolean confirmed;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            SecuSignRiskPacket packet = new SecuSignRiskPacket();
                            String inputContent = entrustWidget.getExchangeType() + "," + entrustWidget.getStockAccount();
                            packet.setSignData(inputContent);
                            MatchNumRequest.send(packet, new NetworkCallback(HKEntrustBaseActivity.this));
                        }
                    }
                }).create();

        // An http value is shown as a web page in the dialog; anything else is shown as message
        // text.
        if (url.startsWith("http")){
            WebView webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(url);
            riskSignAlerDialog.setView(webView);
        }else {
            riskSignAlerDialog.setMessage(url);
        }

        riskSignAlerDialog.show();

    }

    /**
     * --------------------------------------------------------------------
     * 数据解析
     */
    private void parseStockPlateInfo(TradeQueryResult tablePacket) {
        // A null or empty result keeps the earlier plate fields rather than clearing them.
        if (tablePacket == null || tablePacket.getRowCount() <= 0) {
            return;
        }
        stockPlate = tablePacket.getInfoByParam("stock_plate");
        delistDate = tablePacket.getInfoByParam("delist_date");
        residualDays = tablePacket.getInfoByParam("residual_days");
        warningInfo = tablePacket.getInfoByParam("warning_info");
    }

    //重新设置股票
    private void resetInputState(boolean shouldClearCode) {
        // stock is nulled first, so quote and push handlers that check it ignore late data.
        // shouldClearCode is true only after a successful order reply.
        stock = null;
        fivePriceWidget.resetPrices();
        entrustWidget.resetInputs(shouldClearCode);
        currentPriceText.setText("--");
        prevPriceText.setText("--");
    }

}
