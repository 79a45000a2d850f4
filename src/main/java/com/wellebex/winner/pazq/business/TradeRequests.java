package com.wellebex.winner.pazq.business;

import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 交易请求：组织交易报文发往当前站点，应答经 {@link NetworkCallback} 在主线程交给 listener
 * （成功 onNetworkEvent，失败 onError）。返回值是请求号（应答的 eventId）。
 */
public class TradeRequests {

    private static int send(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        return RequestSender.send(packet, new NetworkCallback(listener));
    }

    private static TradeQueryResult packet(boolean credit, int functionId) {
        return new TradeQueryResult(credit ? TradeRequestSender.SUB_SYSTEM_MARGIN : TradeRequestSender.SUB_SYSTEM_TRADE,
                functionId);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** 发送组织好的报文。 */
    public static int sendRequest(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        return send(packet, listener);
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
     * 资金查询。
     *
     * @param moneyType 币种（"0" 人民币）
     * @param refresh   是否强制刷新（总是向服务端查询）
     */
    public static int queryCapital(String moneyType, boolean refresh, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_CAPITAL);
        p.setInfoByParam("money_type", text(moneyType));
        return send(p, listener);
    }

    /** 资金查询，应答交给 handler。 */
    public static int queryCapital(int moneyType, Handler handler) {
        return TradeRequestSender.queryCapital(moneyType, handler);
    }

    /**
     * 持仓查询。
     *
     * @param stockCode 只查这只证券；null 查全部
     * @param credit    是否信用账户
     */
    public static int queryStockHold(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(credit, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        return send(p, listener);
    }

    /** 持仓查询，应答交给 handler。 */
    public static int queryStockHold(Handler handler, String stockCode, boolean credit) {
        return TradeRequestSender.queryHoldings(handler, stockCode, credit);
    }

    /** 某股东账户的持仓。 */
    public static int queryHoldings(String stockAccount, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_account", text(stockAccount));
        return send(p, listener);
    }

    /** 某资金账号下（某只证券）的持仓。 */
    public static int queryHoldings(String stockCode, String fundAccount, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("fund_account", text(fundAccount));
        return send(p, listener);
    }

    /** 持仓查询（普通或信用）。 */
    public static int queryHoldings(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        return queryStockHold(stockCode, credit, listener);
    }

    /** 当日委托。 */
    public static int queryTodayEntrust(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_TODAY_ENTRUST), listener);
    }

    /** 可撤单的当日委托。 */
    public static int queryWithdrawList(NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_TODAY_ENTRUST);
        p.setInfoByParam("action_in", "1");
        return send(p, listener);
    }

    /**
     * 当日成交。
     *
     * @param refresh 是否强制刷新（总是向服务端查询）
     */
    public static int queryTodayDeal(boolean refresh, NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_TODAY_DEAL), listener);
    }

    /** 当日成交（普通或信用）。 */
    public static int queryDeals(boolean credit, NetworkCallback.NetworkEventListener listener) {
        return send(packet(credit, TradeRequestSender.FUNCTION_TODAY_DEAL), listener);
    }

    /** 历史委托。 */
    public static int queryHistoryEntrust(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HISTORY_ENTRUST);
        p.setInfoByParam("start_date", text(beginDate));
        p.setInfoByParam("end_date", text(endDate));
        return send(p, listener);
    }

    /**
     * 历史成交。
     *
     * @param descOrder 是否按时间倒序
     */
    public static int queryHistoryDeal(String beginDate, String endDate, boolean descOrder,
            NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HISTORY_DEAL);
        p.setInfoByParam("start_date", text(beginDate));
        p.setInfoByParam("end_date", text(endDate));
        p.setInfoByParam("query_direction", descOrder ? "0" : "1");
        return send(p, listener);
    }

    /** 可买数量。 */
    public static int queryBuyEnableAmount(String stockCode, String stockAccount, String price, String entrustProp,
            String exchangeType, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_BUYABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 可卖数量。 */
    public static int querySellEnableAmount(String stockCode, String stockAccount, String exchangeType,
            String entrustProp, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_SELLABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        return send(p, listener);
    }

    /**
     * 撤单。
     *
     * @param exchangeType 委托所在市场
     */
    public static int withdrawEntrust(String entrustNo, String exchangeType, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_WITHDRAW);
        p.setInfoByParam("entrust_no", text(entrustNo));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /**
     * 证券代码查询（按代码前缀）。
     *
     * @param type 证券类别掩码（4 股票等）
     */
    public static int queryCode(String code, int type, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_CODE_QUERY);
        p.setInfoByParam("stock_code", text(code));
        p.setInfoByParam("query_type", String.valueOf(type));
        return send(p, listener);
    }

    /**
     * 证券代码查询，最多 count 条。
     *
     * @param type 证券类别掩码（4 股票等）
     */
    public static int queryCode(String code, int type, long count, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_CODE_QUERY);
        p.setInfoByParam("stock_code", text(code));
        p.setInfoByParam("query_type", String.valueOf(type));
        p.setInfoByParam("request_num", String.valueOf(count));
        return send(p, listener);
    }
}
