/*
 * Screen showing a stock's quote header above a BaseHList that starts as a block ranking for that
 * stock. The mode field picks what refreshData requests: 0 is the block ranking, 1 is the members
 * of a tapped block and 2 is a ranking keyed on a tapped stock with a full quote column set.
 * Header taps and paging both end in refreshData, which resends the current mode's request at
 * BaseHList's current offset. Header data comes back on mHandler as a combo packet, while list
 * replies go to BaseHList's own handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.stockblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.market.quote.factory.PacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;

/**
 * 行情-板块分析Activity
 */
public class StockBlockActivity extends AbstractStockActivity {
    private BaseHList stockList;
    private ColligateHeadView headView;

    private String[] titles;
    private int[] sequenceIds;
    private byte[] showFields;
    private byte[] fields;
    private int sequenceId;
    private short marketType;
    private int sortColumn;

    private boolean updateStockBlock; // 该页面是否具有更新功能
    /**
     * Set once the window is attached. onResume and onNewIntent refresh only after that, while
     * onWellebexCreate refreshes by itself.
     */
    private boolean dataRequested;
    private CodeInfo selectedCode;
    /**
     * Selects the request sent by refreshData: 0, 1 or 2 as set by applyTextScale,
     * showBlockMembers and showStockDetail.
     */
    private byte mode;

    /**
     * Any header tap resends the current mode's request with the new sort state.
     */
    private BaseHList.TitleClickListener titleClickListener = new BaseHList.TitleClickListener() {
        @Override
        public void onTitleClicked(int sequenceId, String titleNameB) {
            refreshData();
        }
    };

    private ArrayList<Byte> requestFields;

