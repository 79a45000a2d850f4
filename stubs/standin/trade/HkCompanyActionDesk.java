package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HK connects' company actions of the trade stand-in: a declaration (282) of a company action
 * on a held HK stock, by amount or by an entrust number, and the declarations of today (283) and
 * of a date range (28560), per account and connect ("G" Shanghai, "S" Shenzhen). What is
 * declared is what the queries list; the state lives as long as the stand-in.
 */
class HkCompanyActionDesk {

    static final int DECLARE = 282;
    static final int TODAY = 283;
    static final int HISTORY = 28560;

    /** fund account -> declarations: date, request no, stock code, stock name, company code, business type, amount or entrust no, connect */
    private final Map<String, List<String[]>> declared = new HashMap<String, List<String[]>>();

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == DECLARE || f == TODAY || f == HISTORY;
    }

    void answer(TradeBook book, TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        List<String[]> mine = declared.get(a.fundAccount);
        if (mine == null) {
            mine = new ArrayList<String[]>();
            declared.put(a.fundAccount, mine);
        }
        String exchange = TradeBook.def(req.getInfoByParam("exchange_type"), "G");
        if (req.getFunctionId() == DECLARE) {
            TradeBook.Stock s = book.stockOf(req);
            TradeBook.Holding h = a.holdings.get(s.code);
            String company = TradeBook.def(req.getInfoByParam("company_code"), "").trim();
            String entrustNo = TradeBook.def(req.getInfoByParam("entrust_no"), "").trim();
            String amount = TradeBook.def(req.getInfoByParam("entrust_amount"), "").trim();
            if (!s.hk() || h == null) {
                throw new TradeBook.Refused("-56", "没有该港股通证券的持仓: " + s.code);
            }
            if (company.length() == 0) {
                throw new TradeBook.Refused("-57", "请输入公司行为代码");
            }
            if (entrustNo.length() == 0 && (!amount.matches("[1-9][0-9]{0,11}") || Long.parseLong(amount) > h.amount)) {
                throw new TradeBook.Refused("-58", "申报数量不正确");
            }
            String no = book.serial();
            mine.add(new String[]{TradeBook.now("yyyyMMdd"), no, s.code, s.name, company,
                    TradeBook.def(req.getInfoByParam("business_type"), ""), entrustNo.length() > 0 ? entrustNo : amount, exchange});
            rep.appendRow();
            rep.setInfoByParam("request_no", no);
            return;
        }
        String today = TradeBook.now("yyyyMMdd");
        String from = req.getFunctionId() == TODAY ? today : TradeBook.def(req.getInfoByParam("begin_date"), "").replace("-", "");
        String to = req.getFunctionId() == TODAY ? today : TradeBook.def(req.getInfoByParam("end_date"), "").replace("-", "");
        for (String[] d : mine) {
            if (!TradeBook.inRange(d[0], from, to) || !exchange.equals(d[7])) {
                continue;
            }
            rep.appendRow();
            String[] names = {"init_date", "request_no", "stock_code", "stock_name", "company_code", "hkdc_business_type", "entrust_amount"};
            for (int i = 0; i < names.length; i++) {
                rep.setInfoByParam(names[i], d[i]);
            }
            rep.setInfoByParam("deal_status_name", "已申报");
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"company_code", "公司行为代码"},
                {"hkdc_business_type", "业务类型"}, {"entrust_amount", "申报数量"}, {"deal_status_name", "状态"}, {"init_date", "日期"},
                {"request_no", "申请编号"}});
        rep.setIndex(0);
    }
}
