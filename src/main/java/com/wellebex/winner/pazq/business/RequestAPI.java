/*
 * Builds trade query packets for the credit and collateral-transfer screens and returns the
 * sender's request number. Most methods fill a TradeQueryResult with a subsystem number, a
 * TradeRequestSender function constant and named string fields, then pass it to send, which wraps
 * the listener in a NetworkCallback for RequestSender.send. The futures methods and queryStockCode
 * go through TradeRequestSender with an Android Handler instead. The helpers text, date, hk and
 * dated cover null inputs, date ranges and the Hong Kong connect market field. The class keeps no
 * state, so calls do not depend on one another and can come in any order.
 */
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

    /**
     * Shared exit for listener-based requests. Each call wraps the listener in a new
     * NetworkCallback, so one listener can serve several requests at once; the caller tells the
     * replies apart by the returned number.
     */
    private static int send(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        return RequestSender.send(packet, new NetworkCallback(listener));
    }

    /**
     * Turns null into an empty string so every field is still written to the packet. Any non-null
     * value, including blanks, goes through unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * 发送组织好的报文。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int sendRequest(TablePacket packet, NetworkCallback.NetworkEventListener listener, boolean showProgress) {
        // Adds no fields of its own, so the caller must already have set the subsystem, the
        // function and every parameter.
        return send(packet, listener);
    }

    /**
     * 证券代码查询。
     *
     * @param type 证券类别掩码（4 股票等）
     */
    public static int requestStockQuery(String code, int type, NetworkCallback.NetworkEventListener listener) {
        // Always uses the ordinary trade subsystem. The type mask is sent as decimal text, so 4
        // becomes "4".
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_CODE_QUERY);
        p.setInfoByParam("stock_code", text(code));
        p.setInfoByParam("query_type", String.valueOf(type));
        return send(p, listener);
    }

    /** 证券代码查询，应答交给 handler。 */
    public static int queryStockCode(Handler handler, int type, String code) {
        // The reply goes to the Handler through TradeRequestSender, not to a NetworkCallback. The
        // argument order also differs from requestStockQuery.
        return TradeRequestSender.queryStockCode(handler, type, code);
    }

    /**
     * 股东账户查询。
     *
     * @param tradeType 交易类型值（1 普通，3 信用）
     */
    public static int queryStockholders(int tradeType, NetworkCallback.NetworkEventListener listener) {
        // Only a tradeType of exactly 3 picks the margin subsystem; 1 or any other value uses the
        // trade subsystem. The raw value is also sent as trade_type.
        TradeQueryResult p = new TradeQueryResult(tradeType == 3 ? TradeRequestSender.SUB_SYSTEM_MARGIN
                : TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_STOCK_ACCOUNT);
        p.setInfoByParam("trade_type", String.valueOf(tradeType));
        return send(p, listener);
    }

    /** 某只证券在某市场的持仓。 */
    public static int queryHoldings(String stockCode, String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // Both fields are always written, so a null code or market goes out as an empty field.
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /**
     * Removes every dash and then trims, so " 12-34 " becomes "1234". Inner spaces stay, and null
     * gives "".
     */
    private static String date(String value) {
        return value == null ? "" : value.replace("-", "").trim();
    }

    /**
     * Hong Kong connect packets always use the trade subsystem. exchangeType is written as given,
     * with no null mapping, so callers pass the market letter directly.
     */
    private static TradeQueryResult hk(int functionId, String exchangeType) {
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, functionId);
        p.setInfoByParam("exchange_type", exchangeType);
        return p;
    }

    /**
     * Adds begin_date and end_date without dashes and then sends. The packet must already carry
     * its function and any market field, because this method sends it right away.
     */
    private static int dated(TradeQueryResult p, String beginDate, String endDate,
            NetworkCallback.NetworkEventListener listener) {
        p.setInfoByParam("begin_date", date(beginDate));
        p.setInfoByParam("end_date", date(endDate));
        return send(p, listener);
    }

    // ------------------------------------------------------------------ 期货

    /** 期货账户（1500），应答交给 handler。 */
    public static int queryFuturesAccount(Handler handler) {
        // Futures queries carry no parameters; the bare packet goes to
        // TradeRequestSender.sendRequest, which reports to the Handler.
        return TradeRequestSender.sendRequest(new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE,
                TradeRequestSender.FUNCTION_FUTURES_ACCOUNTS), handler);
    }

    /** 期货持仓（1503）。 */
    public static int queryFuturesHolding(Handler handler) {
        return TradeRequestSender.sendRequest(new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE,
                TradeRequestSender.FUNCTION_FUTURES_HOLDINGS), handler);
    }

    /** 期货资金（1508）。 */
    public static int queryFuturesFund(Handler handler) {
        return TradeRequestSender.sendRequest(new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE,
                TradeRequestSender.FUNCTION_FUTURES_FUND), handler);
    }

    /** 期货合约保证金（1510）。 */
    public static int queryContractBail(String contractCode, Handler handler) {
        // contract_code is the only field written; null becomes an empty string.
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE,
                TradeRequestSender.FUNCTION_FUTURES_CONTRACT);
        p.setInfoByParam("contract_code", text(contractCode));
        return TradeRequestSender.sendRequest(p, handler);
    }

    /** 期货委托。 */
    public static int futuresEntrust(TablePacket entrustPacket, Handler handler) {
        // The entrust packet is forwarded untouched, so the caller builds every order field.
        return TradeRequestSender.sendRequest(entrustPacket, handler);
    }

    // ------------------------------------------------------------------ 担保品划转（跨系统）

    /** 普通账户里可划转的证券（28036）。 */
    public static int queryCrossSysStocks(String exchangeType, String stockAccount, String stockCode,
            NetworkCallback.NetworkEventListener listener) {
        // Cross-system collateral lookups run on the margin subsystem. All three filters are
        // always sent, and a null one goes out empty.
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_MARGIN,
                TradeRequestSender.FUNCTION_MARGIN_CROSS_STOCKS);
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("stock_code", text(stockCode));
        return send(p, listener);
    }

    /** 对方账户的席位（28035）。 */
    public static int queryCrossSysSeatInfo(String stockAccount, String exchangeType,
            NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_MARGIN,
                TradeRequestSender.FUNCTION_MARGIN_CROSS_SEAT);
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    // ------------------------------------------------------------------ 港股通（沪港通 G，深港通 S）

    /**
     * 港股通资产（7767）。
     *
     * @param refresh 是否强制刷新（总是向服务端查询）
     */
    public static int queryHKBalance(NetworkCallback.NetworkEventListener listener, boolean refresh) {
        // The packet has no exchange_type field, unlike the other Hong Kong connect queries here,
        // and no other fields either.
        return send(new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_HK_ASSET),
                listener);
    }

    /** 港股通对账单（28562）。 */
    public static int queryHKBill(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        // The statement query is fixed to market G; this class has no S variant of it.
        return dated(hk(TradeRequestSender.FUNCTION_HK_BILL, "G"), beginDate, endDate, listener);
    }

    /** 沪港通公司行为历史委托（28560）。 */
    public static int queryHKHistoryEntrust(NetworkCallback.NetworkEventListener listener, String beginDate,
            String endDate) {
        // The G and S variants use the same function constant and differ only in the exchange_type
        // letter.
        return dated(hk(TradeRequestSender.FUNCTION_HK_COM_HISTORY_ENTRUST, "G"), beginDate, endDate, listener);
    }

    /** 深港通公司行为历史委托（28560）。 */
    public static int queryHKHistoryEntrustSecondary(NetworkCallback.NetworkEventListener listener, String beginDate,
            String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_COM_HISTORY_ENTRUST, "S"), beginDate, endDate, listener);
    }

    /** 沪港通公司行为当日委托（283）。 */
    public static int queryHKTodayEntrust(NetworkCallback.NetworkEventListener listener) {
        // Today's corporate action entrusts need no date range, so the packet goes straight to
        // send and not through dated.
        return send(hk(TradeRequestSender.FUNCTION_HK_COM_TODAY_ENTRUST, "G"), listener);
    }

    /** 深港通公司行为当日委托（283）。 */
    public static int queryHKTodayEntrustSecondary(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_COM_TODAY_ENTRUST, "S"), listener);
    }
}
