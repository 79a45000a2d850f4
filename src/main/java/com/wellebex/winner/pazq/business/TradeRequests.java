/*
 * Builds requests for trading, margin, bank transfers, Hong Kong connect, quote repos, money
 * funds, preset orders and price alerts, and returns a request number for each. Nearly every
 * method gets a TradeQueryResult from packet, which picks the margin or trade subsystem from a
 * boolean. It then fills fields, with null strings turned into empty ones by text, and calls send,
 * which wraps the listener in a NetworkCallback for RequestSender.send. The subsystem comes from
 * the session through credit(), from a tradeType of 3, or from a fixed flag, depending on the
 * method. Handler overloads go to TradeRequestSender instead. The third-bank, mock game and fund
 * info calls post beans or maps through NetworkRequester with a fixed reply number and return
 * nothing. The class holds no state, so call order matters only where one reply feeds the next
 * request, such as the serial number in transferCollateralIn's reply, which
 * submitCollateralTransfer takes.
 */
package com.wellebex.winner.pazq.business;

import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.data.bean.request.ChangeThirdBankRequestBean;
import com.wellebex.winner.pazq.data.bean.request.CheckThirdBankBean;
import com.wellebex.winner.pazq.data.bean.response.ChangeThirdBankResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckThirdBankResponseBean;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 交易请求：组织交易报文发往当前站点，应答经 {@link NetworkCallback} 在主线程交给 listener
 * （成功 onNetworkEvent，失败 onError）。返回值是请求号（应答的 eventId）。
 */
public class TradeRequests {

    /**
     * Every listener-based request leaves through here. A new NetworkCallback is made per call, so
     * the returned number is what tells concurrent replies apart.
     */
    private static int send(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        return RequestSender.send(packet, new NetworkCallback(listener));
    }

    /**
     * true picks the margin subsystem and false the trade subsystem. The function number is used
     * as given, so one constant can go to either subsystem: FUNCTION_CAPITAL serves queryCapital
     * on trade and queryMarginBalance on margin.
     */
    private static TradeQueryResult packet(boolean credit, int functionId) {
        return new TradeQueryResult(credit ? TradeRequestSender.SUB_SYSTEM_MARGIN : TradeRequestSender.SUB_SYSTEM_TRADE,
                functionId);
    }

    /**
     * Maps null to "" so every named field still appears in the packet. Blank strings are not
     * changed.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** 发送组织好的报文。 */
    public static int sendRequest(TablePacket packet, NetworkCallback.NetworkEventListener listener) {
        // Sends the prebuilt packet unchanged; the caller is responsible for its subsystem,
        // function and fields.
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
        // Always uses the trade subsystem, whatever the session. queryBankCapital follows the
        // session, and queryMarginBalance forces the margin subsystem.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_CAPITAL);
        p.setInfoByParam("money_type", text(moneyType));
        return send(p, listener);
    }

    /** 资金查询，应答交给 handler。 */
    public static int queryCapital(int moneyType, Handler handler) {
        // Handler variant: the integer money type goes to TradeRequestSender, which builds its own
        // packet.
        return TradeRequestSender.queryCapital(moneyType, handler);
    }

