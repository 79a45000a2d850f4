/*
 * Holds every account, its credit side, the market and the specialised desks, and answers one
 * request at a time under a lock. answer tries the desks' handles checks in a fixed order; the
 * first that claims the request answers it, and the rest fall through to the core switch. Orders
 * priced at or through the last price fill instantly at the last price; others stay reported until
 * cancelled. Quotes, trends, k-lines and ticks are generated from a random seed per code, not from
 * a market feed. A Refused from any step replaces the reply with an error packet.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * State and rules of the trade/quote stand-in: accounts with cash, holdings and today's orders and
 * deals, their banks (bank-securities transfers, balance queries, multi-bank sub accounts), their
 * credit side (collateral, financing and short-selling debts and limits, credit.tsv), their HK
 * connect orders and holdings, their new-stock applications (ipo.tsv), and a market of stocks with
 * prices (market.tsv). {@link #answer(TablePacket)} computes the reply to one request from the
 * request's fields and this state; requests of the margin subsystem (112) work on the credit side.
 * An order placed, a transfer or a repayment changes the state the next query reads.
 */
public class TradeBook {

    // function ids, as the app's handlers compare them
    static final int LOGIN = 200;
    /** login of a futures (or entrusted) account */
    static final int FUTURES_LOGIN = 28017;
    static final int SELLABLE = 300;
    static final int BUYABLE = 301;
    static final int ENTRUST = 302;
    static final int CANCEL = 304;
    static final int ORDERS = 401;
    static final int DEALS = 402;
    static final int HOLDINGS = 403;
    static final int FUNDS = 405;
    static final int STOCK_ACCOUNTS = 407;
    static final int HISTORY_DEALS = 411;
    static final int HISTORY_ORDERS = 421;
    static final int CHECK_BILL = 308;
    static final int FUND_FLOW = 412;
    static final int CODE_QUERY = 217;
    static final int MARGIN_SUB_SYSTEM = 112;
    static final int MODIFY_PASSWORD = 201;
    static final int MARGIN_CANCEL_OLD = 13004;
    static final int BANK_ACCOUNTS = 452;
    static final int BANK_TRANSFER = 500;
    static final int BANK_MERCHANT_TRANSFER = 1011;
    static final int TRANSFER_RECORDS = 501;
    static final int BANK_BALANCE = 502;
    static final int TRANSFER_HISTORY = 418;
    static final int MULTI_BANK_ACCOUNTS = 9601;
    static final int MIXED_ACCOUNT_FUNDS = 9602;
    static final int ACCOUNT_TRANSFER = 9603;
    static final int MULTI_BANK_DETAIL = 9605;
    static final int MARGIN_SELL_REPAY_ENABLE = 700;
    static final int MARGIN_REPAY_ENABLE = 701;
    static final int MARGIN_BUYABLE = 702;
    static final int MARGIN_SHORT_SELLABLE = 703;
    static final int MARGIN_ENTRUST = 704;
    static final int MARGIN_ASSET = 705;
    static final int MARGIN_STOCK_DEBT = 706;
    static final int MARGIN_CASH_REPAY = 707;
    static final int MARGIN_STOCK_RETURN = 708;
    static final int MARGIN_FINANCE_CONTRACTS = 720;
    static final int MARGIN_DEBIT_AMOUNT = 722;
    static final int MARGIN_CREDIT_APPLY = 28572;
    static final int MARGIN_REPAY_MODE = 28573;
    static final int HK_VOTE = 284;
    static final int HK_VOTE_TODAY = 285;
    static final int HK_QUOTA = 392;
    static final int HK_HISTORY_ENTRUST = 7759;
    static final int HK_CURRENCY = 7760;
    static final int HK_SPREAD = 7761;
    static final int HK_SELLABLE = 7762;
    static final int HK_BUYABLE = 7763;
    static final int HK_ENTRUST = 7764;
    static final int HK_WITHDRAW = 7765;
    static final int HK_HOLDINGS = 7766;
    static final int HK_ASSET = 7767;
    static final int HK_TODAY_ENTRUST = 7768;
    static final int HK_TODAY_DEAL = 7769;
    static final int HK_VOTE_HISTORY = 28561;
    static final int HK_BILL = 28562;
    static final int HK_DELIVERY = 28563;
    static final int HK_HISTORY_DEAL = 28597;
    static final int IPO_LOTTERY = 414;
    static final int IPO_LOTTERY_OLD = 13011;
    static final int IPO_QUOTA = 28525;
    /** new-stock lottery results of the newer screens (records as a json array) */
    static final int IPO_CHOSEN = 11001;
    static final int FUND_SUBSCRIBE = 7401;
    static final int FUND_REDEEM = 7403;
    static final int QUOTE_AUTO_PUSH = 101;
    static final int QUOTE_REALTIME = 513;
    static final int QUOTE_SIMPLE_INFO = 1041;
    static final int QUOTE_LEAD_TREND = 1794;
    static final int QUOTE_MULTI_DAY_TREND = 1795;
    static final int QUOTE_TREND = 769;
    static final int QUOTE_KLINE = 1026;
    static final int QUOTE_FIELDS = 1039;
    static final int QUOTE_TICK = 1539;
    static final int QUOTE_SORT = 5009;
    static final int QUOTE_COMBO = 36862;
    static final int QUOTE_SORT_BLOCK_RANK = 5011;
    static final int QUOTE_SORT_BLOCK_STOCKS = 5012;
    static final int QUOTE_INIT = 5006;
    static final int QUOTE_XR = 1037;
    static final int QUOTE_XR_HK = 5014;
    static final int QUOTE_VOLUME_EYE = 5010;
    static final int QUOTE_DDX = 5015;
    static final int QUOTE_MONEY_FLOW = 5016;
    static final int CODE_SEARCH = 200;
    static final int INFO_SUB_SYSTEM = 202;
    static final int MACS_SUB_SYSTEM = 203;

    static final int SH_A = 0x1101;
    static final int SZ_A = 0x1201;
    static final int HK_MAIN = 0x2100;
    /** the NEEQ share transfer system (exchange type 9), see NeeqDesk */
    static final int NEEQ = 0x1C05;
    /** HKD -> RMB settlement rate of the HK connects */
    static final BigDecimal HKD_RATE = new BigDecimal("0.9200");

    /** A stock of the market file. */
    static class Stock {
        String code;
        String name;
        String exchangeType;
        String stockType;
        BigDecimal prevClose, open, high, low, last;
        long volume;
        BigDecimal amount;
        long totalShares;
        /** shares per lot (100 for A shares; HK stocks have their own) */
        long lot = 100;
        /** the code type of a quote list's security (QuoteBoard: indices, HK boards); 0 for one of market.tsv */
        int boardCodeType;

        int codeType() {
            if (boardCodeType != 0) {
                return boardCodeType;
            }
            if ("F".equals(stockType)) {
                return FuturesDesk.FUTURES_CODE_TYPE;
            }
            if ("O".equals(stockType)) {
                return OptionDesk.OPTION_CODE_TYPE;
            }
            if (CulturalDesk.EXCHANGE.equals(exchangeType)) {
                return CulturalDesk.CODE_TYPE;
            }
            // kind: 1 A share, 3 bond, 4 fund (stock_type 1, an ETF, or 3), 0x0D a Shenzhen ChiNext stock (30xxxx):
            // the first commit's 创业板 (its DDE list asks 0x100D; 0x06 is its 中小板, 0x05 its 三板)
            return (hk() ? HK_MAIN : "9".equals(exchangeType) ? NEEQ : "1".equals(exchangeType) ? SH_A : SZ_A)
                    + (bond() ? 2 : "1".equals(stockType) || "3".equals(stockType) ? 3 : "2".equals(exchangeType) && code.startsWith("30") ? 0x0C : 0);
        }

        /** A bond (stock_type Z): its code type's kind is 3, bond, where an A share's is 1. */
        boolean bond() {
            return "Z".equals(stockType);
        }

        /** A Hong Kong stock, traded through the HK connects ("G" Shanghai, "S" Shenzhen), priced in HKD. */
        boolean hk() {
            return "G".equals(exchangeType);
        }

        BigDecimal upLimit() {
            if (hk()) {
                // HK stocks get no real price band here: up to ten times the previous close and
                // down to 0.01, whereas A shares get ±10%, e.g. 10.00 gives 11.00 and 9.00.
                return prevClose.multiply(new BigDecimal("10"));
            }
            return prevClose.multiply(new BigDecimal("1.10")).setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal downLimit() {
            if (hk()) {
                return new BigDecimal("0.01");
            }
            return prevClose.multiply(new BigDecimal("0.90")).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static class Holding {
        String code;
        long amount;
        long frozen;
        BigDecimal cost;
    }

    static class Order {
        String entrustNo;
        String date;
        String time;
        Account account;
        Stock stock;
        String bs; // 1 buy, 2 sell
        BigDecimal price;
        long amount;
        long dealt;
        BigDecimal dealPrice = BigDecimal.ZERO;
        BigDecimal frozenCash = BigDecimal.ZERO;
        String status; // 2 reported, 6 cancelled, 8 filled
        /** credit entrust type: "" collateral, "6" financing buy / sell to repay, "7" short sell, "bq" buy to return */
        String creditType = "";
        /** exchange the order went through (HK connect "G"/"S", else the stock's) */
        String exchangeType;
    }

    static class Deal {
        String serialNo;
        String date;
        String time;
        Order order;
        long amount;
        BigDecimal price;
    }

    static class Account {
        String fundAccount;
        String password;
        String clientName;
        String branchNo;
        String clientId;
        String shAccount;
        String szAccount;
        /** the serial of the account's dynamic-password token, "" for none */
        String token = "";
        /** the phone the login reply names (mobile_no) */
        String mobile = "";
        BigDecimal cash;
        BigDecimal frozen = BigDecimal.ZERO;
        final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Deal> deals = new ArrayList<Deal>();
        /** bank accounts bound to this fund account (the credit side shares them) */
        List<Bank> banks = new ArrayList<Bank>();
        final List<Transfer> transfers = new ArrayList<Transfer>();
        final List<Ipo> ipos = new ArrayList<Ipo>();
        final List<String[]> votes = new ArrayList<String[]>();
        /** the credit (margin) side of this customer, or null */
        Account credit;
        boolean isCredit;
        // credit side only
        /** the credit account's own number (credit.tsv), not the fund account's */
        String creditNo;
        BigDecimal financeLimit = BigDecimal.ZERO;
        BigDecimal shortLimit = BigDecimal.ZERO;
        BigDecimal financeDebt = BigDecimal.ZERO;
        BigDecimal financeInterest = BigDecimal.ZERO;
        /** short debts: code -> shares still to return */
        final Map<String, Long> shortDebts = new LinkedHashMap<String, Long>();
        /** money received from short sales, held against the short debts */
        BigDecimal shortProceeds = BigDecimal.ZERO;
        /** financing reserved by buy orders not yet filled */
        BigDecimal financeFrozen = BigDecimal.ZERO;
        String repayType = "1";
        String financeDate = "";
        /** the debt changes of a credit account, see OldMarginDesk.flow */
        final List<String[]> debtFlow = new ArrayList<String[]>();

        String stockAccount(String exchangeType) {
            if ("G".equals(exchangeType) || "S".equals(exchangeType)) {
                return exchangeType + shAccount.substring(1);
            }
            return "1".equals(exchangeType) ? shAccount : szAccount;
        }
    }

    /** A bank account bound to a fund account (multi-bank: each bank has its own sub fund account). */
    static class Bank {
        String bankNo;
        String bankName;
        String bankAccount;
        BigDecimal balance;
        String password;
        /** password rule: bank->securities, securities->bank, balance query (1 fund, 2 bank, 3 both, 4 none) */
        String require;
        String fundAccount;
        /** cash of this bank's sub fund account (multi-bank; the first bank's is the main cash) */
        BigDecimal subCash = BigDecimal.ZERO;
    }

    /** A bank-securities transfer, a balance query or a transfer between fund accounts. */
    static class Transfer {
        String serialNo;
        String date;
        String time;
        String transName;
        String direction;
        Bank bank;
        String fundAccount;
        String toFundAccount;
        BigDecimal amount;
        String extMsg = "";
    }

    /** A new-stock application and its lottery result. */
    static class Ipo {
        String date;
        String code;
        String name;
        String exchangeType;
        long applied;
        long won;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Stock> market = new LinkedHashMap<String, Stock>();
    /** my-stocks groups, comprehensive search and price alerts */
    private final MacsBook macs = new MacsBook();
    /** stock buy-back (报价回购) products and contracts */
    private final BuyBackBook buyBack = new BuyBackBook();
    private final HkCompanyActionDesk hkCompanyActions = new HkCompanyActionDesk();
    private final OldQueryDesk oldQueries = new OldQueryDesk();
    /** preset entrusts (10101/10201/10401 on the trade subsystem), see PresetBook */
    private final PresetBook preset = new PresetBook();
    /** Shenzhen quoted repurchase products, agreements and contracts (SzRepurchaseDesk) */
    private final SzRepurchaseDesk szRepurchase = new SzRepurchaseDesk();
    /** stock pledge repurchase contracts, extensions and history (StockRepurchaseDesk) */
    private final StockRepurchaseDesk stockRepurchase = new StockRepurchaseDesk();
    /** refinance special margin and convention queries (RefinanceDesk) */
    private final RefinanceDesk refinance = new RefinanceDesk();
    /** quoted repurchase agency plans and registrations (AgencyDesk) */
    private final AgencyDesk agency = new AgencyDesk();
    /** futures contracts and accounts (FuturesDesk) */
    private final FuturesDesk futures = new FuturesDesk();
    /** stock option contracts, positions and orders (OptionDesk) */
    private final OptionDesk options = new OptionDesk();
    /** the quote lists of the older quote screens (QuoteBoard, quoteboard.tsv) */
    private final QuoteBoard board = new QuoteBoard();
    /** collateral transfer between the normal and the credit account */
    private final CollateralTransfers collateral = new CollateralTransfers(market);
    /** NEEQ share transfer (neeq.tsv), the strait contracts (strait.tsv) and the cultural exchange (cultural.tsv) */
    private NeeqDesk neeq;
    private StraitDesk strait;
    private CulturalDesk cultural;
    /** the credit contract, its rates and limits, and the finance and short contracts (CreditQueryDesk, creditcontract.tsv) */
    private CreditQueryDesk creditQuery;
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    /** the older trade screens' ETF, fund, cash product, questionnaire and preset business (OldTradeDesk) */
    private OldTradeDesk oldTrade;
    int nextEntrustNo = 1001;
    private int nextSerialNo = 1;
    private int nextSession = 1;

    static TradeBook load(File accountsFile, File marketFile) throws IOException {
        TradeBook b = new TradeBook();
        for (String[] f : readTsv(marketFile)) {
            Stock s = new Stock();
            s.code = f[0];
            s.name = f[1];
            s.exchangeType = f[2];
            s.stockType = f[3];
            s.prevClose = new BigDecimal(f[4]);
            s.open = new BigDecimal(f[5]);
            s.high = new BigDecimal(f[6]);
            s.low = new BigDecimal(f[7]);
            s.last = new BigDecimal(f[8]);
            s.volume = Long.parseLong(f[9]);
            s.amount = new BigDecimal(f[10]);
            s.totalShares = Long.parseLong(f[11]);
            if (f.length > 12 && f[12].trim().length() > 0) {
                s.lot = Long.parseLong(f[12].trim());
            }
            b.market.put(s.code, s);
        }
        for (String[] f : readTsv(accountsFile)) {
            Account a = new Account();
            a.fundAccount = f[0];
            a.password = f[1];
            a.clientName = f[2];
            a.branchNo = f[3];
            a.clientId = f[4];
            a.shAccount = f[5];
            a.szAccount = f[6];
            a.cash = new BigDecimal(f[7]);
            if (f.length > 8 && f[8].trim().length() > 0) {
                for (String h : f[8].split(";")) {
                    String[] p = h.split(":");
                    Holding hold = new Holding();
                    hold.code = p[0];
                    hold.amount = Long.parseLong(p[1]);
                    hold.cost = new BigDecimal(p[2]);
                    a.holdings.put(hold.code, hold);
                }
            }
            if (f.length > 9 && f[9].trim().length() > 0) {
                int i = 0;
                for (String item : f[9].split(";")) {
                    String[] p = item.split(":");
                    Bank bank = new Bank();
                    bank.bankNo = p[0];
                    bank.bankName = p[1];
                    bank.bankAccount = p[2];
                    bank.balance = new BigDecimal(p[3]);
                    bank.password = p[4];
                    bank.require = p[5];
                    bank.fundAccount = i == 0 ? a.fundAccount : a.fundAccount + "-" + i;
                    if (i > 0 && p.length > 6) {
                        bank.subCash = new BigDecimal(p[6]);
                    }
                    a.banks.add(bank);
                    i++;
                }
            }
            if (f.length > 10) {
                a.token = f[10].trim();
            }
            if (f.length > 11) {
                a.mobile = f[11].trim();
            }
            b.accounts.put(a.fundAccount, a);
        }
        File dir = accountsFile.getParentFile();
        b.oldTrade = new OldTradeDesk(dir, b.market);
        b.oldTrade.market = b.market;
        File creditFile = new File(dir, "credit.tsv");
        if (creditFile.isFile()) {
            for (String[] f : readTsv(creditFile)) {
                Account base = b.accounts.get(f[0]);
                if (base == null) {
                    continue;
                }
                Account c = new Account();
                c.isCredit = true;
                c.fundAccount = base.fundAccount;
                c.password = base.password;
                c.clientName = base.clientName;
                c.branchNo = base.branchNo;
                c.clientId = base.clientId;
                c.shAccount = "E" + base.shAccount.substring(1);
                c.szAccount = "06" + base.szAccount.substring(2);
                c.banks = base.banks;
                c.cash = new BigDecimal(f[1]);
                c.financeLimit = new BigDecimal(f[2]);
                c.shortLimit = new BigDecimal(f[3]);
                c.financeDebt = new BigDecimal(f[4]);
                c.financeDate = f[5];
                c.creditNo = f[8];
                for (String h : f[6].split(";")) {
                    if (h.trim().length() == 0) {
                        continue;
                    }
                    String[] p = h.split(":");
                    Holding hold = new Holding();
                    hold.code = p[0];
                    hold.amount = Long.parseLong(p[1]);
                    hold.cost = new BigDecimal(p[2]);
                    c.holdings.put(hold.code, hold);
                }
                if (f.length > 7) {
                    for (String d : f[7].split(";")) {
                        if (d.trim().length() == 0) {
                            continue;
                        }
                        String[] p = d.split(":");
                        c.shortDebts.put(p[0], Long.parseLong(p[1]));
                        c.shortProceeds = c.shortProceeds.add(
                                new BigDecimal(p[2]).multiply(new BigDecimal(p[1])));
                    }
                }
                base.credit = c;
            }
        }
        File ipoFile = new File(dir, "ipo.tsv");
        if (ipoFile.isFile()) {
            for (String[] f : readTsv(ipoFile)) {
                Account a = b.accounts.get(f[0]);
                if (a == null) {
                    continue;
                }
                Ipo ipo = new Ipo();
                ipo.date = f[1];
                ipo.code = f[2];
                ipo.name = f[3];
                ipo.exchangeType = f[4];
                ipo.applied = Long.parseLong(f[5]);
                ipo.won = Long.parseLong(f[6]);
                a.ipos.add(ipo);
            }
        }
        b.neeq = new NeeqDesk(b, readTsv(new File(dir, "neeq.tsv")));
        b.strait = new StraitDesk(readTsv(new File(dir, "strait.tsv")));
        b.cultural = new CulturalDesk(b, readTsv(new File(dir, "cultural.tsv")));
        b.creditQuery = new CreditQueryDesk(b, readTsv(new File(dir, "creditcontract.tsv")), readTsv(creditFile));
        return b;
    }

    static List<String[]> readTsv(File f) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                rows.add(line.split("\t", -1));
            }
        } finally {
            r.close();
        }
        return rows;
    }

