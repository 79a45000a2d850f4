/*
 * A sortable, horizontally scrolling quote list that requests one page of ranked securities, shows
 * the reply through a StockListAdapter and reacts to header taps and up/down paging. setupList or
 * setupListWithPageSize stores the column arrays and calls initSortTitles, which builds the header
 * click handler and the adapter, so a request method must not run before setup. Each request asks
 * for pageSize + 1 rows. The reply arrives on messageHandler, which copies requestOffset into
 * pageOffset, fills the adapter and the stocks list, and refreshes auto push. Paging and header
 * taps only change the offsets and sort state, then call a listener so the owner sends the next
 * request.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.stockblock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.MacsSortDetailPacket;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.application.widget.HListView;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseHList extends HListView implements AutoPushListener {

    protected String[] titles; // 列表显示的标题字符
    /**
     * Parallel to titles: entry i is the sort sequence id of column i. A value of -1 marks a
     * column that cannot be sorted and is left out of titleMap.
     */
    protected int[] sequenceIds; // 标题对应的排序字段流水号
    protected byte[] fields; // 请求排序报文的排序字段
    protected byte[] showFields; // 显示的字段

    protected String sortTag; // 当前要求排序的方式标，除了"↑"和"↓"的可显示标示

    protected com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter adapter;
    protected TitleClickListener titleClickListener;
    private PageRequestListener pageRequestListener;

    /**
     * pageOffset is the offset of the page on screen and requestOffset is the offset last asked
     * for. The handler copies requestOffset into pageOffset only when a reply arrives, so a
     * request that never answers leaves pageOffset on the shown page.
     */
    protected short pageOffset = 0;
    protected short requestOffset;
    protected short pageSize = 20;

    protected int sortColumn = 3; // 排序项
    protected int sortSequenceId = 10057; // 排序项id
    /**
     * Maps a sort sequence id to its plain title without an arrow, so the previous sort column's
     * text can be restored.
     */
    protected SparseArray<String> titleMap = new SparseArray<String>();
    protected byte sortOrder = 1; // 0-升序，1-降序

    protected int marketType = -1; // 市场id
    private List<CodeInfo> codeInfos;
    /**
     * Set from the last reply: true only when it carried the extra (pageSize + 1)th row. down()
     * pages forward only while it is true.
     */
    protected boolean hasMore = false;

    protected boolean pagingEnabled = true;
    protected boolean headerEnabled = true;
    /**
     * Cycles through 0..498 via nextRequestId. It is compared with reply event ids to accept
     * replies to the latest SortRequest.
     */
    private short requestId;
    protected boolean updateEnabled = true;
    private List<StockInfo> stocks;
    protected SortRequest sortRequest = null;
    /**
     * Sequence returned by the latest TradeRequestSender call. Only replies with this event id
     * show the page toast and scroll back to the top.
     */
    protected int activeRequestSeq = 0;
    protected boolean autoRefresh = true;
    public Handler messageHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent networkEvent = (NetworkEvent) msg.obj;

                int eventId = networkEvent.getEventId();
                int requestId = networkEvent.getEventId();
                // A reply whose event id matches neither the latest trade-sender sequence nor the
                // latest request id is dropped, so a late answer to an earlier sort or page does
                // not overwrite the current one.
                if (eventId != activeRequestSeq && requestId != BaseHList.this.requestId) {
                    return;
                }

                switch (networkEvent.getFunctionId()) {
                case 5009:// 市场排行
                case 5011:
                case 5012: {// 板块排行
                    MacsSortPacket quoteMacsSortPacket;
                    // 5012 replies are parsed as the detail subtype so block-specific fields can
                    // be read. 5009 and 5011 use the plain packet.
                    if (networkEvent.getFunctionId() != 5012) {
                        quoteMacsSortPacket = new MacsSortPacket(networkEvent.getMessageBody());
                    } else {
                        quoteMacsSortPacket = new MacsSortDetailPacket(networkEvent.getMessageBody());
                    }

                    // The requested offset is committed only here, so up() and down() compute the
                    // next offset from the page actually received.
                    pageOffset = requestOffset;
                    if (eventId == activeRequestSeq) {
                        // Example: pageOffset 40 with pageSize 20 gives pageNo 2 and the prompt
                        // "第3页". totalPages is 0 before loadMarketInfo runs and -1 when that call
                        // found no market info; in both cases no total is appended.
                        int pageNo = pageOffset / pageSize;
                        String pagePrompt = "第" + (pageNo + 1) + "页";
                        if (totalPages > 0) {
                            int maxPageNo = totalPages;
                            pagePrompt = pagePrompt + ",总共" + maxPageNo + "页";
                        }

                        StringUtils.showToast(pagePrompt);
                    }

                    int itemCount = 0;

                    // With pageSize 20, a reply of 21 rows means another page exists and only the
                    // first 20 are shown. A reply of 20 or fewer rows is the last page and all of
                    // its rows are shown.
                    if (quoteMacsSortPacket.getDataSize() == pageSize + 1) {
                        hasMore = true;
                        itemCount = pageSize;
                    } else {
                        hasMore = false;
                        itemCount = quoteMacsSortPacket.getDataSize();
                    }

                    fillStocks(quoteMacsSortPacket, itemCount);
                    adapter.setData(quoteMacsSortPacket, itemCount);
                    // The runnable runs later on the UI thread. If another request became active
                    // in between, the list is redrawn but not scrolled back to the top.
                    final int eventIdCopy = eventId;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            if (activeRequestSeq == eventIdCopy) {
                                BaseHList.this.setSelection(0);
                            }
                        }
                    });

                    // The codes of the received rows become the list returned by getCodeInfos. The
                    // registry is then refreshed so that pushes cover the rows now on screen.
                    if (canAutoPush) {
                        codeInfos = StringUtils.toCodeInfoList(quoteMacsSortPacket);
                        AutoPushRegistry.refresh(BaseHList.this);// 发送列表自动推送注册
                    }
                    break;
                }
                default:
                    break;
                }

            }
        }

        @Override
        public void errorResult() {

        }
    };

    private boolean canAutoPush = true;
    private HListPageListener pageListener;

    public BaseHList(Context context) {
        super(context);
        initPaging();
    }

    public BaseHList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaging();
    }
    
    /**
     * 设置标题的点击事件
     *
     * @param onTitleClickedListener
     */
    public void setTitleClickListener(TitleClickListener onTitleClickedListener) {
        this.titleClickListener = onTitleClickedListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A visibility of 0 is View.VISIBLE, so the list takes auto push only while its window is
        // visible.
        if (visibility == 0) {
            AutoPushRegistry.register(this);
        } else {
            AutoPushRegistry.unregister(this);
        }
    }

    /**
     * 将请求数据转为股票对象，进入个股页面时需要该数据
     *
     * @param packet
     */
    protected void fillStocks(MacsSortPacket packet, int itemCount) {
        // The list is rebuilt from scratch for each reply, with one entry per shown row in row
        // order. onItemClicked hands it to the user data store.
        stocks.clear();
        for (int i = 0; i < itemCount; i++) {
            packet.setIndex(i);
            StockInfo stock = new StockInfo();
            stock.setStockName(packet.getSortFieldDataToStr((byte) 1));
            stock.setCodeInfo(packet.getCodeInfo());
            // Fields 2 and 49 arrive as text and are divided by 1000, so "12340" becomes 12.34. If
            // parsing fails, the stock keeps only its name and code but is still added, so indexes
            // stay matched to adapter rows.
            float w = 1000.0F;
            try {
                String v = packet.getSortFieldDataToStr((byte) 2);
                stock.setPrevClosePrice(Float.parseFloat(v) / w);
                stock.setNewPrice(Float.parseFloat(packet.getSortFieldDataToStr((byte) 49)) / w);
            } catch (Exception e) {
                // just do nothing
            }
            stocks.add(stock);
        }

    }

    public com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter getAdapter() {
        return adapter;
    }

    public void setPageRequestListener(PageRequestListener onPageChangeReuqestListener) {
        this.pageRequestListener = onPageChangeReuqestListener;
    }

    /**
     * @return the codeInfos
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        return codeInfos;
    }

    private void initPaging() {
        stocks = new ArrayList<StockInfo>();
        setTitleBackground(R.color.quote_title_bg_color);
        setTextColor2(ColorUtil.getColor(R.color.quote_title_text_color));
        // Field initializers have already run here, so with the shown defaults the anonymous pager
        // below is the one installed.
        if (pagingEnabled) {
            if (pageListener == null) {
                setPagerListener(new HListPageListener() {

                    @Override
                    public void up() {
                        // On the first page, swiping up clicks the current sort header again.
                        // Because the sequence id is unchanged, that flips the sort order instead
                        // of paging.
                        if (pageOffset == 0) {
                            if (sortSequenceId != 0 && sortColumn != 0) {
                                getColumnView(sortColumn).performClick();
                                StringUtils.showToast("切换排序");
                            } else {
                                StringUtils.showToast("已经是第一页");
                            }

                        } else {
                            // Example: pageOffset 40 and pageSize 20 gives requestOffset 20. The
                            // request itself is left to the listener, and pageOffset changes only
                            // when the reply arrives.
                            requestOffset = (short) (pageOffset - pageSize);
                            if (pageRequestListener != null) {
                                pageRequestListener.onRequestPage();
                            }
                        }
                    }

                    @Override
                    public void down() {

                        if (hasMore) {
                            requestOffset = (short) (pageOffset + pageSize);
                            if (pageRequestListener != null) {
                                pageRequestListener.onRequestPage();
                            }
                        } else {
                            StringUtils.showToast("已经是最后一页了");
                        }
                    }
                });
            } else {
                this.setPagerListener(pageListener);
            }
        }
    }

    protected void initSortTitles() {
        if (sequenceIds != null) {
            // Only sortable columns go into titleMap, keyed by sequence id, so titleMap.get(-1)
            // yields null.
            for (int i = 0; i < sequenceIds.length; i++) {
                if (sequenceIds[i] != -1) {
                    titleMap.put(sequenceIds[i], titles[i]);
                }
            }
        }

        setTitles(titles, sequenceIds, new View.OnClickListener() {
            String sortTitle = null;

            @Override
            public void onClick(View v) {
                // The previous sort id is kept to decide below whether to flip the order or start
                // a new sort.
                int pre = sortSequenceId;
                if (v instanceof TextView && v.getTag() != null) {
                    // The view tag is read as the column index into sequenceIds. Taps on
                    // unsortable columns end here without changing any state.
                    int temp = (Integer) v.getTag();

                    if (sequenceIds[temp] == -1) {
                        return;
                    }

                    // Puts the plain title back on the old sort column, so only one header carries
                    // an arrow.
                    if (titleMap.get(sortSequenceId) != null) {
                        setItemText(sortColumn, titleMap.get(sortSequenceId));
                    }

                    sortColumn = temp;
                    sortSequenceId = sequenceIds[sortColumn];

                    // 如果当前排序SortType没变，即SortType和上次的一样，
                    // 则切换升降序，否则重置为降序
                    if (pre == sortSequenceId) {
                        // XOR with 1 flips 1 to 0 and 0 to 1. A different column instead restarts
                        // at offset 0 in descending order.
                        sortOrder = (byte) (sortOrder ^ 1);
                    } else {
                        pageOffset = 0;
                        requestOffset = 0;
                        sortOrder = 1;
                    }

                    if (sortOrder == 0) {
                        sortTitle = titleMap.get(sortSequenceId) + "\u2191";
                    } else {
                        sortTitle = titleMap.get(sortSequenceId) + "\u2193";
                    }

                    updateSortTitle(sortColumn, sortTitle);
                    // A non-empty sortTag overwrites the arrowed title just set. The listener is
                    // called once inside updateSortTitle and again here, so it runs twice per tap.
                    if (sortTag != null && sortTag.length() != 0) {
                        setItemText(sortColumn, sortTag);
                    }

                    if (titleClickListener != null) {
                        titleClickListener.onTitleClicked(sortColumn, sortTag);
                    }

                }
            }
        });

        // Marks the configured initial sort column with its arrow. If sortSequenceId is not in
        // titleMap, as with -1, the headers keep their plain text.
        String titleName = titleMap.get(sortSequenceId);
        if (titleName != null) {
            if (sortOrder == 0)
                titleName += "\u2191";
            else
                titleName += "\u2193";
            if (titleName != null && titleName.length() > 0) {
                updateSortTitle(sortColumn, titleName);
            }
        }

        // A new adapter is built on each setup, so rows from the previous column layout are
        // discarded.
        adapter = new com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter(getContext(), showFields, 0);
        setAdapter(adapter);

        setContentPadding(0, 0, 0, 0);
    }

    /**
     * Writes the title only when it is non-empty, but notifies the title listener either way,
     * including during initSortTitles.
     */
    private void updateSortTitle(int sortColumn, String sortTitle) {
        if (sortTitle != null && sortTitle.length() != 0) {
            setItemText(sortColumn, sortTitle);
        }

        if (titleClickListener != null) {
            titleClickListener.onTitleClicked(sortColumn, sortTitle);
        }
    }

    protected short nextRequestId() {
        // Example: 498 becomes 499, and 499 % 499 wraps to 0.
        requestId++;
        requestId %= 499;
        return requestId;
    }

    /**
     * 设置列表
     *
     * @param titles      标题
     * @param sequenceIds 标题对应的排序字段
     * @param showFileds  显示的字段
     * @param fields      请求的排序字段
     * @param sequenceId  排序字段
     * @param sortIndex   要排序的列
     * @param marketType  初始市场类型
     */
    public void setupList(String[] titles, int[] sequenceIds, byte[] showFileds, byte[] fields, int sequenceId,
            int sortIndex, short marketType) {
        this.titles = titles;
        this.sequenceIds = sequenceIds;
        this.showFields = showFileds;
        this.fields = fields;

        this.sortSequenceId = sequenceId;
        this.sortColumn = sortIndex;
        this.marketType = marketType;
        pageOffset = 0;
        requestOffset = 0;

        initSortTitles();

    }

    public void setupListWithPageSize(String[] titles, int[] sequenceIds, byte[] showFileds, byte[] fields, int sequenceId,
            int sortIndex, short marketType, short pageSize) {
        // The size is stored before setupList so that every later request asks for this size plus
        // one row.
        this.pageSize = pageSize;
        setupList(titles, sequenceIds, showFileds, fields, sequenceId, sortIndex, marketType);

    }

    private short totalPages;

    /**
     * 载入市场信息
     *
     * @param shichangType
     */
    public void loadMarketInfo(int shichangType) {
        marketType = shichangType;
        requestOffset = 0;
        pageOffset = 0;
        // -1 means no page count is known, so the page toast shows no total.
        totalPages = -1;
        SecuTypeInfo secu = NumberFormats.getInstance().getSecuTypeInfo(marketType);
        if (secu != null) {
            totalPages = (short) secu.pageCount;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 with AT_MOST lets the list measure to its full content height
        // instead of being limited by the parent.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    protected void onItemClicked(View v, int position, long id) {
        StockInfo si = new StockInfo();
        // The row id is used as the adapter position. The whole current page of stocks is stored
        // before the stock page opens.
        if (adapter.getItem((int) id) instanceof MacsSortPacket) {
            MacsSortPacket quoteMacsSortPacket = (MacsSortPacket) adapter.getItem((int) id);
            si.setCodeInfo(quoteMacsSortPacket.getCodeInfo());
            si.setStockName(quoteMacsSortPacket.getSortFieldDataToStr((byte) 1));

            PASApplication.getInstance2().getUserDataStore().setStocks(stocks);
            PageNavigator.openStockPage(getContext(), "1-6", si);

        }
    }

    // 普通的市场请求
    public void requestSortByField(CodeInfo codeInfo) {
        // The previous auto request is removed and a new SortRequest with a fresh id is built. It
        // is sent only when updates are enabled, but the trade-sender request below is sent in
        // every case, and its sequence becomes activeRequestSeq.
        RequestSender.removeAutoRequest(sortRequest);
        sortRequest = new SortRequest(marketType, requestOffset, (short) (pageSize + 1), sortSequenceId, sortOrder,
                fields,
                codeInfo, messageHandler, nextRequestId(), 5009);
        if (updateEnabled) {
            RequestSender.send(sortRequest);
        }
        // The selection is reset and the list redrawn before the reply arrives.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();

        activeRequestSeq = TradeRequestSender.sendSortRequest(marketType, requestOffset, (short) (pageSize + 1),
                sortSequenceId,
                sortOrder, fields, codeInfo, messageHandler);
    }

    /**
     * Same flow as requestSortByField, but with function id 5011 and the descending send method.
     */
    public void requestSortByFieldDesc(CodeInfo codeInfo) {
        RequestSender.removeAutoRequest(sortRequest);
        sortRequest = new SortRequest(marketType, requestOffset, (short) (pageSize + 1), sortSequenceId, sortOrder,
                fields,
                codeInfo, messageHandler, nextRequestId(), 5011);
        if (updateEnabled) {
            RequestSender.send(sortRequest);
        }
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();

        activeRequestSeq = TradeRequestSender.sendSortRequestDesc(marketType, requestOffset, (short) (pageSize + 1),
                sortSequenceId, sortOrder, fields, codeInfo, messageHandler);
    }

    /**
     * Block ranking uses function id 5012, and its trade-sender request carries no market type.
     */
    protected void requestSortByBlock(CodeInfo codeInfo) {
        RequestSender.removeAutoRequest(sortRequest);
        sortRequest = new SortRequest(marketType, requestOffset, (short) (pageSize + 1), sortSequenceId,
                sortOrder, fields, codeInfo, messageHandler, nextRequestId(), 5012);
        if (updateEnabled) {
            RequestSender.send(sortRequest);
        }
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
        activeRequestSeq = TradeRequestSender.sendBlockSortRequest(requestOffset, (short) (pageSize + 1),
                sortSequenceId,
                sortOrder, fields, codeInfo, messageHandler);
    }

    public void cancelRequest() {
        // Only the auto request registered with RequestSender is removed here.
        RequestSender.removeAutoRequest(sortRequest);
    }

    public void setAutoPushEnabled(boolean canAutoPush) {
        this.canAutoPush = canAutoPush;
    }

    public void setUpdateEnabled(boolean canUpdateData) {
        updateEnabled = canUpdateData;
    }

    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // Pushes are ignored until a page has been loaded. The update is posted to the UI thread
        // using the current sort order and the sort column's field and sequence id.
        if (adapter != null && adapter.getPacket() != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.updateAutoData(rtdAutoPacket, sortOrder, showFields[sortColumn + 1],
                            sequenceIds[sortColumn]);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

    }

    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

    }

    /**
     * 标题点击监听器
     */
    public interface TitleClickListener {
        /**
         * Called with the column index and either the arrowed title or sortTag.
         */
        public void onTitleClicked(int currentActiveColumn, String tempColumn);
    }

    /**
     * Called after requestOffset has moved, so the implementer should send the next request.
     */
    public interface PageRequestListener {
        void onRequestPage();
    }
}