    /**
     * 持仓查询。
     *
     * @param stockCode 只查这只证券；null 查全部
     * @param credit    是否信用账户
     */
    public static int queryStockHold(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        // A null stockCode goes out as an empty stock_code field, and that is how the all-holdings
        // case is expressed. credit picks the subsystem directly, not from the session.
        TradeQueryResult p = packet(credit, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        return send(p, listener);
    }

    /** 持仓查询，应答交给 handler。 */
    public static int queryStockHold(Handler handler, String stockCode, boolean credit) {
        // The Handler comes first here, and TradeRequestSender builds the packet.
        return TradeRequestSender.queryHoldings(handler, stockCode, credit);
    }

    /** 某港股通股东账户的持仓（7766；调用方都是港股通页面）。 */
    public static int queryHoldings(String stockAccount, NetworkCallback.NetworkEventListener listener) {
        // Writes only stock_account on the trade subsystem. No exchange_type is set, unlike
        // packets built through hk.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HK_HOLDINGS);
        p.setInfoByParam("stock_account", text(stockAccount));
        return send(p, listener);
    }

    /** 某资金账号下（某只证券）的持仓。 */
    public static int queryHoldings(String stockCode, String fundAccount, NetworkCallback.NetworkEventListener listener) {
        // Filters ordinary holdings by code and fund account; either may be empty when the caller
        // passes null.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HOLDINGS);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("fund_account", text(fundAccount));
        return send(p, listener);
    }

    /** 持仓查询（普通或信用）。 */
    public static int queryHoldings(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        // Overload resolution picks this method only when the second argument is a boolean.
        // queryHoldings(code, null, l) cannot bind null to boolean, so it goes to the fund-account
        // version.
        return queryStockHold(stockCode, credit, listener);
    }

    /** 当日委托。 */
    public static int queryTodayEntrust(NetworkCallback.NetworkEventListener listener) {
        // The subsystem follows the current session through credit(), so the same call lists
        // ordinary or credit entrusts depending on which login is active.
        return send(packet(credit(), TradeRequestSender.FUNCTION_TODAY_ENTRUST), listener);
    }

    /** 可撤单的当日委托。 */
    public static int queryWithdrawList(NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(credit(), TradeRequestSender.FUNCTION_TODAY_ENTRUST);
        // action_in "1" is the only field that sets this request apart from queryTodayEntrust;
        // both use the session's subsystem.
        p.setInfoByParam("action_in", "1");
        return send(p, listener);
    }

    /**
     * 当日成交。
     *
     * @param refresh 是否强制刷新（总是向服务端查询）
     */
    public static int queryTodayDeal(boolean refresh, NetworkCallback.NetworkEventListener listener) {
        // Like queryTodayEntrust, the subsystem follows the session and no fields are added.
        return send(packet(credit(), TradeRequestSender.FUNCTION_TODAY_DEAL), listener);
    }

    /** 当日成交（明细，或 summary 为汇总），当前会话的账户（普通或信用），同 queryTodayDeal。 */
    public static int queryDeals(boolean summary, NetworkCallback.NetworkEventListener listener) {
        // Calls queryTodayDeal with refresh true, so it sends exactly the packet that method
        // builds.
        return queryTodayDeal(true, listener);
    }

    /** 历史委托。 */
    public static int queryHistoryEntrust(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        // Writes start_date, not the begin_date that dated uses, and passes dates through text
        // only. Any dashes stay, so callers supply the format they want sent.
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
        // descOrder true sends query_direction "0" and false sends "1". Dates are sent as given,
        // under start_date and end_date.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HISTORY_DEAL);
        p.setInfoByParam("start_date", text(beginDate));
        p.setInfoByParam("end_date", text(endDate));
        p.setInfoByParam("query_direction", descOrder ? "0" : "1");
        return send(p, listener);
    }

    /** 港股通市场（沪港通 G，深港通 S）。 */
    private static boolean hkMarket(String exchangeType) {
        // The match is exact and case-sensitive: "G" and "S" give true, while "g", "SH" or null
        // give false and send the callers down the margin path.
        return "G".equals(exchangeType) || "S".equals(exchangeType);
    }

    /** 可买数量：港股通 7763，信用账户 702（买券还券，委托类别 7）。 */
    public static int queryBuyEnableAmount(String stockCode, String stockAccount, String price, String entrustProp,
            String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // The market picks both the subsystem and the function. G or S uses the trade subsystem
        // with the Hong Kong buyable function; anything else, null included, uses the margin
        // subsystem with the margin buyable function.
        TradeQueryResult p = hkMarket(exchangeType) ? packet(false, TradeRequestSender.FUNCTION_HK_BUYABLE)
                : packet(true, TradeRequestSender.FUNCTION_MARGIN_BUYABLE);
        // entrust_type "7" is added only on the margin path; Hong Kong requests do not carry it.
        if (!hkMarket(exchangeType)) {
            p.setInfoByParam("entrust_type", "7");
        }
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        // A null or empty entrustProp becomes "0"; any other value is sent as it is.
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 可卖数量：港股通 7762，信用账户卖券还款 700。 */
    public static int querySellEnableAmount(String stockCode, String stockAccount, String exchangeType,
            String entrustProp, NetworkCallback.NetworkEventListener listener) {
        // Splits on the market in the same way as queryBuyEnableAmount, but adds no entrust_type
        // on either path.
        TradeQueryResult p = hkMarket(exchangeType) ? packet(false, TradeRequestSender.FUNCTION_HK_SELLABLE)
                : packet(true, TradeRequestSender.FUNCTION_MARGIN_SELL_REPAY_ENABLE);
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
        // Withdrawals always go to the trade subsystem, whatever the session.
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
        // Prefix lookup with no result cap; the type mask is sent as decimal text.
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
        // The long count is sent as decimal text under request_num, so 20 becomes "20".
        p.setInfoByParam("request_num", String.valueOf(count));
        return send(p, listener);
    }

    // ------------------------------------------------------------------ 公用

    /** 当前交易会话是否信用账户（信用登录后，普通与信用共用的请求走融资融券子系统的功能号）。 */
    private static boolean credit() {
        // Reads the session flag on every call, so the subsystem matches the login that is active
        // when the packet is built.
        return RequestSender.isCreditSession();
    }

    /** 日期去掉分隔符（yyyy-MM-dd -> yyyyMMdd）。 */
    private static String date(String value) {
        // Removes dashes before trimming, so " 12-34 " becomes "1234"; null gives "" and not a
        // null field.
        return value == null ? "" : value.replace("-", "").trim();
    }

    private static int dated(TradeQueryResult p, String beginDate, String endDate,
            NetworkCallback.NetworkEventListener listener) {
        // Field names here are begin_date and end_date, not the start_date used by the ordinary
        // history entrust and deal queries. The packet is sent right away, so every other field
        // must already be set.
        p.setInfoByParam("begin_date", date(beginDate));
        p.setInfoByParam("end_date", date(endDate));
        return send(p, listener);
    }

    /** 按功能号查询（普通或信用）。 */
    public static int sendTradeQuery(int functionId, NetworkCallback.NetworkEventListener listener) {
        // Always builds on the margin subsystem and sets only the function number; callers needing
        // fields use sendRequest with their own packet.
        return send(packet(true, functionId), listener);
    }

    /**
     * 修改密码。
     *
     * @param checkPassword 确认的新密码
     * @param tradeType     交易类型值（3 信用）
     * @param passwordType  密码类别（1 交易密码，2 资金密码）
     */
    public static int changePassword(String checkPassword, String oldPassword, String newPassword, int tradeType,
            String passwordType, NetworkCallback.NetworkEventListener listener) {
        // Only tradeType 3 picks the margin subsystem. oldPassword goes to password and
        // checkPassword to confirm_password, and all four values are sent as given.
        TradeQueryResult p = packet(tradeType == 3, TradeRequestSender.FUNCTION_MODIFY_PASSWORD);
        p.setInfoByParam("password_type", text(passwordType));
        p.setInfoByParam("password", text(oldPassword));
        p.setInfoByParam("new_password", text(newPassword));
        p.setInfoByParam("confirm_password", text(checkPassword));
        return send(p, listener);
    }

    /** 资金查询（持仓页用，普通或信用）。 */
    public static int queryBankCapital(String stockAccount, String moneyType, NetworkCallback.NetworkEventListener listener) {
        // Only money_type is written, and the subsystem follows the session.
        TradeQueryResult p = packet(credit(), TradeRequestSender.FUNCTION_CAPITAL);
        p.setInfoByParam("money_type", text(moneyType));
        return send(p, listener);
    }

    /** 对账单（日期范围）。 */
    public static int queryCheckBill(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        // Uses the trade subsystem; dated strips dashes from both dates before sending.
        return dated(packet(false, TradeRequestSender.FUNCTION_CHECK_BILL), beginDate, endDate, listener);
    }

    /** 资金流水（日期范围）。 */
    public static int queryFundFlow(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        return dated(packet(false, TradeRequestSender.FUNCTION_FUND_FLOW), beginDate, endDate, listener);
    }

    // ------------------------------------------------------------------ 新股

    /** 新股申购额度（每个市场一行 enable_amount）。 */
    public static int queryEnableAmount(NetworkCallback.NetworkEventListener listener) {
        // The subsystem follows the session; queryNewStock sends the same function but always on
        // the margin subsystem.
        return send(packet(credit(), TradeRequestSender.FUNCTION_NEW_STOCK_QUOTA), listener);
    }

    /** 新股申购状态（今日申购委托的有效标志）。 */
    public static int queryNewStockEntrustStatus(NetworkCallback.NetworkEventListener listener) {
        return send(packet(credit(), TradeRequestSender.FUNCTION_NEW_STOCK_STATUS), listener);
    }

    /** 信用账户的新股申购额度。 */
    public static int queryNewStock(NetworkCallback.NetworkEventListener listener) {
        return send(packet(true, TradeRequestSender.FUNCTION_NEW_STOCK_QUOTA), listener);
    }

    // ------------------------------------------------------------------ 融资融券（子系统 112）

    /**
     * 信用资产。
     *
     * @param refresh 是否强制刷新（总是向服务端查询）
     */
    public static int queryMarginBalance(String moneyType, boolean refresh, NetworkCallback.NetworkEventListener listener) {
        // Same function as queryCapital, but always on the margin subsystem, whatever the session.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_CAPITAL);
        p.setInfoByParam("money_type", text(moneyType));
        return send(p, listener);
    }

    /** 担保信息、负债汇总（705）。 */
    public static int queryAssureInfo(NetworkCallback.NetworkEventListener listener) {
        // Sends no fields. queryMarginRepayInfo, queryCreditAsset, queryCreditDebtSummary,
        // queryMarginDebt and queryDebitSummary all send this same packet.
        return send(packet(true, TradeRequestSender.FUNCTION_MARGIN_ASSET), listener);
    }

    /** 授信额度与比例（730）。 */
    public static int queryCreditInfo(NetworkCallback.NetworkEventListener listener) {
        return send(packet(true, TradeRequestSender.FUNCTION_MARGIN_CREDIT_RATIO), listener);
    }

    /** 还款所需的资金与负债（705）。 */
    public static int queryMarginRepayInfo(NetworkCallback.NetworkEventListener listener) {
        // Alias: builds exactly the packet that queryAssureInfo builds and returns its request
        // number.
        return queryAssureInfo(listener);
    }

    /** 信用资产（705）。 */
    public static int queryCreditAsset(NetworkCallback.NetworkEventListener listener) {
        return queryAssureInfo(listener);
    }

    /** 负债汇总（705）。 */
    public static int queryCreditDebtSummary(NetworkCallback.NetworkEventListener listener) {
        return queryAssureInfo(listener);
    }

    /** 融资负债（705）。 */
    public static int queryMarginDebt(NetworkCallback.NetworkEventListener listener) {
        return queryAssureInfo(listener);
    }

    /** 卖券还款页的负债汇总（705）。 */
    public static int queryDebitSummary(NetworkCallback.NetworkEventListener listener) {
        return queryAssureInfo(listener);
    }

    /**
     * 直接还款。
     *
     * @param repayMode 还款方式（return_type）
     */
    public static int repayMarginCash(String balance, String stockAccount, String exchangeType, String repayMode,
            NetworkCallback.NetworkEventListener listener) {
        // repayMode is written as return_type; setRepayMode, by contrast, writes repay_type.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_CASH_REPAY);
        p.setInfoByParam("return_balance", text(balance));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("return_type", text(repayMode));
        return send(p, listener);
    }

    /** 授信比例查询（730）。 */
    public static int queryCreditRatio(NetworkCallback.NetworkEventListener listener) {
        return queryCreditInfo(listener);
    }

    /**
     * 授信额度申请。
     *
     * @param applyType     申请类别
     * @param financeLimit  融资额度
     * @param securityLimit 融券额度
     */
    public static int applyCreditLimit(String applyType, String financeLimit, String securityLimit,
            NetworkCallback.NetworkEventListener listener) {
        // securityLimit is written under short_limit; all three values go out as strings without
        // numeric checks.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_CREDIT_APPLY);
        p.setInfoByParam("apply_type", text(applyType));
        p.setInfoByParam("finance_limit", text(financeLimit));
        p.setInfoByParam("short_limit", text(securityLimit));
        return send(p, listener);
    }

    /** 还款方式设置（28573）。 */
    public static int setRepayMode(String repayMode, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_REPAY_MODE);
        p.setInfoByParam("repay_type", text(repayMode));
        return send(p, listener);
    }

    /** 融券负债（可还的证券，706）。 */
    public static int queryRepayStockList(NetworkCallback.NetworkEventListener listener) {
        // Margin subsystem, no fields; queryStockQuote sends the same packet.
        return send(packet(true, TradeRequestSender.FUNCTION_MARGIN_STOCK_DEBT), listener);
    }

    /** 买券还券页的融券负债（706）。 */
    public static int queryStockQuote(NetworkCallback.NetworkEventListener listener) {
        return queryRepayStockList(listener);
    }

    /** 信用或普通持仓（卖券还款页）。 */
    public static int queryRepayFund(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        return queryStockHold(stockCode, credit, listener);
    }

    /** 担保品划转页的持仓。 */
    public static int queryCollateralHoldings(String stockCode, boolean credit, NetworkCallback.NetworkEventListener listener) {
        return queryStockHold(stockCode, credit, listener);
    }

    /** 某证券的融券负债数量（722）。 */
    public static int queryDebitAmount(String stockCode, String stockAccount, String exchangeType,
            NetworkCallback.NetworkEventListener listener) {
        // The code, account and market are all sent on the margin subsystem, and a null one goes
        // out empty.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_DEBIT_AMOUNT);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 买券还券的可买数量（701）。 */
    public static int queryRepayEnableAmount(String stockCode, String stockAccount, String exchangeType,
            NetworkCallback.NetworkEventListener listener) {
        // Sets no price or entrust_prop, unlike the margin buyable query.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_REPAY_ENABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 融资买入的可买数量（702）。 */
    public static int queryMarginEnableAmount(String stockCode, String stockAccount, String price, String entrustProp,
            String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // Always uses the margin buyable function and sets no entrust_type, even for a G or S
        // market, unlike queryBuyEnableAmount.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_BUYABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 融券卖出的可卖数量（703，信用账户）。 */
    public static int queryEnableAmount(String stockCode, String stockAccount, String price, String entrustProp,
            String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // Same fields as queryMarginEnableAmount, sent to the short-sell sellable function on the
        // margin subsystem.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_SHORT_SELLABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 融券卖出委托（704，委托类别 7）。 */
    public static int sendEntrust(String stockCode, String stockAccount, String price, String amount,
            String entrustProp, String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // entrust_bs is fixed at "2" and entrust_type at "7". Only price, amount, property, market
        // and identifiers come from the caller.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_ENTRUST);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("entrust_amount", text(amount));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("entrust_bs", "2");
        p.setInfoByParam("entrust_type", "7");
        return send(p, listener);
    }

    /** 担保品转入：先冻结普通账户的证券（711），应答带流水号。 */
    public static int transferCollateralIn(String fundAccount, String stockAccount, String exchangeType, String stockCode,
            String amount, NetworkCallback.NetworkEventListener listener) {
        // Uses the margin subsystem even though the shares come from the ordinary account; the
        // reply is what gives submitCollateralTransfer its serialNo.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_COLLATERAL_FREEZE);
        p.setInfoByParam("fund_account", text(fundAccount));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("amount", text(amount));
        return send(p, listener);
    }

    /**
     * 担保品划转提交（712）。
     *
     * @param submitMode 提交方式
     * @param direction  1 转入，2 转出
     */
    public static int submitCollateralTransfer(int submitMode, String stockCode, String exchangeType, String stockAccount,
            String amount, String serialNo, String seatNo, String branchNo, String fundAccount, String direction,
            NetworkCallback.NetworkEventListener listener) {
        // submitMode is an int sent as decimal text, seatNo goes under opposite_seat_no, and
        // direction is sent as a string such as "1" or "2".
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_MARGIN_COLLATERAL_SUBMIT);
        p.setInfoByParam("submit_mode", String.valueOf(submitMode));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("amount", text(amount));
        p.setInfoByParam("serial_no", text(serialNo));
        p.setInfoByParam("opposite_seat_no", text(seatNo));
        p.setInfoByParam("branch_no", text(branchNo));
        p.setInfoByParam("fund_account", text(fundAccount));
        p.setInfoByParam("transfer_direction", text(direction));
        return send(p, listener);
    }

    /**
     * 信用历史成交。
     *
     * @param descOrder 是否按时间倒序
     */
    public static int queryMarginHisDeal(String beginDate, String endDate, boolean descOrder,
            NetworkCallback.NetworkEventListener listener) {
        // query_direction must be set before dated, because dated adds the dates and sends in one
        // step.
        TradeQueryResult p = packet(true, TradeRequestSender.FUNCTION_HISTORY_DEAL);
        p.setInfoByParam("query_direction", descOrder ? "0" : "1");
        return dated(p, beginDate, endDate, listener);
    }

    /** 信用历史委托。 */
    public static int queryMarginHisEntrust(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        // Margin subsystem; the dates go under begin_date and end_date with dashes removed.
        return dated(packet(true, TradeRequestSender.FUNCTION_HISTORY_ENTRUST), beginDate, endDate, listener);
    }

    // ------------------------------------------------------------------ 银证转账

    /**
     * 转账银行列表（452）。
     *
     * @param tradeType 交易类型值（3 信用）
     */
    public static int queryBankAccounts(int tradeType, NetworkCallback.NetworkEventListener listener) {
        // Only tradeType 3 picks the margin subsystem; 1 or any other value uses the trade
        // subsystem.
        return send(packet(tradeType == 3, TradeRequestSender.FUNCTION_BANK_ACCOUNTS), listener);
    }

    /** 同 queryBankAccounts（余额查询页）。 */
    public static int queryTransferBanks(int tradeType, NetworkCallback.NetworkEventListener listener) {
        return queryBankAccounts(tradeType, listener);
    }

    /** 多银行账户列表（9601）。 */
    public static int queryMultiBankAccounts(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_MULTI_BANK_ACCOUNTS), listener);
    }

    /** 银证转账（两个方向，transfer_direction 1 银行转证券，2 证券转银行）。 */
    public static int bankTransfer(TablePacket transferPacket, NetworkCallback.NetworkEventListener listener) {
        // The caller builds the whole transfer packet, subsystem and direction included, and it is
        // forwarded unchanged.
        return send(transferPacket, listener);
    }

    /** 信用账户的银证转账。 */
    public static int marginBankTransfer(TablePacket transferPacket, NetworkCallback.NetworkEventListener listener) {
        // Forwards exactly as bankTransfer does; the packet is not switched to the margin
        // subsystem here.
        return send(transferPacket, listener);
    }

    /**
     * 银行余额查询（502），应答带余额或流水号。
     *
     * @param tradeType    交易类型值（3 信用）
     * @param passwordType 密码要求
     */
    public static int queryBankBalance(String bankNo, String bankPassword, String fundPassword, String moneyType,
            int tradeType, NetworkCallback.NetworkEventListener listener, int passwordType, String bankAccount,
            String fundAccount) {
        // Only tradeType 3 picks the margin subsystem. passwordType is an int sent as decimal
        // text, and the bank and fund passwords go in as given, empty when null.
        TradeQueryResult p = packet(tradeType == 3, TradeRequestSender.FUNCTION_BANK_BALANCE);
        p.setInfoByParam("bank_no", text(bankNo));
        p.setInfoByParam("bank_password", text(bankPassword));
        p.setInfoByParam("fund_password", text(fundPassword));
        p.setInfoByParam("money_type", text(moneyType));
        p.setInfoByParam("password_type", String.valueOf(passwordType));
        p.setInfoByParam("bank_account", text(bankAccount));
        p.setInfoByParam("fund_account", text(fundAccount));
        return send(p, listener);
    }

    /** 银行余额查询（转入页：银行机构号、卡号和资金账号）。 */
    public static int queryBankBalance(String bankNo, String bankPassword, String fundPassword, String moneyType,
            String currentAccount, int passwordType, String bankAccount, String fundAccount,
            NetworkCallback.NetworkEventListener listener) {
        // tradeType is fixed at 1, so the trade subsystem is used. An empty or null fundAccount is
        // replaced by currentAccount: fundAccount "" with currentAccount "A1" sends fund_account
        // "A1".
        return queryBankBalance(bankNo, bankPassword, fundPassword, moneyType, 1, listener, passwordType, bankAccount,
                TextUtils.isEmpty(fundAccount) ? currentAccount : fundAccount);
    }

    /**
     * 转账流水（501），只要这个流水号的一行。
     *
     * @param tradeType 交易类型值（3 信用）
     */
    public static int queryTransferRecord(String serialNo, int tradeType, NetworkCallback.NetworkEventListener listener) {
        // Only serial_no is written, and tradeType 3 picks the margin subsystem.
        TradeQueryResult p = packet(tradeType == 3, TradeRequestSender.FUNCTION_TRANSFER_RECORDS);
        p.setInfoByParam("serial_no", text(serialNo));
        return send(p, listener);
    }

    /** 某流水号的结果（501）。 */
    public static int querySerialResult(String serialNo, String fundAccount, NetworkCallback.NetworkEventListener listener) {
        // Always uses the trade subsystem and adds fund_account next to serial_no.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_TRANSFER_RECORDS);
        p.setInfoByParam("serial_no", text(serialNo));
        p.setInfoByParam("fund_account", text(fundAccount));
        return send(p, listener);
    }

    /** 转账历史（418）。 */
    public static int queryTransferHistory(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_TRANSFER_HISTORY), listener);
    }

