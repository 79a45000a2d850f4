package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.Collection;

/**
 * The margin objects of the trade stand-in (subsystem 112): the securities that may be bought on
 * finance (715, 融资标的) and sold short (716, 融券标的), computed from the market of
 * {@link TradeBook}: the Shanghai and Shenzhen shares and funds, with the margin ratio of their
 * kind (funds 0.80, shares 1.00). A stock code in the request narrows the list, request_num caps it.
 * The collateral objects (714, 担保物标的) asked for without a stock code are listed the same way, with
 * the collateral ratio of {@link CollateralTransfers}, from the row after position_str on; with a
 * code CollateralTransfers answers for that one stock.
 */
final class MarginObjectDesk {

    static final int FINANCE_OBJECTS = 715;
    static final int SHORT_OBJECTS = 716;
    static final int COLLATERAL_OBJECTS = CollateralTransfers.ASSURE_INFO;

    private MarginObjectDesk() {
    }

    static boolean handles(TablePacket req) {
        return req.getSubSystemNo() == TradeBook.MARGIN_SUB_SYSTEM
                && (req.getFunctionId() == FINANCE_OBJECTS || req.getFunctionId() == SHORT_OBJECTS
                || req.getFunctionId() == COLLATERAL_OBJECTS && DeskRows.first(req, "stock_code") == null);
    }

    /** The margin ratio of a security's kind. */
    static String ratio(TradeBook.Stock s) {
        return "3".equals(s.stockType) ? "0.80" : "1.00";
    }

    static void answer(TablePacket req, TablePacket rep, Collection<TradeBook.Stock> market) {
        boolean collateral = req.getFunctionId() == COLLATERAL_OBJECTS;
        String prefix = req.getFunctionId() == FINANCE_OBJECTS ? "fin" : collateral ? "assure" : "slo";
        int from = OldMarginDesk.position(req);
        int i = 0;
        String only = req.getInfoByParam("stock_code");
        int limit = Integer.MAX_VALUE;
        try {
            limit = Integer.parseInt(req.getInfoByParam("request_num").trim());
        } catch (RuntimeException e) {
            // no cap asked for
        }
        for (TradeBook.Stock s : market) {
            boolean listed = "1".equals(s.exchangeType) || "2".equals(s.exchangeType);
            if (!listed || (only != null && only.trim().length() > 0 && !only.trim().equals(s.code)) || i++ < from
                    || rep.getRowCount() >= limit) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_name", s.name);
            rep.setInfoByParam("exchange_type", s.exchangeType);
            rep.setInfoByParam("position_str", String.valueOf(i));
            rep.setInfoByParam(prefix + "_ratio", collateral ? CollateralTransfers.assureRatio(s) : ratio(s));
            rep.setInfoByParam(prefix + "_status", "0");
            rep.setInfoByParam(prefix + "_status_name", "正常");
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
                {prefix + "_ratio", collateral ? "折算率" : "保证金比例"}, {prefix + "_status_name", "状态"}});
        rep.setIndex(0);
    }
}
