package com.wellebex.winner.pazq.request;

import android.os.Handler;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

import java.util.List;

/**
 * 交易请求发送：组织交易报文并经 {@link RequestSender} 发往当前站点。应答以 NetworkEvent 交给传入的
 * Handler（Message.obj），返回值是请求号（应答的 eventId）。
 */
public class TradeRequestSender {

    /** 普通交易子系统号 */
    public static final int SUB_SYSTEM_TRADE = 103;
    /** 融资融券子系统号 */
    public static final int SUB_SYSTEM_MARGIN = 112;

    public static final int FUNCTION_LOGIN = 200;
    public static final int FUNCTION_SELLABLE = 300;
    public static final int FUNCTION_BUYABLE = 301;
    public static final int FUNCTION_ENTRUST = 302;
    public static final int FUNCTION_WITHDRAW = 304;
    public static final int FUNCTION_TODAY_ENTRUST = 401;
    public static final int FUNCTION_TODAY_DEAL = 402;
    public static final int FUNCTION_HOLDINGS = 403;
    public static final int FUNCTION_CAPITAL = 405;
    public static final int FUNCTION_STOCK_ACCOUNT = 407;
    public static final int FUNCTION_HISTORY_DEAL = 411;
    public static final int FUNCTION_HISTORY_ENTRUST = 421;
    public static final int FUNCTION_CODE_QUERY = 217;

    // 以下功能号取自各页面应答处理所比较的值
    public static final int FUNCTION_MODIFY_PASSWORD = 201;
    public static final int FUNCTION_CHECK_BILL = 308;
    public static final int FUNCTION_FUND_FLOW = 412;
    public static final int FUNCTION_NEW_STOCK_LOTTERY = 414;
    public static final int FUNCTION_NEW_STOCK_QUOTA = 28525;
    public static final int FUNCTION_NEW_STOCK_STATUS = 28614;
    public static final int FUNCTION_TRANSFER_HISTORY = 418;
    public static final int FUNCTION_BANK_ACCOUNTS = 452;
    public static final int FUNCTION_BANK_TRANSFER = 500;
    public static final int FUNCTION_TRANSFER_RECORDS = 501;
    public static final int FUNCTION_BANK_BALANCE = 502;
    public static final int FUNCTION_MULTI_BANK_ACCOUNTS = 9601;
    public static final int FUNCTION_MIXED_ACCOUNT_FUNDS = 9602;
    public static final int FUNCTION_ACCOUNT_TRANSFER = 9603;
    public static final int FUNCTION_MULTI_BANK_DETAIL = 9605;
    public static final int FUNCTION_MARGIN_SELL_REPAY_ENABLE = 700;
    public static final int FUNCTION_MARGIN_REPAY_ENABLE = 701;
    public static final int FUNCTION_MARGIN_BUYABLE = 702;
    public static final int FUNCTION_MARGIN_SHORT_SELLABLE = 703;
    public static final int FUNCTION_MARGIN_ENTRUST = 704;
    public static final int FUNCTION_MARGIN_ASSET = 705;
    public static final int FUNCTION_MARGIN_STOCK_DEBT = 706;
    public static final int FUNCTION_MARGIN_CASH_REPAY = 707;
    public static final int FUNCTION_MARGIN_STOCK_RETURN = 708;
    public static final int FUNCTION_MARGIN_COLLATERAL_FREEZE = 711;
    public static final int FUNCTION_MARGIN_COLLATERAL_SUBMIT = 712;
    public static final int FUNCTION_MARGIN_FINANCE_CONTRACTS = 720;
    public static final int FUNCTION_MARGIN_DEBIT_AMOUNT = 722;
    public static final int FUNCTION_MARGIN_CREDIT_RATIO = 730;
    public static final int FUNCTION_MARGIN_CREDIT_APPLY = 28572;
    public static final int FUNCTION_MARGIN_REPAY_MODE = 28573;
    public static final int FUNCTION_MARGIN_CROSS_SEAT = 28035;
    public static final int FUNCTION_MARGIN_CROSS_STOCKS = 28036;
    public static final int FUNCTION_HK_COM_TODAY_ENTRUST = 283;
    public static final int FUNCTION_HK_VOTE = 284;
    public static final int FUNCTION_HK_VOTE_TODAY = 285;
    public static final int FUNCTION_HK_QUOTA = 392;
    public static final int FUNCTION_HK_HISTORY_ENTRUST = 7759;
    public static final int FUNCTION_HK_CURRENCY = 7760;
    public static final int FUNCTION_HK_SPREAD = 7761;
    public static final int FUNCTION_HK_SELLABLE = 7762;
    public static final int FUNCTION_HK_BUYABLE = 7763;
    public static final int FUNCTION_HK_ENTRUST = 7764;
    public static final int FUNCTION_HK_WITHDRAW = 7765;
    public static final int FUNCTION_HK_HOLDINGS = 7766;
    public static final int FUNCTION_HK_ASSET = 7767;
    public static final int FUNCTION_HK_TODAY_ENTRUST = 7768;
    public static final int FUNCTION_HK_TODAY_DEAL = 7769;
    public static final int FUNCTION_HK_COM_HISTORY_ENTRUST = 28560;
    public static final int FUNCTION_HK_VOTE_HISTORY = 28561;
    public static final int FUNCTION_HK_BILL = 28562;
    public static final int FUNCTION_HK_DELIVERY = 28563;
    public static final int FUNCTION_HK_HISTORY_DEAL = 28597;
    public static final int FUNCTION_BJHG_PRODUCTS = 7700;
    public static final int FUNCTION_BJHG_ENABLE_BALANCE = 7701;
    public static final int FUNCTION_BJHG_TODAY_ENTRUST = 7720;
    public static final int FUNCTION_BJHG_HISTORY_DEAL = 7722;
    public static final int FUNCTION_BJHG_EXTENSION = 7727;
    public static final int FUNCTION_BJHG_HISTORY_ENTRUST = 7750;
    public static final int FUNCTION_FUTURES_ACCOUNTS = 1500;
    public static final int FUNCTION_FUTURES_HOLDINGS = 1503;
    public static final int FUNCTION_FUTURES_FUND = 1508;
    public static final int FUNCTION_FUTURES_CONTRACT = 1510;
    public static final int FUNCTION_PRESET_ADD = 10101;
    public static final int FUNCTION_PRESET_DELETE = 10201;
    public static final int FUNCTION_PRESET_QUERY = 10401;
    public static final int FUNCTION_REMIND_SAVE = 50101;
    public static final int FUNCTION_REMIND_DELETE = 50201;
    public static final int FUNCTION_REMIND_QUERY = 50301;
    public static final int FUNCTION_GAME_LIST = 3077;
    public static final int FUNCTION_GAME_CAPITAL = 3078;