    /** 快速归集：各账户资金（9602）。 */
    public static int queryFastTransferAccounts(NetworkCallback.NetworkEventListener listener) {
        // No fields; queryMasterSlaveAccounts sends the same packet.
        return send(packet(false, TradeRequestSender.FUNCTION_MIXED_ACCOUNT_FUNDS), listener);
    }

    /** 主辅账户资金（9602）。 */
    public static int queryMasterSlaveAccounts(NetworkCallback.NetworkEventListener listener) {
        return queryFastTransferAccounts(listener);
    }

    /** 资金账户间调拨（9603）。 */
    public static int transferBetweenAccounts(String outAccount, String inAccount, String balance, String moneyType,
            NetworkCallback.NetworkEventListener listener) {
        // The two accounts fill fund_account_out and fund_account_in, and balance goes out
        // unchecked as occur_balance.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_ACCOUNT_TRANSFER);
        p.setInfoByParam("fund_account_out", text(outAccount));
        p.setInfoByParam("fund_account_in", text(inAccount));
        p.setInfoByParam("occur_balance", text(balance));
        p.setInfoByParam("money_type", text(moneyType));
        return send(p, listener);
    }

    /** 多银行转账明细（9605，日期范围）。 */
    public static int queryDetail(String beginDate, String endDate, NetworkCallback.NetworkEventListener listener) {
        return dated(packet(false, TradeRequestSender.FUNCTION_MULTI_BANK_DETAIL), beginDate, endDate, listener);
    }

