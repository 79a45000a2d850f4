package com.wellebex.winner.pazq.business;

import android.os.Handler;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 交易查询请求（信用、担保品划转页面用）：应答经 {@link NetworkCallback} 在主线程交给 listener。
 * 返回值是请求号（应答的 eventId）。
 */
public class RequestAPI {

    private static int send(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        return RequestSender.send(packet, new NetworkCallback(listener));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * 发送组织好的报文。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int sendRequest(TablePacket packet, NetworkCallback.NetworkEventListener listener, boolean showProgress) {
        return send(packet, listener);
    }

    /**
     * 证券代码查询。
     *
     * @param type 证券类别掩码（4 股票等）
     */
    public static int requestStockQuery(String code, int type, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_CODE_QUERY);
        p.setInfoByParam("stock_code", text(code));
        p.setInfoByParam("query_type", String.valueOf(type));
        return send(p, listener);
    }

    /** 证券代码查询，应答交给 handler。 */
    public static int queryStockCode(Handler handler, int type, String code) {
        return TradeRequestSender.queryStockCode(handler, type, code);
    }

    /**
     * 股东账户查询。
     *
     * @param tradeType 交易类型值（1 普通，3 信用）
     */
    public static int queryStockholders(int tradeType, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = new TradeQueryResult(tradeType == 3 ? TradeRequestSender.SUB_SYSTEM_MARGIN
                : TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_STOCK_ACCOUNT);
        p.setInfoByParam("trade_type", String.valueOf(tradeType));
        return send(p, listener);
    }

    /** 某只证券在某市场的持仓。 */
    public static int queryHoldings(String stockCode, String exchangeType, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }
}
