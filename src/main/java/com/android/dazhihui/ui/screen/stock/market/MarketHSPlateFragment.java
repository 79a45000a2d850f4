/*
 * Drives the Shanghai/Shenzhen market page. It builds a header with hot-industry and hot-concept
 * cards and new-stock and data-center shortcuts, plus seven ranking tabs, an index strip and
 * rise/flat/fall counts. Each onRefresh sends one batched request of ten packets (seven rankings,
 * two plate lists and one index snapshot) and, the first time only, keeps a second copy as the
 * auto-refresh request. handleResponse routes each reply by its data type (2990, 2955 or 2206) and
 * then by the request id, list type or row count read from it: ranking rows go to the base class's
 * messageHandler keyed by tab index, plate rows go to plateLists and the two card adapters, and
 * index rows go to stockListsByType. Each index reply also fires two one-shot count requests whose
 * results fill countStats, which the footer and popup show. onAttachContext must run before
 * applyTheme or any plate reply, since both use the adapters it creates.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MarketListScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.util.PriceFormat;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.ui.common.adapter.HotIndexAdapter;
import com.wellebex.winner.pazq.ui.quotation.adapter.HotIndexListAdapter;
import com.wellebex.winner.pazq.ui.quotation.widget.MarketHotIndexView;
import com.wellebex.winner.pazq.ui.trade.bean.NewStocksList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A request flagged with user data Boolean.TRUE has not yet been answered or failed;
 * handleResponse, netException and handleTimeout clear the flag, and only netException reads it,
 * to decide whether to toast.
 */