    /** 校验新的存管银行（应答编号 3101）。 */
    public static void checkThirdBank(DataRefreshListener listener, String account, String newExtOrg) {
        // Posts a bean to a URL instead of sending a trade packet. The listener is reached through
        // reply number 3101, and the method returns nothing.
        CheckThirdBankBean bean = new CheckThirdBankBean(account, newExtOrg);
        NetworkRequester.post(3101, UrlConstants.CHECK_THIRD_BANK, bean, CheckThirdBankResponseBean.class, listener);
    }

    /** 变更存管银行（应答编号 3102）。 */
    public static void changeThirdBank(DataRefreshListener listener, String account, String cardNo, String bankPassword,
            String newExtOrg) {
        // The bean gets an empty string as its fourth argument, between bankPassword and
        // newExtOrg.
        ChangeThirdBankRequestBean bean = new ChangeThirdBankRequestBean(account, cardNo, bankPassword, "", newExtOrg);
        NetworkRequester.post(3102, UrlConstants.CHANGE_THIRD_BANK, bean, ChangeThirdBankResponseBean.class, listener);
    }

    /** 模拟炒股：我参加的比赛（应答编号 3077）。 */
    public static void queryMyGames(DataRefreshListener listener) {
        // Posts a freshly built base bean, so the request carries whatever that bean's constructor
        // fills in.
        NetworkRequester.post(3077, UrlConstants.MOCK_MY_GAMES, new com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean(),
                com.wellebex.winner.pazq.ui.trade.bean.TradeQueryMyGamesResponseBean.class, listener);
    }

