package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refinance (转融通) side of the trade stand-in, for the credit account of the session: the special
 * margin funds (740: the credit cash, what orders froze, the finance limit left) and securities (741:
 * the collateral holdings at the last price), and the convention (约定) entrusts and contracts the
 * account holds (today's entrusts 9018, contracts 9019, their history 9090 and 9091, by date). The
 * convention book starts empty: contracts come only from convention entries.
 * {@link TradeBook#answer} hands these function ids here.
 */
class RefinanceDesk {

    static final int SPECIAL_FUNDS = 740;
    static final int SPECIAL_STOCKS = 741;
    static final int CONVENTION_ENTRUSTS = 9018;
    static final int CONVENTION_CONTRACTS = 9019;
    static final int CONVENTION_HISTORY_ENTRUSTS = 9090;
    static final int CONVENTION_HISTORY_CONTRACTS = 9091;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case SPECIAL_FUNDS:
            case SPECIAL_STOCKS:
            case CONVENTION_ENTRUSTS:
            case CONVENTION_CONTRACTS:
            case CONVENTION_HISTORY_ENTRUSTS:
            case CONVENTION_HISTORY_CONTRACTS:
                return true;
            default:
                return false;
        }
    }

    static class Convention {
        String no, date, code, name;
        long amount;
        BigDecimal rate;
    }

    /** convention entrusts per fund account (a contract is an entrust that was accepted) */
    private final Map<String, List<Convention>> conventions = new HashMap<String, List<Convention>>();

    void answer(TradeBook.Account base, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        TradeBook.Account a = base.credit;
        if (a == null) {
            throw new TradeBook.Refused("-20", "没有信用账户");
        }
        switch (req.getFunctionId()) {
            case SPECIAL_FUNDS:
                rep.appendRow();
                rep.setInfoByParam("current_balance", TradeBook.money(a.cash));
                rep.setInfoByParam("enable_balance", TradeBook.money(a.cash.subtract(a.frozen)));
                rep.setInfoByParam("frozen_balance", TradeBook.money(a.frozen));
                rep.setInfoByParam("fin_enable_quota", TradeBook.money(a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen)));
                rep.setInfoByParam("fin_debit", TradeBook.money(a.financeDebt));
                DeskRows.titles(rep, new String[][]{{"current_balance", "资金余额"}, {"enable_balance", "可用资金"},
                        {"frozen_balance", "冻结资金"}, {"fin_enable_quota", "可用融资额度"}, {"fin_debit", "融资负债"}});
                break;
            case SPECIAL_STOCKS:
                for (TradeBook.Holding h : a.holdings.values()) {
                    TradeBook.Stock s = market.get(h.code);
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", h.code);
                    rep.setInfoByParam("stock_name", s == null ? h.code : s.name);
                    rep.setInfoByParam("current_amount", String.valueOf(h.amount));
                    rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
                    rep.setInfoByParam("market_value", s == null ? "" : TradeBook.money(TradeBook.value(s, s.last, h.amount)));
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "证券代码"}, {"stock_name", "证券名称"},
                        {"current_amount", "持有数量"}, {"enable_amount", "可用数量"}, {"market_value", "市值"}});
                break;
            default:
                boolean history = req.getFunctionId() == CONVENTION_HISTORY_ENTRUSTS
                        || req.getFunctionId() == CONVENTION_HISTORY_CONTRACTS;
                String from = history ? DeskRows.date(req, "begin_date", "start_date") : DeskRows.today();
                String to = history ? DeskRows.date(req, "end_date") : DeskRows.today();
                List<Convention> list = conventions.get(a.fundAccount);
                for (Convention c : list == null ? new ArrayList<Convention>() : list) {
                    if (!DeskRows.inRange(c.date, from, to)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("entrust_no", c.no);
                    rep.setInfoByParam("stock_code", c.code);
                    rep.setInfoByParam("stock_name", c.name);
                    rep.setInfoByParam("entrust_amount", String.valueOf(c.amount));
                    rep.setInfoByParam("year_rate", c.rate.toPlainString());
                    rep.setInfoByParam("entrust_date", c.date);
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "证券代码"}, {"stock_name", "证券名称"},
                        {"entrust_amount", "数量"}, {"year_rate", "费率"}, {"entrust_date", "日期"}, {"entrust_no", "合约号"}});
                break;
        }
    }
}
