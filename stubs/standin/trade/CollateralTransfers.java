package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.HashMap;
import java.util.Map;

/**
 * Collateral transfer (担保品划转) between a customer's normal account and its credit account, for
 * the trade stand-in: 711 freezes shares of the normal account (reply: serial_no), 712 moves them
 * (transfer_direction 1: normal -> credit collateral, using the frozen serial when given; 2: credit
 * collateral -> normal), 718 unfreezes a serial, 714 tells whether a stock is accepted as collateral,
 * 28035 lists the normal account's stock accounts and seats, 28036 the normal account's holdings
 * that can be transferred. The holdings queries (403) of both sides then show the result.
 */
class CollateralTransfers {

    static final int FREEZE = 711;
    static final int SUBMIT = 712;
    static final int ASSURE_INFO = 714;
    static final int UNFREEZE = 718;
    static final int CROSS_SEAT = 28035;
    static final int CROSS_STOCKS = 28036;

    /** A freeze not yet submitted or unfrozen. */
    private static class Frozen {
        TradeBook.Account account;
        String code;
        long amount;
    }

    private final Map<String, TradeBook.Stock> market;
    private final Map<String, Frozen> frozen = new HashMap<String, Frozen>();
    /** the transfer entrusts (712), which OldMarginDesk lists (713) and revokes (719) */
    final java.util.List<OldMarginDesk.Transfer> entrusts = new java.util.ArrayList<OldMarginDesk.Transfer>();
    private int nextSerial = 1;
    private int nextEntrust = 7001;

    CollateralTransfers(Map<String, TradeBook.Stock> market) {
        this.market = market;
    }