    /** Computes the reply to one request. */
    public synchronized TablePacket answer(TablePacket req) {
        TablePacket rep = new TablePacket(req.getSubSystemNo(), req.getFunctionId());
        rep.setRequestId(req.getRequestId());
        rep.setPacketType(req.getPacketType());
        try {
            // The desks are asked in this order and the first match wins, so a function id claimed
            // by two desks goes to the earlier one.
            if (QuoteBoard.handles(req)) {
                board.answer(req, rep, market.values());
                return rep;
            }
            // ---- info and message centre (InfoDesk), registration (RegisterDesk), golden idea (GoldenIdeaDesk), product store (ProductDesk)
            if (InfoDesk.handles(req)) {
                InfoDesk.get().answer(req, rep, market);
                return rep;
            }
            if (RegisterDesk.handles(req)) {
                RegisterDesk.get().answer(req, rep);
                return rep;
            }
            if (GoldenIdeaDesk.handles(req)) {
                GoldenIdeaDesk.get().answer(this, req, rep);
                return rep;
            }
            if (ProductDesk.handles(req)) {
                ProductDesk.get().answer(req, rep);
                return rep;
            }
            if (OldQueryDesk.handles(req)) {
                oldQueries.answer(session(req), oldTrade, board.companies, req, rep);
                return rep;
            }
            if (req.getSubSystemNo() == INFO_SUB_SYSTEM) {
                throw new Refused("-98", "资讯服务暂不可用");
            }
            // ---- older trade screens (OldTradeDesk)
            if (oldTrade != null && OldTradeDesk.handles(req, oldTrade)) {
                Account applicant = session(req);
                TablePacket quota = new TablePacket(req.getSubSystemNo(), IPO_QUOTA);
                ipoQuota(applicant, quota);
                oldTrade.answer(applicant, quota, req, rep);
                return rep;
            }
            // ---- end older trade screens
            if (OldMarginDesk.handles(req)) {
                OldMarginDesk.answer(this, session(req), collateral, req, rep);
                return rep;
            }
            if (MarginObjectDesk.handles(req)) {
                MarginObjectDesk.answer(req, rep, market.values());
                return rep;
            }
            if (CreditQueryDesk.handles(req)) {
                creditQuery.answer(session(req), req, rep);
                return rep;
            }
            if (SiteDesk.handles(req)) {
                SiteDesk.answer(rep);
                return rep;
            }
            if (MacsBook.handles(req)) {
                macs.answer(req, rep, market.values());
                return rep;
            }
            if (StraitDesk.handles(req)) {
                strait.answer(session(req), req, rep);
                return rep;
            }
            if (StockRepurchaseDesk.handles(req)) {
                stockRepurchase.answer(session(req), req, rep, market);
                return rep;
            }
            if (SzRepurchaseDesk.handles(req)) {
                szRepurchase.answer(session(req), req, rep);
                return rep;
            }
            if (AgencyDesk.handles(req)) {
                agency.answer(session(req), szRepurchase, req, rep);
                return rep;
            }
            if (RefinanceDesk.handles(req)) {
                refinance.answer(session(req), req, rep, market);
                return rep;
            }
            if (FuturesDesk.handles(req)) {
                futures.answer(req.getFunctionId() == FuturesDesk.CODES ? null : session(req), req, rep);
                return rep;
            }
            if (OptionDesk.handles(req)) {
                options.answer(session(req), req, rep, market);
                return rep;
            }
            if (HkCompanyActionDesk.handles(req)) {
                hkCompanyActions.answer(this, session(req), req, rep);
                return rep;
            }
            if (BuyBackBook.handles(req)) {
                buyBack.answer(session(req), req, rep);
                return rep;
            }
            // ---- preset entrusts (PresetBook) ----
            if (PresetBook.handles(req)) {
                preset.answer(session(req), req, rep, market);
                return rep;
            }
            // ---- end preset entrusts ----
            if (req.getSubSystemNo() == MACS_SUB_SYSTEM && req.getFunctionId() == CODE_SEARCH) {
                codeSearch(req, rep);
                return rep;
            }
            if (req.getFunctionId() == IPO_CHOSEN) {
                ipoChosen(session(req), req, rep);
                return rep;
            }
            // ---- new-stock centre (IpoDesk): batch apply 1731, today's apply status 28614
            if (IpoDesk.handles(req)) {
                Account applicant = session(req);
                TablePacket quota = new TablePacket(req.getSubSystemNo(), IPO_QUOTA);
                ipoQuota(applicant, quota);
                IpoDesk.get().answer(applicant, quota, req, rep);
                return rep;
            }
            // ---- end new-stock centre
            if (NeeqDesk.handles(req)) {
                neeq.answer(session(req), req, rep);
                return rep;
            }
            if (CulturalDesk.handles(req)) {
                cultural.answer(session(req), req, rep);
                return rep;
            }
            switch (req.getFunctionId()) {
                case LOGIN:
                case FUTURES_LOGIN:
                    login(req, rep);
                    break;
                case CODE_QUERY:
                    codeQuery(req, rep);
                    break;
                case QUOTE_REALTIME:
                case QUOTE_AUTO_PUSH:
                    realtime(req, rep);
                    break;
                case QUOTE_FIELDS:
                case QUOTE_SIMPLE_INFO:
                    fields(req, rep);
                    break;
                case QUOTE_TREND:
                case QUOTE_LEAD_TREND:
                case QUOTE_MULTI_DAY_TREND:
                    trend(req, rep);
                    break;
                case QUOTE_KLINE:
                    kline(req, rep);
                    break;
                case QUOTE_TICK:
                    ticks(req, rep);
                    break;
                case QUOTE_SORT:
                case QUOTE_SORT_BLOCK_RANK:
                case QUOTE_SORT_BLOCK_STOCKS:
                    sort(req, rep);
                    break;
                case QUOTE_INIT:
                    quoteInit(rep);
                    break;
                case QUOTE_XR:
                case QUOTE_XR_HK:
                    requested(req);
                    break;
                case QUOTE_VOLUME_EYE:
                    volumeEye(req, rep);
                    break;
                case QUOTE_DDX:
                case QUOTE_MONEY_FLOW:
                    moneyFlow(req, rep);
                    break;
                case QUOTE_COMBO:
                    combo(req, rep);
                    break;
                default:
                    trade(req, rep);
                    break;
            }
        } catch (Refused e) {
            // A refusal builds a fresh packet, so rows a handler appended before throwing are
            // dropped and only the error number and text return.
            rep = new TablePacket(req.getSubSystemNo(), req.getFunctionId());
            rep.setRequestId(req.getRequestId());
            rep.setPacketType(req.getPacketType());
            rep.setErrorNo(e.errorNo);
            rep.setErrorInfo(e.getMessage());
        }
        return rep;
    }

    /** A request the server turns down: error number and text go back to the app. */
    static class Refused extends Exception {
        final String errorNo;

        Refused(String errorNo, String info) {
            super(info);
            this.errorNo = errorNo;
        }
    }

    // ------------------------------------------------------------------ trade

    private void login(TablePacket req, TablePacket rep) throws Refused {
        String account = first(req, "account_content", "fund_account", "account", "client_id");
        String password = first(req, "password", "fund_password");
        Account a = account == null ? null : accounts.get(account.trim());
        if ("6".equals(req.getInfoByParam("login_type")) && account != null) {
            // login type 6: by the client number
            for (Account c : accounts.values()) {
                if (c.clientId.equals(account.trim())) {
                    a = c;
                }
            }
        }
        // Only tried on the margin subsystem when no account was found yet; a matching credit
        // number signs in as its base customer.
        for (Account c : accounts.values()) {
            // the credit account's own number: a margin login of that customer's credit side
            if (a == null && c.credit != null && c.credit.creditNo.equals(account) && req.getSubSystemNo() == MARGIN_SUB_SYSTEM) {
                a = c;
            }
        }
        if (a == null) {
            throw new Refused("-50005", "资金账号不存在");
        }
        if (password == null || !a.password.equals(password)) {
            throw new Refused("-50003", "资金账号或密码错误");
        }
        String safety = req.getInfoByParam("entrust_safety");
        if (a.token.length() > 0 && safety != null && !"6".equals(safety)) {
            // an account with a token signs in with the SMS password check (6): the answer names it
            rep.appendRow();
            rep.setInfoByParam("auth_product_type", "6");
            rep.setErrorNo("716044");
            rep.setErrorInfo("该账户已开通动态密码，请使用短信密码方式登录");
            return;
        }
        Account shown = a;
        if (req.getSubSystemNo() == MARGIN_SUB_SYSTEM) {
            if (a.credit == null) {
                throw new Refused("-20", "没有信用账户");
            }
            shown = a.credit;
        }
        // 32 hex digits: the older bank requests use the token's first 16 characters as their password key
        String token = java.util.UUID.nameUUIDFromBytes(("S" + (nextSession++) + "-" + a.fundAccount).getBytes()).toString().replace("-", "");
        sessions.put(token, a);
        rep.setSessionId(token);
        String now = now("yyyyMMdd");
        // the risk level the account's questionnaire recorded (OldTradeDesk): valid ("0") until its end date
        String risk = oldTrade == null ? null : oldTrade.riskLevels.get(a.fundAccount);
        for (String ex : new String[]{"1", "2", "G", "S", NeeqDesk.EXCHANGE, CulturalDesk.EXCHANGE}) {
            rep.appendRow();
            rep.setInfoByParam("fund_account", a.credit != null && a.credit.creditNo.equals(account) ? account : a.fundAccount);
            rep.setInfoByParam("client_id", a.clientId);
            rep.setInfoByParam("client_name", a.clientName);
            rep.setInfoByParam("branch_no", a.branchNo);
            rep.setInfoByParam("session_no", token);
            rep.setInfoByParam("user_code", a.clientId);
            rep.setInfoByParam("user_id", a.clientId);
            rep.setInfoByParam("user_name", a.clientName);
            rep.setInfoByParam("real_name", a.clientName);
            rep.setInfoByParam("mobile_no", a.mobile);
            rep.setInfoByParam("account_no", a.fundAccount);
            // the account's credit account, which the newer login page then logs in as credit
            rep.setInfoByParam("creditNo", a.credit == null ? "" : a.credit.creditNo);
            rep.setInfoByParam("account_type", "1");
            rep.setInfoByParam("login_type", "2");
            rep.setInfoByParam("login_date", now);
            rep.setInfoByParam("login_time", now("HHmmss"));
            rep.setInfoByParam("init_date", now);
            // the old login page reads asset_type: "0" an ordinary (stock) account, "1" a credit (margin) one
            rep.setInfoByParam("asset_type", req.getSubSystemNo() == MARGIN_SUB_SYSTEM ? "1" : "0");
            rep.setInfoByParam("exchange_type", ex);
            rep.setInfoByParam("stock_account", shown.stockAccount(ex));
            rep.setInfoByParam("main_flag", "1");
            if (risk != null) {
                rep.setInfoByParam("corp_risk_level", risk);
                rep.setInfoByParam("corp_risklevel_name", OldTradeDesk.riskName(risk));
                rep.setInfoByParam("corp_valid_flag", "0");
                rep.setInfoByParam("corp_end_date", OldTradeDesk.inTwoYears());
            }
        }
        rep.setIndex(0);
    }

    Account session(TablePacket req) throws Refused {
        String token = req.getSessionId();
        Account a = token == null ? null : sessions.get(token);
        if (a == null) {
            String col = req.getInfoByParam("session_no");
            a = col == null ? null : sessions.get(col);
        }
        if (a == null) {
            throw new Refused("-10", "请先登录");
        }
        return a;
    }