    /** 模拟炒股：一场比赛的资金（应答编号 3078）。 */
    public static void queryGameCapital(DataRefreshListener listener, String gameNo, String capitalId) {
        // Builds a plain map, not a bean. userCode is read from a new base bean, so it takes that
        // bean's default, and null becomes "".
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("gameNo", text(gameNo));
        params.put("capitalId", text(capitalId));
        params.put("userCode", text(new com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean().userCode));
        NetworkRequester.post(3078, UrlConstants.MOCK_GAME_CAPITAL, params,
                com.wellebex.winner.pazq.ui.trade.bean.TradeQueryCapitalResponseBean.class, listener);
    }

    // ------------------------------------------------------------------ 货币基金

    /** 货币基金的最大申购数量（301）。 */
    public static int queryMaxPurchaseAmount(String stockCode, String stockAccount, String price, String purchaseCode,
            String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // Uses the general buyable function on the trade subsystem, with purchaseCode sent as
        // purchase_code.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_BUYABLE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("purchase_code", text(purchaseCode));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 货币基金的最大赎回数量（300）。 */
    public static int queryMaxRedeemAmount(String stockAccount, String exchangeType, String stockCode, String price,
            String redemptionCode, NetworkCallback.NetworkEventListener listener) {
        // Uses the general sellable function on the trade subsystem, with redemptionCode sent as
        // redemption_code.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_SELLABLE);
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("redemption_code", text(redemptionCode));
        return send(p, listener);
    }

    /** 货币基金的净值、申购/赎回代码（应答编号 3091，FunMoneyBean）；market 为 "SH"/"SZ"。 */
    public static void queryFundInfo(DataRefreshListener listener, String fundCode, String market) {
        // Posts a map with reply number 3091; null code or market goes out as "".
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("fundCode", text(fundCode));
        params.put("market", text(market));
        NetworkRequester.post(3091, UrlConstants.MONETARY_FUND_INFO, params,
                com.wellebex.winner.pazq.data.bean.FunMoneyBean.class, listener);
    }

    /** 货币基金赎回（7403）。 */
    public static int redeemFund(String stockAccount, String stockCode, String amount, String price, String exchangeType,
            String redemptionCode, NetworkCallback.NetworkEventListener listener) {
        // Uses the literal function number 7403, not a TradeRequestSender constant. It sends the
        // same fields as queryMaxRedeemAmount plus entrust_amount.
        TradeQueryResult p = packet(false, 7403);
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("entrust_amount", text(amount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("exchange_type", text(exchangeType));
        p.setInfoByParam("redemption_code", text(redemptionCode));
        return send(p, listener);
    }

    // ------------------------------------------------------------------ 港股通（沪港通 G，深港通 S）

    private static TradeQueryResult hk(int functionId, String exchangeType) {
        // Trade subsystem plus an exchange_type written as given; callers pass "G", "S" or a value
        // already run through text.
        TradeQueryResult p = packet(false, functionId);
        p.setInfoByParam("exchange_type", exchangeType);
        return p;
    }

    /** 港股通持仓（7766，按股东账户）。 */
    public static int queryHoldFunds(String stockAccount, NetworkCallback.NetworkEventListener listener) {
        // Builds the same packet as queryHoldings(String, listener): trade subsystem and only
        // stock_account.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_HK_HOLDINGS);
        p.setInfoByParam("stock_account", text(stockAccount));
        return send(p, listener);
    }

    /** 港股通资产（7767），持仓页先查。 */
    public static int requestHoldConfig(NetworkCallback.NetworkEventListener listener) {
        // Sends no market or account, unlike queryHKAccountInfo, which sets "S" and a stock
        // account on the same function.
        return send(packet(false, TradeRequestSender.FUNCTION_HK_ASSET), listener);
    }

    /** 深港通账户的资产（7767）。 */
    public static int queryHKAccountInfo(String stockAccount, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = hk(TradeRequestSender.FUNCTION_HK_ASSET, "S");
        p.setInfoByParam("stock_account", text(stockAccount));
        return send(p, listener);
    }

    /** 港股通可卖数量（7762）。 */
    public static int queryEntrustRisk(String stockCode, String stockAccount, String entrustProp, String exchangeType,
            NetworkCallback.NetworkEventListener listener) {
        // exchangeType goes through text before hk, so null gives an empty market. entrustProp
        // also goes through text with no "0" default, unlike the other sellable queries.
        TradeQueryResult p = hk(TradeRequestSender.FUNCTION_HK_SELLABLE, text(exchangeType));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_prop", text(entrustProp));
        return send(p, listener);
    }

    /** 深港通可卖数量（7762）。 */
    public static int queryHKEntrustRisk(String stockCode, String stockAccount, String entrustProp, String exchangeType,
            NetworkCallback.NetworkEventListener listener) {
        // Forwards every argument unchanged, so the market is whatever exchangeType holds and is
        // not fixed to "S".
        return queryEntrustRisk(stockCode, stockAccount, entrustProp, exchangeType, listener);
    }

    /** 港股通价差表（7761）。 */
    public static int queryLssbContact(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_HK_SPREAD), listener);
    }

    /** 沪港通当日委托（7768）。 */
    public static int queryHKTodayEntrust(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_TODAY_ENTRUST, "G"), listener);
    }

    /** 深港通当日委托（7768）。 */
    public static int queryEntrustDetail(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_TODAY_ENTRUST, "S"), listener);
    }

    /** 沪港通可撤委托（7768）。 */
    public static int queryHKWithdrawList(NetworkCallback.NetworkEventListener listener) {
        // action_in "1" on the G today-entrust packet; queryWithdrawListS does the same for S.
        TradeQueryResult p = hk(TradeRequestSender.FUNCTION_HK_TODAY_ENTRUST, "G");
        p.setInfoByParam("action_in", "1");
        return send(p, listener);
    }

    /** 深港通可撤委托（7768）。 */
    public static int queryWithdrawListS(NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = hk(TradeRequestSender.FUNCTION_HK_TODAY_ENTRUST, "S");
        p.setInfoByParam("action_in", "1");
        return send(p, listener);
    }

    /** 沪港通当日成交（7769）。 */
    public static int queryDeal(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_TODAY_DEAL, "G"), listener);
    }

    /** 深港通当日成交（7769）。 */
    public static int queryDealDetail(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_TODAY_DEAL, "S"), listener);
    }

    /** 沪港通历史委托（7759）。 */
    public static int queryHistoryEntrust(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        // Overloads the listener-last queryHistoryEntrust. Putting the listener first picks this G
        // market version, which uses dated's begin_date fields.
        return dated(hk(TradeRequestSender.FUNCTION_HK_HISTORY_ENTRUST, "G"), beginDate, endDate, listener);
    }

    /** 深港通历史委托（7759）。 */
    public static int queryHistoryEntrustTf(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_HISTORY_ENTRUST, "S"), beginDate, endDate, listener);
    }

    /** 沪港通历史成交（28597）。 */
    public static int queryHistoryDeal(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        // Overloads the listener-last queryHistoryDeal. Putting the listener first picks this G
        // version, with no query_direction field.
        return dated(hk(TradeRequestSender.FUNCTION_HK_HISTORY_DEAL, "G"), beginDate, endDate, listener);
    }

    /** 深港通历史成交（28597）。 */
    public static int queryHistoryDealTf(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_HISTORY_DEAL, "S"), beginDate, endDate, listener);
    }

    /** 沪港通交割单（28563）。 */
    public static int queryTransaction(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_DELIVERY, "G"), beginDate, endDate, listener);
    }

    /** 深港通交割单（28563）。 */
    public static int queryTransactionWithDate(NetworkCallback.NetworkEventListener listener, String beginDate,
            String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_DELIVERY, "S"), beginDate, endDate, listener);
    }

    /** 沪港通外币资金（7760）。 */
    public static int queryCurrency(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_CURRENCY, "G"), listener);
    }

    /** 深港通外币资金（7760）。 */
    public static int queryCurrencyTf(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_CURRENCY, "S"), listener);
    }

    /** 沪港通额度（392）。 */
    public static int queryQuota(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_QUOTA, "G"), listener);
    }

    /** 深港通额度（392）。 */
    public static int queryQuotaDetail(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_QUOTA, "S"), listener);
    }

    /**
     * 沪港通投票申报（284）。
     *
     * @param stockAccount 股东账户
     */
    public static int declareVote(String stockCode, String announcementId, String motionId, String prosCount,
            String oppositionCount, String abstainingCount, String stockAccount,
            NetworkCallback.NetworkEventListener listener) {
        // Both markets share vote; only the first argument differs between declareVote and
        // declareVoteS.
        return vote("G", stockCode, announcementId, motionId, prosCount, oppositionCount, abstainingCount, stockAccount,
                listener);
    }

    /** 深港通投票申报（284）。 */
    public static int declareVoteS(String stockCode, String announcementId, String motionId, String prosCount,
            String oppositionCount, String abstainingCount, String stockAccount,
            NetworkCallback.NetworkEventListener listener) {
        return vote("S", stockCode, announcementId, motionId, prosCount, oppositionCount, abstainingCount, stockAccount,
                listener);
    }

    private static int vote(String exchangeType, String stockCode, String announcementId, String motionId,
            String prosCount, String oppositionCount, String abstainingCount, String stockAccount,
            NetworkCallback.NetworkEventListener listener) {
        // The counts are strings sent as given, with no check that they add up.
        TradeQueryResult p = hk(TradeRequestSender.FUNCTION_HK_VOTE, exchangeType);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("announcement_id", text(announcementId));
        p.setInfoByParam("motion_id", text(motionId));
        p.setInfoByParam("pros_count", text(prosCount));
        p.setInfoByParam("opposition_count", text(oppositionCount));
        p.setInfoByParam("abstaining_count", text(abstainingCount));
        p.setInfoByParam("stock_account", text(stockAccount));
        return send(p, listener);
    }

    /** 沪港通投票当日委托（285）。 */
    public static int queryTodayVoteEntrust(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_VOTE_TODAY, "G"), listener);
    }

    /** 深港通投票当日委托（285）。 */
    public static int queryTodayVoteEntrustS(NetworkCallback.NetworkEventListener listener) {
        return send(hk(TradeRequestSender.FUNCTION_HK_VOTE_TODAY, "S"), listener);
    }

    /** 沪港通投票历史委托（28561）。 */
    public static int queryVoteHistory(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_VOTE_HISTORY, "G"), beginDate, endDate, listener);
    }

    /** 深港通投票历史委托（28561）。 */
    public static int queryVoteHistoryS(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(hk(TradeRequestSender.FUNCTION_HK_VOTE_HISTORY, "S"), beginDate, endDate, listener);
    }

    // ------------------------------------------------------------------ 报价回购

    /** 报价回购品种（7700）。 */
    public static int queryBjhgPinZhong(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_BJHG_PRODUCTS), listener);
    }

    /** 报价回购可用资金（7701）。 */
    public static int queryEnableBalance(String stockCode, String exchangeType, NetworkCallback.NetworkEventListener listener) {
        // Both filters are always sent on the trade subsystem, and a null one goes out empty.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_BJHG_ENABLE_BALANCE);
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }

    /** 报价回购当日委托（7720）。 */
    public static int queryBjhgTodayEntrust(NetworkCallback.NetworkEventListener listener) {
        return send(packet(false, TradeRequestSender.FUNCTION_BJHG_TODAY_ENTRUST), listener);
    }

    /** 报价回购历史成交（7722）。 */
    public static int queryBjhgHisDeal(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(packet(false, TradeRequestSender.FUNCTION_BJHG_HISTORY_DEAL), beginDate, endDate, listener);
    }

    /** 报价回购历史委托（7750）。 */
    public static int queryBjhgHisEntrust(NetworkCallback.NetworkEventListener listener, String beginDate, String endDate) {
        return dated(packet(false, TradeRequestSender.FUNCTION_BJHG_HISTORY_ENTRUST), beginDate, endDate, listener);
    }

    /** 可展期的报价回购合约（7727）。 */
    public static int queryBjhgExtension(NetworkCallback.NetworkEventListener listener) {
        // No fields; queryExtensionContracts sends the same packet.
        return send(packet(false, TradeRequestSender.FUNCTION_BJHG_EXTENSION), listener);
    }

    /** 展期调整页的合约（7727）。 */
    public static int queryExtensionContracts(NetworkCallback.NetworkEventListener listener) {
        return queryBjhgExtension(listener);
    }

    // ------------------------------------------------------------------ 预设委托、股价提醒

    /**
     * 添加预设委托（10101）。
     *
     * @param tradeId 交易类别
     */
    public static int addPresetEntrust(String direction, String priceType, String dueDate, String stockName,
            int userCode, String market, String stockAccount, String stockCode, String tradeId, Double price,
            int amount, String mobile, NetworkCallback.NetworkEventListener listener) {
        // dueDate goes through date, so its dashes are removed. A null price gives an empty
        // entrust_price; otherwise Double's text is used, so 10.5 gives "10.5" and 10 gives
        // "10.0". userCode and amount are ints sent as decimal text.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_PRESET_ADD);
        p.setInfoByParam("entrust_bs", text(direction));
        p.setInfoByParam("price_type", text(priceType));
        p.setInfoByParam("due_date", date(dueDate));
        p.setInfoByParam("stock_name", text(stockName));
        p.setInfoByParam("user_code", String.valueOf(userCode));
        p.setInfoByParam("exchange_type", text(market));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("trade_id", text(tradeId));
        p.setInfoByParam("entrust_price", price == null ? "" : String.valueOf(price));
        p.setInfoByParam("entrust_amount", String.valueOf(amount));
        p.setInfoByParam("mobile", text(mobile));
        return send(p, listener);
    }

    /**
     * 预设委托列表（10401），分页。
     *
     * @param lastSerialNo 上一页最后的流水号（第一页为空）
     */
    public static int queryPresetEntrust(String userCode, String direction, int lastSerialNo, int count,
            NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_PRESET_QUERY);
        p.setInfoByParam("user_code", text(userCode));
        p.setInfoByParam("entrust_bs", text(direction));
        // lastSerialNo is an int sent as decimal text under position_str, so 0 sends "0" and never
        // an empty string.
        p.setInfoByParam("position_str", String.valueOf(lastSerialNo));
        p.setInfoByParam("request_num", String.valueOf(count));
        return send(p, listener);
    }

    /** 删除预设委托（10201）。 */
    public static int deletePresetEntrust(String serialNo, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_PRESET_DELETE);
        p.setInfoByParam("serial_no", text(serialNo));
        return send(p, listener);
    }

    /** 保存股价提醒（50101）。 */
    public static int saveStockRemind(String userId, String fullCode, String gainsPrice, String gainsRatio,
            String dropPrice, String dropRatio, NetworkCallback.NetworkEventListener listener) {
        // fullCode goes under stock_code; the prices and ratios are sent as given strings.
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_REMIND_SAVE);
        p.setInfoByParam("user_id", text(userId));
        p.setInfoByParam("stock_code", text(fullCode));
        p.setInfoByParam("up_price", text(gainsPrice));
        p.setInfoByParam("up_ratio", text(gainsRatio));
        p.setInfoByParam("down_price", text(dropPrice));
        p.setInfoByParam("down_ratio", text(dropRatio));
        return send(p, listener);
    }

    /** 删除股价提醒（50201）。 */
    public static int deleteStockRemind(String userId, String fullCode, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_REMIND_DELETE);
        p.setInfoByParam("user_id", text(userId));
        p.setInfoByParam("stock_code", text(fullCode));
        return send(p, listener);
    }

    /** 查询股价提醒（50301）。 */
    public static int queryStockRemind(String userId, String fullCode, NetworkCallback.NetworkEventListener listener) {
        TradeQueryResult p = packet(false, TradeRequestSender.FUNCTION_REMIND_QUERY);
        p.setInfoByParam("user_id", text(userId));
        p.setInfoByParam("stock_code", text(fullCode));
        return send(p, listener);
    }

    /**
     * 可买数量（301）；type 为 3 时查信用账户（融资融券子系统）
     */
    public static int queryBuyableAmount(String stockCode, String stockAccount, String price, String entrustProp,
            String exchangeType, int type, NetworkCallback.NetworkEventListener listener) {
        // Builds a BuyableQueryPacket instead of using packet(), and sets no function number here.
        // Its subsystem changes only when type is 3; otherwise the packet keeps its own default.
        com.wellebex.armo.sdk.common.packet.trade.stock.BuyableQueryPacket p =
                new com.wellebex.armo.sdk.common.packet.trade.stock.BuyableQueryPacket();
        if (type == 3) {
            p.setSubSystemNo(TradeRequestSender.SUB_SYSTEM_MARGIN);
        }
        p.setInfoByParam("stock_code", text(stockCode));
        p.setInfoByParam("stock_account", text(stockAccount));
        p.setInfoByParam("entrust_price", text(price));
        p.setInfoByParam("entrust_prop", TextUtils.isEmpty(entrustProp) ? "0" : entrustProp);
        p.setInfoByParam("exchange_type", text(exchangeType));
        return send(p, listener);
    }
}
