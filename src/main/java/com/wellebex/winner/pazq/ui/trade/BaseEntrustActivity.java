/*
 * Base screen for placing buy or sell orders: it builds the shared layout of account picker,
 * five-level price panel, order container and lists. Subclasses install the order form through
 * setEntrustWidget and start their queries in initData. When the form reports a loaded stock, the
 * activity subscribes to it and requests quote fields. Network events are routed by code either to
 * quote parsing, which updates the shared Stock, the lot setting, the limit prices and a default
 * price, or to submit-result display. Submitting validates input and then calls
 * showSubmitAlertDialog, which is empty here.
 */
package com.wellebex.winner.pazq.ui.trade;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.armo.sdk.a.a.b.m;
import com.wellebex.armo.sdk.a.a.c.ab;
import com.wellebex.armo.sdk.a.a.c.ac;
import com.wellebex.armo.sdk.a.a.c.ad;
import com.wellebex.armo.sdk.a.a.c.b.h;
import com.wellebex.armo.sdk.a.a.c.b_2;
import com.wellebex.armo.sdk.a.a.c.j;
import com.wellebex.armo.sdk.a.a.c.p;
import com.wellebex.armo.sdk.a.a.c.q;
import com.wellebex.armo.sdk.a.a.c.r;
import com.wellebex.armo.sdk.a.a.c.y;
import com.wellebex.armo.sdk.a.a.e.h.f;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;
import com.wellebex.winner.pazq.ui.trade.widget.EntrustWidget;
import com.wellebex.winner.pazq.ui.trade.widget.FivePriceInfoWidget;
import com.wellebex.winner.pazq.ui.trade.widget.StockAccountSelectWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的基类
 */
