/*
 * Loads the products and starting holdings of the cultural rows into the shared TradeBook when
 * constructed, then answers the function ids that handles() accepts by reading and changing that
 * book's accounts. Orders go through TradeBook.place like other orders. A delivery lowers the
 * holding, dropping it at zero, and records a row in this desk's own list, which the default
 * branch reads back filtered by fund account.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The cultural exchange desk (文交所, exchange type O1) of the trade stand-in: the products listed
 * (cultural.tsv, in the market so codes and quotes find them), the customer's orders (13003,
 * entrust_prop 0B0 buy / 0S0 sell, placed like any order of the account so they move its money and
 * show in its orders), the holdings of the exchange (13008, with their floating profit), and the delivery (taking the goods)
 * applications (306), which take the units off the holding, and their list (307).
 */
class CulturalDesk {

    static final int ENTRUST = 13003;
    static final int HOLDINGS = 13008;
    static final int DELIVERY = 306;
    static final int DELIVERIES = 307;
    static final String EXCHANGE = "O1";
    /** the code type of a product: the cultural market 0x3000 (as the older stock detail reads it), kind 1, a product */
    static final int CODE_TYPE = 0x3001;

    private final TradeBook book;
    /** delivery applications: fund account, date, serial, code, name, amount, delivery date */
    private final List<String[]> deliveries = new ArrayList<String[]>();

    /** Rows of cultural.tsv: "product code name prev_close last lot", "holding fund_account code amount cost". */
    CulturalDesk(TradeBook book, List<String[]> rows) {
        this.book = book;
        for (String[] r : rows) {
            if ("product".equals(r[0])) {
                TradeBook.Stock s = new TradeBook.Stock();
                s.code = r[1];
                s.name = r[2];
                s.exchangeType = EXCHANGE;
                s.stockType = "0";
                s.prevClose = new BigDecimal(r[3]);
                s.open = s.prevClose;
                s.last = new BigDecimal(r[4]);
                s.high = s.last.max(s.prevClose);
                s.low = s.last.min(s.prevClose);
                s.amount = BigDecimal.ZERO;
                s.lot = Long.parseLong(r[5]);
                book.market.put(s.code, s);
            } else if ("holding".equals(r[0])) {
                TradeBook.Holding h = new TradeBook.Holding();
                h.code = r[2];
                h.amount = Long.parseLong(r[3]);
                h.cost = new BigDecimal(r[4]);
                book.accounts.get(r[1]).holdings.put(h.code, h);
            }
        }
    }

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == ENTRUST || f == HOLDINGS || f == DELIVERY || f == DELIVERIES;
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case ENTRUST: {
                TradeBook.Stock s = product(req);
                String prop = TradeBook.def(req.getInfoByParam("entrust_prop"), "");
                if (!"0B0".equals(prop) && !"0S0".equals(prop)) {
                    throw new TradeBook.Refused("-80", "委托类别不正确: " + prop);
                }
                TradeBook.Order o = book.place(a, s, "0B0".equals(prop) ? "1" : "2", book.priceOf(req, s),
                        TradeBook.shares(req, "entrust_amount"), "", EXCHANGE);
                rep.appendRow();
                rep.setInfoByParam("entrust_no", o.entrustNo);
                rep.setIndex(0);
                break;
            }
            case HOLDINGS: {
                String only = TradeBook.def(req.getInfoByParam("stock_code"), "").trim();
                for (TradeBook.Holding h : a.holdings.values()) {
                    TradeBook.Stock s = book.market.get(h.code);
                    if (s == null || !EXCHANGE.equals(s.exchangeType) || only.length() > 0 && !only.equals(s.code)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", s.code);
                    rep.setInfoByParam("stock_name", s.name);
                    rep.setInfoByParam("exchange_type", EXCHANGE);
                    rep.setInfoByParam("stock_account", a.stockAccount(EXCHANGE));
                    rep.setInfoByParam("current_amount", String.valueOf(h.amount));
                    rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
                    rep.setInfoByParam("cost_price", TradeBook.price(h.cost));
                    rep.setInfoByParam("last_price", TradeBook.price(s.last));
                    rep.setInfoByParam("market_value", TradeBook.money(TradeBook.value(s, s.last, h.amount)));
                    rep.setInfoByParam("income_balance", TradeBook.money(TradeBook.value(s, s.last.subtract(h.cost), h.amount)));
                }
                TradeBook.titles(rep, new String[][]{{"stock_name", "产品名称"}, {"stock_code", "产品代码"},
                        {"market_value", "市值"}, {"current_amount", "持有"}, {"enable_amount", "可用"},
                        {"last_price", "现价"}});
                rep.setIndex(0);
                break;
            }
            case DELIVERY: {
                TradeBook.Stock s = product(req);
                long amount = TradeBook.shares(req, "entrust_amount");
                TradeBook.Holding h = a.holdings.get(s.code);
                if (h == null || h.amount - h.frozen < amount) {
                    throw new TradeBook.Refused("-81", "可提货数量不足");
                }
                h.amount -= amount;
                if (h.amount == 0) {
                    a.holdings.remove(s.code);
                }
                String no = book.serial();
                deliveries.add(new String[]{a.fundAccount, TradeBook.now("yyyyMMdd"), no, s.code, s.name,
                        String.valueOf(amount), TradeBook.def(req.getInfoByParam("delivery_date"), "")});
                rep.appendRow();
                rep.setInfoByParam("serial_no", no);
                rep.setIndex(0);
                break;
            }
            default:
                for (String[] d : deliveries) {
                    if (!d[0].equals(a.fundAccount)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("init_date", d[1]);
                    rep.setInfoByParam("serial_no", d[2]);
                    rep.setInfoByParam("stock_code", d[3]);
                    rep.setInfoByParam("stock_name", d[4]);
                    rep.setInfoByParam("occur_amount", d[5]);
                    rep.setInfoByParam("delivery_date", d[6]);
                    rep.setInfoByParam("status_name", "已受理");
                }
                TradeBook.titles(rep, new String[][]{{"stock_name", "产品名称"}, {"stock_code", "产品代码"},
                        {"occur_amount", "提货数量"}, {"delivery_date", "提货日期"}, {"status_name", "状态"},
                        {"init_date", "申请日期"}});
                rep.setIndex(0);
        }
    }

    private TradeBook.Stock product(TablePacket req) throws TradeBook.Refused {
        TradeBook.Stock s = book.stockOf(req);
        if (!EXCHANGE.equals(s.exchangeType)) {
            throw new TradeBook.Refused("-82", "不是文交所挂牌产品: " + s.code);
        }
        return s;
    }
}
