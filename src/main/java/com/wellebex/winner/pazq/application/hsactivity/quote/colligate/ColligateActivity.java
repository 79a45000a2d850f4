/*
 * Shows a combined quote screen for one security: on each resume it sends a combined request and
 * registers for pushes, and mHandler routes the replies into the header, minute-chart, detail and
 * side views. handleIntent sorts the inherited stock into one of six kinds and loads a matching
 * layout, which fills headView, fenshiView, detailView and rightView before anything else touches
 * them. The stock and option layouts add a two-tab ViewAnimator whose tab switches send fresh
 * requests. Replies and pushes are applied only when their code matches the current stock, and
 * price taps on the order-book view open the trade page with the picked price.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.data.realtime.RealTimeData;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.FivePriceInfoView;
import com.wellebex.winner.pazq.application.widget.HsTabView4NinePatch;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener for the more-info link and views with id 0, and AutoPushListener
 * so AutoPushRegistry can feed it live quotes between onResume and onPause.
 */
public class ColligateActivity extends AbstractStockActivity implements View.OnClickListener, AutoPushListener {

    public static final byte FIVEPRICE = 1;
    public static final byte TRADEDETAIL = 2;
    private ViewAnimator viewAnimator;
    private ColligateFenshiView fenshiView;
    /**
     * 头部视图
     */
    private ColligateHeadView headView;
    private ChengjiaomingxiView tickView;

    /**
     * Kind flags set by handleIntent; at most one is true, and all false selects the plain stock
     * layout.
     */
    private boolean isFutures;
    private boolean isIndex;
    private boolean isOption;
    private boolean isCulturalStock;
    private boolean isCulturalIndex;
    /**
     * Set by the layout init methods: a FivePriceInfoView in both stock layouts, a
     * ColligateOptionDetailRightView for options, and a view found in the layout for index,
     * cultural index and futures.
     */
    private ColligateDataView rightView;
    /**
     * Found in every layout; the combined handler also checks whether it is a
     * ColligateIndexDetailDownView to pass it fields packets for other codes.
     */
    private ColligateDataView detailView;
    /**
     * Only initStockLayout assigns this; while it is null updateStockInfo returns at once.
     */
    private ColligateStockInformationView stockInformationView;

    /**
     * Field codes the header asks for, rebuilt on every onResume by initRequestFields and sent
     * with each combined request.
     */
    private List<Byte> requestFieldCodes;

    /**
     * When false, combined replies stop updating the header; requestTrendData clears it when the
     * stock is unchanged and onNewIntent sets it again.
     */
    private boolean showHeadView = true;

    /**
     * Opens the minute-chart page for the current stock when the chart view is tapped;
     * bindFenshiClick attaches it after each layout load.
     */
    private View.OnClickListener fenshiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.quote_colligate_fenshi_view:
                PageNavigator.openStockPage(ColligateActivity.this, FenshiActivity.class, stock);
                break;

