/*
 * Sends quote ranking requests through TradeRequestSender. request turns "codeType-code" strings
 * into CodeInfo objects and hands the raw reply straight to the page's handler. requestHY wraps
 * the page handler in a main-looper handler that drops replies that are not NetworkEvents or have
 * a nonzero return code. Each successful block ranking packet is turned into a list of string maps
 * by toBlockRows and forwarded as a message whose what is the caller's flag and whose bundle holds
 * the list under "data".
 */
package com.wellebex.winner.pazq.pingan.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情首页（沪深、港股）的排行请求：一组代码或一个市场按字段排序（5009），应答原样交给页面；
 * 板块排行（5011）的应答整理成每个板块一个 Map（info 板块代码类型-代码，name 板块名，updownrange 涨跌幅，
 * leadname 领涨股，leadrange 领涨股涨跌幅，color 涨跌色），以 what 为 flag、数据 "data" 的消息交给页面.
 */
public class MyStockManager {

    /**
     * @param codeList "代码类型-代码" 的列表，null 时为整个市场
     * @return 请求号（应答事件的 eventId）
     */
    public int request(int marketType, short begin, short count, int sortField, byte sortOrder, byte[] fields,
            List<String> codeList, Handler handler) {
        List<CodeInfo> codes = null;
        if (codeList != null) {
            codes = new ArrayList<CodeInfo>();
            for (String s : codeList) {
                // The split limit of 2 keeps any later dashes inside the code, so "1-ab-c" gives
                // type 1 and code "ab-c". A string with no dash makes parts[1] throw, and a
                // non-numeric type throws NumberFormatException.
                String[] parts = s.split("-", 2);
                codes.add(new CodeInfo(parts[1], Integer.parseInt(parts[0])));
            }
        }
        return TradeRequestSender.sendSortRequest(marketType, begin, count, sortField, sortOrder, fields, codes, handler);
    }

    /**
     * 一类板块（行业、概念）按字段排行；keys 为页面要的板块属性（均给出）.
     */
    public int requestHY(int blockType, short begin, short count, int sortField, byte sortOrder, byte[] keys,
            byte[] fields, CodeInfo blockCode, final int flag, final Handler handler) {
        Handler reply = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Failed requests and foreign objects are ignored here, so the page gets no
                // message at all rather than an empty list.
                if (!(msg.obj instanceof NetworkEvent) || ((NetworkEvent) msg.obj).getReturnCode() != 0) {
                    return;
                }
                Message out = Message.obtain(handler, flag);
                Bundle bundle = new Bundle();
                // The list is built on the main thread inside this handler and travels as a
                // Serializable ArrayList of HashMaps, which is why both concrete types are used
                // instead of the interfaces.
                bundle.putSerializable("data", toBlockRows(new MacsSortPacket(((NetworkEvent) msg.obj).getMessageBody())));
                out.setData(bundle);
                handler.sendMessage(out);
            }
        };
        return TradeRequestSender.sendSortRequestDesc(blockType, begin, count, sortField, sortOrder, fields, blockCode,
                reply);
    }

    static ArrayList<Map<String, String>> toBlockRows(MacsSortPacket packet) {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < packet.getDataSize(); i++) {
            // The packet works like a cursor: setIndex moves it to row i and every getter below
            // reads that row, so the index must be set before any read.
            packet.setIndex(i);
            StockListAdapter.QuoteItem range = ChangeFormatUtil.toQuoteItem(packet, ChangeFormatUtil.KIND_CHANGE_PERCENT);
            Map<String, String> row = new HashMap<String, String>();
            row.put("info", packet.getCodeInfo().getCodeType() + "-" + packet.getCodeInfo().getCode());
            row.put("name", packet.getStockName());
            row.put("updownrange", range.getText());
            row.put("color", String.valueOf(range.getColor()));
            row.put("leadname", String.valueOf(packet.getInfoByParam("lead_name")));
            // getInfoByParam values go through String.valueOf, so a missing lead name shows as
            // "null" and a missing ratio as "null%".
            row.put("leadrange", String.valueOf(packet.getInfoByParam("lead_ratio")) + "%");
            rows.add(row);
        }
        return rows;
    }
}