public class BaseEntrustActivity extends TradeBaseActivity implements
        NetworkCallback.NetworkEventListener, ScrollListView.ItemClickListener,
        EntrustStatusListener,
        FivePriceInfoWidget.OnFivePriceLoadedListener, FivePriceInfoWidget.OnPriceSelectedListener {

    /**
     * Values held in entrustType. setEntrustType picks the title string for each one.
     */
    public final static int BUY = 0;
    public final static int SELL = 1;

    protected ScrollView scrollView;

    protected StockAccountSelectWidget accountSelect;
    protected FrameLayout entrustContainer;

    /**
     * 五档行情
     */
    protected FivePriceInfoWidget pricePanel;
    protected ScrollListView listView;
    protected ListHeadView listHead;
    protected TradeTitleListView tradeListView;
    /**
     * 股票
     */
    protected Stock stock;

    /**
     * 当前的委托类型：买/卖
     */
    protected int entrustType = BUY;

    /**
     * 当前的下单方式：单笔等
     */
    protected int entrustMode = 1;

    /**
     * Installed by setEntrustWidget. onCodeChanged, onSubmit, fillDefaultPrice, handleQuotePacket
     * and handleSubmitResult all dereference it, so a form must be installed before any of those
     * run.
     */
    protected EntrustWidget entrustWidget;
    /**
     * entrust title
     */
    protected String entrustTitle;

    /**
     * 是否正在查询
     */
    private boolean querying;
    /**
     * 股票代码输入框
     */
    private AutoCompleteTextView codeInput;
    /**
     * 委托价格输入框
     */
    private EditText priceInput;
    /**
     * 委托数量输入框
     */
    private EditText amountInput;
    /**
     * 提交按钮
     */
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrust_activity);
        // Order matters: the widgets must be found before initAccounts uses accountSelect, and
        // initData runs last so subclass queries see a finished screen.
        initWidgets();
        initAccounts();
        initData();
    }

    /**
     * 界面建好后加载数据，子类在此发出查询
     */
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets subclasses refresh every time the screen comes back to the foreground, including
        // the first start right after onCreate.
        refreshOnResume();
    }

    protected void refreshOnResume() {

    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    private void initWidgets() {
        scrollView = findViewById(R.id.entrust_scrollview);
        accountSelect = findViewById(R.id.entrust_select_account);
        entrustContainer = findViewById(R.id.entrust_view);
        pricePanel = findViewById(R.id.entrust_five_price_info);
        listView = findViewById(R.id.listview);
        listHead = findViewById(R.id.listview_head);
        tradeListView = findViewById(R.id.trade_hk_query_base_list_view);
        // The buy title is the default, matching the initial BUY value of entrustType.
        entrustTitle = getResources().getString(R.string.hkex_entrust_buy);

        tradeListView.setOnItemClickListener(this);
        pricePanel.setPriceSelectedListener(this);
        pricePanel.setFivePriceLoadedListener(this);
        // Letting the ScrollView take focus before its children, and requesting focus on each
        // touch, pulls focus out of the inputs when the user touches elsewhere. onTouch returns
        // false, so the touch is not consumed and scrolling still works.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

    }

    /**
     * 初始化账号, 并设置默认的
     */
    private void initAccounts() {
        // 初始化账号信息列表
        CharSequence[][] accounts = AccountUtil.getAllAccounts();
        // Accounts arrive as rows of CharSequence arrays. Selecting index 0 picks the first row as
        // the default.
        accountSelect.setStockAccounts(accounts);
        // 默认选中第一个账号
        accountSelect.setSelectedAccount(0);
    }

    /**
     * 设置下单界面
     *
     * @param entrustWidget
     */
    protected void setEntrustWidget(EntrustWidget entrustWidget) {
        // Clears any earlier form so the container holds only one. Replacing the form also
        // replaces the listener and the bound inputs.
        entrustContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        entrustContainer.addView(entrustWidget, lp);
        this.entrustWidget = entrustWidget;
        // Makes this activity the form's status listener, so the form's EntrustStatusListener
        // callbacks arrive here.
        this.entrustWidget.setStatusChangedListener(this);
        // 关联按钮和输入框
        bindInputs(entrustWidget);
    }

    /**
     * 关联输入框和提交按钮
     */
    private void bindInputs(EntrustWidget entrustWidget) {
        // Code, price and amount inputs are looked up inside the form, but the submit button is
        // looked up across the whole activity layout.
        codeInput = entrustWidget.findViewById(R.id.entrust_stock_code);
        priceInput = entrustWidget.findViewById(R.id.entrust_price_input);
        amountInput = entrustWidget
                .findViewById(R.id.entrust_amount_input);
        submitButton = (Button) findViewById(R.id.entrust_submit);

        popupWindow.bindView(codeInput).bindView(amountInput)
                .bindView(priceInput).bindView(submitButton)
                .bindView(accountSelect);
    }

    /**
     * A value other than BUY or SELL is stored but leaves entrustTitle as it was.
     */
    public void setEntrustType(int entrustType) {
        this.entrustType = entrustType;
        if (entrustType == BUY) {
            entrustTitle = getResources().getString(R.string.hkex_entrust_buy);
        } else if (entrustType == SELL) {
            entrustTitle = getResources().getString(R.string.hkex_entrust_sell);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStockAccountChanged(String stockAccount) {
        // Mirrors an account change from the form into the picker, selecting by account string
        // rather than by index.
        accountSelect.setSelectedAccount(stockAccount);
    }

    @Override
    public void onPriceChanged(String price) {

    }

    @Override
    public void beforeCodeInfoLoad() {

    }

    /**
     * code loaded
     */
    @Override
    public void onCodeInfoLoaded(com.wellebex.winner.pazq.data.model.Stock stock) {
        // A null stock is ignored and the previous one stays. Otherwise the stock is stored, shown
        // in the price panel and subscribed for updates; a one-off quote request follows only in
        // mode 1 while querying is false.
        if (stock != null) {
            this.stock = stock;
            showStockInfo(stock);
            // 订阅下当前
            NetworkRequester.subscribe(stock.getCodeInfo(), this);
            if (!querying && entrustMode == 1) {
                requestQuote();
            }
        }
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
    }

    @Override
    public void onCodeChanged(String code) {
        // Dropping the stock makes handleQuotePacket ignore late packets for the old code. The
        // price panel and the form inputs are cleared too.
        stock = null;
        pricePanel.resetPrices();
        entrustWidget.clearInputs(false);
    }

    private void showStockInfo(Stock stock) {
        if (pricePanel != null) {
            pricePanel.setStockVo(new StockVo(stock.getStockName(), StockDetailLauncher.toStockCode(stock), 1, false));
        }
    }

    /**
     * 填充默认的报价金额
     *
     * @param buy
     * @param sell
     * @param nowp
     * @param open
     * @param close
     */
    protected void fillDefaultPrice(String buy, String sell, String nowp, String open, String close) {
        // An existing price is checked first. A value that parses to zero counts as empty, and any
        // other non-empty value stops the fill; for example, "0.00" is replaced while "12.5" is
        // kept.
        String price = entrustWidget.getPrice();
        try {
            // 防止价格为0的情况
            if (!StringUtil.isEmpty(price) && Float.valueOf(price) == 0) {
                price = "";
            }
            // 已经手动输入了就不需要填充了
            if (!StringUtil.isEmpty(price)) {
                return;
            }
            // All five strings are parsed before any choice is made. If any one fails, the
            // exception is caught and no price is filled.
            float buyf = Float.parseFloat(buy);
            float sellf = Float.parseFloat(sell);
            float nowpf = Float.parseFloat(nowp);
            float openf = Float.parseFloat(open);
            float closef = Float.parseFloat(close);
            // 买入的时候从优填充为卖1价
            if (entrustType == BUY && sellf > 1e-05) {
                entrustWidget.setPriceAndFocusAmount(sell);
                // 设置卖出默认价格
            } else if (entrustType == SELL && buyf > 1e-05) {
                entrustWidget.setPriceAndFocusAmount(buy);
            } else if (nowpf > 1e-05) {
                entrustWidget.setPriceAndFocusAmount(nowp);
            } else if (openf > 1e-05) {
                entrustWidget.setPriceAndFocusAmount(open);
            } else if (closef > 1e-05) {
                entrustWidget.setPriceAndFocusAmount(close);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit() {
        // Only input that passes validation reaches the confirmation step.
        if (entrustWidget.validateInput()) {
            showSubmitAlertDialog();
        }
    }

    /**
     * 行情报文
     *
     * @param event
     */
    private void handleQuotePacket(com.wellebex.armo.sdk.interfaces.c.a event) {
        // Does nothing while no stock is loaded. Otherwise the payload is split into sub-packets,
        // and each one is parsed and dispatched by its type; stock fields change only when a
        // packet's code matches the stock.
        if (stock != null) {
            b_2 resultpacket = new b_2(event.g());
            if (resultpacket == null || resultpacket.h() == null) {
                return;
            }
            // A count of zero skips everything, including the default-price fill.
            int size = resultpacket.g();
            if (size > 0) {
                r real = null;
                y simple = null;
                for (int i = 0; i < size; i++) {
                    byte[] simpleBytes = resultpacket.c(i);
                    p qp = com.wellebex.armo.sdk.a.a.c.a.a.a(simpleBytes);
                    if (qp instanceof h) {
                        h fpacket = (h) qp;
                        if (fpacket != null && fpacket.h() != null
                                && fpacket.b(stock.getCodeInfo())) {
                            int unitHand = fpacket.n();
                            // A lot value of zero is skipped, so the form keeps its previous
                            // setting.
                            if (unitHand != 0) {
                                this.entrustWidget.setDividedMod(unitHand);
                            }
                            stock.setStockName(fpacket.m());
                            stock.setPrevClosePrice(fpacket.i());
                        }
                    } else if (qp instanceof r) {
                        // The last r packet in the batch is kept for the price fill after the
                        // loop, while current price and exchange ratio are updated only when its
                        // code matches.
                        real = (r) qp;
                        if (stock != null && real.b(stock.getCodeInfo())) {
                            stock.setCurrentPrice(real.m());
                            stock.setExchangeRatio(0F);
                        }
                    } else if (qp instanceof y) {
                        simple = (y) qp;
                    } else if (qp instanceof ab) {
                        if (!(qp instanceof ad) && qp instanceof j) {
                            // 暂不处理
                        }
                    } else if (qp instanceof j) {
                        if (!(qp instanceof ad) && qp instanceof j) {
                            // 暂不处理
                        }
                    } else if (qp instanceof q) {
                        q fdata = (q) qp;
                        if (fdata != null && fdata.h() != null
                                && fdata.b(stock.getCodeInfo())) {
                            stock.setCurrentPrice(fdata.m());
                        }
                    } else if (qp instanceof ac && !(qp instanceof ad) && qp instanceof j) {
                        // 暂不处理
                    }
                }
                // Previous close and limit prices are applied only when the batch holds a y packet
                // matching the stock's code. The previous close is set before updateFromPackets
                // runs.
                if (simple != null && simple.b(stock.getCodeInfo())) {
                    stock.setPrevClosePrice(simple.i());
                    updateFromPackets(real, simple);
                }

                CodeInfo codeinfo = stock.getCodeInfo();
                // 如果已经输入了填充价格，则这里不在重新填充了
                if (real != null) {
                    fillDefaultPrice(
                            StringUtil.formatPrice(codeinfo, real.o()),
                            StringUtil.formatPrice(codeinfo, real.p()),
                            StringUtil.formatPrice(codeinfo, real.m()),
                            StringUtil.formatPrice(codeinfo, real.i()),
                            StringUtil.formatPrice(codeinfo, stock.getPrevClosePrice()));
                }
            }
        }
    }

    /**
     * Sends two y-packet values, formatted for the stock's code, to the form as limit prices.
     * Being protected, it can be overridden to use real as well.
     */
    protected void updateFromPackets(r real, y simple) {
        entrustWidget.setLimitPrices(StringUtil.formatPrice(stock.getCodeInfo(), simple.o()),
                StringUtil.formatPrice(stock.getCodeInfo(), simple.q()));

    }

    /**
     * Hook that onSubmit calls after validation. It is empty in this class.
     */
    public void showSubmitAlertDialog() {
    }


    public void submitEntrust() {

    }

    @Override
    public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        // Dispatches by event code: quote data goes to handleQuotePacket and the two submit-reply
        // codes go to handleSubmitResult. Any other code is ignored.
        switch (event.f()) {
            case 36862:
                handleQuotePacket(event);
                break;
            case 302:
            case 704:
                handleSubmitResult(event);
                break;
        }
    }

    protected void handleSubmitResult(com.wellebex.armo.sdk.interfaces.c.a event) {
        // Mode 1 and mode 3 replies are parsed with different packet classes but shown with the
        // same numbered message. Other modes show nothing, and the submit button is re-enabled in
        // every case.
        if (entrustMode == 1) {
            f entrust = new f(event.g());
            String result = getString(
                    R.string.entrust_submit_with_number,
                    entrust.m());
            DialogUtil.showMessage(this, result);
        }
        else if (entrustMode == 3) {
            m entrust = new m(event.g());
            String result = getString(
                    R.string.entrust_submit_with_number,
                    entrust.m());
            DialogUtil.showMessage(this, result);
        }
        entrustWidget.setSubmitEnabled(true);
    }

    /**
     * Builds the field ids for the quote request: eight fixed ids, one chosen by kind, then an
     * extra set chosen by code type unless the market and kind pair is excluded. Some ids can
     * appear twice; for example, code type 9729 outside the exclusion gives 9 + 11 = 20 entries, 8
     * and 41 among them twice.
     */
    private List<Byte> buildQuoteFields(CodeInfo codeInfo) {
        List<Byte> fields = new ArrayList<Byte>();
        fields.add((byte) 2);
        fields.add((byte) 3);
        fields.add((byte) 4);
        fields.add((byte) 5);
        fields.add((byte) 8);
        fields.add((byte) 41);
        fields.add((byte) 1);
        fields.add((byte) 77);
        if (codeInfo.getKind() == 2) {
            fields.add((byte) 12);
        } else {
            fields.add((byte) 14);
        }
        if (codeInfo.getMarket() == 4096
                && codeInfo.getKind() == 3) {
            // 此类代码不追加字段
        } else {
            if (codeInfo.getCodeType() == 9729) {
                fields.add((byte) 6);
                fields.add((byte) 8);
                fields.add((byte) 120);
                fields.add((byte) 40);
                fields.add((byte) 31);
                fields.add((byte) 41);
                fields.add((byte) 17);
                fields.add((byte) 121);
                fields.add((byte) 44);
                fields.add((byte) 42);
                fields.add((byte) 18);
            } else {
                fields.add((byte) 40);
                fields.add((byte) 7);
            }
        }

        return fields;
    }


    /**
     * 预请求报文
     */
    private void requestQuote() {
        // Does nothing without a stock. Otherwise it requests the built fields for that code,
        // passing null as the third argument and this activity for replies.
        if (stock != null) {
            CodeInfo codeInfo = stock.getCodeInfo();
            List<Byte> fields = buildQuoteFields(codeInfo);
            NetworkRequester.requestFields(codeInfo, fields, null, this);
        }
    }

    @Override
    public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        return false;
    }

    @Override
    public void onItemClick(ScrollListView list, int index) {
    }


    @Override
    public void onSelected(String price, int flag) {
        // Copies a price into the form only when it parses as a number. Any failure, including a
        // null price, is dropped silently, and flag is not read.
        try {
            Float.valueOf(price);
            entrustWidget.setPrice(price);
        } catch (Exception e) {
        }
    }


    /**
     * Public way to apply default prices from outside the quote flow. The same rule keeps a
     * non-zero price that is already entered.
     */
    public void setEntrustPrice(String buyPrice, String sellPrice, String newPrice, String openPrice, String prePrice) {
        fillDefaultPrice(buyPrice, sellPrice, newPrice, openPrice, prePrice);
    }
}