            default:
                break;
            }

        }

    };
    /**
     * Created on the thread that builds the activity, so messages and the delayed first request
     * posted to it run there and can touch views directly.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any network event dismisses the progress dialog first, whether it succeeded or
            // failed.
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                dismissProgressDialog();
                NetworkEvent event = (NetworkEvent) msg.obj;
                if (event.getReturnCode() != 0) {
                    // getErrorInfo() is checked for null before it is trimmed; a null, empty or
                    // blank message is skipped.
                    String errorMsg = event.getErrorInfo();
                    if (errorMsg != null && errorMsg.trim().length() > 0) {
                        StringUtils.showToast(errorMsg.trim());
                    }
                } else {
                    // The function id picks the reply type: 769 carries the day's trend, 1539 tick
                    // detail, 1794 a lead trend, and 36862 a combined reply holding several
                    // sub-packets.
                    switch (event.getFunctionId()) {
                    case 769: {

                        // 当日走势请求返回的内容
                        QuoteTrendPacket ansTrend = new QuoteTrendPacket(event.getMessageBody());
                        updateTrend(ansTrend);
                        break;
                    }
                    case 1539:// 明细请求返回的内容
                        QuoteLimitTickPacket quoteLimitTickPacket = new QuoteLimitTickPacket(event.getMessageBody());
                        // Tick data is shown only when tickView exists, which takes
                        // initStockPriceTabs, and only when the reply is for the current stock.
                        if (tickView != null && quoteLimitTickPacket != null
                                && quoteLimitTickPacket.getAnsDataObj() != null
                                && quoteLimitTickPacket.matchesCode(stock.getCodeInfo())) {
                            tickView.setStock(stock);
                            tickView.setTickData(quoteLimitTickPacket, stock.getCodeInfo(), false);
                            tickView.postInvalidate();
                            dismissProgressDialog();
                        }
                        break;
                    case 1794: {
                        QuoteLeadTrendPacket ansLeadTrend = new QuoteLeadTrendPacket(event.getMessageBody());
                        updateLeadTrend(ansLeadTrend);
                        break;
                    }
                    // Each sub-packet is built by QuotePacketFactory and dispatched by its type;
                    // the real-time part is collected during the loop and applied once afterwards.
                    case 36862:
                        QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
                        if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
                            QuoteRealTimePacket realTimepacket = null;
                            int size = comboPacket.getPacketCount();
                            for (int i = 0; i < size; i++) {
                                QuotePacket qp = QuotePacketFactory.createPacket(comboPacket.getPacketData(i));
                                // Fields for the current stock set its name and previous close
                                // before the views are filled, so a trend sub-packet later in the
                                // same reply computes its change percent from that close.
                                if (qp instanceof QuoteFieldsPacket) {
                                    QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) qp;
                                    if (fieldsPacket != null && fieldsPacket.getAnsDataObj() != null) {
                                        if (fieldsPacket.matchesCode(stock.getCodeInfo())) {
                                            stock.setStockName(fieldsPacket.getStockName());
                                            stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
                                            isActivityInMenu();
                                            if (showHeadView) {
                                                headView.setFiledData(stock, fieldsPacket);
                                            }
                                            fenshiView.setFiledData(stock, fieldsPacket);

                                            detailView.setFiledData(stock, fieldsPacket);
                                            rightView.setFiledData(stock, fieldsPacket);

                                        } else if (detailView instanceof ColligateIndexDetailDownView) {
                                            // A fields packet whose code does not match still
                                            // reaches detailView when it is a
                                            // ColligateIndexDetailDownView; every other view
                                            // ignores it.
                                            detailView.setFiledData(stock, fieldsPacket);
                                        }

                                    }
                                } else if (qp instanceof QuoteTrendPacket) {
                                    // A trend packet that is also a real-time packet becomes the
                                    // real-time candidate only while no candidate with data has
                                    // been found, so the earlier one is kept.
                                    QuoteTrendPacket ansTrend = (QuoteTrendPacket) qp;
                                    updateTrend(ansTrend);
                                    if (qp instanceof QuoteRealTimePacket) {
                                        if (realTimepacket == null || realTimepacket.getAnsDataObj() == null) {
                                            realTimepacket = (QuoteRealTimePacket) qp;
                                        }
                                    }
                                } else if (qp instanceof QuoteLeadTrendPacket) {
                                    QuoteLeadTrendPacket ansLeadTrend = (QuoteLeadTrendPacket) qp;
                                    updateLeadTrend(ansLeadTrend);
                                    if (qp instanceof QuoteRealTimePacket) {
                                        if (realTimepacket == null || realTimepacket.getAnsDataObj() == null) {
                                            realTimepacket = (QuoteRealTimePacket) qp;
                                        }
                                    }
                                } else if (qp instanceof QuoteRealTimePacket) {
                                    // A plain real-time packet always replaces the candidate, even
                                    // one taken from a trend packet.
                                    realTimepacket = (QuoteRealTimePacket) qp;
                                }
                            }
                            // The candidate is applied only if it matches the current stock; the
                            // header still obeys showHeadView, and fivePriceView is non-null only
                            // after the option layout.
                            if (realTimepacket != null && realTimepacket.getAnsDataObj() != null) {
                                if (realTimepacket.matchesCode(stock.getCodeInfo())) {
                                    stock.setNewPrice(realTimepacket.getNewPrice());
                                    stock.setChangePercent((String) null);
                                    if (showHeadView) {
                                        headView.setRealTimeData(stock, realTimepacket);
                                    }
                                    detailView.setRealTimeData(stock, realTimepacket);
                                    rightView.setRealTimeData(stock, realTimepacket);
                                    fenshiView.setRealTimeData(stock, realTimepacket);
                                    if (fivePriceView != null) {
                                        fivePriceView.setRealTimeData(stock, realTimepacket);
                                    }
                                }
                            }
                        }
                        // Dismissed again even when the combined reply held nothing usable.
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                    }
                }
            }
        }

    };

    /**
     * Draws the day's minute trend and derives the change percent from the trend's latest price
     * and the stored previous close.
     */
    private void updateTrend(QuoteTrendPacket ansTrend) {
        // The trend data is applied only when the packet matches the current stock.
        if (ansTrend != null && ansTrend.getAnsDataObj() != null
                && ansTrend.matchesCode(stock.getCodeInfo())) {
            fenshiView.setStock(stock);
            fenshiView.setMinuteTrendData(ansTrend, stock.getCodeInfo());
            stock.setNewPrice(ansTrend.getNewPrice());
            double diff = ansTrend.getNewPrice() - stock.getPrevClosePrice();

            // Example: new price 10.5 and previous close 10.0 give diff 0.5 and 100 * 0.5 / 10.0 =
            // 5, formatted by the shared decimal format with % appended.
            stock.setChangePercent(StringUtils.getDecimalFormat().format(100 * diff / (stock.getPrevClosePrice())) + "%");
            fenshiView.postInvalidate();
        }
    }

    /**
     * Applies a lead trend whenever the packet has data, passing the current code to the chart,
     * and clears the change percent rather than computing one.
     */
    private void updateLeadTrend(QuoteLeadTrendPacket ansLeadTrend) {
        if (ansLeadTrend != null && ansLeadTrend.getAnsDataObj() != null) {
            fenshiView.setStock(stock);
            fenshiView.setLeadTrendData(ansLeadTrend, stock.getCodeInfo(), false);
            stock.setNewPrice(ansLeadTrend.getNewPrice());
            stock.setChangePercent((String) null);
            fenshiView.postInvalidate();
        }
    }
    /**
     * Created only by initOptionPriceTabs; the combined handler checks it for null before use.
     */
    private FivePriceInfoView fivePriceView;
    private TextView moreTextView;
    /**
     * The two pages added to viewAnimator: index 0 is shown first, index 1 is reached through the
     * second tab.
     */
    private ArrayList<View> pageViews;

    @Override
    public CharSequence getCustomeTitle() {
        return "综合屏";
    }

    /**
     * Works from the inherited stock field; the intent argument is not read. The layout must be
     * loaded before setStock and bindFenshiClick, since both use views found in it.
     */
    private void handleIntent(Intent intent) {

        if (null != stock) {
            isFutures = false;
            isIndex = false;
            isOption = false;
            isCulturalIndex = false;
            isCulturalStock = false;
            // Market 12288 is checked first and splits on kind: 0 sets the cultural index flag,
            // any other kind the cultural stock flag. Other markets test index or block index,
            // then futures, then option, in that order.
            if (stock.getCodeInfo().getMarket() == 12288) {
                if (stock.getCodeInfo().getKind() == 0) {
                    isCulturalIndex = true;
                } else {
                    isCulturalStock = true;
                }
            } else {
                if (StringUtils.isIndexType(stock.getCodeType()) || StringUtils.isBlockIndexType(stock.getCodeType())) {
                    isIndex = true;
                } else {
                    if (StringUtils.isFuturesMarket(stock.getCodeType())) {
                        isFutures = true;
                    } else {
                        if (StringUtils.isOptionType(stock.getCodeType())) {
                            isOption = true;
                        }
                    }
                }
            }

            if (isFutures) {
                initFuturesLayout();
            } else if (isIndex) {
                initIndexLayout();
            } else if (isOption) {
                initOptionLayout();
            } else if (isCulturalIndex) {
                initCulturalIndexLayout();
            } else if (isCulturalStock) {
                initCulturalStockLayout();
            } else {
                initStockLayout();
            }
            // Every init method assigns headView and fenshiView, which are used here without null
            // checks.
            headView.setStock(stock);
            bindFenshiClick();

            updateStockInfo();
        }

    }

    /**
     * Plain stock layout: order-book and tick tabs, an information panel and a more link.
     */
    private void initStockLayout() {
        setContentView(R.layout.quote_colligate_stock_activity);
        initStockPriceTabs();
        moreTextView = (TextView) findViewById(R.id.TV_stock_information_more);
        moreTextView.setOnClickListener(this);
        stockInformationView = (ColligateStockInformationView) findViewById(R.id.quote_colligate_stock_information_view);
        stockInformationView.setViewType((byte) 0);
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_detail_view);
        // With this config key true the panel and its row are hidden, but stockInformationView
        // stays assigned, so updateStockInfo still loads into it.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("stock_info_hidden")) {
            RelativeLayout xxdl = (RelativeLayout) findViewById(R.id.quote_colligate_stock_xxdl_view);
            if (xxdl != null) {
                xxdl.setVisibility(View.GONE);
            }
            if (stockInformationView != null) {
                stockInformationView.setVisibility(View.GONE);
            }
        }

        // Only this layout gives detailView the stock up front; the others receive it through
        // setFiledData and setRealTimeData.
        detailView.setStock(stock);
        // Passes pricePickListener to the order-book view after initStockPriceTabs has already
        // given it a listener of its own.
        bindPricePickListener();
    }

    /**
     * Same tabs as the stock layout but without the panel or more link, so stockInformationView is
     * not assigned here.
     */
    private void initCulturalStockLayout() {
        setContentView(R.layout.quote_colligate_cultural_stock_activity);
        initStockPriceTabs();
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_detail_view);
        bindPricePickListener();
    }

    /**
     * Index, cultural index and futures layouts have no tabs and create no tick or order-book
     * view; rightView comes from the layout.
     */
    private void initIndexLayout() {
        setContentView(R.layout.quote_colligate_index_activity);
        rightView = (ColligateDataView) findViewById(R.id.quote_colligate_right_view);
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_detail_view);
    }

    /**
     * The cultural index layout uses its own ids for the right and detail views.
     */
    private void initCulturalIndexLayout() {
        setContentView(R.layout.quote_colligate_cultural_index_activity);
        rightView = (ColligateDataView) findViewById(R.id.quote_colligate_cultural_index_detail_right);
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_cultural_index_detail_down);
    }

    private void initFuturesLayout() {
        setContentView(R.layout.quote_colligate_future_activity);
        rightView = (ColligateDataView) findViewById(R.id.quote_colligate_right_view);
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_detail_view);
    }

    /**
     * Option layout: a real-time tab and an order-book tab, with no tick view created.
     */
    private void initOptionLayout() {
        setContentView(R.layout.quote_colligate_option_activity);
        initOptionPriceTabs();
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
        detailView = (ColligateDataView) findViewById(R.id.quote_colligate_detail_view);
    }

    /**
     * Builds the order-book page and the tick page, adds them to viewAnimator in that order, and
     * wires the two tabs to swap pages and send the matching request.
     */
    private void initStockPriceTabs() {
        viewAnimator = (ViewAnimator) findViewById(R.id.vPager);

        // 实例化两个页移动的视图

        // 页卡1
        rightView = new FivePriceInfoView(this);
        ((FivePriceInfoView) rightView).setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
            @Override
            public void onSelected(String price, int flag) {
                // Markets 8192 and 16384 only get a toast; for others a numeric price opens the
                // trade page with true, the same value pricePickListener passes for flag 1.
                if (null != stock) {
                    if (stock.getCodeInfo().getMarket() == 8192
                            || stock.getCodeInfo().getMarket() == 16384) {
                        StringUtils.showToast("不支持港股和期货交易");
                    } else {
                        if (StringUtils.isNumber(price)) {
                            PageNavigator.openTrade(ColligateActivity.this, stock, true, false,
                                    Double.valueOf(price).doubleValue());
                        }
                    }
                }
            }
        });
        ((View) rightView).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 页卡2
        tickView = new ChengjiaomingxiView(this);
        tickView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tickView.setType((byte) 3);
        tickView.setTextSize((int) StringUtils.toTextSize(StringUtils.getDimension(R.dimen.font_smaller)));
        // Id 0 is what onClick matches to open the full tick page, so tapping this page leaves the
        // screen.
        tickView.setId(0);
        tickView.setOnClickListener(this);

        // 加入到视图集合
        pageViews = new ArrayList<View>();
        pageViews.add((View) rightView);
        pageViews.add(tickView);
        viewAnimator.addView((View) rightView);
        viewAnimator.addView(tickView);
        // The order-book page is shown first, matching tab 0.
        viewAnimator.setDisplayedChild(0);

        // 切换tab
        final HsTabView4NinePatch hsTabView4NinePatch = (HsTabView4NinePatch) findViewById(R.id.button_tab);

        hsTabView4NinePatch.addTab("盘口", 14, getResources().getColor(R.color.colligate_little_dim));
        hsTabView4NinePatch.addTab("明细", 14, getResources().getColor(R.color.colligate_little_dim));

        hsTabView4NinePatch.setTabBackgrounds(R.drawable.pan_kou_selector, 0, R.drawable.ming_xi_selector);
        hsTabView4NinePatch.setSelectedTabBackgrounds(R.drawable.s_pankoumingxi_selectedl_bgd, 0,
                R.drawable.s_pankoumingxi_selectedr_bgd);
        hsTabView4NinePatch.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {

            @Override
            public void onTabChanged(int tabIndex) {
                // Tab 0 sends the combined request again; tab 1 requests the latest ticks.
                switch (tabIndex) {
                case 0:
                    viewAnimator.setDisplayedChild(0);
                    requestData();
                    break;
                case 1:
                    viewAnimator.setDisplayedChild(1);
                    requestDetailData();
                    break;
                default:
                    break;
                }
            }
        });

        hsTabView4NinePatch.layoutTabs();

    }

    /**
     * Same structure as initStockPriceTabs, but page 0 is the option detail view and page 1 the
     * order-book view.
     */
    private void initOptionPriceTabs() {
        viewAnimator = (ViewAnimator) findViewById(R.id.vPager);

        // 实例化两个页移动的视图

        // 页卡1
        rightView = new ColligateOptionDetailRightView(this);
        ((View) rightView).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 页卡2
        fivePriceView = new FivePriceInfoView(this);
        fivePriceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With id 0, onClick treats a tap on the order-book page like one on the tick page and
        // opens the tick detail activity.
        fivePriceView.setId(0);
        fivePriceView.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
            @Override
            public void onSelected(String price, int flag) {
                if (null != stock) {
                    if (stock.getCodeInfo().getMarket() == 8192
                            || stock.getCodeInfo().getMarket() == 16384) {
                        StringUtils.showToast("不支持港股和期货交易");
                    } else {
                        if (StringUtils.isNumber(price)) {
                            PageNavigator.openTrade(ColligateActivity.this, stock, true, false,
                                    Double.valueOf(price).doubleValue());
                        }
                    }
                }
            }
        });
        fivePriceView.setOnClickListener(this);
        // 加入到视图集合
        pageViews = new ArrayList<View>();
        pageViews.add((View) rightView);
        pageViews.add(fivePriceView);
        viewAnimator.addView((View) rightView);
        viewAnimator.addView(fivePriceView);
        viewAnimator.setDisplayedChild(0);

        // 切换tab
        final HsTabView4NinePatch hsTabView4NinePatch = (HsTabView4NinePatch) findViewById(R.id.button_tab);

        hsTabView4NinePatch.addTab("实时", 14, getResources().getColor(R.color.colligate_little_dim));
        hsTabView4NinePatch.addTab("盘口", 14, getResources().getColor(R.color.colligate_little_dim));

        hsTabView4NinePatch.setTabBackgrounds(R.drawable.pan_kou_selector, 0, R.drawable.ming_xi_selector);
        hsTabView4NinePatch.setSelectedTabBackgrounds(R.drawable.s_pankoumingxi_selectedl_bgd, 0,
                R.drawable.s_pankoumingxi_selectedr_bgd);
        hsTabView4NinePatch.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {

            @Override
            public void onTabChanged(int tabIndex) {
                switch (tabIndex) {
                case 0:
                    viewAnimator.setDisplayedChild(0);
                    requestData();
                    break;
                // The order-book tab sends no request; it shows what the last combined reply put
                // into fivePriceView, since pushes do not update it.
                case 1:
                    viewAnimator.setDisplayedChild(1);
                    break;
                default:
                    break;
                }
            }
        });

        hsTabView4NinePatch.layoutTabs();

    }

    /**
     * Only loads the layout; requests start later, in onResume.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        super.onWellebexCreate(savedInstanceState);
        Intent intent = this.getIntent();
        handleIntent(intent);

    }

    /**
     * A fresh list each time, so codes from an earlier stock do not pile up; it stays empty if
     * headView is null.
     */
    private void initRequestFields() {
        requestFieldCodes = new ArrayList<Byte>();
        if (headView != null) {
            headView.addNeedRequestField(stock, requestFieldCodes);
        }
    }

    /**
     * Reloads the layout for the new stock, marks the info panel for reload, re-enables header
     * updates, clears old values from the three data views and refreshes the push registration;
     * onResume then sends the new request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        needRefreshInfo = true;
        showHeadView = true;

        if (headView != null) {
            headView.clearData();
        }
        if (detailView != null) {
            detailView.clearData();
        }
        if (rightView != null) {
            rightView.clearData();
        }
        AutoPushRegistry.refresh(this);
    }

    /**
     * Previous and next stock both open the same page key with the given stock.
     */
    @Override
    protected void loadNextStock(StockInfo stock) {
        PageNavigator.openStockPage(this, "1-6", stock);
    }

    /**
     * Unregistering here pairs with the register call in onResume.
     */
    @Override
    protected void onPause() {
        AutoPushRegistry.unregister(this);
        super.onPause();

    }

    @Override
    protected void loadPreviousStock(StockInfo stock) {
        PageNavigator.openStockPage(this, "1-6", stock);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Field codes are rebuilt before requestData because the combined request sends them.
        initRequestFields();
        requestData();
        AutoPushRegistry.register(this);
    }

    private void updateStockInfo() {
        // 只有非股指和非期货的标底栏文字试用部分
        if (stockInformationView == null) {
            return;
        }
        // Loads the info panel with argument 10 unless the stock is futures, index or option.
        if (!isFutures && !isIndex && !isOption) {
            stockInformationView.loadStockInfo(stock.getCodeInfo(), (short) 10);
        }
    }

    /**
     * True until the delayed first request has run.
     */
    private boolean firstLoad = true;

    private void requestData() {
        if (firstLoad) {
            // The first request runs 200 ms later on mHandler and always reloads the info panel;
            // later requests run at once and reload it only when needRefreshInfo is set.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showProgressDialog();
                    requestTrendData();
                    updateStockInfo();
                    firstLoad = false;
                    needRefreshInfo = false;
                }
            }, 200);
        } else {
            showProgressDialog();
            requestTrendData();
            if (needRefreshInfo) {
                updateStockInfo();
                needRefreshInfo = false;
            }
        }

    }

    /**
     * Set by onNewIntent so the next request also reloads the info panel; cleared once that reload
     * has run.
     */
    private boolean needRefreshInfo = true;

    private void requestTrendData() {

        // 发包请求
        CodeInfo codeInfo = stock.getCodeInfo();
        // When isStockChanged reports no change, combined replies stop updating the header and
        // headView.onResume runs instead.
        if (!isStockChanged()) {
            showHeadView = false;
            headView.onResume();
        }
        // mHandler is passed as the reply target, so the reply arrives in its NetworkEvent branch.
        TradeRequestSender.sendColligateRequest(codeInfo, requestFieldCodes, null, mHandler);
    }

    /**
     * 请求tick数据
     */
    private void requestDetailData() {
        // Shows the dialog that the tick reply dismisses.
        showProgressDialog();
        // 发包请求
        CodeInfo codeInfo = stock.getCodeInfo();
        tickView.setCounts(15);
        // 不管是指数分笔还是股票，都取最近15笔成交明细
        TradeRequestSender.sendTickRequest(codeInfo, mHandler, 15);
    }

    /**
     * Only takes effect when rightView is an order-book view, as it is in both layouts that call
     * this.
     */
    private void bindPricePickListener() {

        if (rightView instanceof FivePriceInfoView) {
            ((FivePriceInfoView) rightView).setPriceSelectedListener(pricePickListener);
        }
    }

    /**
     * A price of -- is ignored; markets 8192 and 16384 get a toast; flag 2 opens the trade page
     * with false and flag 1 with true, and any other flag does nothing.
     */
    private FivePriceInfoView.PriceSelectedListener pricePickListener = new FivePriceInfoView.PriceSelectedListener() {

        @Override
        public void onSelected(String price, int flag) {
            if (!"--".equals(price)) {
                if (stock.getCodeInfo().getMarket() == 8192
                        || stock.getCodeInfo().getMarket() == 16384) {
                    StringUtils.showToast("不支持港股和期货交易");
                } else {
                    if (flag == 2) {
                        PageNavigator.openTrade(ColligateActivity.this, stock, false, false, Double.valueOf(price).doubleValue());
                    } else if (flag == 1) {
                        PageNavigator.openTrade(ColligateActivity.this, stock, true, false, Double.valueOf(price).doubleValue());
                    }
                }
            }

        }

    };

    private void bindFenshiClick() {
        fenshiView.setOnClickListener(fenshiClickListener);
    }

    /**
     * Handles the more link and any view with id 0, which is the tick page in stock layouts and
     * the order-book page in the option layout.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.TV_stock_information_more) {// 更多
            PageNavigator.openStockPage(this, StockInformationMoreActivity.class, stock);
        } else if (id == 0) {// 明细
            PageNavigator.openStockPage(this, ChengjiaomingxiActivity.class, stock);
        }

    }

    @Override
    protected boolean cancelNotification() {
        return true;
    }

    /**
     * Live push, applied only for the current stock. The raw price is divided by the security
     * type's price unit, or by 1000 when NumberFormats has no info; a raw 10500 with the default
     * unit gives 10.5.
     */
    @Override
    public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {

        if (rtdAutoPacket.matchesCode(stock.getCodeInfo())) {
            RealTimeData realTimeData = rtdAutoPacket.getRealTimeData(stock.getCodeInfo());
            float priceUnite = 1000.f;
            SecuTypeInfo info = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
            if (info != null) {
                priceUnite = info.priceUnit;
            }
            stock.setNewPrice(realTimeData.getQuoteData().getNewPrice() / priceUnite);
            // The change percent is cleared as in the other real-time paths; pushes update neither
            // the header nor fivePriceView.
            stock.setChangePercent((String) null);
            fenshiView.setStock(stock);
            fenshiView.addAutoData(rtdAutoPacket, stock.getCodeInfo());
            detailView.setRealTimeData(stock, rtdAutoPacket);
            rightView.setRealTimeData(stock, rtdAutoPacket);
        }
    }

    /**
     * Pushes of this type leave the screen unchanged.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

    }

    /**
     * Returns a one-element list with the current stock's code, built fresh on each call so it
     * reflects the latest stock.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        list.add(stock.getCodeInfo());
        return list;
    }

}