    /** Answers one request; base is the logged-in customer's normal account. */
    void answer(TradeBook.Account base, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case FREEZE: {
                TradeBook.Stock s = stock(req);
                long n = amount(req);
                TradeBook.Holding h = enable(base, s, n);
                h.frozen += n;
                Frozen f = new Frozen();
                f.account = base;
                f.code = s.code;
                f.amount = n;
                String serial = "F" + (nextSerial++);
                frozen.put(serial, f);
                rep.appendRow();
                rep.setInfoByParam("serial_no", serial);
                rep.setInfoByParam("stock_code", s.code);
                rep.setInfoByParam("frozen_amount", String.valueOf(n));
                break;
            }
            case UNFREEZE: {
                Frozen f = frozen.remove(String.valueOf(req.getInfoByParam("serial_no")));
                if (f == null) {
                    throw new TradeBook.Refused("-63", "没有该冻结流水");
                }
                TradeBook.Holding h = f.account.holdings.get(f.code);
                h.frozen -= f.amount;
                rep.appendRow();
                rep.setInfoByParam("serial_no", req.getInfoByParam("serial_no"));
                rep.setInfoByParam("current_amount", String.valueOf(h.amount));
                rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
                break;
            }
            case SUBMIT: {
                TradeBook.Account credit = credit(base);
                TradeBook.Stock s = stock(req);
                long n = amount(req);
                if ("2".equals(req.getInfoByParam("transfer_direction"))) {
                    move(enable(credit, s, n), credit, base, n);
                } else {
                    String serial = req.getInfoByParam("serial_no");
                    Frozen f = serial == null ? null : frozen.get(serial);
                    if (f != null) {
                        if (!f.code.equals(s.code) || f.amount != n) {
                            throw new TradeBook.Refused("-64", "划转数量与冻结流水不符");
                        }
                        frozen.remove(serial);
                        base.holdings.get(f.code).frozen -= n;
                    }
                    move(enable(base, s, n), base, credit, n);
                }
                String no = String.valueOf(nextEntrust++);
                entrusts.add(OldMarginDesk.transfer(base, s.code, n, req.getInfoByParam("transfer_direction"), no));
                rep.appendRow();
                rep.setInfoByParam("entrust_no", no);
                break;
            }
            case ASSURE_INFO: {
                TradeBook.Stock s = stock(req);
                rep.appendRow();
                rep.setInfoByParam("stock_code", s.code);
                rep.setInfoByParam("stock_name", s.name);
                rep.setInfoByParam("assure_ratio", assureRatio(s));
                rep.setInfoByParam("assure_ratio_std", "0.70");
                rep.setInfoByParam("assure_status", s.hk() ? "2" : "0");
                break;
            }
            case CROSS_SEAT: {
                String only = req.getInfoByParam("exchange_type");
                for (String ex : new String[] {"1", "2"}) {
                    if (only != null && only.trim().length() > 0 && !only.trim().equals(ex)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("exchange_type", ex);
                    rep.setInfoByParam("stock_account", base.stockAccount(ex));
                    rep.setInfoByParam("seat_no", "1".equals(ex) ? "20100" : "002100");
                    rep.setInfoByParam("fund_account", base.fundAccount);
                    rep.setInfoByParam("client_id", base.clientId);
                    rep.setInfoByParam("branch_no", base.branchNo);
                }
                break;
            }
            case CROSS_STOCKS: {
                String only = req.getInfoByParam("stock_code");
                for (TradeBook.Holding h : base.holdings.values()) {
                    TradeBook.Stock s = market.get(h.code);
                    if (s == null || s.hk() || h.amount == 0
                            || only != null && only.trim().length() > 0 && !only.trim().equals(h.code)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", h.code);
                    rep.setInfoByParam("stock_name", s.name);
                    rep.setInfoByParam("exchange_type", s.exchangeType);
                    rep.setInfoByParam("stock_account", base.stockAccount(s.exchangeType));
                    rep.setInfoByParam("current_amount", String.valueOf(h.amount));
                    rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
                }
                break;
            }
            default:
                throw new TradeBook.Refused("-99", "不支持的功能号 " + req.getFunctionId());
        }
        rep.setIndex(0);
    }

    static String assureRatio(TradeBook.Stock s) {
        return "3".equals(s.stockType) ? "0.90" : "0.70";
    }

    private static TradeBook.Account credit(TradeBook.Account base) throws TradeBook.Refused {
        if (base.credit == null) {
            throw new TradeBook.Refused("-20", "没有信用账户");
        }
        return base.credit;
    }

    private TradeBook.Stock stock(TablePacket req) throws TradeBook.Refused {
        String code = req.getInfoByParam("stock_code");
        TradeBook.Stock s = code == null ? null : market.get(code.trim());
        if (s == null) {
            throw new TradeBook.Refused("-61", "证券代码不存在");
        }
        return s;
    }

    private static long amount(TablePacket req) throws TradeBook.Refused {
        String v = req.getInfoByParam("amount");
        if (v == null || v.trim().length() == 0) {
            v = req.getInfoByParam("occur_amount");
        }
        try {
            long n = Long.parseLong(String.valueOf(v).trim());
            if (n <= 0) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new TradeBook.Refused("-62", "划转数量不正确");
        }
    }

    /** The holding of this stock with at least n shares not frozen, else refused. */
    static TradeBook.Holding enable(TradeBook.Account a, TradeBook.Stock s, long n) throws TradeBook.Refused {
        TradeBook.Holding h = a.holdings.get(s.code);
        if (h == null || h.amount - h.frozen < n) {
            throw new TradeBook.Refused("-65", (a.isCredit ? "担保品" : "") + "可用数量不足");
        }
        return h;
    }

    /** Moves n shares of a holding from one side to the other, at the same cost price. */
    static void move(TradeBook.Holding from, TradeBook.Account fromAccount, TradeBook.Account to, long n) {
        from.amount -= n;
        TradeBook.Holding h = to.holdings.get(from.code);
        if (h == null) {
            h = new TradeBook.Holding();
            h.code = from.code;
            h.cost = from.cost;
            to.holdings.put(h.code, h);
        } else {
            h.cost = h.cost.multiply(java.math.BigDecimal.valueOf(h.amount))
                    .add(from.cost.multiply(java.math.BigDecimal.valueOf(n)))
                    .divide(java.math.BigDecimal.valueOf(h.amount + n), 3, java.math.RoundingMode.HALF_UP);
        }
        h.amount += n;
        if (from.amount == 0 && from.frozen == 0) {
            fromAccount.holdings.remove(from.code);
        }
    }
}
