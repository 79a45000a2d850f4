/*
 * Static entry points for trade requests. Every overload that takes a packet and a Handler passes
 * it to TradeRequestSender.sendRequest, while the one-argument send and submit only prepare a
 * packet. The new-share query methods build a TradeQueryResult for subsystem 203 with their
 * function id and date range before sending it. The other calls forward holdings, bank-list and
 * login bookkeeping to TradeRequestSender.
 */
package com.wellebex.winner.pazq.net.report;

import android.os.Handler;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 新股配号、中签查询，以及页面组织好的交易报文的发送：应答以 NetworkEvent 交给传入的 Handler
 * （多为 NetworkCallback）。返回值是请求号（应答的 eventId）。
 */
public class MatchNumRequest {

    /** 新股查询（配号、中签）所在的子系统 */
    private static final int SUB_SYSTEM_MACS = 203;
    /** 新股摇号抽签结果（中签）查询 */
    public static final int FUNCTION_CHOSEN = 11001;
    /** 新股配号查询 */
    public static final int FUNCTION_MATCH_NUM = 11002;

    /**
     * Turns a dash-separated date such as yyyy-MM-dd into yyyyMMdd, and a null into an empty
     * string, as put into the BEGIN_DATE and END_DATE fields.
     */
    private static String date(String value) {
        return value == null ? "" : value.replace("-", "").trim();
    }

    /** 发送报文。 */
    public static int send(TablePacket packet, Handler handler) {
        return TradeRequestSender.sendRequest(packet, handler);
    }

    /** 同 {@link #send(TablePacket, Handler)}。 */
    public static int sendRequest(TablePacket packet, Handler handler) {
        return send(packet, handler);
    }

    /**
     * 同 {@link #send(TablePacket, Handler)}。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int sendRequest(TablePacket packet, Handler handler, boolean showProgress) {
        return send(packet, handler);
    }

    /** 查询类报文，同 {@link #send(TablePacket, Handler)}。 */
    public static int sendQueryRequest(TablePacket packet, Handler handler, boolean showProgress) {
        return send(packet, handler);
    }

    /** 委托类报文，同 {@link #send(TablePacket, Handler)}。 */
    public static int sendTradeRequest(TablePacket packet, Handler handler) {
        return send(packet, handler);
    }

    /** 同 {@link #send(TablePacket, Handler)}。 */
    public static int request(TablePacket packet, Handler handler) {
        return send(packet, handler);
    }

    /** 发送前补上会话号（报文稍后经 send/request 发出）。 */
    public static void send(TablePacket packet) {
        TradeRequestSender.prepareRequest(packet);
    }

    /** 同 {@link #send(TablePacket)}。 */
    public static void submit(TablePacket packet) {
        TradeRequestSender.prepareRequest(packet);
    }

    /** 登录、绑定后记下这个账户（类别 type，如 "2" 资金账户）。 */
    public static void send(String fundAccount, String accountType, boolean bound) {
        // This overload sends nothing: it only passes the login record to TradeRequestSender.
        TradeRequestSender.recordLogin(fundAccount, accountType, bound);
    }

    /**
     * 持仓查询。
     *
     * @param stockCode 只查这只证券；null 查全部
     * @param credit    是否信用账户
     */
    public static int send(Handler handler, String stockCode, boolean credit) {
        return TradeRequestSender.queryHoldings(handler, stockCode, credit);
    }

    /**
     * 新股中签查询。
     *
     * @param userCodeType "0" 普通用户，"1" 融资融券用户
     */
    public static int query(String userCode, String userCodeType, String beginDate, String endDate, Handler handler) {
        TradeQueryResult p = new TradeQueryResult(SUB_SYSTEM_MACS, FUNCTION_CHOSEN);
        // A null user code or type becomes an empty string, so each parameter is always set on the
        // packet.
        p.setInfoByParam("USER_CODE", userCode == null ? "" : userCode);
        p.setInfoByParam("USER_CODE_TYPE", userCodeType == null ? "" : userCodeType);
        p.setInfoByParam("BEGIN_DATE", date(beginDate));
        p.setInfoByParam("END_DATE", date(endDate));
        return send(p, handler);
    }

    /** 新股配号查询。 */
    public static int queryMatchNum(String beginDate, String endDate, Handler handler) {
        // Unlike query, this sets only the date range, with no user-code fields.
        TradeQueryResult p = new TradeQueryResult(SUB_SYSTEM_MACS, FUNCTION_MATCH_NUM);
        p.setInfoByParam("BEGIN_DATE", date(beginDate));
        p.setInfoByParam("END_DATE", date(endDate));
        return send(p, handler);
    }

    /** 多银行账户列表（9601）。 */
    public static int requestBankList(Handler handler) {
        return TradeRequestSender.queryAllBankAccounts(handler);
    }
}