    /** 发送交易报文。 */
    public static int sendRequest(TablePacket packet, Handler handler) {
        return RequestSender.send(packet, handler);
    }

    /**
     * 发送交易报文。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int sendRequest(TablePacket packet, Handler handler, boolean showProgress) {
        return RequestSender.send(packet, handler);
    }

    /** 登录：先丢弃上一次的会话，应答里带回新会话。 */
    public static int sendLogin(TablePacket loginPacket, Handler handler) {
        HsNetworkClient.getInstance().setSessionId(null);
        return RequestSender.send(loginPacket, handler);
    }

    /**
     * 资金查询。
     *
     * @param moneyType 币种（"0" 人民币）
     */
    public static int queryCapital(String moneyType, Handler handler) {
        TradeQueryResult packet = new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_CAPITAL);
        packet.setInfoByParam("money_type", moneyType);
        return sendRequest(packet, handler);
    }

    public static int queryCapital(int moneyType, Handler handler) {
        return queryCapital(String.valueOf(moneyType), handler);
    }

    /**
     * 持仓查询。
     *
     * @param stockCode 只查这只证券；null 查全部
     * @param credit    是否信用账户（融资融券子系统）
     */
    public static int queryHoldings(Handler handler, String stockCode, boolean credit) {
        TradeQueryResult packet = new TradeQueryResult(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_HOLDINGS);
        packet.setInfoByParam("stock_code", stockCode == null ? "" : stockCode);
        return sendRequest(packet, handler);
    }

    /** 股东账户查询。 */
    public static int queryStockAccounts(Handler handler, int tradeType) {
        TradeQueryResult packet = new TradeQueryResult(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE,
                FUNCTION_STOCK_ACCOUNT);
        packet.setInfoByParam("trade_type", String.valueOf(tradeType));
        return sendRequest(packet, handler);
    }

    /** 股东账户查询（指定资金账号）。 */
    public static int queryStockAccounts(Handler handler, String exchangeType, String fundAccount) {
        TradeQueryResult packet = new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_STOCK_ACCOUNT);
        packet.setInfoByParam("exchange_type", exchangeType == null ? "" : exchangeType);
        packet.setInfoByParam("fund_account", fundAccount);
        return sendRequest(packet, handler);
    }

    /**
     * 证券代码查询。
     *
     * @param type 证券类别掩码（4 股票等）
     */
    public static int queryStockCode(Handler handler, int type, String code) {
        TradeQueryResult packet = new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_CODE_QUERY);
        packet.setInfoByParam("stock_code", code);
        packet.setInfoByParam("query_type", String.valueOf(type));
        return sendRequest(packet, handler);
    }

    /** 可买数量查询。 */
    public static int queryBuyable(TablePacket buyablePacket, Handler handler) {
        return sendRequest(buyablePacket, handler);
    }

    /** 委托下单。 */
    public static int sendEntrust(TablePacket entrustPacket, Handler handler) {
        return sendRequest(entrustPacket, handler);
    }

    /** 撤单。 */
    public static int sendWithdraw(TablePacket withdrawPacket, Handler handler) {
        return sendRequest(withdrawPacket, handler);
    }

    /** 当日委托查询。 */
    public static int queryTodayEntrust(Handler handler) {
        return sendRequest(new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_TODAY_ENTRUST), handler);
    }

    /** 当日成交查询。 */
    public static int queryTodayDeal(Handler handler) {
        return sendRequest(new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_TODAY_DEAL), handler);
    }

    /** 证券代码查询（类别掩码为 long 的写法）。 */
    public static int queryStockCode(Handler handler, long type, String code) {
        return queryStockCode(handler, (int) type, code);
    }

    /**
     * 证券代码查询。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int queryCode(String code, Handler handler, boolean showProgress) {
        return queryStockCode(handler, 0, code == null ? "" : code);
    }

    /**
     * 行情字段查询（名称、昨收、涨跌停等）。
     *
     * @param fields 要的字段号（服务端给出全部字段）
     * @param extra  保留参数
     */
    public static int requestQuoteFields(CodeInfo codeInfo, byte[] fields, Object extra, Handler handler) {
        QuoteFieldsPacket packet = new QuoteFieldsPacket();
        packet.setCodeInfo(codeInfo);
        packet.setFields(fields);
        return sendRequest(packet, handler);
    }

    public static int requestQuoteFields(CodeInfo codeInfo, List<Byte> fields, Object extra, Handler handler) {
        return requestQuoteFields(codeInfo, toBytes(fields), extra, handler);
    }

    public static int requestQuoteFields(List<CodeInfo> codeInfos, byte[] fields, Object extra, Handler handler) {
        QuoteFieldsPacket packet = new QuoteFieldsPacket();
        packet.setCodeInfos(codeInfos);
        packet.setFields(fields);
        return sendRequest(packet, handler);
    }

    public static int requestQuoteFields(List<CodeInfo> codeInfos, List<Byte> fields, Object extra, Handler handler) {
        return requestQuoteFields(codeInfos, toBytes(fields), extra, handler);
    }

    private static byte[] toBytes(List<Byte> list) {
        byte[] b = new byte[list == null ? 0 : list.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = list.get(i);
        }
        return b;
    }

    /** 最近的分笔成交。 */
    public static int sendTickRequest(CodeInfo codeInfo, Handler handler, int count) {
        QuoteLimitTickPacket packet = new QuoteLimitTickPacket();
        packet.setCodeInfo(codeInfo);
        packet.setInfoByParam("count", String.valueOf(count));
        return sendRequest(packet, handler);
    }

    /**
     * 分笔成交（可从某时刻、某位置起）。
     *
     * @param fields    要的字段号（服务端给出全部字段）
     * @param startTime 起始时刻 HHmm，-1 为最新
     * @param offset    起始位置，-1 为最新
     */
    public static int requestTickData(CodeInfo codeInfo, List<Byte> fields, int count, Object extra, Handler handler,
            short startTime, short offset) {
        QuoteLimitTickPacket packet = new QuoteLimitTickPacket();
        packet.setCodeInfo(codeInfo);
        packet.setInfoByParam("count", String.valueOf(count));
        packet.setInfoByParam("start_time", String.valueOf(startTime));
        packet.setInfoByParam("offset", String.valueOf(offset));
        return sendRequest(packet, handler);
    }
}