    private void trade(TablePacket req, TablePacket rep) throws Refused {
        int fid = req.getFunctionId();
        Account base = session(req);
        Account a = side(req, base);
        switch (fid) {
            case FUNDS:
                funds(a, rep);
                break;
            case HOLDINGS:
                holdings(a, req, rep);
                break;
            case STOCK_ACCOUNTS:
                stockAccounts(a, rep);
                break;
            case ORDERS:
                orders(a, req, rep, null, null, false);
                break;
            case HISTORY_ORDERS:
                orders(a, req, rep, from(req), to(req), false);
                break;
            case DEALS:
                deals(a, rep, null, null, false);
                break;
            case HISTORY_DEALS:
                deals(a, rep, from(req), to(req), false);
                break;
            case FUND_FLOW:
            case CHECK_BILL:
                statement(a, rep, from(req), to(req), fid == CHECK_BILL);
                break;
            case BUYABLE:
                buyable(a, req, rep);
                break;
            case SELLABLE:
                sellable(a, req, rep);
                break;
            case ENTRUST:
                entrust(a, req, rep, a.isCredit && "6".equals(req.getInfoByParam("entrust_type")) ? "6" : "");
                break;
            case CANCEL:
            case MARGIN_CANCEL_OLD:
                cancel(a, req, rep);
                break;
            case MODIFY_PASSWORD:
                modifyPassword(base, req, rep);
                break;
            // bank-securities transfers
            case BANK_ACCOUNTS:
                bankAccounts(a, rep);
                break;
            case BANK_TRANSFER:
            case BANK_MERCHANT_TRANSFER:
                bankTransfer(a, req, rep);
                break;
            case TRANSFER_RECORDS:
                transferRecords(a, req, rep, null, null);
                break;
            case TRANSFER_HISTORY:
                transferRecords(a, req, rep, from(req), to(req));
                break;
            case BANK_BALANCE:
                bankBalance(a, req, rep);
                break;
            case MULTI_BANK_ACCOUNTS:
                multiBankAccounts(base, rep);
                break;
            case MIXED_ACCOUNT_FUNDS:
                mixedAccountFunds(base, rep);
                break;
            case ACCOUNT_TRANSFER:
                accountTransfer(base, req, rep);
                break;
            case MULTI_BANK_DETAIL:
                accountTransferDetail(base, req, rep);
                break;
            // margin (credit side)
            case MARGIN_SELL_REPAY_ENABLE:
                sellable(credit(base), req, rep);
                break;
            case MARGIN_REPAY_ENABLE:
                repayBuyable(credit(base), req, rep);
                break;
            case MARGIN_BUYABLE:
                // buy to return sends type 7, finance buys type 6 or nothing; collateral buys the buyable's query flag
                if ("7".equals(req.getInfoByParam("entrust_type"))) {
                    repayBuyable(credit(base), req, rep);
                } else if (req.getInfoByParam("entrust_type") == null && req.getInfoByParam("query_flag") != null) {
                    buyable(credit(base), req, rep);
                } else {
                    financeBuyable(credit(base), req, rep);
                }
                break;
            case MARGIN_SHORT_SELLABLE:
                shortSellable(credit(base), req, rep);
                break;
            case MARGIN_ENTRUST:
                marginEntrust(credit(base), req, rep);
                break;
            case MARGIN_ASSET:
                creditAsset(credit(base), rep);
                break;
            case MARGIN_STOCK_DEBT:
                shortDebts(credit(base), rep);
                break;
            case MARGIN_CASH_REPAY:
                cashRepay(credit(base), req, rep);
                break;
            case MARGIN_STOCK_RETURN:
                stockReturn(credit(base), req, rep);
                break;
            case MARGIN_FINANCE_CONTRACTS:
                financeContracts(credit(base), rep);
                break;
            case MARGIN_DEBIT_AMOUNT:
                debitAmount(credit(base), req, rep);
                break;
            case MARGIN_CREDIT_APPLY:
                creditApply(credit(base), req, rep);
                break;
            case MARGIN_REPAY_MODE:
                repayMode(credit(base), req, rep);
                break;
            // HK connects
            case HK_SPREAD:
                hkSpread(req, rep);
                break;
            case HK_SELLABLE:
                hkSellable(base, req, rep);
                break;
            case HK_BUYABLE:
                hkBuyable(base, req, rep);
                break;
            case HK_ENTRUST:
                hkEntrust(base, req, rep);
                break;
            case HK_WITHDRAW:
                cancel(base, req, rep);
                break;
            case HK_HOLDINGS:
                hkHoldings(base, req, rep);
                break;
            case HK_ASSET:
            case HK_CURRENCY:
                hkAsset(base, rep);
                break;
            case HK_TODAY_ENTRUST:
                orders(base, req, rep, null, null, true);
                break;
            case HK_TODAY_DEAL:
                deals(base, rep, null, null, true);
                break;
            case HK_HISTORY_ENTRUST:
                orders(base, req, rep, from(req), to(req), true);
                break;
            case HK_HISTORY_DEAL:
            case HK_DELIVERY:
            case HK_BILL:
                deals(base, rep, from(req), to(req), true);
                break;
            case HK_QUOTA:
                hkQuota(base, rep);
                break;
            case HK_VOTE:
                hkVote(base, req, rep);
                break;
            case HK_VOTE_TODAY:
                hkVotes(base, req, rep, now("yyyyMMdd"), now("yyyyMMdd"));
                break;
            case HK_VOTE_HISTORY:
                hkVotes(base, req, rep, from(req), to(req));
                break;
            // new stocks
            case IPO_LOTTERY:
            case IPO_LOTTERY_OLD:
                ipoLottery(base, req, rep);
                break;
            case IPO_QUOTA:
                ipoQuota(base, rep);
                break;
            // open-end / money-market funds
            case FUND_SUBSCRIBE:
                fundOrder(a, req, rep, "1");
                break;
            case FUND_REDEEM:
                fundOrder(a, req, rep, "2");
                break;
            // ---- collateral transfer between the normal and the credit account (CollateralTransfers)
            case CollateralTransfers.FREEZE:
            case CollateralTransfers.SUBMIT:
            case CollateralTransfers.ASSURE_INFO:
            case CollateralTransfers.UNFREEZE:
            case CollateralTransfers.CROSS_SEAT:
            case CollateralTransfers.CROSS_STOCKS:
                collateral.answer(base, req, rep);
                break;
            // ---- end collateral transfer
            default:
                throw new Refused("-99", "不支持的功能号 " + fid);
        }
    }

    /** The request's account: its session's, else the one named by fund_account or client_id; null when none. */
    synchronized Account accountOf(TablePacket req) {
        try {
            return session(req);
        } catch (Refused e) {
            for (Account a : accounts.values()) {
                if (a.fundAccount.equals(req.getInfoByParam("fund_account")) || a.clientId.equals(req.getInfoByParam("client_id"))) {
                    return a;
                }
            }
            return null;
        }
    }

    /** Cash and the market value of the holdings. */
    synchronized BigDecimal totalAssets(Account a) {
        return a.cash.add(marketValue(a, false));
    }

    /** The side a request works on: the credit account for the margin subsystem (112), else the normal one. */
    private static Account side(TablePacket req, Account base) throws Refused {
        return req.getSubSystemNo() == MARGIN_SUB_SYSTEM ? credit(base) : base;
    }

    private static Account credit(Account base) throws Refused {
        if (base.credit == null) {
            throw new Refused("-20", "没有信用账户");
        }
        return base.credit;
    }

    /** Start of a date range: begin_date or start_date, yyyyMMdd. */
    private static String from(TablePacket req) {
        String d = first(req, "begin_date", "start_date");
        return d == null ? null : d.replace("-", "").trim();
    }

    private static String to(TablePacket req) {
        String d = req.getInfoByParam("end_date");
        return d == null ? null : d.replace("-", "").trim();
    }

    /** A positive amount of money from the request. */
    private static BigDecimal money(TablePacket req, String name, String what) throws Refused {
        String v = req.getInfoByParam(name);
        try {
            BigDecimal m = new BigDecimal(v == null ? "" : v.trim());
            // More than two decimals is refused only when the extra digits are not zeros, so
            // 10.500 passes and 10.505 does not.
            if (m.signum() <= 0 || m.scale() > 2 && m.stripTrailingZeros().scale() > 2) {
                throw new NumberFormatException();
            }
            return m.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Refused("-31", what + "不正确");
        }
    }

    /** A positive share count from the request. */
    static long shares(TablePacket req, String name) throws Refused {
        try {
            // Parsed as a double so "200.0" is accepted; a fraction or a value at or below zero is
            // refused.
            double d = Double.parseDouble(String.valueOf(req.getInfoByParam(name)).trim());
            long n = (long) d;
            if (n <= 0 || n != d) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new Refused("-9", "委托数量不正确");
        }
    }

    String serial() {
        return String.valueOf(nextSerialNo++);
    }