    public Handler mHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent networkEvent = (NetworkEvent) msg.obj;
                switch (networkEvent.getFunctionId()) {
                // This reply bundles several sub-packets. Each one is built by PacketFactory and
                // routed by its type.
                case 36862:
                    QuoteRealTimePacket realTimepacket;
                    QuoteFieldsPacket fieldsPacket;
                    BasePacket qp;
                    ComboPacket comboPacket = new ComboPacket(networkEvent.getMessageBody());
                    if (comboPacket == null || comboPacket.getPacketCount() == 0) {
                        break;
                    }
                    int size = comboPacket.getPacketCount();
                    for (int i1 = 0; i1 < size; i1++) {
                        qp = PacketFactory.createPacket(comboPacket.getPacketData(i1));
                        if (qp instanceof QuoteFieldsPacket) {
                            fieldsPacket = (QuoteFieldsPacket) qp;
                            // The name and previous close are copied only when the packet is for
                            // the current stock, but the header receives the fields packet in
                            // every case.
                            if (fieldsPacket != null && fieldsPacket.getAnsDataObj() != null
                                    && fieldsPacket.matchesCode(stock.getCodeInfo())) {
                                stock.setStockName(fieldsPacket.getStockName());
                                stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
                                isActivityInMenu();
                            }

                            headView.setFiledData(stock, fieldsPacket);
                        } else if (qp instanceof QuoteRealTimePacket) {
                            realTimepacket = (QuoteRealTimePacket) qp;
                            if (realTimepacket == null || realTimepacket.getAnsDataObj() == null) {
                                continue;
                            }

                            if (realTimepacket.matchesCode(stock.getCodeInfo())) {
                                stock.setNewPrice(realTimepacket.getNewPrice());
                                // The cached price text is cleared so it is rebuilt from the new
                                // price. The header receives the packet itself.
                                stock.setPriceText(null);
                                headView.setRealTimeData(stock, realTimepacket);
                            }
                        }
                    }

                    break;

                default:
                    break;
                }
            }
            // Runs for every message, including unmatched ones, so the progress dialog never stays
            // up after a reply.
            dismissProgressDialog();
        }

        @Override
        public void errorResult() {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            StockListAdapter adapter = stockList.getAdapter();
            // Only rows from a 5012 reply branch on field 115. Rows from other replies use
            // BaseHList's own handling, which opens the stock page.
            if (adapter.getItem(position) instanceof MacsSortPacket) {
                MacsSortPacket quoteMacsSortPacket = (MacsSortPacket) adapter.getItem(position);
                // 判断是否为板块排行行情
                if (quoteMacsSortPacket.getFunctionId() == 5012) {
                    // 判断是否为板块或个股
                    if (quoteMacsSortPacket.getSortFieldDataToStr((byte) 115) != null
                            && Integer.parseInt(quoteMacsSortPacket.getSortFieldDataToStr((byte) 115)) == 1) {
                        // 作为板块，展示板块成员
                        showBlockMembers(quoteMacsSortPacket);
                    } else {
                        // 展示详情页面
                        showStockDetail(quoteMacsSortPacket);
                    }
                } else {
                    stockList.onItemClicked(v, position, id);
                }
            }
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.quote_stock_block_activity);
        updateStockBlock = getIntent().getBooleanExtra("updateStockBlock", true);
        findViews();
        applyTextScale();
        bindListeners();
        collectRequestFields();
        refreshData();
    }

    @Override
    protected boolean hasCustomTitleBar() {
        return false;
    }

    /**
     * Sets up the block-ranking columns and resets mode to 0. Every sequence id is -1, so no
     * header is sortable in this mode and none shows an arrow.
     */
    private void applyTextScale() {
        // 加载主页面
        // 设置标题－排序字段序号必须和标题数组顺序一一对应
        mode = 0;
        titles = new String[]{"板块名称", // 0
                "加权涨跌", // 1
                "领涨股", // 2
                "领涨涨幅", // 3
                "领跌股", // 4
                "领跌跌幅", // 5
        };

        sequenceIds = new int[]{-1,
                -1, -1, -1, -1, -1
        };
        sequenceId = -1;
        showFields = new byte[]{
                113,
                112,
                116,
                108,
                110,
                119,
                109,
                111,
                115,
                114,
        };
        fields = new byte[]{36, -1, 35, 42, 38, 48, 39,};
        sortColumn = 1;// 加权涨跌

        // The list's market is taken from the stock this screen was opened for.
        marketType = (short) stock.getCodeInfo().getMarket();
        // Without updates, pages hold 5 rows, and BaseHList skips its RequestSender send but still
        // sends through TradeRequestSender.
        if (updateStockBlock) {
            stockList.setupList(titles, sequenceIds, fields, showFields, sequenceId, sortColumn, marketType);
        } else {
            stockList.setupListWithPageSize(titles, sequenceIds, fields, showFields, sequenceId, sortColumn, marketType,
                    (short) 5);
        }
        // Auto push is off for block rows and is turned on only by loadStockColumns.
        stockList.setAutoPushEnabled(false);
        stockList.setUpdateEnabled(updateStockBlock);
    }

    private void bindListeners() {

        stockList.setOnItemClickListener(itemClickListener);
        stockList.setTitleClickListener(titleClickListener);
        // Paging has already moved BaseHList's requestOffset, so refreshData fetches the new page
        // in the current mode.
        stockList.setPageRequestListener(new BaseHList.PageRequestListener() {
            @Override
            public void onRequestPage() {
                refreshData();
            }
        });

    }

    private void findViews() {
        headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        stockList = (BaseHList) findViewById(R.id.base_h_list);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The header's field list is rebuilt on every resume before any refresh uses it.
        collectRequestFields();

        if (dataRequested) {
            refreshData();
        }
        titleText.setText("关联板块");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("ChengjiaomingxiActivity", "onAttachedToWindow  requestData()");
        // Only sets the flag; the request is sent by the callers that check it.
        dataRequested = true;
    }

    /**
     * 展示详情页面
     */
    private void showStockDetail(MacsSortPacket quoteMacsSortPacket) {
        mode = 2;
        // The selected code is built from field 114's text and the tapped row's market, and is
        // used by the mode 1 and 2 requests.
        selectedCode = new CodeInfo(quoteMacsSortPacket.getSortFieldDataToStr((byte) 114),
                quoteMacsSortPacket.getCodeInfo().getMarket());
        loadStockColumns();
        refreshData();
    }

    private void loadStockColumns() {
        // There are 14 titles and 14 sequence ids in matching order. The initial id 10057 is
        // sequenceIds[3], which matches sortColumn 3, so that header starts with the arrow.
        titles = new String[]{"证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "量比", "换手", "市盈", "市净率"};

        sequenceIds = new int[]{-1, 10049, 10050, 10057, 10059, -1, 10067, 10053, 10054, 10070, 10060, 10122,
                -1, -1
        };

        showFields = new byte[]{
                1,
                49, 2, 50,
                51,
                47,
                48,
                7,
                40,
                41, 14,
                12, 14,
                3, 93, 72};

        fields = new byte[]{
                0,
                1,
                2, 3, 4,
                5,
                6,
                7,
                22,
                23, 10, 13, 12, 15, 16};

        sequenceId = 10057;// 涨幅
        marketType = 0x0F00;
        sortColumn = 3;// 涨幅

        // setupList resets both offsets and rebuilds the adapter, so mode 2 starts from its first
        // page.
        stockList.setupList(titles, sequenceIds, fields, showFields, sequenceId, sortColumn, marketType);
        stockList.setAutoPushEnabled(true);

    }

    /**
     * 展示板块成员
     */
    private void showBlockMembers(MacsSortPacket quoteMacsSortPacket) {
        // Mode 1 keeps the current columns. loadMarketInfo resets the offsets and the known page
        // count for the block's market.
        mode = 1;
        selectedCode = new CodeInfo(quoteMacsSortPacket.getSortFieldDataToStr((byte) 114),
                quoteMacsSortPacket.getCodeInfo().getMarket());

        stockList.loadMarketInfo(selectedCode.getMarket());
        refreshData();

    }

    @Override
    protected void isActivityInMenu() {

    }

    private void refreshData() {
        // If the stock is unchanged, the header only resumes; otherwise a new quote request for
        // the header fields is sent.
        if (!isStockChanged()) {
            headView.onResume();
            isActivityInMenu();
        } else {
            TradeRequestSender.sendColligateRequest(stock.getCodeInfo(), requestFields, null, mHandler);
        }

        switch (mode) {
        case 0:
            stockList.requestSortByBlock(stock.getCodeInfo());
            break;
        case 1:
            stockList.requestSortByFieldDesc(selectedCode);
            break;

        case 2:
            // Mode 2 falls through to default, which only breaks.
            stockList.requestSortByField(selectedCode);
        default:
            break;
        }
    }

    @Override
    protected void onPause() {

        // The auto request is removed before the base class pauses.
        stockList.cancelRequest();

        super.onPause();
    }

    /**
     * 收集需要请求的数据
     */
    private void collectRequestFields() {
        requestFields = new ArrayList<Byte>();

        if (headView != null) {
            headView.addNeedRequestField(stock, requestFields);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent resets the columns and mode 0, returning the screen to the block ranking.
        // The header is cleared after the refresh is sent.
        applyTextScale();

        if (dataRequested) {
            refreshData();
        }
        headView.clearData();
    }

    @Override
    protected void loadPreviousStock(StockInfo stockinfo) {
        // Previous and next both open the stock page with the same page code, as
        // BaseHList.onItemClicked does.
        PageNavigator.openStockPage((Context) this, "1-6", stockinfo);
    }

    @Override
    protected void loadNextStock(StockInfo stockinfo) {
        PageNavigator.openStockPage((Context) this, "1-6", stockinfo);
    }

    @Override
    protected boolean cancelNotification() {
        return false;
    }

}