public class MarketHSPlateFragment extends MarketBaseFragment implements View.OnClickListener, DataRefreshListener {
    /**
     * Created in onAttachContext; itemClickListener compares its id with the tapped row's ancestor
     * to tell which card was used.
     */
    private MarketHotIndexView industryView;
    private MarketHotIndexView conceptView;
    /**
     * Opens the full list for the card it is attached to: 7 for industries and 8 for concepts,
     * matching the branches in openMarketList. Clicks on any view other than the header's more
     * button do nothing.
     */
    protected class MorePlateClickListener implements View.OnClickListener {
        private int moreType= 0;
        public MorePlateClickListener(int type){
            moreType  = type;
        }
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.hs_market_header_view_more){
                openMarketList(moreType);
            }
        }
    }
    /**
     * Rebuilt on every onRefresh and sent once; replies and errors are matched to it by object
     * identity, so only the newest one is recognised.
     */
    private NioRequest singleRequest;
    /**
     * Built only on the first onRefresh and then reused by the auto-refresh cycle at the
     * configured interval.
     */
    private NioRequest autoRefreshRequest;
    /**
     * One-shot count requests for SH000001 and SZ399001, recreated on every index reply. A 2206
     * reply is credited to Shanghai or Shenzhen only by comparing the request with these two
     * fields.
     */
    private NioRequest shIndexRequest;
    private NioRequest szIndexRequest;
    /**
     * Inflated on each attach and placed as the only child of addHeaderLayout; applyTheme restyles
     * it when present.
     */
    private View headerView3;
    /**
     * Nine lists: one per ranking tab, plus index 7 for industries and index 8 for concepts. It is
     * sized in onRefresh, which must run before handleResponse indexes into it.
     */
    private ArrayList<ArrayList<MarketStockVo>> plateLists = new ArrayList<>();
    /**
     * Holds the last counts from both exchanges, so one exchange's reply updates only its half and
     * the other half keeps its previous values.
     */
    private MarketCounts countStats = new MarketCounts();

    /**
     * Backing lists of the two card adapters; they are cleared and refilled in place so the
     * adapters keep the same list reference.
     */
    private ArrayList<MarketStockVo> industryStocks = new ArrayList<>();
    private ArrayList<MarketStockVo> conceptStocks = new ArrayList<>();
    private HotIndexAdapter industryAdapter;
    private HotIndexAdapter conceptAdapter;
    /**
     * Badge with the number of new stocks, set from the cache at attach time and again when the
     * BankBusiness reply reaches onDataRefresh.
     */
    private TextView newStockCountView;

    /**
     * Rising, unchanged and falling counts. The primary fields come from the Shanghai reply and
     * the secondary fields from the Shenzhen one; refreshCountViews shows their sums.
     */
    public static class MarketCounts {
        public int riseCountPrimary = 0;
        public int flatCountPrimary = 0;
        public int fallCountPrimary = 0;
        public int riseCountSecondary = 0;
        public int flatCountSecondary = 0;
        public int fallCountSecondary= 0;
    }

    /**
     * The tab order here fixes the indices used everywhere else: 0 gainers, 1 losers, 2
     * five-minute gainers, 3 sub-new stock gainers, 4 net inflow, 5 turnover, 6 volume ratio.
     * indexCodes holds display names in the same order as the codes in indexCodes2.
     */
    public MarketHSPlateFragment() {
        this.popupLayoutId = R.layout.market_footer_layout;
        // Only the first of the four pages starts out marked as loaded.
        this.pageLoadedFlags = new boolean[]{true, false, false, false};
        this.subtitles = new String[]{"要闻", "", "", ""};
        this.marketType = 8;
        tabNames = new String[]{"涨幅榜", "跌幅榜",
                "5分钟涨幅榜", "次新股涨幅榜", "资金净流入榜", "换手率榜", "量比榜"};
        
        indexCodes = new String[]{"上证指数", "深证成指", "创业板指", "沪深300", "中小板指", "中证500"};
        marketCodes = null;
    }

    /**
     * 创建&绑定对应的list adapter
     *
     * @param index
     * @return 返回对应的adapter
     */
    @Override
    protected MarketListAdapter createListAdapter(int index) {

        // Only index 0 gets 1, and index 0 has its own case, so the default branch always passes
        // 0.
        int sortType = index == 0 ? 1 : 0;

        MarketListAdapter adapter;
        // The second constructor argument picks the list layout and does not follow the tab index.
        // Tabs 0 and 1 share 0, tab 2 uses 1, tab 3 uses 6, and tabs 4 to 6 use 2 to 4; any index
        // above 6 passes the index itself.
        switch (index) {
            case 0:
                adapter = new MarketStockListAdapter(null, 0, getActivity(), this.dataCallback, 0);
                break;
            case 1:
                adapter = new MarketStockListAdapter(null, 0, getActivity(), this.dataCallback, 0);
                break;
            case 2:
                adapter = new MarketStockListAdapter(null, 1, getActivity(), this.dataCallback, 0);
                break;
            case 3:
                adapter = new MarketStockListAdapter(null, 6, getActivity(), this.dataCallback, 0);
                break;
            case 4:
                adapter = new MarketStockListAdapter(null, 2, getActivity(), this.dataCallback, 0);
                break;
            case 5:
                adapter = new MarketStockListAdapter(null, 3, getActivity(), this.dataCallback, 0);
                break;
            case 6:
                adapter = new MarketStockListAdapter(null, 4, getActivity(), this.dataCallback, 0);
                break;
            default:
                adapter = new MarketStockListAdapter(null, index, getActivity(), this.dataCallback, sortType);
                break;
        }
        return adapter;
    }

    /**
     * Rows of request id and sequence byte for buildListRequest, picked by its type argument.
     * setupIndexHeader uses rows 3 and 4, whose ids 113 and 114 handleResponse maps back to the
     * industry and concept lists.
     */
    private static final int[][] REQUEST_IDS = new int[][]{{105, 1},{105, 25}, {105, 17}, {113, 1}, {114, 1}};
    private Vector<String> indexCodes2;

    {
        // Codes sent in the index snapshot packet, kept in the same order as the display names in
        // indexCodes.
        this.indexCodes2 = new Vector<>();
        indexCodes2.add("SH000001");
        indexCodes2.add("SZ399001");
        indexCodes2.add("SZ399006");
        indexCodes2.add("SZ399300");
        indexCodes2.add("SZ399005");
        indexCodes2.add("SH000905");
    }

    /**
     * Builds a type-2990 plate list packet with these fields: request id and sequence byte from
     * REQUEST_IDS[type], a fixed int, the turn byte, a zero short and the row count. For example,
     * type 3, turn 0, count 6 writes id 113, sequence 1, turn 0, 0 and 6; the reply carrying id
     * 113 then lands in plateLists index 7 and the industry card.
     */
    private PacketWriter buildListRequest(int turn, int type, int count){
        int requestId = REQUEST_IDS[type][0];
        byte sequenceID = (byte) REQUEST_IDS[type][1];
        PacketWriter output = new PacketWriter(2990);
        output.writeShort(requestId);
        output.writeInt(1085945);
        output.writeByte(sequenceID);
        output.writeByte(turn);
        output.writeShort(0);
        output.writeShort(count);
        return output;
    }

    /**
     * 构建沪深市场榜单及指数请求
     */
    private NioRequest setupIndexHeader() {
        PacketWriter[] output = new PacketWriter[10];
        //涨幅榜(沪深2)
        output[0] = buildListPacket(33272, 0, 1, 5);
        output[0].setLabel("沪深市场2-涨幅榜");
        //跌幅榜
        output[1] = buildListPacket(33272, 1, 1, 6);
        output[1].setLabel("沪深市场2-跌幅榜");
        //5分钟涨跌幅
        output[2] = buildListPacket(32928, 0, 25, 5);
        output[2].setLabel("沪深市场2-5分钟涨跌幅");
        //次新股涨幅榜
        output[3] = new PacketWriter(0xBAE);
        output[3].writeShort(0x0fff);
        output[3].writeInt(0x000095f9);
        output[3].writeByte(1);//seqID
        output[3].writeByte(0);
        output[3].writeShort(0);
        output[3].writeShort(8);
        output[3].writeString("BI993075");
        //资金流入
        output[4] = buildListPacket(38032, 0, 17, 5);
        output[4].setLabel("沪深市场2-资金流入");
        //换手率
        output[5] = buildListPacket(33273, 0, 21, 5);
        output[5].setLabel("沪深市场-换手率榜");
        // 量比
        output[6] = buildListPacket(33273, 0, 20, 6);
        output[6].setLabel("沪深市场-量比榜");
        //行业涨幅前6
        output[7] = buildListRequest(0, 3, 6);
        output[7].setLabel("板块市场-行业-涨幅前6");
        //概念涨幅前6
        output[8] = buildListRequest(0, 4, 7);
        output[8].setLabel("板块市场-概念-涨幅前6");
        //指数
        output[9] = new PacketWriter(0xB8B);
        output[9].writeShort(0x6b);
        output[9].writeShort(0);
        output[9].writeStringVector(indexCodes2);
        //一次加多个，这里前面两个是上证，深证指数
        output[9].setLabel("沪深市场2-指数-沪-深-创");
        return new NioRequest(output);
    }

    /**
     * Builds a type-2955 ranking packet with request id 0. handleResponse routes id-0 replies by
     * comparing requestType with these same list types, and by row count where two tabs share a
     * type.
     */
    private PacketWriter buildListPacket(int listType, int turn, int sequenceId, int number) {
        PacketWriter output = new PacketWriter(0xB8B);
        output.writeShort(0);
        output.writeShort(listType);//排序类型，例如 33272、33273、32928
        output.writeByte(sequenceId);
        output.writeByte(turn);
        output.writeShort(0);
        output.writeShort(number);//代表设置个数
        return output;
    }

    /**
     * 启动有关界面需要请求的数据
     */
    @Override
    public void onRefresh() {
        // Sized once to tabNames.length + 2 = 9 lists; later refreshes reuse them.
        if (this.plateLists.size() == 0) {
            //每个榜单一个列表，另加行业、概念两个
            for (int i = 0; i < tabNames.length + 2; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                plateLists.add(list);
            }
        }
        // A new single request on every call, flagged TRUE so that netException can toast only
        // while it is still unanswered.
        this.singleRequest = setupIndexHeader();
        this.singleRequest.setUserData(Boolean.TRUE);
        this.singleRequest.setSessionId("沪深市场2----单次包 NioRequest");
        sendRequest(this.singleRequest);
        registerRequest(singleRequest);
        if (this.autoRefreshRequest == null) {
            autoRefreshRequest = setupIndexHeader();
            autoRefreshRequest.setSessionId("沪深市场2----自动包  NioRequest");
            autoRefreshRequest.setUserData(Boolean.TRUE);
            // A configured interval of 0 falls back to 3 seconds, so setRefreshInterval receives
            // 3000 ms.
            int time = AppConfig.getInstance().getRefreshInterval();
            if(time == 0){
                time = 3;
            }
            setRefreshInterval(time * 1000);
            sendRequest(autoRefreshRequest);
            setAutoRequest(this.autoRefreshRequest);
            startAutoRefresh();
        }
        refreshGridViews();
        super.startAutoRefresh();

    }
    /**
     * Builds the header: the two plate cards with adapters over industryStocks and conceptStocks,
     * the new-stock badge from the cache, and the two shortcut click targets. It then replaces
     * whatever addHeaderLayout held and asks BankBusiness for a fresh new-stock list, which comes
     * back through onDataRefresh.
     */
    @Override
    protected void onAttachContext(Context context){
        super.onAttachContext(context);
        headerView3 = LayoutInflater.from(getActivity()).inflate(R.layout.hs_market_header_layout, null);

        industryView = (MarketHotIndexView) headerView3.findViewById(R.id.hs_market_header_industry);
        industryView.setTitleText("热门行业");
        // Types 7 and 8 are also the openMarketList branches for the full industry and concept
        // lists.
        industryView.setChangeMoreListener(new MorePlateClickListener(7));
        industryView.setOnItemClickListener(itemClickListener);
        industryView.setType(7);
        industryAdapter = new HotIndexListAdapter(getActivity(), industryStocks);
        industryView.setAdapter(industryAdapter);

        conceptView = (MarketHotIndexView) headerView3.findViewById(R.id.hs_market_header_concept);
        conceptView.setTitleText("热门概念");
        conceptView.setChangeMoreListener(new MorePlateClickListener(8));
        conceptView.setOnItemClickListener(itemClickListener);
        conceptView.setType(8);
        conceptAdapter = new HotIndexListAdapter(getActivity(), conceptStocks);
        conceptView.setAdapter(conceptAdapter);

        FrameLayout layout1 = (FrameLayout) headerView3.findViewById(R.id.hs_market_header_middle_icon);
        newStockCountView = (TextView) headerView3.findViewById(R.id.hs_middle_icon_newstock_count);
        // Shows, for example, "12支" for twelve cached stocks, and hides the badge at zero.
        if(getNewStockCount() != 0){
            newStockCountView.setVisibility(View.VISIBLE);
            newStockCountView.setText(getNewStockCount() + "支");
        }else{
            newStockCountView.setVisibility(View.GONE);
        }


        LinearLayout linearLayout = (LinearLayout) headerView3.findViewById(R.id.hs_market_header_newstock_layout);
        LinearLayout datacenterLayout = (LinearLayout) headerView3.findViewById(R.id.hs_market_header_datacenter_layout);

        linearLayout.setOnClickListener(this);
        datacenterLayout.setOnClickListener(this);
        // Clearing first keeps a repeated attach from stacking a second header.
        addHeaderLayout.removeAllViews();
        addHeaderLayout.addView(headerView3);
        BankBusiness.getNewStocks(this);
    }
    /**
     * Reads the cached new-stock JSON stored under key_new_stock and returns the size of its
     * haslist. An empty cache, a null list or any parse exception counts as 0.
     */
    private int getNewStockCount(){
        String cache = PASApplication.getInstance2().getDataManager().get(2, "key_new_stock");
        if (!TextUtils.isEmpty(cache)) {
            try {
                NewStocksList newStocksList = JSON.parseObject(cache, NewStocksList.class);
                return (newStocksList != null && newStocksList.haslist != null) ?
                        newStocksList.haslist.size() : 0;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;

    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {

        // Replies to any other request are ignored. Setting the flag to FALSE records that this
        // request has been answered, which silences later error toasts for it.
        if (request == this.singleRequest || request == this.autoRefreshRequest || request == this.shIndexRequest || request == this.szIndexRequest) {
            request.setUserData(Boolean.FALSE);
            ResponsePacket2 resp = (ResponsePacket2) response;
            if (resp != null) {
                ResponsePacket2.ResponseData data = resp.getResponseData();
                if (data != null) {
                    if (data.type == 2990){
                        // The reply header is id, type, one skipped short and the row count. Rows
                        // are parsed into one reused Stock2990Vo, and if any row fails to parse
                        // the whole reply is dropped without touching any list.
                        PacketReader in = new PacketReader(data.content);
                        ArrayList<MarketStockVo> itemList = new ArrayList<>();
                        Stock2990Vo vo = new Stock2990Vo();
                        int reqId = in.readShort();
                        int reqType = in.readInt();
                        in.readShort();
                        int count = in.readShort();
                        // At most six rows are read, whatever count says.
                        for (int i = 0; i < count && i < 6; i ++){
                            MarketStockVo marketVo = new MarketStockVo();
                            if (!vo.parse(in, reqId, reqType)) {
                                return;
                            }
                            marketVo.setModuleCode(vo.stockCode);
                            marketVo.setStockName(vo.stockName);
                            marketVo.setBkZx(PriceFormat.formatValue(vo.zxData, vo.decl));
                            //bkzfStr 变色
                            marketVo.setBkColor(PriceFormat.getChangeColor(vo.zxData, vo.decl));
                            marketVo.setStockCode(vo.stockCode);
                            marketVo.setZxData(vo.zxData);
                            marketVo.setZs(vo.zs);
                            marketVo.setType(vo.type);
                            marketVo.setLoanable(vo.loanable);
                            marketVo.setDecl(vo.decl);
                            //bkzfStr
                            String bkZf = PriceFormat.formatPercent(vo.zxData, vo.zs);
                            if (!bkZf.contains("-") && !bkZf.equals("0.00%")) {
                                bkZf = "+" + bkZf;
                            }
                            marketVo.setBkZf(bkZf);
                            marketVo.setBkColor(PriceFormat.getChangeColor(vo.zxData, vo.zs));
                            marketVo.setModule_id(vo.moduleId);
                            marketVo.setCfgName(vo.cfgName);
                            //cfg
                            String upCfg = PriceFormat.formatValue(vo.cfgPrice, vo.cfgPreClose);
                            marketVo.setCfgZx(upCfg);
                            //cfgrate
                            String upCfgZf = PriceFormat.formatRate(vo.cfgZfRaw);
                            if (!upCfgZf.contains("-") && !upCfgZf.equals("0.00%")) {
                                upCfgZf = "+" + upCfgZf;
                            }
                            marketVo.setCfgZf(upCfgZf);
                            itemList.add(marketVo);
                        }
                        //6: 行业前6，7：概念前6，8：次新股
                        ArrayList<MarketStockVo> industrylists = null;
                        ArrayList<MarketStockVo> conceptlists = null;

                        // Ids 113, 114 and 0x0fff select industry (6), concept (7) and sub-new
                        // stocks (8). Any other id falls back to the row count, which is then
                        // compared with the same case labels.
                        switch (reqId == 113 ? 6 : reqId == 114 ? 7 : reqId == 0x0fff ? 8 : count){
                            case 6:
                                // Index 7 of plateLists holds industries, matching the card's type
                                // 7.
                                industrylists = plateLists.get(7/*这里dataType就先写死成7了*/);
                                industrylists.clear();
                                industrylists.addAll(itemList);
                                break;
                            case 7:
                                conceptlists = plateLists.get(8/*这里dataType就先写死成8了*/);
                                conceptlists.clear();
                                conceptlists.addAll(itemList);
                                break;
                            case 8:
                                //请求8条，只显示前5
                                if(itemList.size() > 5){
                                    List<MarketStockVo> list = new ArrayList<>();
                                    for (int i =0; i < 5 ; i ++){
                                        list.add(itemList.get(i));
                                    }
                                    sendListMessage(3, list);
                                }else{
                                    sendListMessage(3, itemList);
                                }
                                return;
                            default:
                                break;
                        }
                        // The plate list and the card adapter's backing list each get the same
                        // rows; notifyDataSetChanged then redraws the card.
                        if (industrylists != null) {
                            industryStocks.clear();
                            industryStocks.addAll(itemList);
                            industryAdapter.notifyDataSetChanged();
                        }
                        if (conceptlists != null) {
                            conceptStocks.clear();
                            conceptStocks.addAll(itemList);
                            conceptAdapter.notifyDataSetChanged();
                        }
                        return;
                    }else if (data.type == 2955) {
                        //沪深
                        PacketReader in = new PacketReader(data.content);
                        int requestId = in.readShort();
                        int requestType = in.readUnsignedShort();
                        in.readShort();
                        int count = in.readShort();
                        ArrayList<MarketStockVo> itemList = new ArrayList<>();
                        switch (requestId) {
                            case 0: {
                                Stock2955Vo stock2955Vo = new Stock2955Vo();
                                // Up to five rows per reply are parsed into one reused
                                // Stock2955Vo. Each row is filled with every field any tab might
                                // show, so one decoder serves all five ranking list types.
                                for (int i = 0; i < count && i < 5; i++) {
                                    MarketStockVo vo = new MarketStockVo();
                                    stock2955Vo.parse(in, requestId, requestType);
                                    vo.setStockCode(stock2955Vo.stockCode);
                                    vo.setStockName(stock2955Vo.stockName);
                                    vo.setDecl(stock2955Vo.decl);
                                    vo.setZs(stock2955Vo.zs);
                                    vo.setZxData(stock2955Vo.zxData);
                                    vo.setCje(stock2955Vo.cje);
                                    vo.setType(stock2955Vo.type);
                                    vo.ggss = stock2955Vo.ggss;
                                    vo.setLb(PriceFormat.formatValue(stock2955Vo.volumeRatio, 2));
                                    // The five-minute rate is formatted against the latest price.
                                    // "--" is kept as is, a negative value only gets "%", and
                                    // anything else gets "+" and "%", so "0.42" becomes "+0.42%".
                                    String fiveZf = PriceFormat.formatRateByPrice(stock2955Vo.fiveMinuteRate,
                                            PriceFormat.formatValue(stock2955Vo.zxData, stock2955Vo.decl));
                                    if (fiveZf.trim().equals("--")) {
                                        vo.setFiveZf(fiveZf);
                                    } else if (fiveZf.contains("-")) {
                                        vo.setFiveZf(fiveZf + "%");
                                    } else {
                                        vo.setFiveZf("+" + fiveZf + "%");
                                    }
                                    vo.setLoanable(stock2955Vo.loanable);
                                    // Comparing the rate plus 10000 with 10000 compares the rate
                                    // itself with zero.
                                    vo.setFiveColor(PriceFormat.getCompareColor(stock2955Vo.fiveMinuteRate + 10000, 10000));
                                    //资金净流入
                                    String je = PriceFormat.formatAmount(stock2955Vo.inflowAmount - stock2955Vo.outflowAmount);
                                    vo.setJe(je);
                                    vo.setJeColor(PriceFormat.getSignColor(stock2955Vo.inflowAmount - stock2955Vo.outflowAmount));
                                    String hsl = PriceFormat.formatTurnover(stock2955Vo.turnoverRate);
                                    if (hsl.trim().equals("--")) {
                                        vo.setHsl(hsl);
                                    } else {
                                        vo.setHsl(hsl + "%");
                                    }
                                    itemList.add(vo);
                                }
                                if (requestId == 0 && requestType == 33272) {
                                    // For list type 33272, a count of 5 goes to tab 0 and a count
                                    // of 6 to tab 1, the counts requested in setupIndexHeader; any
                                    // other count is dropped.
                                    switch (count) {
                                        case 5:
                                            sendListMessage(0, itemList);
                                            break;
                                        case 6:
                                            sendListMessage(1, itemList);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (requestId == 0 && requestType == 32928) {
                                    sendListMessage(2, itemList);
                                } else if (requestId == 0 && requestType == 38032) {
                                    ArrayList<MarketStockVo> lists = plateLists.get(4);
                                    lists.clear();
                                    lists.addAll(itemList);
                                    sendListMessage(4, lists);
                                } else if (requestId == 0 && requestType == 33273) {
                                    // For list type 33273, a count of 5 goes to turnover (tab 5)
                                    // and a count of 6 to volume ratio (tab 6).
                                    switch (count) {
                                        case 5:
                                            sendListMessage(5, itemList);
                                            break;
                                        case 6:
                                            sendListMessage(6, itemList);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                refreshGridViews();
                                break;
                            }
                            case 0x6b:
                                // createIndicatorLayout runs on every index reply, so each
                                // auto-refresh also sends both count requests again.
                                if (requestId == 107 && requestType == 0) {
                                    createIndicatorLayout();
                                    // Each row holds code, name, decimal places, type, previous
                                    // close, one skipped int, latest price, two skipped ints and
                                    // turnover amount. Every row the count announces is read, with
                                    // no cap.
                                    for (int i = 0; i < count; i++) {
                                        MarketStockVo vo = new MarketStockVo();
                                        String code = in.readString();
                                        String name = in.readString();
                                        vo.setStockCode(code);
                                        vo.setStockName(name);
                                        int declen = in.readByte();
                                        vo.setDecl(declen); // 小数位数
                                        int type = in.readByte();
                                        vo.setType(type);
                                        int zs = in.readInt();
                                        vo.setZs(zs); // 昨收
                                        in.readInt();
                                        int zx = in.readInt();
                                        vo.setZxData(zx); // 最新
                                        in.readInt();
                                        in.readInt();
                                        int cje = in.readInt();
                                        vo.setCje(cje); // 成交额
                                        vo.setLoanable(false);
                                        itemList.add(vo);
                                    }
                                    // Index rows are stored under key 7, one past the last tab
                                    // index, and every grid page is then redrawn.
                                    stockListsByType.put(this.tabNames.length, itemList);
                                    if (gridAdapters != null) {
                                        for (int j = 0; j < this.pageCount; j++) {
                                            gridAdapters[j].notifyDataSetChanged();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (data.type == 2206) {
                        // Three ints give the rising, flat and falling counts, followed by four
                        // shorts that are skipped. Which exchange the counts belong to comes only
                        // from the request's identity.
                        PacketReader in = new PacketReader(data.content);
                        int sz2 = in.readInt();
                        int pp2 = in.readInt();
                        int xd2 = in.readInt();
                        in.readShort();
                        in.readShort();
                        in.readShort();
                        in.readShort();
                        if(request == this.szIndexRequest){
                            countStats.riseCountSecondary = sz2;
                            countStats.flatCountSecondary = pp2;
                            countStats.fallCountSecondary = xd2;
                            // Each reply repaints at once, so the totals can combine one
                            // exchange's fresh counts with the other's earlier ones.
                            refreshCountViews();
                        }else if(request == this.shIndexRequest){
                            //上证指数
                            countStats.riseCountPrimary = sz2;
                            countStats.flatCountPrimary = pp2;
                            countStats.fallCountPrimary = xd2;
                            refreshCountViews();
                        }
                        //统计的数据在popup和footer中显示
                    }
                }
            }
        }
    }


    /**
     * 0x89e is 2206 in decimal, the data type handleResponse reads counts from. Both requests are
     * replaced on each call, so handleResponse recognises only the latest pair.
     */
    private void createIndicatorLayout() {
        PacketWriter shPacket = new PacketWriter(0x89e);
        shPacket.writeString("SH000001");
        shPacket.setLabel("沪深市场2-上证指数-涨跌家数");
        this.shIndexRequest = new NioRequest(shPacket);
        this.shIndexRequest.setUserData(Boolean.TRUE);
        this.shIndexRequest.setResponseHandler(this);
        this.shIndexRequest.setSessionId("沪深市场2-上证指数-涨跌家数--单次包 NioRequest");

        PacketWriter szPacket = new PacketWriter(0x89e);
        szPacket.writeString("SZ399001");
        szPacket.setLabel("沪深市场2-深证指数-涨跌家数");
        this.szIndexRequest = new NioRequest(szPacket);
        this.szIndexRequest.setResponseHandler(this);
        this.szIndexRequest.setSessionId("沪深市场2-深证指数-涨跌家数--单次包 NioRequest");
        sendRequest(this.shIndexRequest);
        sendRequest(this.szIndexRequest);
    }
    /**
     * The new-stock shortcut opens page "10-1", and the data-center shortcut opens BrowserActivity
     * with its start address under "nexturl". Each also logs a tracking event.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        switch (id){
            case R.id.hs_market_header_newstock_layout:
                PageNavigator.openPage(getActivity(), "10-1", null);
                EventTracker.onEvent(getActivity(), "pasmarketnewstock", "market");
                break;
            case R.id.hs_market_header_datacenter_layout:
                intent = new Intent(getActivity(),BrowserActivity.class);
                Bundle bd = new Bundle();
                bd.putString("nexturl","http://marketdata.example:81/sjzx/index?DZHSPECIAL=1");
                intent.putExtras(bd);
                startActivity(intent);

                EventTracker.onEvent(getActivity(), "pasmarketdatacenter", "market");
                break;
        }
    }

    /**
     * Errors from the new-stock request are not handled here; false is returned for every one of
     * them.
     */
    @Override
    public boolean onReceiveError(int httpId, PABaseBean baseBean) {
        return false;
    }

    /**
     * Receives the BankBusiness new-stock reply. It dismisses the loading indicator, then shows
     * the list size on the badge, or hides the badge when the list is missing or empty. A null
     * bean leaves the badge as it was.
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        LoadingUtil.dismiss();
        if(responseBean != null){
            NewStocksList stockList = (NewStocksList) responseBean;
            if (stockList != null) {
                if (stockList.haslist != null && stockList.haslist.size() != 0) {
                    newStockCountView.setVisibility(View.VISIBLE);
                    newStockCountView.setText(stockList.haslist.size() + "支");
                } else {
                    newStockCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * what is the tab index (0 to 6) and obj is the row list for that tab.
     */
    private void sendListMessage(int what, List<MarketStockVo> data) {
        Message message = messageHandler.obtainMessage(what, data);
        messageHandler.sendMessage(message);
    }


    /**
     * Maps a tab or card type to a screen and its extras. Types 0 and 1 open the Shanghai/Shenzhen
     * list with SortType 0 or 1, and types 2 and 4 use the fourth and second child markets of
     * "决策". Types 5 and 6 add a MARKET_HSL or MARKET_LB flag, type 3 opens the plate list for
     * BI993075, types 7 and 8 open the industry or concept plate list, and type -100 sets sort
     * type 1 on the market itself.
     */
    @Override
    public void openMarketList(int type) {
        Intent intent = null;
        Bundle bd = new Bundle();

        ArrayList<MarketVo> childList = MarketManager.getInstance().getChildMarkets("决策");
        MarketVo vo;
        if (type == 0) {//涨幅
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
            bd.putParcelable("market_vo", vo);
            bd.putByte("SortType", (byte)0);

            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "涨幅更多");
            EventTracker.onEvent(getActivity(), "pasmarketricelistmore", "market");
        } else if(type == 7){
            bd.putParcelable("market_vo",  new MarketVo("行业板块", false, false, -100));
            bd.putInt("plate_list_sequence", 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            EventTracker.onEvent(getActivity(), "pasmarkethotindusturymore", "market");
        }else if(type == 8){
            bd.putParcelable("market_vo",  new MarketVo("概念板块", false, false, -100));
            bd.putInt("plate_list_sequence", 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            EventTracker.onEvent(getActivity(), "pasmarkethotconceptmore", "market");
        }else if(type == -100){
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
            // Type -100 carries its sort order on the MarketVo itself instead of in a SortType
            // extra.
            vo.setSortType(1);
            bd.putParcelable("market_vo", vo);
            intent = new Intent(getActivity(), MarketListScreen.class);
        }else if (type == 1) {//跌幅
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
            bd.putParcelable("market_vo", vo);
            bd.putByte("SortType", (byte)1);

            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "跌幅更多");
            EventTracker.onEvent(getActivity(), "pasmarketdroplistmore", "market");
        } else if (type == 2) {//5分钟涨幅
            // Depends on the order of the "决策" children: index 3 is used for five-minute gainers
            // and index 1 for inflow.
            vo = childList.get(3);
            bd.putParcelable("market_vo", vo);
            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "五分钟涨跌幅更多");
            EventTracker.onEvent(getActivity(), "pasmarketfiveminutesriselistmore", "market");
        } else if (type == 4) {//资金流入
            vo = childList.get(1);
            bd.putParcelable("market_vo", vo);
            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "资金流更多");
            EventTracker.onEvent(getActivity(), "pasmarketinflowlistmore", "market");
        } else if (type == 5) {//换手率
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
            bd.putParcelable("market_vo", vo);
            bd.putString("MARKET_HSL", "MARKET_HSL");
            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "换手率更多");
            EventTracker.onEvent(getActivity(), "pasmarketexchangelistmore", "market");
        } else if (type == 3) {//次新股涨幅榜
            vo = new MarketVo("次新股",  false, false, -1);
            bd.putString("code", "BI993075");
            bd.putParcelable("market_vo", vo);
            intent = new Intent(getActivity(), PlateListScreen.class);

            EventTracker.onEvent(getActivity(), "pasmarketsubnewstockriselistmore", "market");
        } else if (type == 6) {//量比榜
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
            bd.putParcelable("market_vo", vo);
            bd.putString("MARKET_LB", "MARKET_LB");
            intent = new Intent(getActivity(), MarketListScreen.class);

            MarketManager.getInstance().recordClick("", "量比更多");
            EventTracker.onEvent(getActivity(), "pasmarketrationlistmore", "market");
        }

        intent.putExtras(bd);
        startActivity(intent);
    }

    /**
     * Every time the fragment is shown, it sends a new single request.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        this.onRefresh();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Cleared on hide and set again in onShown.
        this.visibleToUser = false;
    }

    @Override
    public void onShown() {
        super.onShown();
        this.visibleToUser = true;
    }

    /**
     * 网络异常
     *
     * @param request
     * @param ex
     */
    @Override
    public void netException(RequestPacket request, Exception ex) {
        super.netException(request, ex);
        if (request == this.autoRefreshRequest || request == this.singleRequest) {
            if (request.getUserData() == Boolean.TRUE) {
                showToast(R.string.request_data_exception);
            }
            request.setUserData(Boolean.FALSE);
        }
    }

    /**
     * 请求超时
     *
     * @param request
     */
    @Override
    public void handleTimeout(RequestPacket request) {
        // A timeout only clears the flag, so a later network error on the same request shows no
        // toast.
        super.handleTimeout(request);
        if (request == this.autoRefreshRequest || request == this.singleRequest) {
            if (request.getUserData() == Boolean.TRUE) {
            }
            request.setUserData(Boolean.FALSE);
        }
    }

    /**
     * The footer and the popup both show Shanghai plus Shenzhen totals; for example, with 800 and
     * 1200 rising stocks the rise field reads "2000家". Either view may be absent, and is then
     * skipped.
     */
    private void refreshCountViews() {
        if (this.footerView != null) {
            TextView szView = (TextView) this.footerView.findViewById(R.id.sz);
            int total = countStats.riseCountPrimary + countStats.riseCountSecondary;
            szView.setText(total+ "家");

            TextView ppView = (TextView) this.footerView.findViewById(R.id.pp);
            total = countStats.flatCountPrimary + countStats.flatCountSecondary;
            ppView.setText(total+ "家");

            TextView xdView = (TextView) this.footerView.findViewById(R.id.xd);
            total = countStats.fallCountPrimary + countStats.fallCountSecondary;
            xdView.setText(total+ "家");
        }

        if (this.popupContentView != null) {
            TextView szView = (TextView) this.popupContentView.findViewById(R.id.sz);
            int total = countStats.riseCountPrimary + countStats.riseCountSecondary;
            szView.setText(total+ "家");

            TextView ppView = (TextView) this.popupContentView.findViewById(R.id.pp);
            total = countStats.flatCountPrimary + countStats.flatCountSecondary;
            ppView.setText(total+ "家");

            TextView xdView = (TextView) this.popupContentView.findViewById(R.id.xd);
            total = countStats.fallCountPrimary + countStats.fallCountSecondary;
            xdView.setText(total + "家");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.requestSender == null) {
            this.requestSender = new NetworkManager2.RequestSender() {
                @Override
                public void onRefresh() {
                    // Skipped while detached or when the activity has no parent activity. A
                    // refresh runs only when the page is active, resumed and visible.
                    if (getActivity() == null || getActivity().getParent() == null) {
                        return;
                    }
                    if (pageActive && isResumed() && isVisible()) {
                        MarketHSPlateFragment.this.onRefresh();
                    }
                }
            };
        }
        NetworkManager2.getInstance().addSender(this.requestSender);
    }

    @Override
    public void onStart() {
        // Asks ShareHelper to show the market guide image under the key "added_market_hs_guide"
        // whenever the fragment starts.
        super.onStart();
        ShareHelper.showGuide(getActivity(), R.mipmap.hs_guide,
                "added_market_hs_guide");
    }


    /**
     * The adapters are themed before the null checks, so this relies on onAttachContext having
     * created them. BLACK and WHITE restyle the footer, the popup and the header where present;
     * any other face reaches only the two card views at the end.
     */
    @Override
    public void applyTheme(LookFace lookface) {
        super.applyTheme(lookface);
        industryAdapter.applyTheme(lookface);
        conceptAdapter.applyTheme(lookface);
        if(null == lookface || null == getActivity()){
            return;
        }

        switch (lookface){
            case BLACK:

                if(null != footerView){
                    footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_bg));
                    TextView szText=(TextView) footerView.findViewById(R.id.sz_text);
                    szText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView ppText=(TextView) footerView.findViewById(R.id.pp_text);
                    ppText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView xdText=(TextView) footerView.findViewById(R.id.xd_text);
                    xdText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView ppView=(TextView) footerView.findViewById(R.id.pp);
                    ppView.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                }
                if (null != this.popupContentView) {

                    this.popupContentView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_bg));
                    TextView szText=(TextView) this.popupContentView.findViewById(R.id.sz_text);
                    szText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView ppText=(TextView) this.popupContentView.findViewById(R.id.pp_text);
                    ppText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView xdText=(TextView) this.popupContentView.findViewById(R.id.xd_text);
                    xdText.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                    TextView ppView=(TextView) this.popupContentView.findViewById(R.id.pp);
                    ppView.setTextColor(getActivity().getResources().getColor(R.color.theme_black_main_market_footer_text));
                }

                if(null != headerView3){
                    headerView3.setBackgroundColor(getResources().getColor(R.color.theme_black_market_bg));
                    TextView newstock = (TextView) headerView3.findViewById(R.id.hs_middle_icon_newstock);
                    newstock.setTextColor(getResources().getColor(R.color.c_ededed));
                    newStockCountView.setTextColor(getResources().getColor(R.color.c_ededed));
                    TextView datacenter = (TextView) headerView3.findViewById(R.id.hs_middle_icon_datacenter);
                    datacenter.setTextColor(getResources().getColor(R.color.c_ededed));
                    View iconDivider0 = headerView3.findViewById(R.id.hs_middle_icon_divider0);
                    iconDivider0.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));
                    View iconDivider = headerView3.findViewById(R.id.hs_middle_icon_divider);
                    iconDivider.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));

                }

                break;
            case WHITE:
                if(null != footerView){
                    footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_bg));
                    TextView szText=(TextView) footerView.findViewById(R.id.sz_text);
                    szText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView ppText=(TextView) footerView.findViewById(R.id.pp_text);
                    ppText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView xdText=(TextView) footerView.findViewById(R.id.xd_text);
                    xdText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView ppView=(TextView) footerView.findViewById(R.id.pp);
                    ppView.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                }
                if (null != this.popupContentView) {

                    this.popupContentView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_bg));
                    TextView szText=(TextView) this.popupContentView.findViewById(R.id.sz_text);
                    szText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView ppText=(TextView) this.popupContentView.findViewById(R.id.pp_text);
                    ppText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView xdText=(TextView) this.popupContentView.findViewById(R.id.xd_text);
                    xdText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                    TextView ppView=(TextView) this.popupContentView.findViewById(R.id.pp);
                    ppView.setTextColor(getActivity().getResources().getColor(R.color.theme_white_main_market_footer_text));
                }

                if(null != headerView3){
                    headerView3.setBackgroundColor(getResources().getColor(R.color.theme_white_market_bg));
                    TextView newstock = (TextView) headerView3.findViewById(R.id.hs_middle_icon_newstock);
                    newstock.setTextColor(getResources().getColor(R.color.c_333333));
                    newStockCountView.setTextColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
                    TextView datacenter = (TextView) headerView3.findViewById(R.id.hs_middle_icon_datacenter);
                    datacenter.setTextColor(getResources().getColor(R.color.c_333333));
                    View iconDivider0 = headerView3.findViewById(R.id.hs_middle_icon_divider0);
                    iconDivider0.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));
                    View iconDivider = headerView3.findViewById(R.id.hs_middle_icon_divider);
                    iconDivider.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));

                }
                break;
            default:
                break;
        }
        if(industryView != null){
            industryView.applyTheme(lookface);
        }
        if(conceptView != null){
            conceptView.applyTheme(lookface);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager2.getInstance().removeSender(requestSender);
    }

    /**
     * Rows with module id 0 or no name are ignored; any other row opens the plate list for its
     * module code. The card is found by comparing the tapped row's great-grandparent with the two
     * card views, so the check depends on that layout depth.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MarketStockVo stockVo = (MarketStockVo) adapterView.getAdapter().getItem(position);
            int module_id = stockVo.getModule_id();
            if (module_id == 0 || TextUtils.isEmpty(stockVo.getStockName())) {
                return;
            }
            MarketVo vo = new MarketVo(stockVo.getStockName(), false, false, stockVo.getModule_id());
            Bundle bd = new Bundle();
            bd.putString("code", stockVo.getModuleCode());
            bd.putParcelable("market_vo", vo);
            Intent intent = new Intent();
            intent.putExtras(bd);
            intent.setClass(getActivity(), PlateListScreen.class);
            startActivity(intent);

            if (((View) view.getParent().getParent().getParent()).getId() == conceptView.getId()) {
                EventTracker.onEvent(getActivity(), "pasmarkethotconcept", "market");
            } else if (((View) view.getParent().getParent().getParent()).getId() == industryView.getId()) {
                EventTracker.onEvent(getActivity(), "pasmarkethotindustury", "market");
            }
        }
    };
}