    /** Market value of holdings in RMB: A shares (hk false) or HK connect shares (hk true). */
    private BigDecimal marketValue(Account a, boolean hk) {
        BigDecimal v = BigDecimal.ZERO;
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s != null && s.hk() == hk) {
                v = v.add(value(s, s.last, h.amount));
            }
        }
        return v;
    }

    /** RMB value of a number of shares at a price (HK prices are converted at the settlement rate). */
    static BigDecimal value(Stock s, BigDecimal price, long amount) {
        BigDecimal v = price.multiply(BigDecimal.valueOf(amount));
        return s.hk() ? v.multiply(HKD_RATE).setScale(2, RoundingMode.HALF_UP) : v;
    }

    private void funds(Account a, TablePacket rep) {
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null || s.hk()) {
                continue;
            }
            marketValue = marketValue.add(s.last.multiply(BigDecimal.valueOf(h.amount)));
            income = income.add(s.last.subtract(h.cost).multiply(BigDecimal.valueOf(h.amount)));
        }
        BigDecimal enable = a.cash.subtract(a.frozen);
        rep.appendRow();
        rep.setInfoByParam("money_type", "0");
        rep.setInfoByParam("money_name", "人民币");
        rep.setInfoByParam("current_balance", money(a.cash));
        rep.setInfoByParam("enable_balance", money(enable));
        rep.setInfoByParam("fetch_balance", money(enable));
        rep.setInfoByParam("enable_balance_g", money(enable));
        rep.setInfoByParam("frozen_balance", money(a.frozen));
        rep.setInfoByParam("market_value", money(marketValue));
        rep.setInfoByParam("asset_balance", money(a.cash.add(marketValue).add(a.shortProceeds).add(heldElsewhere(a))));
        rep.setInfoByParam("income_balance", money(income));
        titles(rep, new String[][]{{"money_name", "币种"}, {"asset_balance", "总资产"}, {"market_value", "证券市值"},
                {"enable_balance", "可用资金"}, {"fetch_balance", "可取资金"}, {"current_balance", "资金余额"}});
        rep.setIndex(0);
    }

    /** Fund and cash product shares at their net values and the quoted buy-backs in force, held on the other desks. */
    private BigDecimal heldElsewhere(Account a) {
        BigDecimal v = buyBack.inForce(a).add(szRepurchase.inForce(a));
        return oldTrade == null ? v : v.add(oldTrade.fundValue(a));
    }

    private void holdings(Account a, TablePacket req, TablePacket rep) {
        String only = req.getInfoByParam("stock_code");
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null || h.amount == 0 || s.hk()) {
                continue;
            }
            if (only != null && only.trim().length() > 0 && !s.code.equals(only.trim())) {
                continue;
            }
            holdingRow(a, s, h, rep);
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"market_value", "市值"},
                {"income_balance", "浮动盈亏"}, {"current_amount", "持仓"}, {"enable_amount", "可用"},
                {"cost_price", "成本价"}, {"last_price", "现价"}});
        rep.setIndex(0);
    }

    private void holdingRow(Account a, Stock s, Holding h, TablePacket rep) {
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("stock_name", s.name);
        rep.setInfoByParam("exchange_type", s.exchangeType);
        rep.setInfoByParam("stock_account", a.stockAccount(s.exchangeType));
        rep.setInfoByParam("current_amount", String.valueOf(h.amount));
        rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
        rep.setInfoByParam("cost_price", price(h.cost));
        rep.setInfoByParam("keep_cost_price", price(h.cost));
        rep.setInfoByParam("last_price", price(s.last));
        rep.setInfoByParam("market_value", money(value(s, s.last, h.amount)));
        rep.setInfoByParam("income_balance", money(value(s, s.last.subtract(h.cost), h.amount)));
        rep.setInfoByParam("curr_income_balance", money(value(s, s.last.subtract(s.prevClose), h.amount)));
        rep.setInfoByParam("amount_per_hand", String.valueOf(s.lot));
    }

    private void stockAccounts(Account a, TablePacket rep) {
        for (String ex : new String[]{"1", "2"}) {
            rep.appendRow();
            rep.setInfoByParam("exchange_type", ex);
            rep.setInfoByParam("exchange_name", "1".equals(ex) ? "上海A" : "深圳A");
            rep.setInfoByParam("stock_account", a.stockAccount(ex));
            rep.setInfoByParam("holder_name", a.clientName);
            rep.setInfoByParam("main_flag", "1");
            rep.setInfoByParam("fund_account", a.fundAccount);
        }
        titles(rep, new String[][]{{"exchange_name", "市场"}, {"stock_account", "股东代码"}, {"holder_name", "股东姓名"}});
        rep.setIndex(0);
    }

    private static boolean hkOrder(Order o) {
        return "G".equals(o.exchangeType) || "S".equals(o.exchangeType);
    }

    /** Whether the request's exchange_type (G or S) selects this HK order; none given selects both. */
    private static boolean hkMatch(TablePacket req, String exchangeType) {
        String ex = req.getInfoByParam("exchange_type");
        return ex == null || ex.trim().length() == 0 || ex.trim().equals(exchangeType);
    }

    static String bsName(String bs) {
        if ("1".equals(bs)) {
            return "买入";
        }
        if ("7".equals(bs)) {
            return "买券还券";
        }
        return "卖出";
    }

    private void orders(Account a, TablePacket req, TablePacket rep, String from, String to, boolean hk) {
        boolean cancellableOnly = "1".equals(req.getInfoByParam("action_in"));
        for (Order o : a.orders) {
            if (hkOrder(o) != hk || hk && !hkMatch(req, o.exchangeType)) {
                continue;
            }
            if (!inRange(o.date, from, to) || (cancellableOnly && !"2".equals(o.status))) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("entrust_date", o.date);
            rep.setInfoByParam("init_date", o.date);
            rep.setInfoByParam("entrust_time", o.time);
            rep.setInfoByParam("report_time", o.time);
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("exchange_type", o.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(o.exchangeType));
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", bsName(o.bs));
            rep.setInfoByParam("entrust_type", o.creditType);
            rep.setInfoByParam("entrust_prop", "0");
            rep.setInfoByParam("entrust_price", price(o.price));
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("business_amount", String.valueOf(o.dealt));
            rep.setInfoByParam("business_price", price(o.dealPrice));
            rep.setInfoByParam("entrust_status", o.status);
            // the older screens offer a cancel for the status names 未成交 and 部分成交
            rep.setInfoByParam("status_name", "2".equals(o.status) ? "未成交" : statusName(o.status));
            rep.setInfoByParam("cancel_flag", "2".equals(o.status) ? "1" : "0");
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"entrust_price", "委托价格"},
                {"business_price", "成交价格"}, {"entrust_amount", "委托数量"}, {"business_amount", "成交数量"},
                {"bs_name", "买卖"}, {"status_name", "状态"}, {"entrust_date", "委托日期"}, {"entrust_time", "委托时间"},
                {"entrust_no", "委托编号"}});
        rep.setIndex(0);
    }

    private void deals(Account a, TablePacket rep, String from, String to, boolean hk) {
        TablePacket flow = new TablePacket();
        if (hk) {
            statement(a, flow, null, null, false);
        }
        for (Deal d : a.deals) {
            Order o = d.order;
            if (hkOrder(o) != hk || !inRange(d.date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("serial_no", d.serialNo);
            rep.setInfoByParam("date", d.date);
            rep.setInfoByParam("init_date", d.date);
            rep.setInfoByParam("business_date", d.date);
            rep.setInfoByParam("business_time", d.time);
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("entrust_date", o.date);
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("exchange_type", o.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(o.exchangeType));
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", bsName(o.bs));
            rep.setInfoByParam("entrust_price", price(o.price));
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("business_price", price(d.price));
            rep.setInfoByParam("business_amount", String.valueOf(d.amount));
            rep.setInfoByParam("business_balance", money(value(o.stock, d.price, d.amount)));
            rep.setInfoByParam("occur_balance", money(value(o.stock, d.price, d.amount)));
            rep.setInfoByParam("business_name", "证券" + bsName(o.bs));
            if (hk) {
                rep.setInfoByParam("exchange_rate", HKD_RATE.toPlainString());
                rep.setInfoByParam("entrust_prop_name", "证券" + bsName(o.bs));
                // the amount it moved and the cash after it, as the account's statement has them
                for (int i = 0; i < flow.getRowCount(); i++) {
                    flow.setIndex(i);
                    if (d.serialNo.equals(flow.getInfoByParam("serial_no"))) {
                        rep.setInfoByParam("occur_amount", flow.getInfoByParam("occur_amount"));
                        rep.setInfoByParam("occur_balance", flow.getInfoByParam("occur_balance"));
                        rep.setInfoByParam("post_balance", flow.getInfoByParam("post_balance"));
                    }
                }
            }
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"business_balance", "成交金额"},
                {"business_price", "成交价格"}, {"business_amount", "成交数量"}, {"business_time", "成交时间"},
                {"bs_name", "买卖"}, {"date", "成交日期"}});
        rep.setIndex(0);
    }

    /**
     * Fund flow (412) or check bill (308) of a date range: the account's deals and bank transfers in
     * time order, each with the money it moved and the balances after it, worked back from today's cash
     * and holdings. The check bill lists the deals only, with their fees.
     */
    private void statement(Account a, TablePacket rep, String from, String to, boolean bill) {
        List<Object[]> events = new ArrayList<Object[]>();
        for (Deal d : a.deals) {
            Order o = d.order;
            BigDecimal turnover = value(o.stock, d.price, d.amount);
            BigDecimal f = fee(turnover);
            boolean buy = "1".equals(o.bs) || "7".equals(o.bs);
            BigDecimal occur = buy ? turnover.add(f).negate() : turnover.subtract(f);
            events.add(new Object[]{d.date + d.time, d, occur, buy ? d.amount : -d.amount, f});
        }
        if (!bill) {
            for (Transfer t : a.transfers) {
                if (t.toFundAccount == null && t.amount != null && ("1".equals(t.direction) || "2".equals(t.direction))) {
                    events.add(new Object[]{t.date + t.time, t, "1".equals(t.direction) ? t.amount : t.amount.negate(), 0L, null});
                }
            }
        }
        Collections.sort(events, new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) {
                return ((String) x[0]).compareTo((String) y[0]);
            }
        });
        // balances after each event, from the last one back
        BigDecimal cash = a.cash;
        Map<String, Long> amounts = new HashMap<String, Long>();
        String[][] after = new String[events.size()][];
        for (int i = events.size() - 1; i >= 0; i--) {
            Object[] e = events.get(i);
            String code = e[1] instanceof Deal ? ((Deal) e[1]).order.stock.code : null;
            Long held = code == null ? Long.valueOf(0) : amounts.get(code);
            if (held == null) {
                Holding h = a.holdings.get(code);
                held = h == null ? 0L : h.amount;
            }
            after[i] = new String[]{money(cash), String.valueOf(held)};
            cash = cash.subtract((BigDecimal) e[2]);
            if (code != null) {
                amounts.put(code, held - (Long) e[3]);
            }
        }
        for (int i = 0; i < events.size(); i++) {
            Object[] e = events.get(i);
            String date = ((String) e[0]).substring(0, 8);
            if (!inRange(date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("init_date", date);
            rep.setInfoByParam("date", date);
            rep.setInfoByParam("business_date", date);
            rep.setInfoByParam("business_time", ((String) e[0]).substring(8));
            rep.setInfoByParam("fund_account", a.fundAccount);
            rep.setInfoByParam("money_type", "0");
            rep.setInfoByParam("money_name", "人民币");
            rep.setInfoByParam("occur_balance", money((BigDecimal) e[2]));
            rep.setInfoByParam("post_balance", after[i][0]);
            if (e[1] instanceof Deal) {
                Deal d = (Deal) e[1];
                rep.setInfoByParam("serial_no", d.serialNo);
                rep.setInfoByParam("business_name", "证券" + bsName(d.order.bs));
                rep.setInfoByParam("stock_code", d.order.stock.code);
                rep.setInfoByParam("stock_name", d.order.stock.name);
                rep.setInfoByParam("exchange_type", d.order.exchangeType);
                rep.setInfoByParam("stock_account", a.stockAccount(d.order.exchangeType));
                rep.setInfoByParam("entrust_no", d.order.entrustNo);
                rep.setInfoByParam("business_price", price(d.price));
                rep.setInfoByParam("business_amount", String.valueOf(d.amount));
                rep.setInfoByParam("occur_amount", String.valueOf(e[3]));
                rep.setInfoByParam("post_amount", after[i][1]);
                rep.setInfoByParam("business_balance", money(value(d.order.stock, d.price, d.amount)));
                rep.setInfoByParam("fare1", money((BigDecimal) e[4]));
                for (String fare : new String[]{"fare2", "fare5", "fare7", "fare8"}) {
                    rep.setInfoByParam(fare, "0.00");
                }
                rep.setInfoByParam("remark", d.order.stock.name);
            } else {
                Transfer t = (Transfer) e[1];
                rep.setInfoByParam("serial_no", t.serialNo);
                rep.setInfoByParam("business_name", "1".equals(t.direction) ? "银行转存" : "银行转取");
                rep.setInfoByParam("remark", t.bank.bankName);
            }
        }
        titles(rep, new String[][]{{"business_name", "业务"}, {"occur_balance", "发生金额"}, {"post_balance", "资金余额"},
                {"date", "日期"}});
        rep.setIndex(0);
    }

    Stock stockOf(TablePacket req) throws Refused {
        String code = req.getInfoByParam("stock_code");
        Stock s = code == null ? null : market.get(code.trim());
        if (s == null) {
            throw new Refused("-2", "证券代码不存在: " + (code == null ? "" : code));
        }
        return s;
    }

    BigDecimal priceOf(TablePacket req, Stock s) throws Refused {
        String p = req.getInfoByParam("entrust_price");
        if (p == null || p.trim().length() == 0) {
            return s.last;
        }
        try {
            BigDecimal v = new BigDecimal(p.trim()).setScale(s.hk() ? 3 : 2, RoundingMode.HALF_UP);
            if (v.signum() <= 0) {
                throw new NumberFormatException();
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Refused("-7", "委托价格不正确");
        }
    }

    /**
     * Fee is 0.03% of turnover, at least 5.00, for both buys and sells, with no separate stamp
     * duty or transfer fee.
     */
    static BigDecimal fee(BigDecimal turnover) {
        BigDecimal f = turnover.multiply(new BigDecimal("0.0003")).setScale(2, RoundingMode.HALF_UP);
        return f.compareTo(new BigDecimal("5")) < 0 ? new BigDecimal("5.00") : f;
    }

    /** Largest whole-lot amount whose cost plus fee fits in the money available. */
    static long maxAffordable(Stock s, BigDecimal price, BigDecimal available) {
        if (price.signum() <= 0 || available.signum() <= 0) {
            return 0;
        }
        BigDecimal lotCost = value(s, price, s.lot);
        long lots = available.divide(lotCost, 0, RoundingMode.DOWN).longValue();
        while (lots > 0) {
            BigDecimal cost = value(s, price, lots * s.lot);
            if (cost.add(fee(cost)).compareTo(available) <= 0) {
                break;
            }
            lots--;
        }
        return lots * s.lot;
    }

    private void buyable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        BigDecimal price = priceOf(req, s);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(maxAffordable(s, price, a.cash.subtract(a.frozen))));
        rep.setInfoByParam("enable_balance", money(a.cash.subtract(a.frozen)));
        rep.setInfoByParam("amount_per_hand", String.valueOf(s.lot));
    }

    private void sellable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        Holding h = a.holdings.get(s.code);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(h == null ? 0 : h.amount - h.frozen));
        rep.setInfoByParam("amount_per_hand", String.valueOf(s.lot));
    }

    private void entrust(Account a, TablePacket req, TablePacket rep, String creditType) throws Refused {
        Stock s = stockOf(req);
        String bs = req.getInfoByParam("entrust_bs");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new Refused("-8", "买卖方向不正确");
        }
        if (s.hk()) {
            throw new Refused("-8", "港股请通过港股通委托");
        }
        BigDecimal price = priceOf(req, s);
        if ("1".equals(req.getInfoByParam("entrust_price")) && !"0".equals(def(req.getInfoByParam("entrust_prop"), "0"))) {
            price = s.last; // market order: the screens send price "1"
        }
        Order o = place(a, s, bs, price, shares(req, "entrust_amount"), creditType, s.exchangeType);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
    }

    /**
     * Checks and places an order, freezing what it needs; an order priced at or through the last price
     * fills at once at the last price.
     *
     * @param bs         1 buy, 2 sell, 7 buy to return borrowed stock
     * @param creditType "" normal/collateral, "6" financing buy or sell to repay, "7" short sell
     */
    Order place(Account a, Stock s, String bs, BigDecimal price, long amount, String creditType,
            String exchangeType) throws Refused {
        boolean buying = !"2".equals(bs);
        if (buying && amount % s.lot != 0) {
            throw new Refused("-9", "委托数量须为" + s.lot + "的整数倍");
        }
        if (price.compareTo(s.upLimit()) > 0 || price.compareTo(s.downLimit()) < 0) {
            throw new Refused("-7", "委托价格超出涨跌停范围");
        }
        Order o = new Order();
        o.account = a;
        o.stock = s;
        o.bs = bs;
        o.price = price;
        o.amount = amount;
        o.creditType = creditType;
        o.exchangeType = exchangeType;
        BigDecimal cost = value(s, price, amount);
        BigDecimal need = cost.add(fee(cost));
        if ("1".equals(bs) && "6".equals(creditType)) {
            if (need.compareTo(a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen)) > 0) {
                throw new Refused("-21", "可用融资额度不足");
            }
            o.frozenCash = need;
            a.financeFrozen = a.financeFrozen.add(need);
        } else if ("1".equals(bs)) {
            if (need.compareTo(a.cash.subtract(a.frozen)) > 0) {
                throw new Refused("-5", "可用资金不足");
            }
            o.frozenCash = need;
            a.frozen = a.frozen.add(need);
        } else if ("7".equals(bs)) {
            Long debt = a.shortDebts.get(s.code);
            if (debt == null || debt < amount) {
                throw new Refused("-22", "还券数量超过融券负债");
            }
            if (need.compareTo(a.cash.subtract(a.frozen).add(a.shortProceeds)) > 0) {
                throw new Refused("-5", "可用资金不足");
            }
        } else if ("7".equals(creditType)) {
            if (cost.compareTo(a.shortLimit.subtract(shortValue(a))) > 0) {
                throw new Refused("-23", "可用融券额度不足");
            }
        } else {
            Holding h = a.holdings.get(s.code);
            if (h == null || h.amount - h.frozen < amount) {
                throw new Refused("-6", "可卖数量不足");
            }
            h.frozen += amount;
        }
        o.entrustNo = String.valueOf(nextEntrustNo++);
        o.date = now("yyyyMMdd");
        o.time = now("HHmmss");
        o.status = "2";
        a.orders.add(o);
        // A buy at or above the last price, or a sell at or below it, fills in full at once at the
        // last price. Other orders stay status 2 forever, with no partial fills.
        boolean fills = buying ? price.compareTo(s.last) >= 0 : price.compareTo(s.last) <= 0;
        if (fills) {
            fill(a, o, s.last);
        }
        return o;
    }

    /** Market value of the borrowed (shorted) stock still to return. */
    private BigDecimal shortValue(Account a) {
        BigDecimal v = BigDecimal.ZERO;
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            Stock s = market.get(e.getKey());
            if (s != null) {
                v = v.add(value(s, s.last, e.getValue()));
            }
        }
        return v;
    }

    void fill(Account a, Order o, BigDecimal dealPrice) {
        BigDecimal turnover = value(o.stock, dealPrice, o.amount);
        BigDecimal f = fee(turnover);
        Holding h = a.holdings.get(o.stock.code);
        if ("1".equals(o.bs)) {
            if ("6".equals(o.creditType)) {
                a.financeFrozen = a.financeFrozen.subtract(o.frozenCash);
                a.financeDebt = a.financeDebt.add(turnover).add(f);
                if (a.financeDate.length() == 0) {
                    a.financeDate = o.date;
                }
                OldMarginDesk.flow(a, OldMarginDesk.FINANCE_BUY, o.stock.code, turnover.add(f), 0);
            } else {
                a.frozen = a.frozen.subtract(o.frozenCash);
                a.cash = a.cash.subtract(turnover).subtract(f);
            }
            o.frozenCash = BigDecimal.ZERO;
            if (h == null) {
                h = new Holding();
                h.code = o.stock.code;
                h.cost = BigDecimal.ZERO;
                a.holdings.put(h.code, h);
            }
            // The new average cost includes the fee, converted back to HKD for HK stocks, and is
            // kept to three decimals.
            BigDecimal total = h.cost.multiply(BigDecimal.valueOf(h.amount))
                    .add(dealPrice.multiply(BigDecimal.valueOf(o.amount)))
                    .add(o.stock.hk() ? f.divide(HKD_RATE, 2, RoundingMode.HALF_UP) : f);
            h.amount += o.amount;
            h.cost = total.divide(BigDecimal.valueOf(h.amount), 3, RoundingMode.HALF_UP);
        } else if ("7".equals(o.bs)) {
            BigDecimal pay = turnover.add(f);
            BigDecimal fromProceeds = pay.min(a.shortProceeds);
            a.shortProceeds = a.shortProceeds.subtract(fromProceeds);
            a.cash = a.cash.subtract(pay.subtract(fromProceeds));
            // Buying back more than is owed makes left negative, and the debt is then simply
            // removed.
            long left = a.shortDebts.get(o.stock.code) - o.amount;
            if (left <= 0) {
                a.shortDebts.remove(o.stock.code);
                // nothing left to return: the rest of the sale money is the customer's again
                if (a.shortDebts.isEmpty()) {
                    a.cash = a.cash.add(a.shortProceeds);
                    a.shortProceeds = BigDecimal.ZERO;
                }
            } else {
                a.shortDebts.put(o.stock.code, left);
            }
            OldMarginDesk.flow(a, OldMarginDesk.BUY_RETURN, o.stock.code, null, o.amount);
        } else if ("7".equals(o.creditType)) {
            Long debt = a.shortDebts.get(o.stock.code);
            a.shortDebts.put(o.stock.code, (debt == null ? 0 : debt) + o.amount);
            a.shortProceeds = a.shortProceeds.add(turnover).subtract(f);
            OldMarginDesk.flow(a, OldMarginDesk.SHORT_SELL, o.stock.code, null, o.amount);
        } else {
            h.frozen -= o.amount;
            h.amount -= o.amount;
            BigDecimal net = turnover.subtract(f);
            if ("6".equals(o.creditType)) {
                BigDecimal repaid = repay(a, net);
                net = net.subtract(repaid);
                OldMarginDesk.flow(a, OldMarginDesk.SELL_REPAY, o.stock.code, repaid, 0);
            }
            a.cash = a.cash.add(net);
            if (h.amount == 0) {
                a.holdings.remove(h.code);
            }
        }
        o.dealt = o.amount;
        o.dealPrice = dealPrice;
        o.status = "8";
        Deal d = new Deal();
        d.serialNo = serial();
        d.date = o.date;
        d.time = now("HHmmss");
        d.order = o;
        d.amount = o.amount;
        d.price = dealPrice;
        a.deals.add(d);
    }

    /** Repays financing (interest first) with up to this much money; returns what was used. */
    private static BigDecimal repay(Account a, BigDecimal money) {
        BigDecimal toInterest = money.min(a.financeInterest);
        a.financeInterest = a.financeInterest.subtract(toInterest);
        BigDecimal toPrincipal = money.subtract(toInterest).min(a.financeDebt);
        a.financeDebt = a.financeDebt.subtract(toPrincipal);
        if (a.financeDebt.signum() == 0) {
            a.financeDate = "";
        }
        return toInterest.add(toPrincipal);
    }

    void cancel(Account a, TablePacket req, TablePacket rep) throws Refused {
        String no = req.getInfoByParam("entrust_no");
        Order found = null;
        for (Order o : a.orders) {
            if (o.entrustNo.equals(no)) {
                found = o;
            }
        }
        if (found == null && a.credit != null) {
            for (Order o : a.credit.orders) {
                if (o.entrustNo.equals(no)) {
                    found = o;
                    a = a.credit;
                }
            }
        }
        if (found == null) {
            throw new Refused("-11", "委托不存在: " + no);
        }
        if (!"2".equals(found.status)) {
            throw new Refused("-12", "委托已" + statusName(found.status) + "，不能撤单");
        }
        if ("1".equals(found.bs) && "6".equals(found.creditType)) {
            a.financeFrozen = a.financeFrozen.subtract(found.frozenCash);
        } else if ("1".equals(found.bs)) {
            a.frozen = a.frozen.subtract(found.frozenCash);
        } else if ("2".equals(found.bs) && !"7".equals(found.creditType)) {
            Holding h = a.holdings.get(found.stock.code);
            if (h != null) {
                h.frozen -= found.amount;
            }
        }
        found.frozenCash = BigDecimal.ZERO;
        found.status = "6";
        rep.appendRow();
        rep.setInfoByParam("entrust_no", found.entrustNo);
        rep.setInfoByParam("entrust_status", found.status);
    }

    private void modifyPassword(Account a, TablePacket req, TablePacket rep) throws Refused {
        String old = req.getInfoByParam("password");
        String pw = req.getInfoByParam("new_password");
        if (old == null || !a.password.equals(old)) {
            throw new Refused("-50003", "原密码错误");
        }
        if (pw == null || !pw.matches("\\d{6}")) {
            throw new Refused("-32", "新密码须为6位数字");
        }
        String confirm = req.getInfoByParam("confirm_password");
        if (confirm != null && confirm.length() > 0 && !confirm.equals(pw)) {
            throw new Refused("-33", "两次输入的新密码不一致");
        }
        a.password = pw;
        if (a.credit != null) {
            a.credit.password = pw;
        }
        rep.appendRow();
        rep.setInfoByParam("error_info", "密码修改成功");
    }

    // ------------------------------------------------------------------ bank-securities transfers

    private static void bankRow(Account a, Bank b, TablePacket rep) {
        rep.appendRow();
        rep.setInfoByParam("bank_no", b.bankNo);
        rep.setInfoByParam("bank_name", b.bankName);
        rep.setInfoByParam("bank_code", b.bankNo);
        rep.setInfoByParam("bank_account", b.bankAccount);
        rep.setInfoByParam("money_type", "0");
        rep.setInfoByParam("fund_account", a.isCredit ? a.fundAccount : b.fundAccount);
        rep.setInfoByParam("bank_password_require", b.require);
        rep.setInfoByParam("showpassword", b.require);
    }

    private void bankAccounts(Account a, TablePacket rep) {
        if (a.banks.isEmpty()) {
            return;
        }
        // the normal side transfers through its main bank; a credit account through the same bank
        bankRow(a, a.banks.get(0), rep);
        titles(rep, new String[][]{{"bank_name", "银行"}, {"bank_account", "银行账号"}});
        rep.setIndex(0);
    }

    private static Bank bankOf(Account a, TablePacket req) throws Refused {
        String no = req.getInfoByParam("bank_no");
        String account = req.getInfoByParam("bank_account");
        for (Bank b : a.banks) {
            if (b.bankNo.equals(no) || account != null && b.bankAccount.equals(account)) {
                return b;
            }
        }
        throw new Refused("-41", "未开通该银行的第三方存管");
    }

    /** Checks the passwords the bank's rule asks for (position: 0 bank->securities, 1 securities->bank, 2 balance). */
    private static void checkPasswords(Account a, Bank b, TablePacket req, int position) throws Refused {
        char rule = b.require.length() > position ? b.require.charAt(position) : '4';
        if (rule == '1' || rule == '3') {
            if (!a.password.equals(req.getInfoByParam("fund_password"))) {
                throw new Refused("-42", "资金密码错误");
            }
        }
        if (rule == '2' || rule == '3') {
            if (!b.password.equals(req.getInfoByParam("bank_password"))) {
                throw new Refused("-43", "银行密码错误");
            }
        }
    }

    private void bankTransfer(Account a, TablePacket req, TablePacket rep) throws Refused {
        Bank b = bankOf(a, req);
        String direction = req.getInfoByParam("transfer_direction");
        if (!"1".equals(direction) && !"2".equals(direction)) {
            throw new Refused("-44", "转账方向不正确");
        }
        BigDecimal amount = money(req, "occur_balance", "转账金额");
        checkPasswords(a, b, req, "1".equals(direction) ? 0 : 1);
        if ("1".equals(direction)) {
            if (amount.compareTo(b.balance) > 0) {
                throw new Refused("-45", "银行余额不足");
            }
            b.balance = b.balance.subtract(amount);
            a.cash = a.cash.add(amount);
        } else {
            if (amount.compareTo(a.cash.subtract(a.frozen)) > 0) {
                throw new Refused("-46", "可取资金不足");
            }
            a.cash = a.cash.subtract(amount);
            b.balance = b.balance.add(amount);
        }
        Transfer t = new Transfer();
        t.serialNo = serial();
        t.date = now("yyyyMMdd");
        t.time = now("HHmmss");
        t.direction = direction;
        t.transName = "1".equals(direction) ? "银行转证券" : "证券转银行";
        t.bank = b;
        t.fundAccount = a.fundAccount;
        t.amount = amount;
        a.transfers.add(t);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", t.serialNo);
        rep.setInfoByParam("serial_no", t.serialNo);
    }

    /**
     * Transfer records (today, or a date range), optionally one serial number. In these rows entrust_no
     * carries the processing state ("2" done), as the transfer screens read it.
     */
    private void transferRecords(Account a, TablePacket req, TablePacket rep, String from, String to) {
        String serialNo = req.getInfoByParam("serial_no");
        String today = now("yyyyMMdd");
        for (Transfer t : a.transfers) {
            if (t.toFundAccount != null) {
                continue;
            }
            boolean inDates = from == null && to == null ? t.date.equals(today) : inRange(t.date, from, to);
            if (!inDates || serialNo != null && serialNo.length() > 0 && !serialNo.equals(t.serialNo)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("serial_no", t.serialNo);
            rep.setInfoByParam("entrust_no", "2");
            rep.setInfoByParam("entrust_status", "2");
            rep.setInfoByParam("status_name", "成功");
            rep.setInfoByParam("date", t.date);
            rep.setInfoByParam("init_date", t.date);
            rep.setInfoByParam("entrust_date", t.date);
            rep.setInfoByParam("entrust_time", t.time);
            rep.setInfoByParam("trans_name", t.transName);
            rep.setInfoByParam("transfer_direction", t.direction);
            rep.setInfoByParam("bank_no", t.bank.bankNo);
            rep.setInfoByParam("bank_name", t.bank.bankName);
            rep.setInfoByParam("bank_account", t.bank.bankAccount);
            rep.setInfoByParam("fund_account", t.fundAccount);
            rep.setInfoByParam("money_type", "0");
            rep.setInfoByParam("occur_balance", t.amount == null ? "" : money(t.amount));
            rep.setInfoByParam("EXT_MSG_TEXT", t.extMsg);
        }
        titles(rep, new String[][]{{"trans_name", "业务"}, {"occur_balance", "金额"}, {"bank_name", "银行"},
                {"status_name", "状态"}, {"entrust_date", "日期"}, {"entrust_time", "时间"}, {"serial_no", "流水号"}});
        rep.setIndex(0);
    }

    private void bankBalance(Account a, TablePacket req, TablePacket rep) throws Refused {
        Bank b = bankOf(a, req);
        checkPasswords(a, b, req, 2);
        Transfer t = new Transfer();
        t.serialNo = serial();
        t.date = now("yyyyMMdd");
        t.time = now("HHmmss");
        t.direction = "3";
        t.transName = "查询余额";
        t.bank = b;
        t.fundAccount = a.fundAccount;
        t.amount = b.balance;
        t.extMsg = money(b.balance);
        a.transfers.add(t);
        rep.appendRow();
        rep.setInfoByParam("serial_no", t.serialNo);
        rep.setInfoByParam("entrust_no", t.serialNo);
        rep.setInfoByParam("bank_no", b.bankNo);
        rep.setInfoByParam("occur_balance", money(b.balance));
        rep.setInfoByParam("enable_balance", money(b.balance));
    }

    /** Multi-bank: the customer's banks, each with its own sub fund account; the first is the main one. */
    private void multiBankAccounts(Account a, TablePacket rep) {
        for (int i = 0; i < a.banks.size(); i++) {
            bankRow(a, a.banks.get(i), rep);
            rep.setInfoByParam("default_flag", i == 0 ? "1" : "0");
            rep.setInfoByParam("priority_flag", i == 0 ? "1" : "0");
            rep.setInfoByParam("main_flag", i == 0 ? "1" : "0");
        }
        rep.setIndex(0);
    }

    private static BigDecimal subCash(Account a, Bank b) {
        return b == a.banks.get(0) ? a.cash.subtract(a.frozen) : b.subCash;
    }

    private void mixedAccountFunds(Account a, TablePacket rep) {
        for (int i = 0; i < a.banks.size(); i++) {
            Bank b = a.banks.get(i);
            BigDecimal cash = subCash(a, b);
            rep.appendRow();
            rep.setInfoByParam("fund_account", b.fundAccount);
            rep.setInfoByParam("bank_no", b.bankNo);
            rep.setInfoByParam("bank_name", b.bankName);
            rep.setInfoByParam("bank_account", b.bankAccount);
            rep.setInfoByParam("money_type", "0");
            rep.setInfoByParam("current_balance", money(cash));
            rep.setInfoByParam("collect_balance", money(cash));
            rep.setInfoByParam("enable_balance", money(cash));
            rep.setInfoByParam("main_flag", i == 0 ? "1" : "0");
        }
        titles(rep, new String[][]{{"bank_name", "银行"}, {"fund_account", "资金账号"}, {"current_balance", "资金余额"},
                {"enable_balance", "可用资金"}, {"collect_balance", "可归集资金"}, {"bank_account", "银行账号"}});
        rep.setIndex(0);
    }

    private static Bank subAccount(Account a, String fundAccount) throws Refused {
        for (Bank b : a.banks) {
            if (b.fundAccount.equals(fundAccount)) {
                return b;
            }
        }
        throw new Refused("-47", "资金账号不存在: " + fundAccount);
    }

    private void accountTransfer(Account a, TablePacket req, TablePacket rep) throws Refused {
        Bank out = subAccount(a, String.valueOf(req.getInfoByParam("fund_account_out")));
        Bank in = subAccount(a, String.valueOf(req.getInfoByParam("fund_account_in")));
        if (out == in) {
            throw new Refused("-48", "转出和转入账号相同");
        }
        BigDecimal amount = money(req, "occur_balance", "调拨金额");
        if (amount.compareTo(subCash(a, out)) > 0) {
            throw new Refused("-46", "可取资金不足");
        }
        if (out == a.banks.get(0)) {
            a.cash = a.cash.subtract(amount);
        } else {
            out.subCash = out.subCash.subtract(amount);
        }
        if (in == a.banks.get(0)) {
            a.cash = a.cash.add(amount);
        } else {
            in.subCash = in.subCash.add(amount);
        }
        Transfer t = new Transfer();
        t.serialNo = serial();
        t.date = now("yyyyMMdd");
        t.time = now("HHmmss");
        t.transName = "资金调拨";
        t.bank = out;
        t.fundAccount = out.fundAccount;
        t.toFundAccount = in.fundAccount;
        t.amount = amount;
        a.transfers.add(t);
        rep.appendRow();
        rep.setInfoByParam("serial_no", t.serialNo);
    }

    private void accountTransferDetail(Account a, TablePacket req, TablePacket rep) {
        String from = from(req), to = to(req);
        for (Transfer t : a.transfers) {
            if (t.toFundAccount == null || !inRange(t.date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("serial_no", t.serialNo);
            rep.setInfoByParam("init_date", t.date);
            rep.setInfoByParam("curr_time", t.time);
            rep.setInfoByParam("fund_account_out", t.fundAccount);
            rep.setInfoByParam("fund_account_in", t.toFundAccount);
            rep.setInfoByParam("occur_balance", money(t.amount));
            rep.setInfoByParam("trans_name", t.transName);
        }
        titles(rep, new String[][]{{"init_date", "日期"}, {"curr_time", "时间"}, {"fund_account_out", "转出账号"},
                {"fund_account_in", "转入账号"}, {"occur_balance", "金额"}, {"trans_name", "业务"}});
        rep.setIndex(0);
    }

    /** Binds a new bank card as the main bank (the app's change-bank screen, through the HTTP API). */
    public synchronized String changeMainBank(String fundAccount, String cardNo, String bankNo, String bankName) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return "银行卡号不正确";
        }
        Bank main = a.banks.isEmpty() ? null : a.banks.get(0);
        Bank b = new Bank();
        b.bankNo = bankNo;
        b.bankName = bankName == null || bankName.length() == 0 ? bankNo : bankName;
        b.bankAccount = cardNo;
        b.balance = BigDecimal.ZERO;
        b.password = main == null ? "" : main.password;
        b.require = main == null ? "214" : main.require;
        b.fundAccount = a.fundAccount;
        if (a.banks.isEmpty()) {
            a.banks.add(b);
        } else {
            a.banks.set(0, b);
        }
        return null;
    }

    /**
     * The bank cards of a fund account for the app's "my bank cards" interface: per card
     * {bank_no, bank_name, bank_account, fund_account, bank balance, fund-account cash, main "1"/"0"};
     * null when there is no such account.
     */
    public synchronized List<String[]> bankCards(String fundAccount) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < a.banks.size(); i++) {
            Bank b = a.banks.get(i);
            rows.add(new String[]{b.bankNo, b.bankName, b.bankAccount, b.fundAccount, money(b.balance),
                    money(subCash(a, b)), i == 0 ? "1" : "0"});
        }
        return rows;
    }

    /** The fund account of a customer named by client id or fund account; null when there is none. */
    public synchronized String fundAccountOf(String user) {
        for (Account a : accounts.values()) {
            if (a.clientId.equals(user) || a.fundAccount.equals(user)) {
                return a.fundAccount;
            }
        }
        return null;
    }

    /** Whether the customer (client id or fund account) has placed an order today (the app's first-trade mark). */
    public synchronized boolean hasTraded(String user) {
        for (Account a : accounts.values()) {
            if (a.clientId.equals(user) || a.fundAccount.equals(user)) {
                return !a.orders.isEmpty();
            }
        }
        return false;
    }

    /** The funds query's answer (405: cash, market value, total assets) for a customer named by client id or fund account; null when there is none. */
    public synchronized TablePacket fundsOf(String user) {
        String fundAccount = fundAccountOf(user);
        if (fundAccount == null) {
            return null;
        }
        TablePacket rep = new TablePacket(FUNDS);
        funds(accounts.get(fundAccount), rep);
        return rep;
    }

    /** Binds one more bank card (multi-bank: it gets its own sub fund account); null when done, else the refusal. */
    public synchronized String addBankCard(String fundAccount, String cardNo, String bankNo, String bankName) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return "银行卡号不正确";
        }
        for (Bank old : a.banks) {
            if (old.bankNo.equals(bankNo)) {
                return "已绑定该银行的银行卡";
            }
        }
        Bank main = a.banks.isEmpty() ? null : a.banks.get(0);
        Bank b = new Bank();
        b.bankNo = bankNo;
        b.bankName = bankName == null || bankName.length() == 0 ? bankNo : bankName;
        b.bankAccount = cardNo;
        b.balance = BigDecimal.ZERO;
        b.password = main == null ? "" : main.password;
        b.require = main == null ? "214" : main.require;
        b.fundAccount = a.banks.isEmpty() ? a.fundAccount : a.fundAccount + "-" + a.banks.size();
        a.banks.add(b);
        return null;
    }

    /**
     * Makes a bound card the main one: it takes the main fund account and its cash, the old main
     * card keeps the cash it had as a sub account.
     */
    public synchronized String setMainCard(String fundAccount, String cardNo) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        for (int i = 1; i < a.banks.size(); i++) {
            Bank b = a.banks.get(i);
            if (b.bankAccount.equals(cardNo)) {
                Bank old = a.banks.get(0);
                BigDecimal oldCash = a.cash;
                a.cash = b.subCash;
                old.subCash = oldCash;
                b.subCash = BigDecimal.ZERO;
                String sub = b.fundAccount;
                b.fundAccount = old.fundAccount;
                old.fundAccount = sub;
                a.banks.set(0, b);
                a.banks.set(i, old);
                return null;
            }
        }
        return "该银行卡不能设为主卡";
    }

    /**
     * A bank-securities transfer asked through the app's HTTP interface for one of the account's
     * cards ("1" bank to securities, "2" securities to bank); the typed password stands for the
     * password the bank's rule asks for. Null when done, else the refusal.
     */
    public synchronized String transferByCard(String fundAccount, String cardNo, String direction, String amount,
            String password) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        TablePacket req = new TablePacket(0, BANK_TRANSFER);
        req.appendRow();
        req.setInfoByParam("bank_account", cardNo == null ? "" : cardNo);
        req.setInfoByParam("transfer_direction", direction);
        req.setInfoByParam("occur_balance", amount == null ? "" : amount);
        req.setInfoByParam("fund_password", password == null ? "" : password);
        req.setInfoByParam("bank_password", password == null ? "" : password);
        try {
            bankTransfer(a, req, new TablePacket(0, BANK_TRANSFER));
            return null;
        } catch (Refused e) {
            return e.getMessage();
        }
    }

    /** A transfer between the customer's own (sub) fund accounts asked through the HTTP interface; null when done. */
    public synchronized String transferBetweenAccounts(String fundAccount, String outAccount, String inAccount,
            String amount) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        TablePacket req = new TablePacket(0, ACCOUNT_TRANSFER);
        req.appendRow();
        req.setInfoByParam("fund_account_out", outAccount == null ? "" : outAccount);
        req.setInfoByParam("fund_account_in", inAccount == null ? "" : inAccount);
        req.setInfoByParam("occur_balance", amount == null ? "" : amount);
        try {
            accountTransfer(a, req, new TablePacket(0, ACCOUNT_TRANSFER));
            return null;
        } catch (Refused e) {
            return e.getMessage();
        }
    }

    /**
     * The account's bank-securities transfers, newest first, for one card (all cards when null):
     * per transfer {date yyyyMMdd, serial no, name, direction, amount}.
     */
    public synchronized List<String[]> transfersOfCard(String fundAccount, String cardNo) {
        Account a = accounts.get(fundAccount);
        List<String[]> rows = new ArrayList<String[]>();
        if (a == null) {
            return rows;
        }
        for (int i = a.transfers.size() - 1; i >= 0; i--) {
            Transfer t = a.transfers.get(i);
            if (t.toFundAccount != null || t.amount == null || !"1".equals(t.direction) && !"2".equals(t.direction)
                    || cardNo != null && !cardNo.equals(t.bank.bankAccount)) {
                continue;
            }
            rows.add(new String[]{t.date, t.serialNo, t.transName, t.direction, money(t.amount)});
        }
        return rows;
    }

    /** Whether the customer may switch to this bank (not already its main bank). */
    public synchronized String checkMainBank(String fundAccount, String bankNo) {
        Account a = accounts.get(fundAccount);
        if (a == null) {
            return "资金账号不存在";
        }
        if (!a.banks.isEmpty() && a.banks.get(0).bankNo.equals(bankNo)) {
            return "已是当前存管银行";
        }
        return null;
    }

    /**
     * A money-market fund of the market file (stock_type 3) as the fund-info interface gives it:
     * {name, NAV (last price), exchange_type}; null when the code is no such fund.
     */
    public synchronized String[] moneyFund(String code) {
        Stock s = code == null ? null : market.get(code);
        if (s == null || !"3".equals(s.stockType)) {
            return null;
        }
        return new String[]{s.name, s.last.toPlainString(), s.exchangeType};
    }

    /** The stocks the quotes hold (market.tsv, A shares, funds and HK): {code, name, code type, market SH, SZ or HK}. */
    public synchronized List<String[]> quotedStocks() {
        List<String[]> out = new ArrayList<String[]>();
        for (Stock s : market.values()) {
            if (s.boardCodeType == 0 && ("1".equals(s.exchangeType) || "2".equals(s.exchangeType) || s.hk())) {
                out.add(new String[]{s.code, s.name, String.valueOf(s.codeType()), s.hk() ? "HK" : "1".equals(s.exchangeType) ? "SH" : "SZ"});
            }
        }
        return out;
    }

    /** A stock's last price and total shares, null when the quotes hold no such stock. */
    public synchronized BigDecimal[] lastAndShares(String code) {
        Stock s = code == null ? null : market.get(code);
        return s == null ? null : new BigDecimal[]{s.last, BigDecimal.valueOf(s.totalShares)};
    }

    // ------------------------------------------------------------------ margin (credit side)

    private void financeBuyable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        BigDecimal price = priceOf(req, s);
        BigDecimal room = a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(maxAffordable(s, price, room)));
        rep.setInfoByParam("enable_balance", money(room));
    }

    private void shortSellable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        BigDecimal price = priceOf(req, s);
        BigDecimal room = a.shortLimit.subtract(shortValue(a));
        long amount = room.signum() <= 0 ? 0
                : room.divide(value(s, price, s.lot), 0, RoundingMode.DOWN).longValue() * s.lot;
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(amount));
    }

    /** Buy-to-return: what the money (cash and short-sale money) buys, capped by the stock still owed. */
    private void repayBuyable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        if (!s.exchangeType.equals(def(req.getInfoByParam("exchange_type"), s.exchangeType))) {
            throw new Refused("-2", "证券代码不存在: " + s.code); // not in the market the request names
        }
        BigDecimal price = priceOf(req, s);
        Long debt = a.shortDebts.get(s.code);
        long amount = Math.min(debt == null ? 0 : debt,
                maxAffordable(s, price, a.cash.subtract(a.frozen).add(a.shortProceeds)));
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(amount));
    }

    private void debitAmount(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        Long debt = a.shortDebts.get(s.code);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("debit_amount", String.valueOf(debt == null ? 0 : debt));
        rep.setInfoByParam("real_compact_amount", String.valueOf(debt == null ? 0 : debt));
    }

    /**
     * 704: financing buy (type 6, bs 1), short sell (type 7, bs 2), sell to repay (type 6, bs 2) and buy to
     * return (type 7, bs 1, or bs 7).
     */
    private void marginEntrust(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        String bs = req.getInfoByParam("entrust_bs");
        String type = def(req.getInfoByParam("entrust_type"), "");
        String creditType;
        if ("7".equals(bs) || "1".equals(bs) && "7".equals(type)) {
            creditType = "bq";
            bs = "7";
        } else if ("6".equals(type) && ("1".equals(bs) || "2".equals(bs))) {
            creditType = "6";
        } else if ("2".equals(bs) && "7".equals(type)) {
            creditType = "7";
        } else {
            throw new Refused("-8", "委托类别不正确");
        }
        BigDecimal price = priceOf(req, s);
        if ("1".equals(req.getInfoByParam("entrust_price")) && !"0".equals(def(req.getInfoByParam("entrust_prop"), "0"))) {
            price = s.last; // market order: the screens send price "1"
        }
        Order o = place(a, s, bs, price, shares(req, "entrust_amount"), "bq".equals(creditType) ? "" : creditType,
                s.exchangeType);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
    }

    private void creditAsset(Account a, TablePacket rep) {
        BigDecimal marketValue = marketValue(a, false);
        BigDecimal enable = a.cash.subtract(a.frozen);
        BigDecimal shortValue = shortValue(a);
        BigDecimal financeDebt = a.financeDebt.add(a.financeInterest);
        BigDecimal totalDebt = financeDebt.add(shortValue);
        BigDecimal totalAsset = a.cash.add(marketValue).add(a.shortProceeds);
        BigDecimal financeRoom = a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen);
        rep.appendRow();
        rep.setInfoByParam("money_type", "0");
        rep.setInfoByParam("money_name", "人民币");
        rep.setInfoByParam("asset_balance", money(totalAsset));
        rep.setInfoByParam("market_value", money(marketValue));
        rep.setInfoByParam("available_fund", money(enable));
        rep.setInfoByParam("enable_balance", money(enable));
        rep.setInfoByParam("enable_bail_balance", money(enable));
        rep.setInfoByParam("margin_fund_amount", money(financeDebt));
        rep.setInfoByParam("credit_balance", money(financeRoom));
        rep.setInfoByParam("finance_amount", money(a.financeDebt));
        rep.setInfoByParam("margin_cost", money(a.financeDebt));
        rep.setInfoByParam("finance_debt", money(a.financeDebt));
        rep.setInfoByParam("margin_interest", money(a.financeInterest));
        rep.setInfoByParam("interest_debt", money(a.financeInterest));
        rep.setInfoByParam("finance_interest", money(a.financeInterest));
        rep.setInfoByParam("finance_fare", "0.00");
        rep.setInfoByParam("should_repay_amount", money(financeDebt));
        rep.setInfoByParam("repayable_balance", money(enable.min(financeDebt)));
        rep.setInfoByParam("need_amount", money(financeDebt));
        rep.setInfoByParam("debit_balance", money(financeDebt));
        rep.setInfoByParam("short_debt", money(shortValue));
        rep.setInfoByParam("debit_fare", "0.00");
        rep.setInfoByParam("debit_interest", "0.00");
        rep.setInfoByParam("slo_sell_balance", money(a.shortProceeds));
        rep.setInfoByParam("total_debit", money(totalDebt));
        rep.setInfoByParam("assure_rate", totalDebt.signum() == 0 ? "" :
                totalAsset.multiply(new BigDecimal("100")).divide(totalDebt, 2, RoundingMode.HALF_UP).toPlainString());
        rep.setInfoByParam("net_asset", money(totalAsset.subtract(totalDebt)));
        titles(rep, new String[][]{{"asset_balance", "总资产"}, {"net_asset", "净资产"}, {"total_debit", "总负债"},
                {"assure_rate", "维持担保比例(%)"}, {"enable_balance", "可用资金"}, {"finance_debt", "融资负债"},
                {"short_debt", "融券负债"}, {"credit_balance", "可用融资额度"}});
        rep.setIndex(0);
    }

    private void shortDebts(Account a, TablePacket rep) {
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            Stock s = market.get(e.getKey());
            if (s == null) {
                continue;
            }
            Holding h = a.holdings.get(s.code);
            rep.appendRow();
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_name", s.name);
            rep.setInfoByParam("exchange_type", s.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(s.exchangeType));
            rep.setInfoByParam("real_compact_amount", String.valueOf(e.getValue()));
            rep.setInfoByParam("debit_amount", String.valueOf(e.getValue()));
            rep.setInfoByParam("enable_amount", String.valueOf(h == null ? 0 : h.amount - h.frozen));
            rep.setInfoByParam("last_price", price(s.last));
            rep.setInfoByParam("market_value", money(value(s, s.last, e.getValue())));
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"real_compact_amount", "应还数量"},
                {"enable_amount", "可用数量"}, {"market_value", "负债市值"}});
        rep.setIndex(0);
    }

    private void cashRepay(Account a, TablePacket req, TablePacket rep) throws Refused {
        BigDecimal amount = money(req, "return_balance", "还款金额");
        if (amount.compareTo(a.cash.subtract(a.frozen)) > 0) {
            throw new Refused("-46", "可用资金不足");
        }
        BigDecimal owed = a.financeDebt.add(a.financeInterest);
        if (owed.signum() == 0) {
            throw new Refused("-24", "没有融资负债");
        }
        if (amount.compareTo(owed) > 0) {
            throw new Refused("-25", "还款金额超过融资负债 " + money(owed));
        }
        a.cash = a.cash.subtract(repay(a, amount));
        OldMarginDesk.flow(a, OldMarginDesk.CASH_REPAY, "", amount, 0);
        rep.appendRow();
        String no = serial();
        rep.setInfoByParam("serial_no", no);
        rep.setInfoByParam("entrust_no", no);
        rep.setInfoByParam("finance_debt", money(a.financeDebt));
    }

    /** 708: returns borrowed stock directly from the collateral holdings. */
    private void stockReturn(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        long amount = shares(req, "entrust_amount");
        Long debt = a.shortDebts.get(s.code);
        if (debt == null || debt < amount) {
            throw new Refused("-22", "还券数量超过融券负债");
        }
        Holding h = a.holdings.get(s.code);
        if (h == null || h.amount - h.frozen < amount) {
            throw new Refused("-6", "可用数量不足");
        }
        h.amount -= amount;
        if (h.amount == 0) {
            a.holdings.remove(s.code);
        }
        // the part of the sale money that stood for these shares is the customer's again
        BigDecimal released = a.shortProceeds.multiply(BigDecimal.valueOf(amount))
                .divide(BigDecimal.valueOf(debt), 2, RoundingMode.DOWN);
        a.shortProceeds = a.shortProceeds.subtract(released);
        a.cash = a.cash.add(released);
        if (debt == amount) {
            a.shortDebts.remove(s.code);
        } else {
            a.shortDebts.put(s.code, debt - amount);
        }
        OldMarginDesk.flow(a, OldMarginDesk.STOCK_RETURN, s.code, null, amount);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", serial());
    }

    private void financeContracts(Account a, TablePacket rep) {
        if (a.financeDebt.signum() > 0) {
            rep.appendRow();
            rep.setInfoByParam("compact_type", "0");
            rep.setInfoByParam("compact_type_name", "融资");
            rep.setInfoByParam("open_date", a.financeDate);
            rep.setInfoByParam("real_compact_balance", money(a.financeDebt));
            rep.setInfoByParam("real_compact_interest", money(a.financeInterest));
        }
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            Stock s = market.get(e.getKey());
            rep.appendRow();
            rep.setInfoByParam("compact_type", "1");
            rep.setInfoByParam("compact_type_name", "融券");
            rep.setInfoByParam("stock_code", e.getKey());
            rep.setInfoByParam("stock_name", s == null ? "" : s.name);
            rep.setInfoByParam("real_compact_amount", String.valueOf(e.getValue()));
        }
        titles(rep, new String[][]{{"compact_type_name", "合约类别"}, {"stock_name", "证券名称"},
                {"real_compact_balance", "未还金额"}, {"real_compact_amount", "未还数量"}, {"open_date", "开仓日期"}});
        rep.setIndex(0);
    }

    private void creditApply(Account a, TablePacket req, TablePacket rep) throws Refused {
        BigDecimal fin = money(req, "finance_limit", "融资额度");
        BigDecimal slo = money(req, "short_limit", "融券额度");
        BigDecimal net = a.cash.add(marketValue(a, false)).add(a.shortProceeds);
        if (fin.add(slo).compareTo(net.multiply(new BigDecimal("5"))) > 0) {
            throw new Refused("-26", "申请额度超过净资产的5倍");
        }
        if (fin.compareTo(a.financeDebt) < 0) {
            throw new Refused("-27", "融资额度不能低于当前融资负债");
        }
        a.financeLimit = fin;
        a.shortLimit = slo;
        rep.appendRow();
        rep.setInfoByParam("serial_no", serial());
    }

    private void repayMode(Account a, TablePacket req, TablePacket rep) throws Refused {
        String mode = req.getInfoByParam("repay_type");
        if (mode == null || !mode.matches("[1-3]")) {
            throw new Refused("-28", "还款方式不正确");
        }
        a.repayType = mode;
        rep.appendRow();
        rep.setInfoByParam("repay_type", mode);
    }

    // ------------------------------------------------------------------ HK connects

    private static final String[][] HK_SPREADS = {
            {"0.01", "0.25", "0.001"}, {"0.25", "0.50", "0.005"}, {"0.50", "10.00", "0.010"},
            {"10.00", "20.00", "0.020"}, {"20.00", "100.00", "0.050"}, {"100.00", "200.00", "0.100"},
            {"200.00", "500.00", "0.200"}, {"500.00", "1000.00", "0.500"}, {"1000.00", "2000.00", "1.000"},
            {"2000.00", "5000.00", "2.000"}, {"5000.00", "9995.00", "5.000"}};

    private void hkSpread(TablePacket req, TablePacket rep) {
        for (String[] r : HK_SPREADS) {
            rep.appendRow();
            // the table asked for (query_type); the screens match their price against type 2
            rep.setInfoByParam("price_type", def(req.getInfoByParam("query_type"), "2"));
            rep.setInfoByParam("begin_price", r[0]);
            rep.setInfoByParam("end_price", r[1]);
            rep.setInfoByParam("spread", r[2]);
        }
        rep.setIndex(0);
    }

    private Stock hkStock(TablePacket req) throws Refused {
        Stock s = stockOf(req);
        if (!s.hk()) {
            throw new Refused("-51", "不是港股通标的: " + s.code);
        }
        return s;
    }

    private static String hkExchange(TablePacket req) throws Refused {
        String ex = def(req.getInfoByParam("exchange_type"), "G");
        if (!"G".equals(ex) && !"S".equals(ex)) {
            throw new Refused("-52", "港股通市场不正确");
        }
        return ex;
    }

    private void hkBuyable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = hkStock(req);
        BigDecimal price = priceOf(req, s);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(maxAffordable(s, price, a.cash.subtract(a.frozen))));
        rep.setInfoByParam("amount_per_hand", String.valueOf(s.lot));
        rep.setInfoByParam("stock_plate", "M");
    }

    private void hkSellable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = hkStock(req);
        Holding h = a.holdings.get(s.code);
        long enable = h == null ? 0 : h.amount - h.frozen;
        // odd_flag "1": the odd lot only (sold apart), "0": the whole lots
        String odd = def(req.getInfoByParam("odd_flag"), "");
        enable = "1".equals(odd) ? enable % s.lot : "0".equals(odd) ? enable - enable % s.lot : enable;
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(enable));
        rep.setInfoByParam("amount_per_hand", String.valueOf(s.lot));
    }

    private void hkEntrust(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = hkStock(req);
        String ex = hkExchange(req);
        String bs = req.getInfoByParam("entrust_bs");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new Refused("-8", "买卖方向不正确");
        }
        BigDecimal price = priceOf(req, s);
        BigDecimal tick = hkTick(price);
        if (price.remainder(tick).signum() != 0) {
            throw new Refused("-53", "委托价格不符合价位表（价位 " + tick.toPlainString() + "）");
        }
        long amount = shares(req, "entrust_amount");
        if ("1".equals(req.getInfoByParam("odd_flag"))) {
            Holding h = a.holdings.get(s.code);
            if (!"2".equals(bs) || h == null || amount > (h.amount - h.frozen) % s.lot) {
                throw new Refused("-56", "零股卖出数量不能超过可卖零股数量（每手 " + s.lot + " 股）");
            }
        } else if ("2".equals(bs) && amount % s.lot != 0) {
            throw new Refused("-9", "委托数量须为" + s.lot + "的整数倍，零股请用零股卖出");
        }
        Order o = place(a, s, bs, price, amount, "", ex);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
    }

    public static BigDecimal hkTick(BigDecimal price) {
        for (String[] r : HK_SPREADS) {
            if (price.compareTo(new BigDecimal(r[1])) < 0) {
                return new BigDecimal(r[2]);
            }
        }
        return new BigDecimal("5.000");
    }

    private void hkHoldings(Account a, TablePacket req, TablePacket rep) throws Refused {
        String ex = def(req.getInfoByParam("exchange_type"), "");
        String account = def(req.getInfoByParam("stock_account"), "");
        if (ex.length() == 0 && account.length() > 0) {
            ex = account.substring(0, 1);
        }
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null || !s.hk() || h.amount == 0) {
                continue;
            }
            holdingRow(a, s, h, rep);
            rep.setInfoByParam("exchange_type", ex.length() == 0 ? "G" : ex);
            rep.setInfoByParam("stock_account", a.stockAccount(ex.length() == 0 ? "G" : ex));
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"market_value", "市值(人民币)"},
                {"current_amount", "持仓"}, {"enable_amount", "可用"}, {"last_price", "现价(港币)"}});
        rep.setIndex(0);
    }

    private void hkAsset(Account a, TablePacket rep) {
        BigDecimal marketValue = marketValue(a, true);
        BigDecimal enable = a.cash.subtract(a.frozen);
        rep.appendRow();
        rep.setInfoByParam("money_type", "0");
        rep.setInfoByParam("money_name", "人民币");
        rep.setInfoByParam("current_balance", money(a.cash));
        rep.setInfoByParam("enable_balance", money(enable));
        rep.setInfoByParam("fetch_balance", money(enable));
        rep.setInfoByParam("frozen_balance", money(a.frozen));
        rep.setInfoByParam("market_value", money(marketValue));
        rep.setInfoByParam("total_asset", money(a.cash.add(marketValue)));
        rep.setInfoByParam("exchange_rate", HKD_RATE.toPlainString());
        // the same funds in HKD at the settlement rate
        rep.appendRow();
        rep.setInfoByParam("money_type", "2");
        rep.setInfoByParam("money_name", "港币");
        for (String f : new String[]{"current_balance", "enable_balance", "fetch_balance", "frozen_balance", "market_value", "total_asset"}) {
            rep.setIndex(0);
            BigDecimal rmb = new BigDecimal(rep.getInfoByParam(f));
            rep.setIndex(1);
            rep.setInfoByParam(f, money(rmb.divide(HKD_RATE, 2, RoundingMode.HALF_UP)));
        }
        rep.setInfoByParam("exchange_rate", HKD_RATE.toPlainString());
        titles(rep, new String[][]{{"money_name", "币种"}, {"total_asset", "总资产"}, {"market_value", "港股通市值"},
                {"enable_balance", "可用资金"}});
        rep.setIndex(0);
    }

    /** Daily quota of each connect, less what this customer's buys used today (the only buys the stand-in sees). */
    private void hkQuota(Account a, TablePacket rep) {
        String today = now("yyyyMMdd");
        for (String ex : new String[]{"G", "S"}) {
            BigDecimal used = BigDecimal.ZERO;
            for (Order o : a.orders) {
                if (ex.equals(o.exchangeType) && "1".equals(o.bs) && today.equals(o.date) && !"6".equals(o.status)) {
                    used = used.add(value(o.stock, o.price, o.amount));
                }
            }
            // The daily quota is a fixed constant, and only this customer's own buys today count
            // against it.
            BigDecimal total = new BigDecimal("42000000000.00");
            rep.appendRow();
            rep.setInfoByParam("exchange_type", ex);
            rep.setInfoByParam("exchange_name", "G".equals(ex) ? "沪港通" : "深港通");
            rep.setInfoByParam("initial_quota", money(total));
            rep.setInfoByParam("remain_quota", money(total.subtract(used)));
            rep.setInfoByParam("quota_status", "1");
        }
        titles(rep, new String[][]{{"exchange_name", "市场"}, {"initial_quota", "每日额度"}, {"remain_quota", "剩余额度"}});
        rep.setIndex(0);
    }

    private void hkVote(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = hkStock(req);
        Holding h = a.holdings.get(s.code);
        long votes = 0;
        for (String f : new String[]{"pros_count", "opposition_count", "abstaining_count"}) {
            String v = def(req.getInfoByParam(f), "0");
            try {
                votes += Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Refused("-54", "投票数量不正确");
            }
        }
        if (votes <= 0 || h == null || votes > h.amount) {
            throw new Refused("-55", "投票数量超过持股数量");
        }
        String no = serial();
        a.votes.add(new String[]{now("yyyyMMdd"), no, s.code, s.name, def(req.getInfoByParam("announcement_id"), ""),
                def(req.getInfoByParam("motion_id"), ""), def(req.getInfoByParam("pros_count"), "0"),
                def(req.getInfoByParam("opposition_count"), "0"), def(req.getInfoByParam("abstaining_count"), "0"),
                hkExchange(req)});
        rep.appendRow();
        rep.setInfoByParam("request_no", no);
    }

    private void hkVotes(Account a, TablePacket req, TablePacket rep, String from, String to) {
        for (String[] v : a.votes) {
            if (!inRange(v[0], from, to) || !hkMatch(req, v[9])) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("init_date", v[0]);
            rep.setInfoByParam("request_no", v[1]);
            rep.setInfoByParam("stock_code", v[2]);
            rep.setInfoByParam("stock_name", v[3]);
            rep.setInfoByParam("placard_id", v[4]);
            rep.setInfoByParam("motion_id", v[5]);
            rep.setInfoByParam("hkdc_business_type_name", "投票");
            rep.setInfoByParam("pros_count", v[6]);
            rep.setInfoByParam("opposition_count", v[7]);
            rep.setInfoByParam("abstaining_count", v[8]);
            rep.setInfoByParam("deal_status_name", "已申报");
            rep.setInfoByParam("report_id", v[1]);
            rep.setInfoByParam("report_date", v[0]);
            rep.setInfoByParam("result_info", "申报成功");
        }
        rep.setIndex(0);
    }

    // ------------------------------------------------------------------ new stocks

    /** New-stock lottery results (date range): the applications of the account that won shares. */
    private void ipoLottery(Account a, TablePacket req, TablePacket rep) {
        String from = from(req), to = to(req);
        for (Ipo ipo : a.ipos) {
            if (ipo.won <= 0 || !inRange(ipo.date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_date", ipo.date);
            rep.setInfoByParam("stock_code", ipo.code);
            rep.setInfoByParam("stock_name", ipo.name);
            rep.setInfoByParam("exchange_type", ipo.exchangeType);
            rep.setInfoByParam("occur_amount", String.valueOf(ipo.won));
            rep.setInfoByParam("business_amount", String.valueOf(ipo.won));
            rep.setInfoByParam("entrust_amount", String.valueOf(ipo.applied));
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"occur_amount", "中签数量"},
                {"entrust_amount", "申购数量"}, {"entrust_date", "申购日期"}});
        rep.setIndex(0);
    }

    /**
     * Lottery results for the date range (BEGIN_DATE/END_DATE, yyyyMMdd): one row whose CHOSEN_DATA
     * is a json array of the won applications and AVAILABLE the cash available to pay for them.
     */
    private void ipoChosen(Account a, TablePacket req, TablePacket rep) {
        String from = first(req, "BEGIN_DATE", "begin_date");
        String to = first(req, "END_DATE", "end_date");
        from = from == null ? null : from.replace("-", "").trim();
        to = to == null ? null : to.replace("-", "").trim();
        StringBuilder json = new StringBuilder("[");
        for (Ipo ipo : a.ipos) {
            if (ipo.won <= 0 || !inRange(ipo.date, from, to)) {
                continue;
            }
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"SECU_CODE\":\"").append(ipo.code).append("\",\"SECU_NAME\":\"").append(ipo.name)
                    .append("\",\"MARKET\":\"").append(ipo.exchangeType).append("\",\"TRD_DATE\":\"").append(ipo.date)
                    .append("\",\"TAKE_DATE\":\"").append(ipo.date).append("\",\"QTY\":\"").append(ipo.applied)
                    .append("\",\"TAKE_QTY\":\"").append(ipo.won).append("\",\"TAKE_STATUS\":\"1\"}");
        }
        json.append(']');
        if (json.length() > 2) {
            rep.appendRow();
            rep.setInfoByParam("CHOSEN_DATA", json.toString());
            rep.setInfoByParam("AVAILABLE", money(a.cash.subtract(a.frozen)));
            rep.setIndex(0);
        }
    }

    /** New-stock quota per exchange: 1000 shares per 10000 yuan of SH holdings, 500 per 5000 yuan of SZ holdings. */
    private void ipoQuota(Account a, TablePacket rep) {
        BigDecimal sh = BigDecimal.ZERO, sz = BigDecimal.ZERO;
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null || s.hk() || "3".equals(s.stockType)) {
                continue;
            }
            BigDecimal v = s.last.multiply(BigDecimal.valueOf(h.amount));
            if ("1".equals(s.exchangeType)) {
                sh = sh.add(v);
            } else {
                sz = sz.add(v);
            }
        }
        long shQuota = sh.divide(new BigDecimal("10000"), 0, RoundingMode.DOWN).longValue() * 1000;
        long szQuota = sz.divide(new BigDecimal("5000"), 0, RoundingMode.DOWN).longValue() * 500;
        for (String[] r : new String[][]{{"1", String.valueOf(shQuota)}, {"2", String.valueOf(szQuota)}}) {
            rep.appendRow();
            rep.setInfoByParam("exchange_type", r[0]);
            rep.setInfoByParam("stock_account", a.stockAccount(r[0]));
            rep.setInfoByParam("enable_amount", r[1]);
        }
        rep.setIndex(0);
    }

    // ------------------------------------------------------------------ funds

    /** Fund subscription (bs 1, by amount of money or of units) or redemption (bs 2, units) of a listed fund. */
    private void fundOrder(Account a, TablePacket req, TablePacket rep, String bs) throws Refused {
        Stock s = stockOf(req);
        long units;
        String balance = req.getInfoByParam("entrust_balance");
        if ("1".equals(bs) && balance != null && balance.trim().length() > 0
                && (req.getInfoByParam("entrust_amount") == null || req.getInfoByParam("entrust_amount").trim().length() == 0)) {
            units = money(req, "entrust_balance", "申购金额").divide(s.last, 0, RoundingMode.DOWN).longValue();
            units -= units % s.lot;
        } else {
            units = shares(req, "entrust_amount");
        }
        if (units <= 0) {
            throw new Refused("-9", "申购金额不足一手");
        }
        Order o = place(a, s, bs, s.last, units, "", s.exchangeType);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
    }

    static String statusName(String status) {
        if ("2".equals(status)) {
            return "已报";
        }
        if ("6".equals(status)) {
            return "已撤";
        }
        if ("8".equals(status)) {
            return "已成";
        }
        return "未报";
    }

    // ------------------------------------------------------------------ quotes

    /** The stocks a quote request names: rows with "code" (or "stock_code"). */
    private List<Stock> requested(TablePacket req) throws Refused {
        List<Stock> list = new ArrayList<Stock>();
        int rows = req.getRowCount();
        for (int i = 0; i < rows; i++) {
            req.setIndex(i);
            String code = first(req, "code", "stock_code");
            if (code == null) {
                continue;
            }
            Stock s = market.get(code.trim());
            String type = req.getInfoByParam("code_type");
            if (s != null && type != null && !type.equals(String.valueOf(s.codeType()))) {
                // asked under the quote lists' code type (HK main board 8451): answered under it
                Stock listed = board.stock(code.trim(), type);
                if (listed != null) {
                    s = listed;
                }
            }
            if (s == null) {
                s = futures.quote(code.trim());
            }
            if (s == null) {
                s = options.quote(code.trim());
            }
            if (s == null) {
                // the board's row under the code type asked for (a security on two HK boards), else its row of the code
                s = board.stock(code.trim(), type);
            }
            if (s == null) {
                s = board.stock(code.trim());
            }
            if (s == null) {
                s = board.blockStock(code.trim(), market.values());
            }
            if (s == null) {
                throw new Refused("-3", "代码不存在: " + code);
            }
            list.add(s);
        }
        if (list.isEmpty()) {
            throw new Refused("-3", "没有请求的代码");
        }
        return list;
    }

    /** Stocks whose code starts with the requested code (all stocks for an empty code). */
    private void codeQuery(TablePacket req, TablePacket rep) {
        String code = def(first(req, "stock_code", "code"), "");
        for (Stock s : market.values()) {
            if (!s.code.startsWith(code)) {
                continue;
            }
            rep.appendRow();
            putCode(rep, s);
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_type", s.stockType);
        }
        rep.setIndex(0);
    }

    private void realtime(TablePacket req, TablePacket rep) throws Refused {
        for (Stock s : requested(req)) {
            rep.appendRow();
            putCode(rep, s);
            putRealtime(rep, s);
        }
        rep.setIndex(0);
    }

    /**
     * Whether a push (the answer to a push registration, 101) holds a code whose row differs from the
     * one last pushed on the connection; records the rows in pushed. A registration is answered once,
     * and again only when a registered code is new to the connection or its values changed.
     */
    static boolean changed(TablePacket push, Map<String, String> pushed) {
        boolean changed = false;
        for (int i = 0; i < push.getRowCount(); i++) {
            push.setIndex(i);
            StringBuilder row = new StringBuilder();
            for (int c = 1; c <= push.getColumnCount(); c++) {
                row.append(push.getValue(c)).append('\t');
            }
            changed |= !row.toString().equals(pushed.put(push.getInfoByParam("code_type") + push.getInfoByParam("code"), row.toString()));
        }
        push.setIndex(0);
        return changed;
    }

    /** The real-time fields of a stock into the current row. */
    private static void putRealtime(TablePacket rep, Stock s) {
        {
            rep.setInfoByParam("new_price", price(s.last));
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("open_price", price(s.open));
            rep.setInfoByParam("max_price", price(s.high));
            rep.setInfoByParam("min_price", price(s.low));
            rep.setInfoByParam("total_volume", String.valueOf(s.volume));
            // an index's (and a block index's) money in hundreds of yuan, as the index head reads it
            int kind = s.codeType() & 0xFF;
            boolean index = (s.codeType() & 0xF000) == 0x1000 && (kind == 0x00 || kind == 0x08);
            rep.setInfoByParam("total_money", money(index ? s.amount.movePointLeft(2) : s.amount));
            rep.setInfoByParam("cur_volume", String.valueOf(lastTickVolume(s)));
            // Outside volume is always 52% of the day's volume and inside the rest; it is not
            // taken from real trades.
            rep.setInfoByParam("outside_volume", String.valueOf(s.volume * 52 / 100));
            rep.setInfoByParam("inside_volume", String.valueOf(s.volume - s.volume * 52 / 100));
            rep.setInfoByParam("hand", String.valueOf(s.lot));
            rep.setInfoByParam("up_price", price(s.upLimit()));
            rep.setInfoByParam("down_price", price(s.downLimit()));
            BigDecimal tick = s.hk() ? hkTick(s.last) : new BigDecimal("0.01");
            // The five bid and ask levels step one tick from the last price, with volumes from a
            // seed of the code, so they repeat on every request.
            Random r = random(s.code, 7);
            for (int i = 1; i <= 5; i++) {
                rep.setInfoByParam("buy_price" + i, price(s.last.subtract(tick.multiply(BigDecimal.valueOf(i)))));
                rep.setInfoByParam("buy_volume" + i, String.valueOf((r.nextInt(900) + 20) * 100));
                rep.setInfoByParam("sell_price" + i, price(s.last.add(tick.multiply(BigDecimal.valueOf(i - 1)))));
                rep.setInfoByParam("sell_volume" + i, String.valueOf((r.nextInt(900) + 20) * 100));
            }
        }
    }

    private void fields(TablePacket req, TablePacket rep) throws Refused {
        for (Stock s : requested(req)) {
            rep.appendRow();
            putCode(rep, s);
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("new_price", price(s.last));
            rep.setInfoByParam("up_price", price(s.upLimit()));
            rep.setInfoByParam("down_price", price(s.downLimit()));
            rep.setInfoByParam("hand", String.valueOf(s.lot));
            // in ten thousand shares (万股), as the quote screens read them
            rep.setInfoByParam("total_shares", String.valueOf(s.totalShares / 10000));
            rep.setInfoByParam("circulating_shares", String.valueOf(s.totalShares / 10000));
            rep.setInfoByParam("total_money", money(s.amount));
            rep.setInfoByParam("stop_flag", "0");
        }
        rep.setIndex(0);
    }

    /** Minute line of today: 241 points from the open to the last price, the day's high and low touched once. */
    private void trend(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        double open = s.open.doubleValue(), last = s.last.doubleValue();
        double high = s.high.doubleValue(), low = s.low.doubleValue();
        Random r = random(s.code, 11);
        int highAt = 40 + r.nextInt(80), lowAt = 120 + r.nextInt(80);
        long perMinute = Math.max(1, s.volume / 241);
        double money = 0;
        long vol = 0;
        for (int i = 0; i < 241; i++) {
            // A straight line from open to last with noise of a fifth of the day's range, forced
            // to the high and low once each and clamped between them.
            double p = open + (last - open) * i / 240.0 + (r.nextDouble() - 0.5) * (high - low) * 0.2;
            if (i == highAt) {
                p = high;
            } else if (i == lowAt) {
                p = low;
            }
            p = Math.max(low, Math.min(high, p));
            if (i == 240) {
                p = last;
            }
            long v = perMinute / 2 + (long) (r.nextDouble() * perMinute);
            vol += v;
            money += v * p;
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
                putRealtime(rep, s);
            }
            rep.setInfoByParam("time", minuteOf(i));
            rep.setInfoByParam("price", price(BigDecimal.valueOf(p)));
            rep.setInfoByParam("volume", String.valueOf(v));
            rep.setInfoByParam("avg_price", price(BigDecimal.valueOf(money / vol)));
        }
        rep.setIndex(0);
    }

    static String minuteOf(int i) {
        int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
        return String.format("%02d%02d", m / 60, m % 60);
    }

    /** Daily bars ending today: today's bar from the market file, earlier ones walked back from the previous close. */
    private void kline(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        int count = 60;
        String c = req.getInfoByParam("count");
        if (c != null && c.trim().length() > 0) {
            count = Math.max(1, Math.min(500, Integer.parseInt(c.trim())));
        }
        Random r = random(s.code, 13);
        List<String[]> bars = new ArrayList<String[]>();
        long day = System.currentTimeMillis();
        bars.add(new String[]{date(day), price(s.open), price(s.high), price(s.low), price(s.last), String.valueOf(s.volume)});
        double close = s.prevClose.doubleValue();
        // Earlier bars are made up walking back from the previous close with up to ±1% gaps, so
        // they differ only by the seed and the count asked for.
        for (int i = 1; i < count; i++) {
            day -= 24L * 3600 * 1000;
            double open = close * (1 + (r.nextDouble() - 0.5) * 0.02);
            double high = Math.max(open, close) * (1 + r.nextDouble() * 0.015);
            double low = Math.min(open, close) * (1 - r.nextDouble() * 0.015);
            long v = (long) (s.volume * (0.6 + r.nextDouble() * 0.8));
            bars.add(new String[]{date(day), price(BigDecimal.valueOf(open)), price(BigDecimal.valueOf(high)),
                    price(BigDecimal.valueOf(low)), price(BigDecimal.valueOf(close)), String.valueOf(v)});
            close = open * (1 + (r.nextDouble() - 0.5) * 0.03);
        }
        Collections.reverse(bars);
        for (int i = 0; i < bars.size(); i++) {
            String[] b = bars.get(i);
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
            }
            rep.setInfoByParam("date", b[0]);
            rep.setInfoByParam("open_price", b[1]);
            rep.setInfoByParam("max_price", b[2]);
            rep.setInfoByParam("min_price", b[3]);
            rep.setInfoByParam("close_price", b[4]);
            rep.setInfoByParam("total_volume", b[5]);
            rep.setInfoByParam("total_money", money(new BigDecimal(b[4]).multiply(new BigDecimal(b[5]))));
        }
        rep.setIndex(0);
    }

    private void ticks(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        Random r = random(s.code, 17);
        int count = 20;
        String c = req.getInfoByParam("count");
        if (c != null && c.trim().length() > 0 && !c.trim().startsWith("-")) {
            count = Math.max(1, Math.min(200, Integer.parseInt(c.trim())));
        }
        for (int i = 0; i < count; i++) {
            double p = s.last.doubleValue() + (r.nextInt(5) - 2) * 0.01;
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
            }
            rep.setInfoByParam("time", minuteOf(240 - count + 1 + i) + "00");
            rep.setInfoByParam("price", price(BigDecimal.valueOf(i == count - 1 ? s.last.doubleValue() : p)));
            rep.setInfoByParam("volume", String.valueOf(i == count - 1 ? lastTickVolume(s) : (r.nextInt(200) + 1) * 100));
            rep.setInfoByParam("direction", r.nextBoolean() ? "1" : "2");
        }
        rep.setIndex(0);
    }

    private static long lastTickVolume(Stock s) {
        return (random(s.code, 19).nextInt(50) + 1) * 100L;
    }

    /** Ranking of the market by a field: sort_field (new_price, rise_ratio, total_volume, total_money), sort_order (0 down, 1 up), begin, count, market (0 all, 1 SH, 2 SZ). */
    private void sort(TablePacket req, TablePacket rep) {
        final String field = def(req.getInfoByParam("sort_field"), "rise_ratio");
        final boolean up = "1".equals(req.getInfoByParam("sort_order"));
        String marketNo = def(req.getInfoByParam("market"), "0");
        int begin = Integer.parseInt(def(req.getInfoByParam("begin"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("count"), "20"));
        String only = req.getInfoByParam("stock_code");
        java.util.Set<String> codes = new java.util.HashSet<String>();
        if (only != null && only.trim().length() > 0) {
            codes.addAll(java.util.Arrays.asList(only.trim().split(",")));
        }
        List<Stock> list = new ArrayList<Stock>();
        for (Stock s : market.values()) {
            if (codes.isEmpty() ? "0".equals(marketNo) || marketNo.equals(s.exchangeType) : codes.contains(s.code)) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Stock>() {
            public int compare(Stock a, Stock b) {
                int c = Double.compare(sortValue(a, field), sortValue(b, field));
                return up ? c : -c;
            }
        });
        rep.setInfoByParam("total_count", String.valueOf(list.size()));
        int row = 0;
        for (int i = begin; i < list.size() && i < begin + count; i++) {
            Stock s = list.get(i);
            if (row++ > 0) {
                rep.appendRow();
            }
            putCode(rep, s);
            rep.setInfoByParam("new_price", price(s.last));
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("rise_ratio", ratio(s));
            rep.setInfoByParam("rise_value", price(s.last.subtract(s.prevClose)));
            rep.setInfoByParam("total_volume", String.valueOf(s.volume));
            rep.setInfoByParam("total_money", money(s.amount));
        }
        if (row == 0) {
            rep.deleteRow(0);
        }
        rep.setIndex(0);
    }

    static double sortValue(Stock s, String field) {
        if ("new_price".equals(field)) {
            return s.last.doubleValue();
        }
        if ("total_volume".equals(field)) {
            return s.volume;
        }
        if ("total_money".equals(field)) {
            return s.amount.doubleValue();
        }
        return s.last.subtract(s.prevClose).doubleValue() / s.prevClose.doubleValue();
    }

    static String ratio(Stock s) {
        return s.last.subtract(s.prevClose).multiply(new BigDecimal("100"))
                .divide(s.prevClose, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Several quote requests in one: each row's "packet" column holds one request (Base64); the reply holds one reply per row. */
    private void combo(TablePacket req, TablePacket rep) {
        int rows = req.getRowCount();
        for (int i = 0; i < rows; i++) {
            req.setIndex(i);
            String b64 = req.getInfoByParam("packet");
            if (b64 == null) {
                continue;
            }
            TablePacket sub = new TablePacket(Base64.getDecoder().decode(b64));
            sub.setSessionId(req.getSessionId());
            TablePacket subReply = answer(sub);
            rep.appendRow();
            rep.setInfoByParam("packet", Base64.getEncoder().encodeToString(subReply.toByteArray()));
        }
        rep.setIndex(0);
    }

    /** Quote initialisation: the markets of the market file, with today as their init date. */
    private void quoteInit(TablePacket rep) {
        String today = now("yyyyMMdd");
        String[][] markets = {{String.valueOf(0x1100), "上海"}, {String.valueOf(0x1200), "深圳"}, {String.valueOf(0x2000), "港股"}};
        for (String[] m : markets) {
            rep.appendRow();
            rep.setInfoByParam("market_type", m[0]);
            rep.setInfoByParam("market_name", m[1]);
            rep.setInfoByParam("init_date", today);
        }
        rep.setIndex(0);
    }

    /** Code search: stocks whose code starts with the text or whose name contains it. */
    private void codeSearch(TablePacket req, TablePacket rep) {
        String text = def(first(req, "stock_code", "code"), "");
        int max = Integer.parseInt(def(req.getInfoByParam("request_num"), "20"));
        int n = 0;
        for (Stock s : market.values()) {
            if (n >= max || !(s.code.startsWith(text) || s.name.contains(text))) {
                continue;
            }
            rep.appendRow();
            putCode(rep, s);
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_type", s.stockType);
            n++;
        }
        rep.setIndex(0);
    }

    /**
     * Volume eye: the daily bars (as the k-line answers them) with a signal where the volume is
     * more than twice its five-day average (1 up day, 2 down day).
     */
    private void volumeEye(TablePacket req, TablePacket rep) throws Refused {
        TablePacket bars = new TablePacket(QUOTE_KLINE);
        kline(req, bars);
        long[] vols = new long[bars.getRowCount()];
        for (int i = 0; i < bars.getRowCount(); i++) {
            bars.setIndex(i);
            vols[i] = Long.parseLong(bars.getInfoByParam("total_volume"));
            double avg = 0;
            for (int k = Math.max(0, i - 5); k < i; k++) {
                avg += vols[k] / (double) Math.max(1, Math.min(5, i));
            }
            double open = Double.parseDouble(bars.getInfoByParam("open_price"));
            double close = Double.parseDouble(bars.getInfoByParam("close_price"));
            int signal = i > 0 && vols[i] > 2 * avg ? (close >= open ? 1 : 2) : 0;
            rep.appendRow();
            if (i == 0) {
                rep.setInfoByParam("code", bars.getInfoByParam("code"));
                rep.setInfoByParam("code_type", bars.getInfoByParam("code_type"));
            }
            rep.setInfoByParam("date", bars.getInfoByParam("date"));
            rep.setInfoByParam("open_price", bars.getInfoByParam("open_price"));
            rep.setInfoByParam("close_price", bars.getInfoByParam("close_price"));
            rep.setInfoByParam("max_price", bars.getInfoByParam("max_price"));
            rep.setInfoByParam("min_price", bars.getInfoByParam("min_price"));
            rep.setInfoByParam("signal_type", String.valueOf(signal));
            rep.setInfoByParam("signal_color", signal == 1 ? "-65536" : signal == 2 ? "-16711936" : "0");
            rep.setInfoByParam("candle_color", close >= open ? "-65536" : "-16711936");
        }
        rep.setIndex(0);
    }

    /**
     * Money flow of today's turnover by order size, split by the outside/inside volume ratio of the
     * real-time quote, and the DDX (net big-order flow as a percent of the turnover).
     */
    private void moneyFlow(TablePacket req, TablePacket rep) throws Refused {
        double[] shares = {1.0, 0.15, 0.25, 0.30, 0.30};
        for (Stock s : requested(req)) {
            double total = s.amount.doubleValue();
            // The outside ratio is always 0.52 by the formula above, so inflows differ only by the
            // seeded tilt; the first row, the total, has no tilt.
            double outside = s.volume * 52 / 100 / (double) Math.max(1, s.volume);
            Random r = random(s.code, 23);
            rep.appendRow();
            putCode(rep, s);
            double bigNet = 0;
            for (int t = 1; t <= 5; t++) {
                double part = total * shares[t - 1];
                double tilt = t == 1 ? 0 : (r.nextDouble() - 0.5) * 0.1;
                double in = part * (outside + tilt);
                rep.setInfoByParam("inflow_" + t, money(BigDecimal.valueOf(in)));
                rep.setInfoByParam("outflow_" + t, money(BigDecimal.valueOf(part - in)));
                if (t == 2 || t == 3) {
                    bigNet += in - (part - in);
                }
            }
            rep.setInfoByParam("ddx", BigDecimal.valueOf(total == 0 ? 0 : bigNet / total * 100)
                    .setScale(3, RoundingMode.HALF_UP).toPlainString());
        }
        rep.setIndex(0);
    }

    private static void putCode(TablePacket rep, Stock s) {
        rep.setInfoByParam("code", s.code);
        rep.setInfoByParam("code_type", String.valueOf(s.codeType()));
        rep.setInfoByParam("stock_name", s.name);
        rep.setInfoByParam("exchange_type", s.exchangeType);
    }

    // ------------------------------------------------------------------ helpers

    static void titles(TablePacket rep, String[][] pairs) {
        int[] idx = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            rep.setTitle(pairs[i][0], pairs[i][1]);
            idx[i] = rep.getDataset().findColumn(pairs[i][0]) + 1;
        }
        rep.setTitleIndexes(idx);
        int n = Math.min(6, idx.length);
        int[] shortIdx = new int[n];
        System.arraycopy(idx, 0, shortIdx, 0, n);
        rep.setShortTitleIndexes(shortIdx);
    }

    static String first(TablePacket p, String... names) {
        for (String n : names) {
            String v = p.getInfoByParam(n);
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return null;
    }

    static String def(String v, String d) {
        return v == null || v.trim().length() == 0 ? d : v.trim();
    }

    static boolean inRange(String date, String from, String to) {
        return (from == null || from.length() == 0 || date.compareTo(from) >= 0)
                && (to == null || to.length() == 0 || date.compareTo(to) <= 0);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String price(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    /**
     * The seed depends only on the code and the salt, so every generated quote series is the same
     * on every request and every run.
     */
    private static Random random(String code, int salt) {
        return new Random(code.hashCode() * 31L + salt);
    }
}
