/*
 * Fragment for a market page with two stock tabs and a header showing two value fields, fed by
 * batched socket requests. Each refresh builds one batch: a list packet per tab market, one packet
 * carrying three index codes tagged with a request code, and two 2989 packets. The batch is sent
 * once as a single request and, the first time only, as an auto-refreshing request. Replies of
 * type 2955 become MarketStockVo lists, routed by their leading code either to a tab list and the
 * message handler or to the index grid. Replies of type 2989 set one of the two header texts, so
 * the header views built in onAttachContext must exist before replies arrive.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockDataPacket;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MarketHGTFragment extends MarketBaseFragment {

    /**
     * One list per tab, in the same order as marketCodes; created in onRefresh, and the same list
     * objects are cleared, refilled and handed to the message handler on each reply.
     */
    private ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<>();


    /**
     * 申请板块指数
     **/
    private Vector<String> codeList;
    /**
     * Sent as the market field of the index code packet; dispatchResult compares each reply's
     * leading code with it to tell the index reply from the tab replies.
     */
    private final int hgtRequestCode = 60010;

    private View headerView2;
    private TextView hgtValueView;
    private TextView ggtValueView;

    /**
     * Built anew on every refresh and deactivated on its first reply, error or timeout, while
     * autoRequest is built once and reused for periodic refresh.
     */
    private NioRequest singleRequest;
    private NioRequest autoRequest;

    /**
     * When non-null at view creation, the goto_us container is shown and made clickable; otherwise
     * it keeps its layout state.
     */
    private View.OnClickListener clickListener2 = null;

    private ViewGroup gotoUsContainer;

    public MarketHGTFragment() {
        marketType = 4;
        isShConnect = true;
        tabNames = new String[]{"港股通", "AH股"};
        // Index-aligned with tabNames: tab 0 asks for market 207, tab 1 for market 34, and replies
        // carrying these codes land in the list at the same index.
        marketCodes = new int[]{207, 34};
        indexCodes = new String[]{"沪港通", "港股通100", "沪港通300"};

        // Sent in this order inside the single code packet built by buildCodePacket.
        codeList = new Vector<String>();
        codeList.add("SH000159");
        codeList.add("ZICES100");
        codeList.add("ZICES300");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dispatchResult notifies gridAdapters from 0 up to pageCount - 1, so with 1 only the
        // first grid is refreshed by the index reply.
        pageCount = 1;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gotoUsContainer = (ViewGroup) view.findViewById(R.id.goto_us);

        if (clickListener2 != null) {
            gotoUsContainer.setVisibility(View.VISIBLE);
            gotoUsContainer.setOnClickListener(clickListener2);
        }

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);
        // 初始化头部指数
        headerView2 = LayoutInflater.from(getActivity()).inflate(R.layout.market_hgt_ed, null);
        hgtValueView = (TextView) headerView2.findViewById(R.id.market_hgt_ed_hgt_value);
        ggtValueView = (TextView) headerView2.findViewById(R.id.market_hgt_ed_ggt_value);
        // Clearing first means a repeated attach replaces the header rather than stacking a second
        // copy.
        addHeaderLayout.removeAllViews();
        addHeaderLayout.addView(headerView2);
    }

    private NioRequest setupIndexHeader() {
        // Slots 0 and 1 hold the tab packets, slot 2 the code packet, slots 3 and 4 the two 2989
        // packets; the loop fills slots by marketCodes index, so marketCodes and tabNames must
        // have the same length.
        PacketWriter[] ps = new PacketWriter[tabNames.length + 3];

        for (int i = 0; i < marketCodes.length; i++) {
            ps[i] = buildStockPacket(marketCodes[i], 0);
        }
        ps[tabNames.length] = buildCodePacket(hgtRequestCode, codeList);

        ps[tabNames.length + 1] = new PacketWriter(2989);
        ps[tabNames.length + 2] = new PacketWriter(2989);
        // The two 2989 packets differ only by this trailing byte; their replies are told apart by
        // marketFlag in handleResponse.
        ps[tabNames.length + 2].writeByte(0x01);

        return new NioRequest(ps);
    }

    private void createIndicatorLayout() {
        // A fresh single request goes out on every refresh so the page updates at once,
        // independent of the auto timer.
        singleRequest = setupIndexHeader();
        sendRequest(singleRequest);
        singleRequest.setSessionId("单次包  NioRequest");
        singleRequest.setActive(Boolean.TRUE);
        registerRequest(singleRequest);

        if (autoRequest == null) {
            autoRequest = setupIndexHeader();
            sendRequest(autoRequest);
            autoRequest.setSessionId("自动包  NioRequest");
            autoRequest.setActive(Boolean.TRUE);

            // A configured interval of 0 falls back to 3 seconds; for example, a setting of 5
            // gives 5000 ms and 0 gives 3000 ms.
            int time = AppConfig.getInstance().getRefreshInterval();
            if (time == 0) {
                time = 3;
            }
            setRefreshInterval(time * 1000);
            setAutoRequest(autoRequest);
            registerRequest(autoRequest);
        }

        startAutoRefresh();
    }

    @Override
    public void onRefresh() {
        // Lists are created only once, one per tab, so later refreshes reuse the objects already
        // held by stockLists.
        if (stockLists.size() == 0) {
            for (int m = 0; m < tabNames.length; m++) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                stockLists.add(list);
            }
        }
        createIndicatorLayout();
        showLoading();

    }

    @Override
    protected void onPauseCleanup() {
    }

    @Override
    public void onDataReset() {
        onRefresh();
    }

    private PacketWriter buildStockPacket(int market, int group) {
        // Layout: market short, short 0, byte 1, group byte, short 0, short 5, then the tag
        // string.
        PacketWriter ps = new PacketWriter(2955);

        ps.writeShort(market);// 市场代码
        ps.writeShort(0);
        ps.writeByte(1);
        ps.writeByte(group);
        ps.writeShort(0);
        ps.writeShort(5);

        ps.writeString("市场-港股");

        return ps;
    }

    private PacketWriter buildCodePacket(int market, Vector<String> codeList) {
        PacketWriter ps = new PacketWriter(2955);
        // Same packet type as the tab request, but with the code list written in place of the byte
        // and short fields.
        ps.writeShort(market);
        ps.writeShort(0);
        ps.writeStringVector(codeList);// 代码列表
        ps.writeString("市场-港股");

        return ps;
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        // Only the single request is switched off after a reply; the auto request stays active for
        // the next refresh.
        if (singleRequest == request) {
            request.setActive(Boolean.FALSE);
        }
        ResponsePacket2 reponse = (ResponsePacket2) response;
        if (reponse != null) {
            ResponsePacket2.ResponseData data = reponse.getResponseData();

            if (data != null) {
                if (data.type == 2955) {
                    // Reply header: the first short is the market or request code used for
                    // dispatch, two shorts are skipped, and the fourth gives the record count.
                    PacketReader packet = new PacketReader(data.content);
                    int type = packet.readShort();
                    packet.readShort();
                    packet.readShort();
                    int realNum = packet.readShort();
                    ArrayList<MarketStockVo> itemList = new ArrayList<MarketStockVo>();
                    // Fields must be read in exactly this order, including the skipped ints, or
                    // every later record is misaligned.
                    for (int i = 0; i < realNum; i++) {
                        MarketStockVo vo = new MarketStockVo();

                        String stockCode = packet.readString();
                        String name = packet.readString();
                        vo.setStockCode(stockCode);
                        vo.setStockName(name);

                        int decl = packet.readByte();// 小数位数
                        vo.setDecl(decl);
                        int goodsType = packet.readByte();// 商品类型

                        vo.setType(goodsType);
                        int start = packet.readInt();// 昨收

                        vo.setZs(start);
                        packet.readInt();
                        int present = packet.readInt();
                        vo.setZxData(present);
                        packet.readInt();

                        packet.readInt();
                        int tatolPosition = packet.readInt();
                        vo.setCje(tatolPosition);

                        vo.setLoanable(false);
                        itemList.add(vo);
                    }
                    // Each 2955 reply is dispatched separately and hides the loading indicator, so
                    // the first reply to arrive ends the loading state.
                    dispatchResult(type, itemList);
                    hideLoading();
                } else if (data.type == 2989) {
                    PacketReader packet = new PacketReader(data.content);
                    StockDataPacket vo = new StockDataPacket();
                    if (vo.parse(packet)) {
                        // A flag of 1 fills the first value view and 0 the second; any other flag,
                        // or a failed parse, leaves both unchanged.
                        if (vo.marketFlag == 1) {
                            hgtValueView.setText(vo.valueText);
                        } else if (vo.marketFlag == 0) {
                            ggtValueView.setText(vo.valueText);
                        }
                    }
                }
            }
        }
    }

    private void dispatchResult(int market, ArrayList<MarketStockVo> list) {
        // Tab replies are matched by linear search over marketCodes; for example code 34 matches i
        // = 1, refills stockLists[1] and sends message 1. A code matching no entry is dropped.
        if (market != hgtRequestCode) {
            for (int i = 0; i < marketCodes.length; i++) {
                if (market == marketCodes[i]) {
                    List<MarketStockVo> validList = stockLists.get(i);
                    validList.clear();
                    validList.addAll(list);
                    Message msg = messageHandler.obtainMessage(i, validList);
                    messageHandler.sendMessage(msg);
                    break;
                }
            }
        } else {
            // The index reply is stored under key tabNames.length, which is 2, one past the tab
            // slots, and the grids are redrawn.
            stockListsByType.put(tabNames.length, list);
            for (int i = 0; i < pageCount; i++) {
                gridAdapters[i].notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Showing the fragment sends a new single request and restarts auto refresh through
        // onRefresh.
        onRefresh();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
        if (request == singleRequest) {
            // The comparison is by reference, so the toast appears only when the user data is the
            // Boolean.TRUE instance itself.
            if (request.getUserData() == Boolean.TRUE) {
                showToast(R.string.request_data_exception);
            }
            request.setActive(Boolean.FALSE);
        }
    }

    @Override
    public void handleTimeout(RequestPacket request) {
        super.handleTimeout(request);
        // Deactivating the single request after a timeout matches what happens after an error or a
        // reply.
        if (request == singleRequest) {
            if (request.getUserData() == Boolean.TRUE) {
            }
            request.setActive(Boolean.FALSE);
        }
    }

    @Override
    public void openMarketList(int index) {
        // Tabs 0 and 1 record a click and a tracking event before the base class opens the list;
        // any other index goes straight to the base.
        switch (index) {
            case 0:
                MarketManager.getInstance().recordClick("", "港股通");
                EventTracker.onEvent(getActivity(), "pasmarkethkconnectmore", "market");
                break;
            case 1:
                MarketManager.getInstance().recordClick("", "AH股");
                EventTracker.onEvent(getActivity(), "pasmarketAHmore", "market");
                break;
            default:
                break;
        }
        super.openMarketList(index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.log("hide", "onHiddenChanged HK=" + hidden);
    }

    @Override
    public void applyTheme(LookFace lookface) {
        super.applyTheme(lookface);
        // Nothing is themed without a theme or while detached from an activity, since getResources
        // needs an attached fragment.
        if (lookface==null||this.getActivity()==null){
            return;
        }
        switch (lookface) {
            case BLACK:
                // The header exists only after onAttachContext, so theming before attach styles
                // only what the base class handles.
                if (headerView2 != null) {
                    headerView2.setBackgroundColor(getResources().getColor(R.color.theme_black_market_bg));
                    TextView hgtText = (TextView) headerView2.findViewById(R.id.market_hgt_ed_hgt_text);
                    TextView ggtText = (TextView) headerView2.findViewById(R.id.market_hgt_ed_ggt_text);
                    hgtText.setTextColor(getResources().getColor(R.color.c_999999));
                    ggtText.setTextColor(getResources().getColor(R.color.c_999999));
                    View divider0 = headerView2.findViewById(R.id.market_hgt_ed_divider0);
                    View divider1 = headerView2.findViewById(R.id.market_hgt_ed_divider1);
                    divider0.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));
                    divider1.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));
                    hgtValueView.setTextColor(getResources().getColor(R.color.c_ededed));
                    ggtValueView.setTextColor(getResources().getColor(R.color.c_ededed));
                }
                break;
            case WHITE:
                if (headerView2 != null) {
                    headerView2.setBackgroundColor(getResources().getColor(R.color.theme_white_market_bg));
                    TextView hgtText = (TextView) headerView2.findViewById(R.id.market_hgt_ed_hgt_text);
                    TextView ggtText = (TextView) headerView2.findViewById(R.id.market_hgt_ed_ggt_text);
                    hgtText.setTextColor(getResources().getColor(R.color.c_666));
                    ggtText.setTextColor(getResources().getColor(R.color.c_666));
                    View divider0 = headerView2.findViewById(R.id.market_hgt_ed_divider0);
                    View divider1 = headerView2.findViewById(R.id.market_hgt_ed_divider1);
                    divider0.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));
                    divider1.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));
                    hgtValueView.setTextColor(getResources().getColor(R.color.c_333));
                    ggtValueView.setTextColor(getResources().getColor(R.color.c_333));
                }
                break;
            default:
                break;
        }
    }
}
