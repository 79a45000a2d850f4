/*
 * Builds one 2955 request per entry of marketCodes, sends them together in one NioRequest that the
 * base class repeats on the refresh period, and turns each 2955 reply into a list of
 * MarketStockVo. The reply's echoed market code picks the list index, which goes to messageHandler
 * as the message's what.
 */
package com.android.dazhihui.ui.screen.stock.market;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A market tab whose lists are markets: list i shows the first rows of market marketCodes[i]
 * (2955 market list, rising first), refreshed on the refresh interval.
 */
public abstract class MarketCodeListFragment extends MarketBaseFragment {

    /** Rows per list. */
    static final int ROWS = 10;

    /**
     * Created on the first onRefresh and reused afterwards; its user data is TRUE until the first
     * reply or network error.
     */
    private NioRequest request;

    @Override
    public void onRefresh() {
        List<PacketWriter> packets = new ArrayList<PacketWriter>();
        // Each packet asks for the market code, rise ordering and ROWS rows; the remaining fields
        // are written as zero.
        for (int code : marketCodes) {
            PacketWriter out = new PacketWriter(2955);
            out.writeShort(code);
            out.writeShort(0);
            out.writeByte(MarketManager.SORT_RISE);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(ROWS);
            packets.add(out);
        }
        if (request == null) {
            request = new NioRequest();
            request.setUserData(Boolean.TRUE);
            int time = AppConfig.getInstance().getRefreshInterval();
            // An interval of 0 falls back to 3, so 0 gives a 3000 ms period and 5 gives 5000 ms.
            setAutoRequestPeriod((time == 0 ? 3 : time) * 1000L);
            setAutoRequest(request);
        }
        request.setRequests(packets);
        sendRequest(request);
        showLoading();
        startAutoRefresh();
    }

    @Override
    public void handleResponse(RequestPacket req, ResponsePacket response) {
        if (req != request || !(response instanceof ResponsePacket2)) {
            return;
        }
        // Cleared on any matching reply, even an empty one, so netException shows no toast after
        // this.
        request.setUserData(Boolean.FALSE);
        ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
        if (data == null || data.type != 2955) {
            return;
        }
        PacketReader in = new PacketReader(data.content);
        // id echoes the market code and picks the target list; flags is handed to each row parse.
        int id = in.readShort();
        int flags = in.readUnsignedShort();
        in.readShort();
        int count = in.readShort();
        ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
        Stock2955Vo row = new Stock2955Vo();
        // Stops after count rows or at the first row that fails to parse, keeping the rows read so
        // far.
        for (int i = 0; i < count && row.parse(in, id, flags); i++) {
            MarketStockVo vo = new MarketStockVo();
            vo.setStockCode(row.stockCode);
            vo.setStockName(row.stockName);
            vo.setDecl(row.decl);
            vo.setType(row.type);
            vo.setZs(row.zs);
            vo.setZxData(row.zxData);
            vo.setCje(row.cje);
            vo.setLoanable(row.loanable);
            list.add(vo);
        }
        // Only the first index whose code matches gets the list; a reply for a code not in
        // marketCodes is dropped.
        for (int i = 0; i < marketCodes.length; i++) {
            if (marketCodes[i] == id) {
                messageHandler.obtainMessage(i, list).sendToTarget();
                break;
            }
        }
        hideLoading();
    }

    @Override
    public void netException(RequestPacket req, Exception ex) {
        // Toasts at most once, and only before the request has had a reply or an earlier error.
        if (req == request && req.getUserData() == Boolean.TRUE) {
            showToast(R.string.request_data_exception);
            req.setUserData(Boolean.FALSE);
        }
    }
}
