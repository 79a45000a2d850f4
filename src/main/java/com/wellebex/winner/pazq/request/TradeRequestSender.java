/*
 * Turns trade, margin, self-selected-stock, information and quote requests into packets and hands
 * them to RequestSender, returning the request number that the reply event carries. Most methods
 * pass a function number and name/value pairs to trade, margin, macs or info, which build a
 * TradeQueryResult through packet() for subsystem 103, 112, 203 or 202, turn null values into
 * empty strings and send it through sendRequest. Methods with a credit flag or a tradeType of 3
 * pick the margin subsystem instead, and those using sessionSubSystem decide from the session
 * current at send time. Quote methods build SDK quote packets, alone or grouped in a
 * QuoteComboPacket, and the sort methods share sendSortPacket with its market and field-name
 * mapping.
 */
package com.wellebex.winner.pazq.request;

import android.os.Handler;

import com.wellebex.sdk.common.business.packet.info.AnsInfoGlobalStockIndexQuery;
import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.util.List;
import java.util.Map;

/**
 * 交易请求发送：组织交易报文并经 {@link RequestSender} 发往当前站点。应答以 NetworkEvent 交给传入的
 * Handler（Message.obj），返回值是请求号（应答的 eventId）。
 */
public class TradeRequestSender {

    /** 普通交易子系统号 */
    public static final int SUB_SYSTEM_TRADE = 103;
    /** 融资融券子系统号 */
    public static final int SUB_SYSTEM_MARGIN = 112;

    /**
     * Ordinary trade function numbers; callers pair them with SUB_SYSTEM_TRADE, or with
     * SUB_SYSTEM_MARGIN when the request is for the credit account.
     */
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
    /**
     * These are also the numbers screens compare against the reply's function id, so changing one
     * here changes both the request sent and how its reply is recognised.
     */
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
    /**
     * Margin function numbers; the margin() helper sends them on SUB_SYSTEM_MARGIN.
     */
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
    public static final int FUNCTION_MARGIN_DEBIT_AMOUNT = 722;
    public static final int FUNCTION_MARGIN_CREDIT_RATIO = 730;
    public static final int FUNCTION_MARGIN_CREDIT_APPLY = 28572;
    public static final int FUNCTION_MARGIN_REPAY_MODE = 28573;
    public static final int FUNCTION_MARGIN_CROSS_SEAT = 28035;
    public static final int FUNCTION_MARGIN_CROSS_STOCKS = 28036;
    /**
     * Hong Kong trading function numbers, kept alongside the others so reply handlers can match
     * them.
     */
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
    /**
     * Quote repurchase function numbers; FUNCTION_BJHG_PRODUCTS, FUNCTION_BJHG_ENABLE_BALANCE and
     * FUNCTION_BJHG_EXTENSION are sent by the methods below.
     */
    public static final int FUNCTION_BJHG_PRODUCTS = 7700;
    public static final int FUNCTION_BJHG_ENABLE_BALANCE = 7701;
    public static final int FUNCTION_BJHG_TODAY_ENTRUST = 7720;
    public static final int FUNCTION_BJHG_HISTORY_DEAL = 7722;
    public static final int FUNCTION_BJHG_EXTENSION = 7727;
    public static final int FUNCTION_BJHG_HISTORY_ENTRUST = 7750;
    /**
     * Futures function numbers; the futures methods send them on the ordinary trade subsystem.
     */
    public static final int FUNCTION_FUTURES_ACCOUNTS = 1500;
    public static final int FUNCTION_FUTURES_HOLDINGS = 1503;
    public static final int FUNCTION_FUTURES_FUND = 1508;
    public static final int FUNCTION_FUTURES_CONTRACT = 1510;
    /**
     * Preset-entrust and reminder function numbers.
     */
    public static final int FUNCTION_PRESET_ADD = 10101;
    public static final int FUNCTION_PRESET_DELETE = 10201;
    public static final int FUNCTION_PRESET_QUERY = 10401;
    public static final int FUNCTION_REMIND_SAVE = 50101;
    public static final int FUNCTION_REMIND_DELETE = 50201;
    public static final int FUNCTION_REMIND_QUERY = 50301;

    /** 发送交易报文。 */
    public static int sendRequest(TablePacket packet, Handler handler) {
        // RequestSender.send fills in the current site first, so callers need not connect
        // beforehand.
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
        // The old session id is cleared before sending, so the client holds no session until the
        // login reply supplies one.
        HsNetworkClient.getInstance().setSessionId(null);
        return RequestSender.send(loginPacket, handler);
    }

