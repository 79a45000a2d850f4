/*
 * Shows one stock's detail screen, built from a bottom menu, a quote header and a detail view
 * around the inherited stock. It requests a combined quote for that stock with a field list chosen
 * from the stock's kind, market and code type. The request is sent on resume, on a new intent and
 * when paging to the previous or next stock. Replies reach mHandler as combo packets, which are
 * split into sub-packets and routed by type. Pushed real-time data arrives through ReceiveAuto
 * between registration in onResume and removal in onPause; price updates from both paths are
 * applied only when their code matches the current stock.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.core.model.quote.RealTimeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.common.business.quote.packet.MinutePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.core.net.protocol.packet.quote.RealTimeSimplePacket;
import com.wellebex.sdk.packet.protocol.market.quote.TickPacket;
import com.wellebex.core.net.protocol.packet.quote.TrendPacket;
import com.wellebex.sdk.comm.packet.market.quote.factory.PacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.BottomMenuView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own push listener, so the same stock field drives both the requested answers and the
 * pushed updates.
 */
public class StockDetailActivity extends AbstractStockActivity implements AutoPushListener {

    /**
     * Bound to the current stock and given the per-hand size for one code type.
     */
    private BottomMenuView bottomMenuView;

    private StockDetailView stockDetailView;

    /**
     * Quote header shared with stockDetailView, which receives it in setStockInfo.
     */
    private ColligateHeadView colligateHeadView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        Intent intent = getIntent();
        // Builds the views from the inherited stock.
        initViews(intent);
    }

    private void initViews(Intent intent) {
        // The layout is set again on every call, so onNewIntent gets fresh views and the three
        // fields below are looked up again.
        setContentView(R.layout.quote_stockdetail_activity);
        // 记入最近浏览（最近浏览的列表取这里记下的股票）
        getWinnerApplication().getUserDataStore().addRecentStock(stock.getCodeInfo());
        // 下部菜单
        bottomMenuView = (BottomMenuView) findViewById(R.id.bottomMenuView);
        // All three views are bound to the same stock object that later replies mutate.
        bottomMenuView.bindStock(stock);

        // 行情头显示
        colligateHeadView = (ColligateHeadView) this.findViewById(R.id.quote_colligate_head_view);
        colligateHeadView.setStock(stock);

        // 股票详细信息
        stockDetailView = (StockDetailView) findViewById(R.id.stock_detail_view);
        stockDetailView.setStockInfo(stock, colligateHeadView);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Re-requesting on each resume refreshes the screen after the user returns to it.
        applyTextScale();

        // Registration here and removal in onPause keep pushes flowing only while the screen is in
        // the foreground.
        AutoPushRegistry.register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no push is handled after the activity stops being
        // active.
        AutoPushRegistry.unregister(this);
        super.onPause();
    }

    /**
     * Builds the field list for the current stock and sends one colligate request whose answer is
     * delivered to mHandler.
     */
    private void applyTextScale() {
        CodeInfo code = stock.getCodeInfo();
        List<Byte> fields = buildFieldList(code);
        // The third argument is passed as null; only the code, the field list and the handler are
        // supplied.
        TradeRequestSender.sendColligateRequest(code, fields, null , mHandler);
    }

    /**
     * Returns a list of field ids: a fixed set of eight, one chosen by kind, then extra ids chosen
     * by code type.
     */
    private List<Byte> buildFieldList(CodeInfo code) {
        List<Byte>fields = new ArrayList<Byte>();
        // 固定数据
        fields.add((byte) 2);
        fields.add((byte) 3);
        fields.add((byte) 4);
        fields.add((byte) 5);
        fields.add((byte) 8);
        fields.add((byte) 41);
        fields.add((byte) 0x01);
        fields.add((byte) 77);

        // Kind 2 requests field 12; every other kind requests field 14 instead.
        if (code.getKind() == 2) {
            fields.add((byte) 12);
        } else {
            fields.add((byte) 14);
        }

        // The extra ids are skipped only when both tests fail: market 4096 with kind 3 gets none,
        // while market 4096 with kind 2 still takes the code-type branches.
        if (code.getMarket() != 4096 || code.getKind() != 3) {
            // Block index types take precedence over option types because the branches are tested
            // in this order.
            if (StringUtils.isBlockIndexType(code.getCodeType())) {
                fields.add((byte) 117);
            } else if (StringUtils.isOptionType(code.getCodeType())) {
                // Option codes add these fourteen ids in the order listed.
                byte[] fileds = new byte[] { 49, 50, 51, 47,
                        48, 46, 98, 84, 72, 52,
                        53, 62, 63, 78};
                for (int i = 0; i < fileds.length; i++) {
                    fields.add(fileds[i]);
                }
            } else if(code.getCodeType() == 0x2601){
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initViews(intent);
        // Old header data is cleared before the new request, so values from the previous stock are
        // not shown while the answer is pending.
        if (colligateHeadView != null) {
            colligateHeadView.clearData();
        }
        applyTextScale();
    }

    @Override
    protected void loadPreviousStock(StockInfo stock) {
        updateStock(stock);
    }

    @Override
    protected void loadNextStock(StockInfo stock) {
        updateStock(stock);
    }

    private void updateStock(StockInfo stock) {
        // The field is replaced first so that replies and pushes matched against
        // stock.getCodeInfo() now target the new stock.
        this.stock = stock;
        colligateHeadView.setStock(stock);
        stockDetailView.setStockInfo(stock, colligateHeadView);
        bottomMenuView.bindStock(stock);

        // Each page change sends a fresh request for the new stock.
        applyTextScale();
    }

    @Override
    protected boolean cancelNotification() {
        return false;
    }

    @Override
    public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
        // Pushes for other codes are ignored.
        if (rtdAutoPacket.matchesCode(stock.getCodeInfo())) {
            RealTimeInfo rt = rtdAutoPacket.getRealTimeInfo(stock.getCodeInfo());

            // Falls back to a divisor of 1000 when no security type info exists for the code type.
            float precision = 1000;
            SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
            if (secuType != null) {
                precision = secuType.priceUnit;
            }

            // The pushed price is a scaled integer; with a price unit of 1000, a raw 12340 becomes
            // 12.34. The price text is reset after each new price.
            stock.setNewPrice(rt.getPriceInfo().getNewPrice() / precision);
            stock.setPriceText(null);

            // The header takes pushed data only when it reports that it accepts it.
            if (colligateHeadView != null && colligateHeadView.getReceiveAutoDataJug()) {
                colligateHeadView.setAutoData(rtdAutoPacket);
            }
            stockDetailView.setRealTimeData((QuoteRealTimePacket) rtdAutoPacket);
            stockDetailView.setAutoData(rtdAutoPacket);
        }

    }

    /**
     * Receives the answers to the colligate requests sent by applyTextScale.
     */
    public Handler mHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {

            // Messages without a network event are dropped.
            if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
                return;
            }
            NetworkEvent event = (NetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                // Only this function id is handled; answers with any other id are ignored.
                case 36862:
                    // 解析组合包（集合包）
                    ComboPacket comPacket = new ComboPacket(event.getMessageBody());
                    if (comPacket == null || comPacket.getAnsDataObj() == null) {
                        return;
                    }

                    int comPacketCount = comPacket.getPacketCount();
                    // Each sub-packet is decoded on its own, and unknown packet types fall through
                    // every branch.
                    for (int i = 0; i < comPacketCount; i++) {
                        byte[] bytes = comPacket.getPacketData(i);
                        BasePacket packet = PacketFactory.createPacket(bytes);
                        if (packet instanceof QuoteFieldsPacket) {
                            QuoteFieldsPacket fieldPacket = (QuoteFieldsPacket) packet;

                            if (fieldPacket == null || fieldPacket.getAnsDataObj() == null) {
                                continue;
                            }

                            // Stock name, title, header and detail view are updated only for the
                            // current stock's code.
                            if (fieldPacket.matchesCode(stock.getCodeInfo())) {
                                stock.setRealtimeData(fieldPacket);
                                stock.setStockName(fieldPacket.getStockName());
                                setCustomeTitle(stock.getStockName());
                                // 更新到colligateHeadView
                                colligateHeadView.setFiledData(stock, fieldPacket);

                                // 更新到StockDetailView
                                stockDetailView.setFieldsData(fieldPacket);

                                // Only this code type updates the per-hand size, in both the
                                // detail view and the bottom menu.
                                if (stock.getCodeType() == 9729) {
                                    stockDetailView.setPerHand(fieldPacket.getHand());
                                    //更新到底部菜单的每手
                                    bottomMenuView.setPerHand(fieldPacket.getHand());
                                }
                            }
                            // Runs whether or not the code matched, so any field packet with a
                            // data size of 4 reaches the index data.
                            if (fieldPacket.getDataSize() == 4) {
                                stockDetailView.setIndexFieldsData(fieldPacket);
                            }
                        } else if (packet instanceof TrendPacket) {
                            // Trend packets and minute packets go to the same setter, without any
                            // code check.
                            stockDetailView.setTrendData((TrendPacket) packet);
                        } else if (packet instanceof MinutePacket) {
                            stockDetailView.setTrendData((MinutePacket) packet);
                        } else if (packet instanceof QuoteRealTimePacket) {
                            QuoteRealTimePacket realPack = (QuoteRealTimePacket) packet;
                            if (realPack == null || realPack.getAnsDataObj() == null) {
                                continue;
                            }
                            // Real-time and simple real-time packets are handled the same way: new
                            // price, reset price text, then both views.
                            if (realPack.matchesCode(stock.getCodeInfo())) {
                                stock.setNewPrice(realPack.getNewPrice());
                                stock.setPriceText(null);
                                colligateHeadView.setRealTimeData(stock, realPack);
                                stockDetailView.setRealTimeData(realPack);
                            }
                        } else if (packet instanceof RealTimeSimplePacket) {
                            RealTimeSimplePacket realPack = (RealTimeSimplePacket) packet;
                            if (realPack == null || realPack.getAnsDataObj() == null) {
                                continue;
                            }
                            if (realPack.matchesCode(stock.getCodeInfo())) {
                                stock.setNewPrice(realPack.getNewPrice());
                                stock.setPriceText(null);
                                colligateHeadView.setRealTimeData(stock, realPack);
                                stockDetailView.setRealTimeData(realPack);
                            }
                        } else if (packet instanceof TickPacket) {
                            // A TickPacket holds ticks, so it goes to the tick page.
                            stockDetailView.setTickData((TickPacket) packet);
                        }
                    }
                    // One redraw after all sub-packets are applied, instead of one per packet.
                    stockDetailView.postInvalidate();
                    break;
            }
        }

        @Override
        public void errorResult() {
        }
    };

    @Override
    public List<CodeInfo> getCodeInfos() {
        // A fresh one-element list holding the current stock's code, so it follows updateStock.
        ArrayList<CodeInfo> arrayList = new ArrayList<CodeInfo>();
        arrayList.add(stock.getCodeInfo());
        return arrayList;
    }


    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

    }
}
