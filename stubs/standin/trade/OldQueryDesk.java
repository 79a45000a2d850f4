package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests of the older screens that the other desks don't answer: the site information (232) that the
 * about screen and the soft keyboard ask for, and the fund companies an account may open a fund account
 * with (7417, the quote lists' fund companies less those the account already has in the fund accounts
 * query 7414) and the opening of one (7418), after which 7414 lists that company too.
 */
class OldQueryDesk {

    static final int SITE_INFO = 232;
    static final int FUND_COMPANIES = 7417;
    static final int FUND_OPEN_ACCOUNT = 7418;

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == SITE_INFO || f == FUND_COMPANIES || f == FUND_OPEN_ACCOUNT;
    }

    void answer(TradeBook.Account a, OldTradeDesk funds, Map<String, String> companies, TablePacket req, TablePacket rep)
            throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case SITE_INFO:
                rep.appendRow();
                rep.setInfoByParam("site_name", "本机站点 " + req.getSubSystemNo());
                break;
            case FUND_COMPANIES:
                for (Map.Entry<String, String> c : companies.entrySet()) {
                    rep.appendRow();
                    rep.setInfoByParam("fund_company", c.getValue());
                    rep.setInfoByParam("company_name", c.getValue());
                    rep.setInfoByParam("company_code", c.getKey());
                }
                TradeBook.titles(rep, new String[][]{{"company_name", "基金公司"}, {"company_code", "公司代码"}});
                break;
            default:
                String company = TradeBook.def(req.getInfoByParam("fund_company"), "").trim();
                if (!companies.containsValue(company)) {
                    throw new TradeBook.Refused("-71", "没有该基金公司: " + company);
                }
                List<String> mine = funds.openedCompanies.get(a.fundAccount);
                if (mine == null) {
                    mine = new ArrayList<String>();
                    funds.openedCompanies.put(a.fundAccount, mine);
                }
                if (mine.contains(company)) {
                    throw new TradeBook.Refused("-72", "已开立该基金公司账户: " + company);
                }
                mine.add(company);
                rep.appendRow();
                rep.setInfoByParam("fund_company", company);
                rep.setInfoByParam("fund_account", a.fundAccount);
        }
        rep.setIndex(0);
    }
}