    /**
     * 资金查询。
     *
     * @param moneyType 币种（"0" 人民币）
     */
    public static int queryCapital(String moneyType, Handler handler) {
        // The packet carries subsystem 103 and function 405; money_type selects the currency of
        // the balance returned.
        TradeQueryResult packet = new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_CAPITAL);
        packet.setInfoByParam("money_type", moneyType);
        return sendRequest(packet, handler);
    }

    public static int queryCapital(int moneyType, Handler handler) {
        // The int currency is sent as its decimal text, e.g. 0 becomes "0".
        return queryCapital(String.valueOf(moneyType), handler);
    }

    /**
     * 持仓查询。
     *
     * @param stockCode 只查这只证券；null 查全部
     * @param credit    是否信用账户（融资融券子系统）
     */
    public static int queryHoldings(Handler handler, String stockCode, boolean credit) {
        // credit picks subsystem 112, otherwise 103; the function is 403 either way.
        TradeQueryResult packet = new TradeQueryResult(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_HOLDINGS);
        // A null code is sent as an empty stock_code, which is how the whole holding list is
        // requested.
        packet.setInfoByParam("stock_code", stockCode == null ? "" : stockCode);
        return sendRequest(packet, handler);
    }

    /** 股东账户查询。 */
    public static int queryStockAccounts(Handler handler, int tradeType) {
        // A tradeType of 3 routes the query to the margin subsystem and any other value to the
        // ordinary one; the value is also sent as trade_type.
        TradeQueryResult packet = new TradeQueryResult(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE,
                FUNCTION_STOCK_ACCOUNT);
        packet.setInfoByParam("trade_type", String.valueOf(tradeType));
        return sendRequest(packet, handler);
    }

    /** 股东账户查询（指定资金账号）。 */
    public static int queryStockAccounts(Handler handler, String exchangeType, String fundAccount) {
        TradeQueryResult packet = new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_STOCK_ACCOUNT);
        // A null exchange type becomes an empty string; fund_account is passed as given.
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
        // The category mask is sent as decimal text, e.g. 4 becomes "4".
        packet.setInfoByParam("query_type", String.valueOf(type));
        return sendRequest(packet, handler);
    }

    /** 可买数量查询。 */
    public static int queryBuyable(TablePacket buyablePacket, Handler handler) {
        // The packet is sent unchanged, so its subsystem and fields are whatever the screen set.
        return sendRequest(buyablePacket, handler);
    }

    /** 委托下单。 */
    public static int sendEntrust(TablePacket entrustPacket, Handler handler) {
        // As with queryBuyable, the screen builds the entrust packet; only the send path is
        // shared.
        return sendRequest(entrustPacket, handler);
    }

    /** 撤单。 */
    public static int sendWithdraw(TablePacket withdrawPacket, Handler handler) {
        // The withdraw packet is built by the caller and forwarded as is.
        return sendRequest(withdrawPacket, handler);
    }

    /** 当日委托查询（信用账户的会话查信用子系统）。 */
    public static int queryTodayEntrust(Handler handler) {
        // The subsystem is read at send time, so the same screen queries the credit account after
        // a margin login and the ordinary one otherwise.
        return sendRequest(new TradeQueryResult(sessionSubSystem(), FUNCTION_TODAY_ENTRUST), handler);
    }

    /** 当日成交查询。 */
    public static int queryTodayDeal(Handler handler) {
        // Unlike queryTodayEntrust, this always uses the ordinary subsystem.
        return sendRequest(new TradeQueryResult(SUB_SYSTEM_TRADE, FUNCTION_TODAY_DEAL), handler);
    }

    /** 证券代码查询（类别掩码为 long 的写法）。 */
    public static int queryStockCode(Handler handler, long type, String code) {
        // The cast keeps the low 32 bits of the mask before delegating to the int overload.
        return queryStockCode(handler, (int) type, code);
    }

    /**
     * 证券代码查询。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int queryCode(String code, Handler handler, boolean showProgress) {
        // Sends category 0 with the code, or an empty code when null; showProgress is left to the
        // screen.
        return queryStockCode(handler, 0, code == null ? "" : code);
    }

    /**
     * 行情字段查询（名称、昨收、涨跌停等）。
     *
     * @param fields 要的字段号（服务端给出全部字段）
     * @param extra  保留参数
     */
    public static int requestQuoteFields(CodeInfo codeInfo, byte[] fields, Object extra, Handler handler) {
        // The single code and the requested field numbers go into one QuoteFieldsPacket.
        QuoteFieldsPacket packet = new QuoteFieldsPacket();
        packet.setCodeInfo(codeInfo);
        packet.setFields(fields);
        return sendRequest(packet, handler);
    }

    public static int requestQuoteFields(CodeInfo codeInfo, List<Byte> fields, Object extra, Handler handler) {
        // Converts the Byte list with toBytes and reuses the byte[] overload.
        return requestQuoteFields(codeInfo, toBytes(fields), extra, handler);
    }

    public static int requestQuoteFields(List<CodeInfo> codeInfos, byte[] fields, Object extra, Handler handler) {
        QuoteFieldsPacket packet = new QuoteFieldsPacket();
        // Several codes share the same field list in one packet.
        packet.setCodeInfos(codeInfos);
        packet.setFields(fields);
        return sendRequest(packet, handler);
    }

    public static int requestQuoteFields(List<CodeInfo> codeInfos, List<Byte> fields, Object extra, Handler handler) {
        // Same conversion as the single-code variant, for a list of codes.
        return requestQuoteFields(codeInfos, toBytes(fields), extra, handler);
    }

    private static byte[] toBytes(List<Byte> list) {
        // A null list yields a zero-length array; otherwise each Byte is unboxed into the same
        // position.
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
        // The tick count travels as decimal text, e.g. 20 becomes "20".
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
        // start_time and offset are sent as text, so -1 becomes "-1".
        packet.setInfoByParam("start_time", String.valueOf(startTime));
        packet.setInfoByParam("offset", String.valueOf(offset));
        return sendRequest(packet, handler);
    }

    // ================================================================== 以下按页面所用的请求补全

    /** 资讯、F10 服务的子系统号 */
    public static final int SUB_SYSTEM_INFO = 202;
    /** MACS（自选股、代码搜索、文件、站点）的子系统号 */
    public static final int SUB_SYSTEM_MACS = 203;
    /** 行情排序（5009 个股，5011 板块排名，5012 板块成分） */
    public static final int FUNCTION_SORT = 5009;
    public static final int FUNCTION_SORT_BLOCK_RANK = 5011;
    public static final int FUNCTION_SORT_BLOCK_STOCKS = 5012;

    private static TradeQueryResult packet(int subSystemNo, int functionId, String... fields) {
        // Builds a packet for the given subsystem and function, filling fields from name/value
        // pairs.
        TradeQueryResult p = new TradeQueryResult(subSystemNo, functionId);
        // Reads names and values in pairs; an odd trailing name has no value and is skipped, e.g.
        // ("a", "1", "b") sets only a=1, and a null value is sent as "".
        for (int i = 0; i + 1 < fields.length; i += 2) {
            p.setInfoByParam(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return p;
    }

    /** 普通交易子系统的请求：功能号和成对的字段名、值。 */
    private static int trade(Handler handler, int functionId, String... fields) {
        // Every trade() request goes to subsystem 103 regardless of the current session.
        return sendRequest(packet(SUB_SYSTEM_TRADE, functionId, fields), handler);
    }

    /** 当前会话的子系统：融资融券会话为信用子系统，否则为普通交易。 */
    private static int sessionSubSystem() {
        // Used by the entrust, sellable and cancelable-entrust queries so a margin login switches
        // them to subsystem 112.
        return RequestSender.isCreditSession() ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE;
    }

    /** 融资融券子系统的请求。 */
    private static int margin(Handler handler, int functionId, String... fields) {
        // Every margin() request goes to subsystem 112, even when the current session is an
        // ordinary one.
        return sendRequest(packet(SUB_SYSTEM_MARGIN, functionId, fields), handler);
    }

    private static int macs(Handler handler, int functionId, String... fields) {
        // MACS requests (subsystem 203) carry the same pair-encoded fields as trade requests.
        return sendRequest(packet(SUB_SYSTEM_MACS, functionId, fields), handler);
    }

    private static int info(Handler handler, int functionId, String... fields) {
        // Information and F10 requests go to subsystem 202.
        return sendRequest(packet(SUB_SYSTEM_INFO, functionId, fields), handler);
    }

    private static String str(Object value) {
        // null becomes "", anything else its String.valueOf text, e.g. 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    private static String date(String value) {
        // Removes every hyphen and then trims, so a dashed date becomes the plain eight-digit
        // form; null becomes "".
        return value == null ? "" : value.replace("-", "").trim();
    }

    /** 证券类别（逗号分隔的逐只）换成自选股服务的市场前缀 "SH"、"SZ"、"HK"，如 GroupRequester 一侧所发的 stockType。 */
    private static String markets(String stockCodes, String codeTypes) {
        // Both lists are split keeping trailing empty entries (limit -1), so positions stay
        // aligned, e.g. "600000," gives two entries.
        String[] codes = str(stockCodes).split(",", -1);
        String[] types = str(codeTypes).split(",", -1);
        StringBuilder sb = new StringBuilder();
        // The type list sets the number of outputs; a code missing at that position is treated as
        // "".
        for (int i = 0; i < types.length; i++) {
            String code = i < codes.length ? codes[i] : "";
            // An empty type uses the bare code, so its prefix is empty; any other type must parse
            // as an int or this throws NumberFormatException.
            String full = types[i].length() == 0 ? code : StockDetailLauncher.toStockCode(new CodeInfo(code, Integer.parseInt(types[i])));
            // Keeps only what toStockCode puts before the code, e.g. if it returns "SH600000" for
            // "600000", "SH" is appended, with commas between entries.
            sb.append(i > 0 ? "," : "").append(full, 0, full.length() - code.length());
        }
        return sb.toString();
    }

    private static String codes(List<CodeInfo> codeInfos, boolean types) {
        // Joins either the codes or their code types with commas, in list order; a null list gives
        // "".
        StringBuilder sb = new StringBuilder();
        if (codeInfos != null) {
            for (CodeInfo c : codeInfos) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // When types is true, the numeric code type is written as decimal text.
                sb.append(types ? String.valueOf(c.getCodeType()) : c.getCode());
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 通用发送

    /**
     * 发送报文，带查询类别（如信用查询的 "01".."05"，为 null 时不带）。
     */
    public static int sendRequestWithType(TablePacket packet, Handler handler, String queryType) {
        // The query_type field is set on the caller's packet, so a packet reused later still
        // carries it.
        if (queryType != null) {
            packet.setInfoByParam("query_type", queryType);
        }
        return sendRequest(packet, handler);
    }

    /**
     * 发送报文，带查询类别。
     *
     * @param showProgress 是否显示等待框（由界面自己处理）
     */
    public static int sendRequest(TablePacket packet, Handler handler, boolean showProgress, String queryType) {
        // showProgress is left to the screen; only the query type affects what is sent.
        return sendRequestWithType(packet, handler, queryType);
    }

    /** 当日成交查询（报文由页面组织），带查询类别。 */
    public static int queryBargain(Handler handler, TablePacket packet, String queryType) {
        // The screen builds the bargain packet; only query_type is added here.
        return sendRequestWithType(packet, handler, queryType);
    }

    /** 补上会话号，供稍后经其它路径发送的报文使用。 */
    public static void prepareRequest(TablePacket packet) {
        // The session id is copied only when the client has one, so before login the packet is
        // left unchanged.
        if (packet != null && HsNetworkClient.getInstance().getSessionId() != null) {
            packet.setSessionId(HsNetworkClient.getInstance().getSessionId());
        }
    }

    /** 放弃这个 Handler 还未处理的应答（requestId 为 0 时全部）。 */
    public static void cancelRequest(int requestId, Handler handler) {
        if (handler != null) {
            if (requestId == 0) {
                // requestId 0 clears every pending callback and message on this handler, not just
                // replies from the network.
                handler.removeCallbacksAndMessages(null);
            } else {
                // Otherwise only messages whose what equals requestId are removed, which assumes
                // replies are posted with the request number as what.
                handler.removeMessages(requestId);
            }
        }
    }

    // ------------------------------------------------------------------ 账户、登录

    /** 登录后记下这个账户（类别 type，如 "2" 资金账户），不需要应答。 */
    public static void recordLogin(String fundAccount, String accountType, boolean bound) {
        // A MACS 3033 record with no handler, so its reply is not delivered to any screen; bound
        // is sent as "1" or "0".
        RequestSender.send(packet(SUB_SYSTEM_MACS, 3033, "fund_account", fundAccount, "account_type", accountType,
                "bind_flag", bound ? "1" : "0"), (Handler) null);
    }

    /** 客户信息（415）。 */
    public static int queryAccountInfo(String clientId, String fundAccount, Handler handler) {
        // Function 415 on the ordinary subsystem with both identifiers; null values go out as "".
        return trade(handler, 415, "client_id", clientId, "fund_account", fundAccount);
    }

    /** 客户资料（415）。 */
    public static int queryClientInfo(Handler handler) {
        // Same function 415 with no fields, leaving the server to use the session's client.
        return trade(handler, 415);
    }

    /** 短信验证码（登录时的身份校验）。 */
    public static int requestSmsVerifyCode(String idNumber, String idType, String mobile, String account,
            String accountType, String branchNo, String extra, Handler handler) {
        // Function 710002 with identity, phone, account, branch and extra fields; any null becomes
        // "".
        return trade(handler, 710002, "id_no", idNumber, "id_kind", idType, "mobile_tel", mobile,
                "account_content", account, "account_type", accountType, "branch_no", branchNo, "extra", extra);
    }

    /** 短信验证码。 */
    public static int sendVerifyCode(String mobile, Handler handler) {
        // The same function 710002 with only the mobile number.
        return trade(handler, 710002, "mobile_tel", mobile);
    }

    /**
     * 修改密码（201）。
     *
     * @param tradeType    交易类型值（3 信用）
     * @param passwordType 密码类别
     */
    public static int sendModifyPassword(String checkPassword, String oldPassword, String newPassword, int tradeType,
            String passwordType, Handler handler) {
        // tradeType 3 sends the change to the margin subsystem; the check password goes out as
        // confirm_password.
        return sendRequest(packet(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, 201, "password_type",
                passwordType, "password", oldPassword, "new_password", newPassword, "confirm_password",
                checkPassword), handler);
    }

    /** 动态口令同步。 */
    public static int sendDynPwdSync(String fundAccount, String inputContent, String contentType, String tokenSerial,
            String password1, String password2, Handler handler) {
        // Function 208 carries both consecutive token passwords together with the serial number.
        return trade(handler, 208, "fund_account", fundAccount, "input_content", inputContent, "content_type",
                contentType, "token_serial", tokenSerial, "dynamic_password1", password1, "dynamic_password2", password2);
    }

    /** 修改预留信息。 */
    public static int sendModifyReserve(String reserveInfo, Handler handler) {
        // Function 211 with the new reserve text as its only field.
        return trade(handler, 211, "reserve_info", reserveInfo);
    }

    // ------------------------------------------------------------------ 资金、持仓

    /** 持仓查询（某只证券、某个股东账户；null 为全部）。 */
    public static int queryHoldings(Handler handler, String stockCode, String stockAccount) {
        // Always on the ordinary subsystem; null code or account becomes "" to mean all.
        return trade(handler, FUNCTION_HOLDINGS, "stock_code", stockCode, "stock_account", stockAccount);
    }

    /**
     * 持仓查询（担保品划转页）。
     *
     * @param session 页面的交易会话（请求总在当前会话上发出）
     */
    public static int queryHoldings(Handler handler, String stockCode, String stockAccount, Object session,
            boolean credit) {
        // credit chooses subsystem 112; the session object is not sent, since every request uses
        // the client's current session.
        return sendRequest(packet(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_HOLDINGS, "stock_code",
                stockCode, "stock_account", stockAccount), handler);
    }

    /** 普通账户的持仓（担保品转入前，跨系统查询）。 */
    public static int queryCrossSysHoldings(Handler handler, String stockCode, String exchangeType,
            String stockAccount, boolean crossSystem) {
        // Always on the ordinary subsystem, adding exchange_type to narrow the ordinary account's
        // holdings.
        return trade(handler, FUNCTION_HOLDINGS, "stock_code", stockCode, "exchange_type", exchangeType,
                "stock_account", stockAccount);
    }

    /** 可卖数量（300），融资融券会话时为信用账户的。 */
    public static int querySellableAmount(String exerciseCode, String stockCode, String stockAccount,
            String entrustProp, Handler handler) {
        // Follows the current session, so after a margin login the sellable amount is the credit
        // account's.
        return sendRequest(packet(sessionSubSystem(), FUNCTION_SELLABLE, "exercise_code", exerciseCode,
                "stock_code", stockCode, "stock_account", stockAccount, "entrust_prop", entrustProp), handler);
    }

    /** 可转换数量（债转股，300）。 */
    public static int queryTradeAmount(String bondCode, String stockAccount, String exchangeType, String entrustProp,
            Handler handler) {
        // The bond code is sent in the stock_code field of function 300.
        return trade(handler, FUNCTION_SELLABLE, "stock_code", bondCode, "stock_account", stockAccount,
                "exchange_type", exchangeType, "entrust_prop", entrustProp);
    }

    /**
     * LOF 基金可申购（301）或可赎回（300）数量。
     *
     * @param purchase true 申购，false 赎回
     */
    public static int queryEnableAmount(boolean credit, Handler handler, String stockCode, String stockAccount,
            boolean buy, String exchangeType, String entrustProp, String price) {
        // credit picks the subsystem and buy picks 301 or 300; the explicit String[] fills the
        // varargs with five pairs, including entrust_price.
        return sendRequest(packet(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, buy ? FUNCTION_BUYABLE : FUNCTION_SELLABLE,
                new String[]{"stock_code", stockCode, "stock_account", stockAccount, "exchange_type", exchangeType,
                        "entrust_prop", entrustProp, "entrust_price", price}), handler);
    }

    /** 可买（301）或可卖（300）数量，带委托价格、交易类别和委托属性；credit 时走信用子系统。 */
    public static int queryEnableAmount(Handler handler, String fundCode, boolean purchase) {
        // Ordinary subsystem only, with just the code: 301 when purchase is true, 300 otherwise.
        return trade(handler, purchase ? FUNCTION_BUYABLE : FUNCTION_SELLABLE, "stock_code", fundCode);
    }

    /** 权证行权委托（302）。 */
    public static int sendEntrust(String exerciseCode, String stockCode, String stockAccount, String entrustProp,
            String amount, Handler handler) {
        // entrust_bs is fixed at "1"; the other fields come from the caller.
        return trade(handler, FUNCTION_ENTRUST, "exercise_code", exerciseCode, "stock_code", stockCode,
                "stock_account", stockAccount, "entrust_prop", entrustProp, "entrust_amount", amount,
                "entrust_bs", "1");
    }

    /** 委托（302），字段由页面给出；融资融券会话时为信用账户的。 */
    public static int sendEntrust(Map<String, String> fields, Handler handler) {
        // Starts an empty entrust packet on the session's subsystem, then copies each map entry in
        // the map's iteration order, turning null values into "".
        TradeQueryResult p = packet(sessionSubSystem(), FUNCTION_ENTRUST);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            p.setInfoByParam(e.getKey(), str(e.getValue()));
        }
        return sendRequest(p, handler);
    }

    /** 指定交易（302，委托属性 6）。 */
    public static int sendAssignTrade(Handler handler) {
        // Both values are fixed: entrust_prop "6" and exchange_type "1".
        return trade(handler, FUNCTION_ENTRUST, "entrust_prop", "6", "exchange_type", "1");
    }

    /** 可撤委托（401，只要可撤的），融资融券会话时为信用账户的，同 queryTodayEntrust。 */
    public static int queryCancelableEntrusts(Handler handler) {
        // Same function and subsystem choice as queryTodayEntrust, plus action_in "1" to limit
        // results to cancelable orders.
        return sendRequest(packet(sessionSubSystem(), FUNCTION_TODAY_ENTRUST, "action_in", "1"), handler);
    }

    /** 债券查询（408）。 */
    public static int queryBonds(Handler handler) {
        // Function 408 with no fields.
        return trade(handler, 408);
    }

    /** 资金（405）。 */
    public static int queryMoney(Handler handler) {
        // Currency is fixed at "0" here, unlike queryCapital, which takes it as a parameter.
        return trade(handler, FUNCTION_CAPITAL, "money_type", "0");
    }

    /** 交割申请的持仓（403）。 */
    public static int queryStockPosition(boolean refresh, Handler handler, String stockCode, String stockAccount,
            boolean credit, String exchangeType, String queryMode, String extra) {
        // credit picks the subsystem; refresh and extra do not change the packet.
        return sendRequest(packet(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_HOLDINGS, "stock_code",
                stockCode, "stock_account", stockAccount, "exchange_type", exchangeType, "query_mode", queryMode),
                handler);
    }

    /** 提货（交割）申请（306）：代码、交易类别（空为按代码）、数量、提货日期、股东账号。 */
    public static int submitDeliveryApplication(String stockCode, String exchangeType, String amount,
            String deliveryDate, String stockAccount, Handler handler) {
        // Function 306 with all five caller values; an empty exchange type is sent as "".
        return trade(handler, 306, "stock_code", stockCode, "exchange_type", exchangeType, "entrust_amount", amount,
                "delivery_date", deliveryDate, "stock_account", stockAccount);
    }

    /** 当日流水（4 个结算账户的资金明细，9604）。 */
    public static int queryTodayMoneyDetail(Handler handler) {
        // Function 9604 with no fields.
        return trade(handler, 9604);
    }

    // ------------------------------------------------------------------ 银证转账

    /** 转账银行列表（452；3 为信用账户）。 */
    public static int queryBankAccounts(int tradeType, Handler handler) {
        // tradeType 3 selects the margin subsystem; no fields are sent.
        return sendRequest(packet(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_BANK_ACCOUNTS),
                handler);
    }

    /** 多银行列表（9601）。 */
    public static int queryAllBankAccounts(Handler handler) {
        // Function 9601 with no fields, on the ordinary subsystem.
        return trade(handler, FUNCTION_MULTI_BANK_ACCOUNTS);
    }

    /** 报价回购的转账银行（452）。 */
    public static int requestBankBodies(int tradeType, Handler handler) {
        // Identical packet to queryBankAccounts(int, Handler).
        return queryBankAccounts(tradeType, handler);
    }

    /**
     * 银行余额查询（502）。
     *
     * @param tradeType    交易类型值（3 信用）
     * @param passwordType 密码要求
     */
    public static int queryBankBalance(String bankNo, String bankPassword, String fundPassword, String moneyType,
            int tradeType, Handler handler, int passwordType, String bankAccount, String fundAccount) {
        // passwordType is sent as decimal text; the subsystem follows tradeType 3 as in the other
        // transfer calls.
        return sendRequest(packet(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_BANK_BALANCE,
                "bank_no", bankNo, "bank_password", bankPassword, "fund_password", fundPassword, "money_type",
                moneyType, "password_type", String.valueOf(passwordType), "bank_account", bankAccount,
                "fund_account", fundAccount), handler);
    }

    /** 某流水号的转账结果（501）。 */
    public static int queryTransferEntrust(String serialNo, int tradeType, Handler handler) {
        // Looks up one transfer by serial_no on the subsystem chosen by tradeType.
        return sendRequest(packet(tradeType == 3 ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_TRANSFER_RECORDS,
                "serial_no", serialNo), handler);
    }

    /** 报价回购资金（405）。 */
    public static int queryCapital(String moneyType, boolean credit, Handler handler) {
        // Unlike queryCapital(String, Handler), the credit flag can route this to subsystem 112.
        return sendRequest(packet(credit ? SUB_SYSTEM_MARGIN : SUB_SYSTEM_TRADE, FUNCTION_CAPITAL, "money_type",
                moneyType), handler);
    }

    /** 多银行：账户列表（9601）。 */
    public static int requestAccountList(Handler handler) {
        // Sends FUNCTION_MIXED_ACCOUNT_FUNDS with no fields.
        return trade(handler, FUNCTION_MIXED_ACCOUNT_FUNDS);
    }

    /** 多银行：各资金账户资金（9602）。 */
    public static int requestBankAccounts(Handler handler) {
        // Sends the same FUNCTION_MIXED_ACCOUNT_FUNDS packet as requestAccountList.
        return trade(handler, FUNCTION_MIXED_ACCOUNT_FUNDS);
    }

    /** 多银行：资金账户间调拨（9603）。 */
    public static int submitTransfer(String outAccount, String inAccount, String balance, String moneyType,
            Handler handler) {
        // Outgoing and incoming accounts, amount and currency go in one 9603 request.
        return trade(handler, FUNCTION_ACCOUNT_TRANSFER, "fund_account_out", outAccount, "fund_account_in", inAccount,
                "occur_balance", balance, "money_type", moneyType);
    }

    // ------------------------------------------------------------------ 黄金（28600 起）

    /** 黄金账户的银行（28600）。 */
    public static int queryBankAccounts(Handler handler) {
        // Function 28600 with no fields; it shares a name with queryBankAccounts(int, Handler) but
        // sends a different request.
        return trade(handler, 28600);
    }

    /** 黄金入金、出金申请（28602；type 01 入金，02 出金）。 */
    public static int submitTransferApply(String bankNo, String accountNo, String amount, String type,
            Handler handler) {
        // type is passed as given, e.g. "01" or "02", in transfer_type.
        return trade(handler, 28602, "bank_no", bankNo, "account_no", accountNo, "occur_balance", amount,
                "transfer_type", type);
    }

    /** 汇率（28368）。 */
    public static int queryExchangeRate(String currency, String moneyType, Handler handler) {
        // Function 28368 with both currency fields.
        return trade(handler, 28368, "currency", currency, "money_type", moneyType);
    }

    // ------------------------------------------------------------------ 融资融券

    /** 信用资金（405/112）。 */
    public static int queryMarginFund(Handler handler) {
        // Function 405 on subsystem 112 with currency "0".
        return margin(handler, FUNCTION_CAPITAL, "money_type", "0");
    }

    /** 信用资金（405/112）。 */
    public static int requestMoneyBalance(Handler handler) {
        // Delegates to queryMarginFund, so it sends the same packet.
        return queryMarginFund(handler);
    }

    /** 信用资金（405/112）。 */
    public static int sendBalanceQuery(Handler handler) {
        // Also sends the queryMarginFund packet.
        return queryMarginFund(handler);
    }

    /** 信用资产负债（705/112），按币种。 */
    public static int sendMoneyQuery(int moneyType, Handler handler) {
        // Delegates to sendAssetQuery.
        return sendAssetQuery(moneyType, handler);
    }

    /** 信用资产负债（705/112）。 */
    public static int sendAssetQuery(int moneyType, Handler handler) {
        // The currency int is sent as decimal text in function 705 on subsystem 112.
        return margin(handler, FUNCTION_MARGIN_ASSET, "money_type", String.valueOf(moneyType));
    }

    /** 信用资产负债（705/112）。 */
    public static int requestCreditAssets(int moneyType, Handler handler) {
        // Another name for sendAssetQuery.
        return sendAssetQuery(moneyType, handler);
    }

    /** 信用资产负债的某一类（705/112，查询类别 "01".."05"）。 */
    public static int sendRequestById(int moneyType, Handler handler, String queryType) {
        // Like sendAssetQuery but adds query_type, which is passed as given; a null becomes "".
        return margin(handler, FUNCTION_MARGIN_ASSET, "money_type", String.valueOf(moneyType), "query_type",
                queryType);
    }

    /** 信用合同（730/112：授信额度、比例与期限）。 */
    public static int sendCompactRequest(Handler handler) {
        // Function 730 on subsystem 112, no fields.
        return margin(handler, FUNCTION_MARGIN_CREDIT_RATIO);
    }

    /** 交易额度（28325/112）。 */
    public static int sendLimitRequest(Handler handler) {
        // Function 28325 on subsystem 112, no fields.
        return margin(handler, 28325);
    }

    /** 信用合同（731/112）。 */
    public static int queryCreditTreaty(Handler handler) {
        // Function 731 on subsystem 112, no fields.
        return margin(handler, 731);
    }

    /** 信用客户资料（415/112）。 */
    public static int queryMarginUserInfo(Handler handler) {
        // Function 415 on subsystem 112, matching queryClientInfo on the ordinary side.
        return margin(handler, 415);
    }

    /** 信用股东账户（407/112）。 */
    public static int queryMarginStockAccounts(Handler handler, Object session) {
        // Function 407 on subsystem 112, no fields; the session object is not sent.
        return margin(handler, FUNCTION_STOCK_ACCOUNT);
    }

    /** 对方账户的席位（28035/112）。 */
    public static int queryCrossSysSeatInfo(Handler handler, Object session, String exchangeType,
            String stockAccount) {
        // Seat lookup on subsystem 112 for the given exchange type and account.
        return margin(handler, FUNCTION_MARGIN_CROSS_SEAT, "exchange_type", exchangeType, "stock_account",
                stockAccount);
    }

    /** 普通账户里可划转的证券（28036/112）。 */
    public static int queryAccountStocks(Handler handler, String exchangeType, String stockAccount,
            String stockCode) {
        // Function 28036 on subsystem 112 with exchange, account and code.
        return margin(handler, FUNCTION_MARGIN_CROSS_STOCKS, "exchange_type", exchangeType, "stock_account",
                stockAccount, "stock_code", stockCode);
    }

    /** 担保证券信息（714/112）。 */
    public static int queryExchangeStocks(Handler handler, String exchangeType, String stockCode) {
        // Function 714 on subsystem 112.
        return margin(handler, 714, "exchange_type", exchangeType, "stock_code", stockCode);
    }

    /** 信用账户的这只证券（716/112）。 */
    public static int queryCreditStocks(Handler handler, String stockCode) {
        // Function 716 on subsystem 112 with the code only.
        return margin(handler, 716, "stock_code", stockCode);
    }

    // ------------------------------------------------------------------ 新股

    /** 新股申购额度（28525）。 */
    public static int queryNewStockQuota(String stockAccount, String exchangeType, Handler handler) {
        // Quota for one account and exchange, on the ordinary subsystem.
        return trade(handler, FUNCTION_NEW_STOCK_QUOTA, "stock_account", stockAccount, "exchange_type", exchangeType);
    }

    /** 新股申购状态（28614）。 */
    public static int queryNewStockEntrust(Handler handler) {
        // Function 28614 with no fields.
        return trade(handler, FUNCTION_NEW_STOCK_STATUS);
    }

    /**
     * 新股摇号抽签结果（中签，203-11001）。
     *
     * @param userCodeType "0" 普通用户，"1" 融资融券用户
     */
    public static int queryIpoChosenInfo(String userCode, String userCodeType, String beginDate, String endDate,
            Handler handler) {
        // A MACS request whose field names are upper case, unlike the others; both dates lose
        // their hyphens through date().
        return macs(handler, 11001, "USER_CODE", userCode, "USER_CODE_TYPE", userCodeType, "BEGIN_DATE",
                date(beginDate), "END_DATE", date(endDate));
    }

    // ------------------------------------------------------------------ 报价回购

    /** 报价回购品种（7700）。 */
    public static int queryBjhgPinZhong(Handler handler) {
        // Function 7700 with no fields.
        return trade(handler, FUNCTION_BJHG_PRODUCTS);
    }

    /** 报价回购可用资金（7701）。 */
    public static int queryBalance(String stockCode, String exchangeType, Handler handler) {
        // Function 7701 with code and exchange type.
        return trade(handler, FUNCTION_BJHG_ENABLE_BALANCE, "stock_code", stockCode, "exchange_type", exchangeType);
    }

    /** 可展期合约（7727）。 */
    public static int sendAll(Handler handler) {
        // Function 7727 with no fields; queryBjhgReservations sends the same packet.
        return trade(handler, FUNCTION_BJHG_EXTENSION);
    }

    // ------------------------------------------------------------------ ETF

    /** ETF 信息（6304）。 */
    public static int sendEtfQuery(String code, Handler handler) {
        // Function 6304 with the ETF code.
        return trade(handler, 6304, "stock_code", code);
    }

    /** 股票 ETF 当日委托（401）。 */
    public static int queryEtfTodayEntrust(Handler handler) {
        // Plain function 401 on the ordinary subsystem, without the session-based routing of
        // queryTodayEntrust.
        return trade(handler, 401);
    }

    /** ETF 股份换购可换数量（6310）。 */
    public static int sendQueryAmount(Handler handler, String stockCode, String stockAccount, String fundAccount,
            String exchangeType) {
        // Function 6310 with code, stock account, fund account and exchange.
        return trade(handler, 6310, "stock_code", stockCode, "stock_account", stockAccount, "fund_account",
                fundAccount, "exchange_type", exchangeType);
    }

    /** 可撤的 ETF 申购（9836）。 */
    public static int queryEtfPurchaseWithdrawable(Handler handler, String stockCode) {
        // Function 9836 filtered by code.
        return trade(handler, 9836, "stock_code", stockCode);
    }

    /** 可撤的 ETF 赎回（9838）。 */
    public static int queryEtfRedemptionWithdrawable(Handler handler, String stockCode) {
        // Function 9838 filtered by code.
        return trade(handler, 9838, "stock_code", stockCode);
    }

    /** 可撤的网下认购（7723）。 */
    public static int queryOfflineWithdrawable(Handler handler, String stockCode) {
        // Function 7723 filtered by code.
        return trade(handler, 7723, "stock_code", stockCode);
    }

    /** 撤 ETF 申购（28430，撤单页按它读撤单答复）。 */
    public static int withdrawEtfPurchase(Handler handler, String exchangeType, String entrustNo, TablePacket row) {
        // Only exchange type and entrust number are sent; the row packet is not read.
        return trade(handler, 28430, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    /** 撤 ETF 赎回（28431）。 */
    public static int withdrawEtfRedemption(Handler handler, String exchangeType, String entrustNo, TablePacket row) {
        // Same pair of fields with function 28431.
        return trade(handler, 28431, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    /** 撤网下认购（7711）。 */
    public static int withdrawOfflineEntrust(Handler handler, String exchangeType, String entrustNo, TablePacket row) {
        // Same pair of fields with function 7711.
        return trade(handler, 7711, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    // ------------------------------------------------------------------ 开放式基金

    /** 基金信息（7413）。 */
    public static int queryFundInfo(String fundCode, Handler handler) {
        // Function 7413 with fund_code.
        return trade(handler, 7413, "fund_code", fundCode);
    }

    /** 转出基金的可用份额和基金公司（7411）：转换页按 7411 读答复。 */
    public static int queryOutFundInfo(String fundCode, Handler handler) {
        // Sends 7411 through queryFundLot.
        return queryFundLot(fundCode, handler);
    }

    /** 转入基金的信息（7413）。 */
    public static int queryInFundInfo(String fundCode, Handler handler) {
        // Sends 7413 through queryFundInfo.
        return queryFundInfo(fundCode, handler);
    }

    /** 基金代码列表（7413）。 */
    public static int queryFundCodes(Handler handler) {
        // Function 7413 without a fund code.
        return trade(handler, 7413);
    }

    /** 基金页的可用资金（405，按币种）。 */
    public static int queryFundData(int moneyType, Handler handler) {
        // Reuses queryCapital(int, Handler), so it sends 405 on the ordinary subsystem.
        return queryCapital(moneyType, handler);
    }

    /** 基金账户（7414）。 */
    public static int queryFundAccounts(Handler handler) {
        // Function 7414 with no fields.
        return trade(handler, 7414);
    }

    /** 基金公司（7417）。 */
    public static int queryFundCompanyList(Handler handler) {
        // Function 7417 with no fields.
        return trade(handler, 7417);
    }

    /** 基金公司（7417），可只要已开户的。 */
    public static int queryFundCompanies(boolean all, Handler handler) {
        // all sends query_type "0", otherwise "1".
        return trade(handler, 7417, "query_type", all ? "0" : "1");
    }

    /** 基金当日委托（7410；可只要可撤的）。 */
    public static int queryFundEntrusts(Handler handler, boolean cancellableOnly) {
        // action_in is "1" for cancelable only, else "0".
        return trade(handler, 7410, "action_in", cancellableOnly ? "1" : "0");
    }

    /** 基金历史委托（7450）。 */
    public static int queryFundHisEntrust(String beginDate, String endDate, Handler handler) {
        // Both dates are stripped of hyphens before sending.
        return trade(handler, 7450, "begin_date", date(beginDate), "end_date", date(endDate));
    }

    /** 基金历史成交（7452）。 */
    public static int queryFundHisDeal(String beginDate, String endDate, Handler handler) {
        // Same date handling as the history entrust query, with function 7452.
        return trade(handler, 7452, "begin_date", date(beginDate), "end_date", date(endDate));
    }

    /** 基金份额（7411）。 */
    public static int queryFundLot(String fundCode, Handler handler) {
        // Function 7411 with fund_code.
        return trade(handler, 7411, "fund_code", fundCode);
    }

    /** 基金撤单（7404）。 */
    public static int withdrawFundEntrust(String fundCompany, String entrustNo, String fundCode, String amount,
            Handler handler) {
        // Function 7404 with company, entrust number, code and amount.
        return trade(handler, 7404, "fund_company", fundCompany, "entrust_no", entrustNo, "fund_code", fundCode,
                "entrust_amount", amount);
    }

    /** 基金快速认购（7401）。 */
    public static int sendQuickSubscription(String fundCode, String fundCompany, String balance, Handler handler) {
        // Function 7401 with only code, company and balance.
        return trade(handler, 7401, "fund_code", fundCode, "fund_company", fundCompany, "balance", balance);
    }

    /** 基金认购（7401）。 */
    public static int sendSubscription(String fundCode, String fundCompany, String balance, String chargeType,
            String riskFlag, String autoBuy, String riskLevel, Handler handler) {
        // Same function 7401 as the quick form, plus charge type, risk flag, auto-buy and risk
        // level.
        return trade(handler, 7401, "fund_code", fundCode, "fund_company", fundCompany, "balance", balance,
                "charge_type", chargeType, "risk_flag", riskFlag, "auto_buy", autoBuy, "risk_level", riskLevel);
    }

    /** 货币基金申购（7475）。 */
    public static int subscribeMFund(String fundCode, String fundCompany, String balance, Handler handler) {
        // The amount goes in reserve_balance rather than balance.
        return trade(handler, 7475, "fund_code", fundCode, "fund_company", fundCompany, "reserve_balance", balance);
    }

    /** 基金申购（7402）。 */
    public static int subscribeFund(String fundCode, String fundCompany, String balance, String chargeType,
            String riskFlag, String autoBuy, String riskLevel, Handler handler) {
        // Same field set as sendSubscription, with function 7402.
        return trade(handler, 7402, "fund_code", fundCode, "fund_company", fundCompany, "balance", balance,
                "charge_type", chargeType, "risk_flag", riskFlag, "auto_buy", autoBuy, "risk_level", riskLevel);
    }

    /** 基金赎回（7403），字段由页面给出。 */
    public static int sendFundRedeem(Map<String, String> fields, Handler handler) {
        // Starts an empty 7403 packet on the ordinary subsystem and copies each map entry, with
        // null values sent as "".
        TradeQueryResult p = packet(SUB_SYSTEM_TRADE, 7403);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            p.setInfoByParam(e.getKey(), str(e.getValue()));
        }
        return sendRequest(p, handler);
    }

    /** 风险测评题目（28308）。 */
    public static int queryRiskQuestions(String paperType, Handler handler) {
        // Function 28308 with the paper type.
        return trade(handler, 28308, "paper_type", paperType);
    }

    /** 提交风险测评答案（28307）。 */
    public static int submitRiskAnswers(String answers, Handler handler) {
        // The answers string is sent as one field.
        return trade(handler, 28307, "paper_answer", answers);
    }

    /** 已签的电子合同（7439；当日的或全部）。 */
    public static int queryEtcContract(boolean today, Handler handler) {
        // today sends query_type "1", otherwise "0".
        return trade(handler, 7439, "query_type", today ? "1" : "0");
    }

    /** 电子合同历史（7453）。 */
    public static int queryEtcContractHistory(String beginDate, String endDate, Handler handler) {
        // Dates are stripped of hyphens.
        return trade(handler, 7453, "begin_date", date(beginDate), "end_date", date(endDate));
    }

    /** 已签的电子合同，解约页按它列出（7439）。 */
    public static int queryEtcContractList(boolean unsignedOnly, Handler handler) {
        // query_type is always "0" whatever unsignedOnly is.
        return trade(handler, 7439, "query_type", "0");
    }

    /** 可签电子合同的基金（653）。 */
    public static int queryEtcFunds(Handler handler) {
        // Function 653 with no fields.
        return trade(handler, 653);
    }

    /** 签署电子合同（7437）。 */
    public static int signEtcContract(String fundCode, String fundCompany, Handler handler) {
        // Delegates with sign_flag "0".
        return submitEtcContract(fundCode, fundCompany, "0", handler);
    }

    /** 签署（0）或解约（1）电子合同（7437）。 */
    public static int submitEtcContract(String fundCode, String fundCompany, String flag, Handler handler) {
        // flag is passed through as sign_flag.
        return trade(handler, 7437, "fund_code", fundCode, "fund_company", fundCompany, "sign_flag", flag);
    }

    /** 现金理财产品签约（7437 签署，签署页按 7437 读答复；status 为协议状态）。 */
    public static int signCashProductContract(String fundCode, String fundCompany, String status, Handler handler) {
        // sign_flag is fixed at "0" and status is added.
        return trade(handler, 7437, "fund_code", fundCode, "fund_company", fundCompany, "sign_flag", "0", "status", status);
    }

    /** 现金理财产品列表（7413，货币基金 ofund_type m）：签约和赎回页按 7413 读答复。 */
    public static int queryCashProductList(Handler handler) {
        // Filters 7413 with ofund_type "m".
        return trade(handler, 7413, "ofund_type", "m");
    }

    // ------------------------------------------------------------------ 期货、两岸

    /** 期货账户（1500）。 */
    public static int queryFuturesAccount(Handler handler) {
        // Function 1500 with no fields.
        return trade(handler, FUNCTION_FUTURES_ACCOUNTS);
    }

    /** 期货持仓（1503）。 */
    public static int queryFuturesPositions(Handler handler) {
        // Function 1503 with no fields.
        return trade(handler, FUNCTION_FUTURES_HOLDINGS);
    }

    /** 期货当日委托（1504）。 */
    public static int queryFuturesEntrusts(Handler handler) {
        // Function 1504 with no fields.
        return trade(handler, 1504);
    }

    /** 期货当日委托（1504）。 */
    public static int queryFuturesTodayEntrust(Handler handler) {
        // Delegates, so it is the same packet as queryFuturesEntrusts.
        return queryFuturesEntrusts(handler);
    }

    /** 期货当日成交（1506）。 */
    public static int queryFuturesDeals(Handler handler) {
        // Function 1506 with no fields.
        return trade(handler, 1506);
    }

    /** 期货资金（1508）。 */
    public static int queryFuturesFund(Handler handler) {
        // Function 1508 with no fields.
        return trade(handler, FUNCTION_FUTURES_FUND);
    }

    /** 两岸当日委托（1504）。 */
    public static int queryStraitTodayEntrust(Handler handler) {
        // Same function 1504 as futures, with market_type "strait".
        return trade(handler, 1504, "market_type", "strait");
    }

    /** 结算单确认（1008）。 */
    public static int confirmBill(String confirmDate, String confirmTime, Handler handler) {
        // Function 1008 with the date and time passed as given.
        return trade(handler, 1008, "confirm_date", confirmDate, "confirm_time", confirmTime);
    }

    /** 结算单（1521），字段由页面给出。 */
    public static int queryBill(Map<String, String> fields, Handler handler) {
        // Function 1521 built from the caller's map, in iteration order.
        TradeQueryResult p = packet(SUB_SYSTEM_TRADE, 1521);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            p.setInfoByParam(e.getKey(), str(e.getValue()));
        }
        return sendRequest(p, handler);
    }

    // ------------------------------------------------------------------ 三板

    /** 三板行情（393）。 */
    public static int queryThirdMarketQuotes(String stockCode, String transType, Handler handler,
            boolean showProgress) {
        // Function 393 with code and transfer type; showProgress is left to the screen.
        return trade(handler, 393, "stock_code", stockCode, "trans_type", transType);
    }

    /** 三板意向委托（333）。 */
    public static int requestEntrustInfo(Handler handler, String stockCode, boolean refresh) {
        // Function 333 with the code; refresh does not change the packet.
        return trade(handler, 333, "stock_code", stockCode);
    }

    /** 三板某类交易的证券（393）。 */
    public static int sendTypedRequest(String transType, CodeInfo codeInfo, Handler handler) {
        // A null CodeInfo is sent as an empty stock_code.
        return trade(handler, 393, "trans_type", transType, "stock_code",
                codeInfo == null ? "" : codeInfo.getCode());
    }

    // ------------------------------------------------------------------ 期权

    /** 期权行情（395）。 */
    public static int requestOptionQuote(String exchangeType, String optionCode, Handler handler) {
        // Function 395 with exchange and option code.
        return trade(handler, 395, "exchange_type", exchangeType, "option_code", optionCode);
    }

    /** 标的的期权合约（9100）。 */
    public static int queryOptionContracts(String stockCode, String exchangeType, Handler handler) {
        // Function 9100 with the underlying code and exchange.
        return trade(handler, 9100, "stock_code", stockCode, "exchange_type", exchangeType);
    }

    /** 期权委托（9111）。 */
    public static int sendOptionEntrust(String exchangeType, String stockAccount, String optionCode, String amount,
            String price, String entrustBs, String openClose, String coveredFlag, String entrustProp,
            Handler handler) {
        // Price goes in opt_entrust_price and open/close in entrust_oc.
        return trade(handler, 9111, "exchange_type", exchangeType, "stock_account", stockAccount, "option_code",
                optionCode, "entrust_amount", amount, "opt_entrust_price", price, "entrust_bs", entrustBs,
                "entrust_oc", openClose, "covered_flag", coveredFlag, "entrust_prop", entrustProp);
    }

    /** 期权代码（9123）。 */
    public static int queryOptionCodes(Handler handler) {
        // Function 9123 with no fields.
        return trade(handler, 9123);
    }

    /** 期权资产（9106）。 */
    public static int queryOptionAssets(String moneyType, Handler handler) {
        // Function 9106 with the currency.
        return trade(handler, 9106, "money_type", moneyType);
    }

    /** 期权可委托数量（9110）。 */
    public static int queryOptionEntrustAmount(String optionCode, String price, String entrustBs,
            String entrustProp, String openClose, String coveredFlag, Handler handler) {
        // Same field names as sendOptionEntrust, without the account and amount.
        return trade(handler, 9110, "option_code", optionCode, "opt_entrust_price", price, "entrust_bs", entrustBs,
                "entrust_prop", entrustProp, "entrust_oc", openClose, "covered_flag", coveredFlag);
    }

    /** 备兑证券划转（9131）。 */
    public static int sendCoveredTransfer(String custCode, String custType, String accountId, String stockCode,
            String stockType, String adjustFlag, String amount, Handler handler) {
        // accountId is sent as fund_account_opt.
        return trade(handler, 9131, "cust_code", custCode, "cust_type", custType, "fund_account_opt", accountId,
                "stock_code", stockCode, "stock_type", stockType, "adjust_flag", adjustFlag, "entrust_amount",
                amount);
    }

    /** 备兑可划转数量（9130）。 */
    public static int queryCoveredAvailable(String custCode, String custType, String stockCode, String adjustFlag,
            int stockType, String accountId, Handler handler) {
        // stockType is sent as decimal text.
        return trade(handler, 9130, "cust_code", custCode, "cust_type", custType, "stock_code", stockCode,
                "adjust_flag", adjustFlag, "stock_type", String.valueOf(stockType), "fund_account_opt", accountId);
    }

    /** 期权撤单（9120，页面按此号认应答）。 */
    public static int withdrawOptionEntrust(String entrustNo, Handler handler) {
        // Function 9120 with the entrust number only.
        return trade(handler, 9120, "entrust_no", entrustNo);
    }

    // ------------------------------------------------------------------ 银行理财、证券理财、信托、服务产品、OTC

    /** 银行理财产品（10300）。 */
    public static int queryProduct(String prodCode, Handler handler) {
        // Function 10300 with prod_code.
        return trade(handler, 10300, "prod_code", prodCode);
    }

    /** 银行理财认购（10311）。 */
    public static int subscribe(String prodCode, String prodtaNo, String balance, Handler handler) {
        // The amount goes in entrust_balance.
        return trade(handler, 10311, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance);
    }

    /** 银行理财申购（10312）。 */
    public static int purchase(String prodCode, String prodtaNo, String balance, Handler handler) {
        // Same fields as subscribe, with function 10312.
        return trade(handler, 10312, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance);
    }

    /** 银行理财赎回（10313）。 */
    public static int redeem(String prodCode, String prodtaNo, String allotNo, String amount, Handler handler) {
        // The redeemed quantity goes in entrust_amount.
        return trade(handler, 10313, "prod_code", prodCode, "prodta_no", prodtaNo, "allot_no", allotNo,
                "entrust_amount", amount);
    }

    /** 银行理财撤单（10314）。 */
    public static int withdraw(String prodCode, String prodtaNo, String allotNo, Handler handler) {
        // Identifies the order by allot_no.
        return trade(handler, 10314, "prod_code", prodCode, "prodta_no", prodtaNo, "allot_no", allotNo);
    }

    /** 理财账户开户（10320）。 */
    public static int openAccount(String prodtaNo, Handler handler) {
        // Function 10320 with the TA number.
        return trade(handler, 10320, "prodta_no", prodtaNo);
    }

    /** 证券理财产品（10400）。 */
    public static int queryFinanceSecuCode(String prodCode, Handler handler, boolean showProgress) {
        // showProgress does not change the packet.
        return trade(handler, 10400, "prod_code", prodCode);
    }

    /** 证券理财认购（10411）。 */
    public static int subscribeFinanceSecu(String prodCode, String prodtaNo, String balance, Handler handler) {
        // Function 10411 with entrust_balance.
        return trade(handler, 10411, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance);
    }

    /** 证券理财申购（10412）。 */
    public static int purchaseFinanceSecu(String prodCode, String prodtaNo, String balance, Handler handler) {
        // Function 10412 with entrust_balance.
        return trade(handler, 10412, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance);
    }

    /** 证券理财赎回（10413）。 */
    public static int redeemFinanceSecu(String prodCode, String prodtaNo, String amount, Handler handler) {
        // Quantity in entrust_amount.
        return trade(handler, 10413, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_amount", amount);
    }

    /** 证券理财撤单（10416）。 */
    public static int submitWithdraw(String prodCode, String prodtaNo, String allotNo, Handler handler) {
        // Function 10416 by allot_no.
        return trade(handler, 10416, "prod_code", prodCode, "prodta_no", prodtaNo, "allot_no", allotNo);
    }

    /** 证券理财开户（10420）。 */
    public static int submitOpen(String prodtaNo, Handler handler) {
        // Function 10420 with prodta_no.
        return trade(handler, 10420, "prodta_no", prodtaNo);
    }

    /** 证券理财份额（10451）。 */
    public static int queryFinanceSecuLot(String prodCode, Handler handler) {
        // Function 10451 with prod_code.
        return trade(handler, 10451, "prod_code", prodCode);
    }

    /** 证券理财可买金额（10351）。 */
    public static int queryAvailableBuyAmount(String prodCode, String prodtaNo, String entrustProp, Handler handler) {
        // Function 10351 with product, TA and entrust property.
        return trade(handler, 10351, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_prop", entrustProp);
    }

    /** 证券理财转让委托（10430）。 */
    public static int submitEntrust(String prodCode, String prodtaNo, String entrustProp, String relationName,
            String relationTel, String secumAccount, Handler handler) {
        // Adds the contact name, phone and secum account to the transfer order.
        return trade(handler, 10430, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_prop", entrustProp,
                "relation_name", relationName, "relation_tel", relationTel, "secum_account", secumAccount);
    }

    /** 服务产品（10400）。 */
    public static int queryServiceProduct(String prodCode, Handler handler, boolean showProgress) {
        // Delegates, so it sends the same 10400 packet as the finance product query.
        return queryFinanceSecuCode(prodCode, handler, showProgress);
    }

    /** 服务产品订购（10010）。 */
    public static int submitServiceEntrust(String prodCode, String prodtaNo, String balance, String chargeType,
            String extra, Handler handler) {
        // Function 10010 with amount, charge type and extra.
        return trade(handler, 10010, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance,
                "charge_type", chargeType, "extra", extra);
    }

    /** 服务产品退订（10014）。 */
    public static int unsubscribeService(String prodCode, String originalAppNo, String prodtaNo, Handler handler) {
        // The original application number goes in original_appno.
        return trade(handler, 10014, "prod_code", prodCode, "original_appno", originalAppNo, "prodta_no", prodtaNo);
    }

    /** 服务产品撤单（10015）。 */
    public static int withdrawServiceEntrust(String prodCode, String allotNo, Handler handler) {
        // Function 10015 with product and allot number.
        return trade(handler, 10015, "prod_code", prodCode, "allot_no", allotNo);
    }

    /** 信托产品（8100）。 */
    public static int queryTrustCodeInfo(String prodCode, Handler handler, boolean showProgress) {
        // Function 8100; showProgress does not change the packet.
        return trade(handler, 8100, "prod_code", prodCode);
    }

    /** 信托开户（8120）。 */
    public static int openTrustAccount(String prodCode, Handler handler) {
        // Function 8120 with prod_code.
        return trade(handler, 8120, "prod_code", prodCode);
    }

    /** 信托预约认购（8111）。 */
    public static int reserveTrustPurchase(String prodCode, String prodtaNo, String balance, Handler handler) {
        // Function 8111 with amount in entrust_balance.
        return trade(handler, 8111, "prod_code", prodCode, "prodta_no", prodtaNo, "entrust_balance", balance);
    }

    /** 撤信托预约（8112）。 */
    public static int withdrawTrustReservation(String prodCode, String prodtaNo, String allotNo, Handler handler) {
        // Function 8112 identified by allot_no.
        return trade(handler, 8112, "prod_code", prodCode, "prodta_no", prodtaNo, "allot_no", allotNo);
    }

    /** 已开的 OTC 账户（7417）。 */
    public static int queryOtcOpenedAccounts(Handler handler) {
        // The same 7417 packet as queryFundCompanyList.
        return trade(handler, 7417);
    }

    // ------------------------------------------------------------------ 金点子

    /** 金点子：签约前检查可签的套餐（710107，应答各行 pdt_id）。 */
    public static int requestGoldenIdeaJoin(String fundAccount, Handler handler) {
        // Function 710107 with the fund account.
        return trade(handler, 710107, "fund_account", fundAccount);
    }

    /** 金点子：升级前检查可升的套餐（710116，应答各行 pdt_id）。 */
    public static int requestGoldenIdeaUpdate(String fundAccount, Handler handler) {
        // Function 710116 with the fund account.
        return trade(handler, 710116, "fund_account", fundAccount);
    }

    /** 金点子：可否申请体验卡（710117）。 */
    public static int requestGoldenIdeaApplyCard(String fundAccount, Handler handler) {
        // Function 710117 with the fund account.
        return trade(handler, 710117, "fund_account", fundAccount);
    }

    /** 金点子：是否已签约（710114）。 */
    public static int queryGoldenIdeaJoin(String fundAccount, Handler handler) {
        // The three 710114 queries differ only in query_type: "join", "update" or "card".
        return trade(handler, 710114, "fund_account", fundAccount, "query_type", "join");
    }

    /** 金点子：资料是否需要更新（710114）。 */
    public static int queryGoldenIdeaUpdate(String fundAccount, Handler handler) {
        // query_type "update".
        return trade(handler, 710114, "fund_account", fundAccount, "query_type", "update");
    }

    /** 金点子：体验卡（710114）。 */
    public static int queryGoldenIdeaCard(String fundAccount, Handler handler) {
        // query_type "card".
        return trade(handler, 710114, "fund_account", fundAccount, "query_type", "card");
    }

    // ------------------------------------------------------------------ 预设委托

    /** 预设委托列表（10401）。 */
    public static int queryPresetDelegates(String userCode, String direction, int lastSerialNo, int count,
            Handler handler) {
        // Uses its own packet class, not packet(), so the paging values are set through its
        // setters rather than as text fields.
        com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.MasSearchDelegatePacket packet =
                new com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.MasSearchDelegatePacket();
        packet.setUserCode(userCode);
        packet.setDirection(direction);
        packet.setRLastSn(lastSerialNo);
        packet.setRCountc(count);
        return sendRequest(packet, handler);
    }

    // ------------------------------------------------------------------ 自选股、分组（MACS）

    /** 代码、拼音搜索（200）。 */
    public static int searchStock(Handler handler, long type, String text) {
        // MACS 200 with the category as decimal text and the search text in stock_code.
        return macs(handler, 200, "query_type", String.valueOf(type), "stock_code", text);
    }

    /** 代码、名称搜索（200），最多 count 条。 */
    public static int queryCodeByName(Handler handler, int type, String text, int count) {
        // Same as searchStock plus request_num for the maximum count.
        return macs(handler, 200, "query_type", String.valueOf(type), "stock_code", text, "request_num",
                String.valueOf(count));
    }

    /** 前后相邻的证券（218）。 */
    public static int requestNeighborStocks(CodeInfo codeInfo, Handler handler) {
        // A null CodeInfo sends empty code and code_type.
        return macs(handler, 218, "code", codeInfo == null ? "" : codeInfo.getCode(), "code_type",
                codeInfo == null ? "" : String.valueOf(codeInfo.getCodeType()));
    }

    /** 特别处理板块（228）。 */
    public static int requestSpecialBlock(Handler handler, String marketCode) {
        // Function 228 with the market code.
        return macs(handler, 228, "market", marketCode);
    }

    /** 板块的成分股（206）。 */
    public static int requestBlockStocks(String blockName, int start, int count, Handler handler) {
        // Start and count are sent as decimal text.
        return macs(handler, 206, "block_name", blockName, "begin", String.valueOf(start), "count",
                String.valueOf(count));
    }

    /** 把股票加入分组（10102）。 */
    public static int addMyStock(String userId, String groupId, String stockCode, String codeType, Handler handler) {
        // stockType is derived from each code's type through markets(), e.g. one code and one type
        // give one market prefix.
        return macs(handler, 10102, "userId", userId, "moduleId", groupId, "stockCode", stockCode, "stockType",
                markets(stockCode, codeType));
    }

    /** 把几只股票加入分组（10102，逗号分隔）。 */
    public static int addTeamStocks(String userId, String groupId, String stockCodes, String codeTypes,
            Handler handler) {
        // Comma-separated lists go through the same path, since markets() handles several entries.
        return addMyStock(userId, groupId, stockCodes, codeTypes, handler);
    }

    /** 新分组添加股票（10102）。 */
    public static int requestAddStock(String userId, String groupId, String stockCode, String codeType,
            Handler handler) {
        // Delegates to addMyStock unchanged.
        return addMyStock(userId, groupId, stockCode, codeType, handler);
    }

    /** 从所有分组删除这只股票（10203）。 */
    public static int deleteMyStock(String userId, CodeInfo codeInfo, Handler handler) {
        String code = codeInfo == null ? "" : codeInfo.getCode();
        // A null CodeInfo gives an empty code and type, so markets() returns "".
        return macs(handler, 10203, "userId", userId, "stockCode", code, "stockType",
                markets(code, codeInfo == null ? "" : String.valueOf(codeInfo.getCodeType())));
    }

    /** 从分组删除几只股票（10202）。 */
    public static int deleteMyStocks(String userId, String groupIds, String stockCodes, String codeTypes,
            Handler handler) {
        // Function 10202 with group ids and the market prefixes of the codes.
        return macs(handler, 10202, "userId", userId, "moduleId", groupIds, "stockCode", stockCodes, "stockType",
                markets(stockCodes, codeTypes));
    }

    /** 用这些股票替换分组内容（10204）。 */
    public static int syncMyStocks(String userId, String groupIds, String stockCodes, String codeTypes,
            Handler handler) {
        // Same fields as deleteMyStocks, with function 10204.
        return macs(handler, 10204, "userId", userId, "moduleId", groupIds, "stockCode", stockCodes, "stockType",
                markets(stockCodes, codeTypes));
    }

    /** 新建分组（10101）。 */
    public static int requestNewTeam(String userId, String parentId, String name, Handler handler) {
        // Function 10101 with parent id and name.
        return macs(handler, 10101, "userId", userId, "parent_id", parentId, "moduleName", name);
    }

    /** 分组改名（10301）。 */
    public static int requestRenameTeam(String userId, String groupId, String name, Handler handler) {
        // Function 10301 with group id and new name.
        return macs(handler, 10301, "userId", userId, "moduleId", groupId, "moduleName", name);
    }

    /** 删除分组（10201）。 */
    public static int deleteGroups(String userId, String groupIds, Handler handler) {
        // Group ids are passed through as given, e.g. a comma list.
        return macs(handler, 10201, "userId", userId, "moduleId", groupIds);
    }

    /** 分组列表（10401）。 */
    public static int requestTeams(String userId, Handler handler) {
        // Function 10401 on MACS, the same number as FUNCTION_PRESET_QUERY but a different
        // subsystem.
        return macs(handler, 10401, "userId", userId);
    }

    /** 各分组的股票（10403）。 */
    public static int requestTeamStocks(String userId, Handler handler) {
        // Function 10403 with the user id.
        return macs(handler, 10403, "userId", userId);
    }

    /** 分组列表（首页，3042）。 */
    public static int requestGroupList(String userId, Handler handler) {
        // Function 3042 with field user_id, not userId as in the 10xxx calls.
        return macs(handler, 3042, "user_id", userId);
    }

    /** 分组的股票（首页，3043）。 */
    public static int requestGroupStocks(String userId, Handler handler) {
        // Function 3043 with user_id.
        return macs(handler, 3043, "user_id", userId);
    }

    /** 上传分组（3034）。 */
    public static int uploadGroups(String userId, String groupIds, String groupNames, Handler handler) {
        // Ids and names are sent as given.
        return macs(handler, 3034, "user_id", userId, "group_id", groupIds, "group_name", groupNames);
    }

    /** 上传分组的股票（3013）。 */
    public static int uploadStocks(String userId, String groupIds, String stockCodes, String codeTypes,
            Handler handler) {
        // Codes and code types are passed raw here, not converted by markets().
        return macs(handler, 3013, "user_id", userId, "group_id", groupIds, "stock_code", stockCodes, "code_type",
                codeTypes);
    }

    /** 分组顺序（3011）。 */
    public static int uploadGroupOrder(String userId, String groupIds, Handler handler) {
        // Function 3011, the same number requestSummary sends without fields.
        return macs(handler, 3011, "user_id", userId, "group_id", groupIds);
    }

    /** 上传自选股（226）。 */
    public static int uploadMyStock(List<CodeInfo> codeInfos, String fundAccount, Handler handler) {
        // codes() joins the list twice, once for codes and once for numeric types, keeping
        // positions aligned.
        return macs(handler, 226, "fund_account", fundAccount, "stock_code", codes(codeInfos, false), "code_type",
                codes(codeInfos, true));
    }

    /** 下载自选股（227）。 */
    public static int downloadMyStock(String fundAccount, Handler handler) {
        // Function 227 with the fund account.
        return macs(handler, 227, "fund_account", fundAccount);
    }

    // ------------------------------------------------------------------ 文件、站点、初始化（MACS）

    /** 下载配置文件（3005）。 */
    public static int downloadFile(String fileName, Handler handler) {
        // Function 3005 with the file name.
        return macs(handler, 3005, "file_name", fileName);
    }

    /** 配置摘要（3011）。 */
    public static int requestSummary(Handler handler) {
        // Function 3011 with no fields.
        return macs(handler, 3011);
    }

    /** 站点信息（232）。 */
    public static int requestSiteInfo(Handler handler) {
        // Function 232 with no fields.
        return macs(handler, 232);
    }

    /** 行情初始化（5006；应答经网络监听交给首页、启动页）。 */
    public static void requestInitData(String marketType, String flag) {
        QuoteSimpleInitPacket p = new QuoteSimpleInitPacket();
        // Null values are sent as "" here as well, though this packet is not built by packet().
        p.setInfoByParam("market_type", marketType == null ? "" : marketType);
        p.setInfoByParam("init_flag", flag == null ? "" : flag);
        // With no handler, the reply reaches only the listeners registered through
        // RequestSender.addListener, and no request number is returned.
        RequestSender.send(p, (Handler) null);
    }

    // ------------------------------------------------------------------ 资讯、F10

    /** 资讯服务列表（20018）。 */
    public static int requestInfoServices(Handler handler, String site) {
        // Function 20018 on subsystem 202 with the site.
        return info(handler, 20018, "site", site);
    }

    /** 资讯目录（20526），分页。 */
    public static int requestInfoContent(String serviceNo, String start, int count, Handler handler) {
        // start is a position string sent as position_str, while count goes out as decimal text in
        // request_num.
        return info(handler, 20526, "service_no", serviceNo, "position_str", start, "request_num",
                String.valueOf(count));
    }

    /** 资讯目录（20526）。 */
    public static int requestSerialNo(String serviceNo, String start, int count, Handler handler) {
        // Delegates to requestInfoContent with the same arguments.
        return requestInfoContent(serviceNo, start, count, handler);
    }

    /** 资讯正文（20524）。 */
    public static int requestInfoContent(String serialNo, Handler handler) {
        // Function 20524 by serial number.
        return info(handler, 20524, "serial_no", serialNo);
    }

    /** F10 目录（501）。 */
    public static int requestF10Index(String stockCode, Handler handler) {
        // Function 501 with the stock code.
        return info(handler, 501, "stock_code", stockCode);
    }

    /** F10 正文（502）。 */
    public static int requestF10Content(String stockCode, String fileName, long length, long offset,
            Handler handler) {
        // offset and length are sent as decimal text.
        return info(handler, 502, "stock_code", stockCode, "file_name", fileName, "offset", String.valueOf(offset),
                "length", String.valueOf(length));
    }

    /** 个股资讯（207），分页。 */
    public static int requestStockInfoIndex(String stockCode, short start, short count, Handler handler,
            String infoType) {
        // The short values are sent as decimal text.
        return info(handler, 207, "stock_code", stockCode, "begin", String.valueOf(start), "count",
                String.valueOf(count), "info_type", infoType);
    }

    /** 标记消息已读（20031）。 */
    public static int markMessageRead(String userId, String messageId, Handler handler) {
        // Function 20031 with user and message id.
        return info(handler, 20031, "user_id", userId, "msg_id", messageId);
    }

    /** 按消息号取消息正文（731004，推送打开或点击列表项时）。 */
    public static int findMessagePosition(String messageId, Handler handler) {
        // Delegates to requestMessageContent.
        return requestMessageContent(messageId, handler);
    }

    /** 外汇行情（20298），分页。 */
    public static int requestForexQuote(Handler handler, int start, int count, String type, String sortField,
            String sortOrder, String extra) {
        // The function number comes from AnsInfoRowSet.FUNCTION_ID; extra is not sent.
        return info(handler, AnsInfoRowSet.FUNCTION_ID, "begin", String.valueOf(start), "count", String.valueOf(count), "type", type,
                "sort_field", sortField, "sort_order", sortOrder);
    }

    /** 全球指数（20296），分页。 */
    public static int sendGlobalIndexQuery(Handler handler, int start, int count) {
        // Function number from AnsInfoGlobalStockIndexQuery.FUNCTION_ID.
        return info(handler, AnsInfoGlobalStockIndexQuery.FUNCTION_ID, "begin", String.valueOf(start), "count", String.valueOf(count));
    }

    // ------------------------------------------------------------------ 行情

    /** 排序行情，不自动刷新（功能号见 FUNCTION_SORT*）。 */
    public static int sendSortPacket(int functionId, int marketType, short offset, short count, int sortField,
            byte sortOrder, byte[] fields, List<CodeInfo> codeInfos, CodeInfo blockCode, Handler handler) {
        // One MacsSortPacket serves 5009, 5011 and 5012; only the function id set here differs.
        MacsSortPacket p = new MacsSortPacket();
        p.setFunctionId(functionId);
        // The market and field number are mapped to the packet's own forms through market() and
        // sortFieldName().
        p.setMarket(market(marketType));
        p.setBegin(offset);
        p.setCount(count);
        p.setSortField(sortFieldName(sortField));
        // The order flag is inverted: sortOrder 0 sends 1, any other value sends 0.
        p.setSortOrder(sortOrder == 0 ? 1 : 0);
        // block_code is only added when the block has a non-empty code.
        if (blockCode != null && blockCode.getCode() != null && blockCode.getCode().length() > 0) {
            p.setInfoByParam("block_code", blockCode.getCode());
        }
        // An explicit code list takes precedence, so the market's code_type is then omitted;
        // marketType 0 or -1 sends neither.
        if (codeInfos != null && !codeInfos.isEmpty()) {
            p.setInfoByParam("stock_code", codes(codeInfos, false));
            p.setInfoByParam("code_type", codes(codeInfos, true));
        } else if (marketType != 0 && marketType != -1) {
            // 代码类别是16位的，以short存放的（如0xA504）取回无符号的值
            p.setInfoByParam("code_type", String.valueOf(marketType & 0xFFFF));
        }
        return sendRequest(p, handler);
    }

    /** 市场类别号的交易所位（0x1000 上海，0x2000 深圳）换成排序的市场（1 上海，2 深圳，0 全部）。 */
    private static int market(int marketType) {
        // Negative market types, such as the -1 passed by sendBlockSortRequest, mean all markets.
        if (marketType < 0) {
            return 0;
        }
        // Only the top hex digit is used, e.g. 0x1101 gives 0x1000 and so 1, 0x2A00 gives 2, and
        // anything else gives 0.
        int exchange = marketType & 0xF000;
        if (exchange == 0x1000) {
            return 1;
        }
        if (exchange == 0x2000) {
            return 2;
        }
        return 0;
    }

    /**
     * 排序字段号换成字段名：2、10049、10170 现价，3、10059、10180 昨收，10050、10177 涨跌，12、10051 成交量，
     * 14、10067 成交额，10053、10156 最高，10054、10157 最低，10154 今开，10070 振幅，10122 换手，
     * 11000、11001、11002 当日、3日、10日DDX，11003 主力净流入；其它（10057、10058、10178）按涨幅。
     */
    static String sortFieldName(int sortField) {
        // Several field numbers map to the same name, e.g. 2, 10049 and 10170 all give
        // "new_price".
        switch (sortField) {
            case 2:
            case 10049:
            case 10170:
                return "new_price";
            case 3:
            case 10059:
            case 10180:
                return "prev_close";
            case 10050:
            case 10177:
                return "rise_value";
            case 12:
            case 10051:
                return "total_volume";
            case 14:
            case 10067:
                return "total_money";
            case 10053:
            case 10156:
                return "max_price";
            case 10054:
            case 10157:
                return "min_price";
            case 10154:
                return "open_price";
            case 10070:
                return "amplitude";
            case 10122:
                return "turnover_rate";
            case 11000:
                return "ddx";
            case 11001:
                return "ddx3";
            case 11002:
                return "ddx10";
            case 11003:
                return "net_inflow";
            default:
                // Every number not listed, including 10057, 10058, 10178 and unknown values, sorts
                // by rise ratio.
                return "rise_ratio";
        }
    }

    /**
     * 一组代码（或一个市场）的排序行情（5009）。
     *
     * @param sortOrder 0 升序，1 降序
     */
    public static int sendSortRequest(int marketType, short offset, short count, int sortField, byte sortOrder,
            byte[] fields, List<CodeInfo> codeInfos, Handler handler) {
        // Individual stock sort with an optional code list and no block.
        return sendSortPacket(FUNCTION_SORT, marketType, offset, count, sortField, sortOrder, fields, codeInfos, null,
                handler);
    }

    /** 一个市场或板块的排序行情（5009）。 */
    public static int sendSortRequest(int marketType, short offset, short count, int sortField, byte sortOrder,
            byte[] fields, CodeInfo blockCode, Handler handler) {
        // Market or block sort with no explicit code list.
        return sendSortPacket(FUNCTION_SORT, marketType, offset, count, sortField, sortOrder, fields, null, blockCode,
                handler);
    }

    /** 板块排名（5011）。 */
    public static int sendSortRequestDesc(int marketType, short offset, short count, int sortField, byte sortOrder,
            byte[] fields, CodeInfo blockCode, Handler handler) {
        // Block ranking uses function 5011 with the same mapping.
        return sendSortPacket(FUNCTION_SORT_BLOCK_RANK, marketType, offset, count, sortField, sortOrder, fields, null,
                blockCode, handler);
    }

    /** 板块成分股排序（5012）。 */
    public static int sendBlockSortRequest(short offset, short count, int sortField, byte sortOrder, byte[] fields,
            CodeInfo blockCode, Handler handler) {
        // -1 means no market filter, so only block_code narrows the result.
        return sendSortPacket(FUNCTION_SORT_BLOCK_STOCKS, -1, offset, count, sortField, sortOrder, fields, null,
                blockCode, handler);
    }

    /** 一只股票的综合行情：实时、字段、分时、分笔，合在一个组合包（36862）里。 */
    public static int sendColligateRequest(CodeInfo codeInfo, List<Byte> fields, Object extra, Handler handler) {
        // Four sub-requests for the same code go in one combo packet, so one request number covers
        // them all.
        QuoteComboPacket combo = new QuoteComboPacket();
        QuoteRealTimePacket realTime = new QuoteRealTimePacket();
        realTime.setCodeInfo(codeInfo);
        combo.addPacket(realTime);
        QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket();
        fieldsPacket.setCodeInfo(codeInfo);
        fieldsPacket.setFields(toBytes(fields));
        combo.addPacket(fieldsPacket);
        QuoteTrendPacket trend = new QuoteTrendPacket();
        trend.setCodeInfo(codeInfo);
        combo.addPacket(trend);
        QuoteLimitTickPacket tick = new QuoteLimitTickPacket();
        tick.setCodeInfo(codeInfo);
        // The tick part is fixed at 20 entries.
        tick.setInfoByParam("count", "20");
        combo.addPacket(tick);
        return sendRequest(combo, handler);
    }

    /** 分时叠加：分时与领先指标，在组合包里。 */
    public static int requestOverlapTrend(CodeInfo codeInfo, Object extra, Handler handler) {
        // Trend and lead trend for one code in one combo.
        QuoteComboPacket combo = new QuoteComboPacket();
        QuoteTrendPacket trend = new QuoteTrendPacket();
        trend.setCodeInfo(codeInfo);
        combo.addPacket(trend);
        QuoteLeadTrendPacket lead = new QuoteLeadTrendPacket();
        lead.setCodeInfo(codeInfo);
        combo.addPacket(lead);
        return sendRequest(combo, handler);
    }

    /** 当日分时（769）。 */
    public static int requestTrend(CodeInfo codeInfo, Handler handler) {
        // A single trend packet without a combo.
        QuoteTrendPacket trend = new QuoteTrendPacket();
        trend.setCodeInfo(codeInfo);
        return sendRequest(trend, handler);
    }

    /**
     * K 线（1026）。
     *
     * @param begin  从最新往前的起始位置
     * @param period 周期
     */
    public static int sendKlineRequest(int begin, CodeInfo codeInfo, List<Byte> fields, short period, Object extra,
            Handler handler, boolean showProgress) {
        // Period and start position are set; fields, extra and showProgress do not change the
        // packet.
        QuoteKlinePacket kline = new QuoteKlinePacket();
        kline.setCodeInfo(codeInfo);
        kline.setPeriod(period);
        kline.setBegin(begin);
        return sendRequest(kline, handler);
    }

    /** 合约信息：行情字段（1039）。 */
    public static int requestContractInfo(CodeInfo codeInfo, Object extra, Handler handler) {
        // No field list is set, so the server decides which fields to return.
        QuoteFieldsPacket p = new QuoteFieldsPacket();
        p.setCodeInfo(codeInfo);
        return sendRequest(p, handler);
    }

    /** 几只代码的行情字段（1039，fields 为要的字段号，如 49 最新价）；应答交给 handler，没有 handler 时交给 listener。 */
    public static int requestRealtime(List<CodeInfo> codeInfos, byte[] fields, Handler handler,
            com.wellebex.sdk.biz.network.listener.ResponseListener listener) {
        // All codes share one field list.
        QuoteFieldsPacket p = new QuoteFieldsPacket();
        p.setCodeInfos(codeInfos);
        p.setFields(fields);
        // A non-null handler wins; otherwise the listener receives the reply through
        // RequestSender's listener overload.
        return handler != null ? sendRequest(p, handler) : RequestSender.send(p, listener);
    }

    /** A+H 股比价（5005），分页。 */
    public static int requestAHQuote(Handler handler, short start, short count) {
        // Function 5005 on MACS with paging.
        return macs(handler, 5005, "begin", String.valueOf(start), "count", String.valueOf(count));
    }

    /** 港币汇率（219）。 */
    public static int requestExchangeRate(Handler handler) {
        // currency fixed at "HKD".
        return macs(handler, 219, "money_type", "HKD");
    }

    /** 量能眼（5010）。 */
    public static int requestVolumeEye(CodeInfo codeInfo, short period, short start, short count, short type,
            Handler handler) {
        // A null CodeInfo sends empty code fields; the numeric parameters are sent as decimal
        // text.
        return macs(handler, 5010, "code", codeInfo == null ? "" : codeInfo.getCode(), "code_type",
                codeInfo == null ? "" : String.valueOf(codeInfo.getCodeType()), "period", String.valueOf(period),
                "begin", String.valueOf(start), "count", String.valueOf(count), "type", String.valueOf(type));
    }

    /** 可做不再续做预约的报价回购合约（续约合约，7727；其页面按7727取查询结果）。 */
    public static int queryBjhgReservations(Handler handler) {
        // The same 7727 packet as sendAll.
        return trade(handler, FUNCTION_BJHG_EXTENSION);
    }

    /** 首页指数列表的实时行情（513）。 */
    public static int sendQuoteRequest(List<CodeInfo> codeInfos, Object pageType, Object extra, Handler handler) {
        // A single realtime packet for the codes; pageType and extra are not sent.
        QuoteRealTimePacket p = new QuoteRealTimePacket();
        p.setCodeInfos(codeInfos);
        return sendRequest(p, handler);
    }

    /** 一组代码的行情字段（名称等，1039）。 */
    public static int requestCodeInfos(List<CodeInfo> codeInfos, Object codeType, Object extra, Handler handler) {
        // A fields packet for several codes with no explicit field list.
        QuoteFieldsPacket p = new QuoteFieldsPacket();
        p.setCodeInfos(codeInfos);
        return sendRequest(p, handler);
    }

    /** 取消这些代码的行情主推。 */
    public static int cancelAutoPush(CodeInfo[] codeInfos, Handler handler) {
        AutoDataPacket p = new AutoDataPacket();
        // A null array becomes an empty list, so the packet then names no codes.
        p.setCodeInfos(java.util.Arrays.asList(codeInfos == null ? new CodeInfo[0] : codeInfos));
        // cancel_flag "1" is what turns this AutoDataPacket from a registration into a
        // cancellation.
        p.setInfoByParam("cancel_flag", "1");
        return sendRequest(p, handler);
    }

    /** 消息列表（730003），分页。 */
    public static int requestMessageList(String userId, int start, int count, Handler handler) {
        // Function 730003 with paging and no read filter.
        return info(handler, 730003, "user_id", userId, "begin", String.valueOf(start), "count",
                String.valueOf(count));
    }

    /** 已读消息（730003，read_flag 1），分页。 */
    public static int queryCheckedCount(String userId, int start, int count, Handler handler) {
        // read_flag "1" filters to read messages.
        return info(handler, 730003, "user_id", userId, "begin", String.valueOf(start), "count",
                String.valueOf(count), "read_flag", "1");
    }

    /** 未读消息（730003，read_flag 0），分页。 */
    public static int queryUncheckedCount(String userId, int start, int count, Handler handler) {
        // read_flag "0" filters to unread messages.
        return info(handler, 730003, "user_id", userId, "begin", String.valueOf(start), "count",
                String.valueOf(count), "read_flag", "0");
    }

    /** 消息正文（731004）。 */
    public static int requestMessageContent(String messageId, Handler handler) {
        // Function 731004 on subsystem 202 with the message id.
        return info(handler, 731004, "msg_id", messageId);
    }
}
