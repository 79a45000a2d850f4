package com.wellebex.sdk.net.protocol.packet.quote;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SingleMarketInfo;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.net.protocol.packet.quote.init.entity.QuoteInitEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the broker SDK's market reference data and number formats, written from its callers:
 * the markets and security kinds the app shows, their price decimals and trading sessions, and
 * shared decimal formats. Code types: see CodeInfo (0x1100 Shanghai stocks, 0x1200 Shenzhen
 * stocks, 0x2000 Hong Kong).
 */
public class NumberFormats {

    /** Two decimals ("12.34"). */
    public static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.00");
    /** Prices with two decimals. */
    public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");
    /** Ratios with two decimals. */
    public static final DecimalFormat ratioFormat = new DecimalFormat("0.00");
    /** Large values with two decimals. */
    public static final DecimalFormat valueFormat = new DecimalFormat("0.00");
    /** Percentages with two decimals: the callers pass values already times 100 (or prices) and add the "%" themselves. */
    public static final DecimalFormat percentFormat = new DecimalFormat("0.00");
    /** Turnover with two decimals. */
    public static final DecimalFormat TURNOVER_FORMAT = new DecimalFormat("0.00");

    private static final DecimalFormat THREE = new DecimalFormat("0.000");

    private static NumberFormats instance;

    private final List<SingleMarketInfo> markets = new ArrayList<SingleMarketInfo>();
    private final List<SecuTypeInfo> secuTypes = new ArrayList<SecuTypeInfo>();
    private List<QuoteInitEntry> initEntries = new ArrayList<QuoteInitEntry>();
    private byte[] ansData;

    private NumberFormats() {
        markets.add(new SingleMarketInfo(0x1100, "上海"));
        markets.add(new SingleMarketInfo(0x1200, "深圳"));
        markets.add(new SingleMarketInfo(0x2000, "港股"));
        secuTypes.add(new SecuTypeInfo(0x1100, "上证指数", 2));
        secuTypes.add(new SecuTypeInfo(0x1101, "上证A股", 2));
        secuTypes.add(new SecuTypeInfo(0x1102, "上证B股", 3));
        secuTypes.add(new SecuTypeInfo(0x1103, "上证债券", 3));
        secuTypes.add(new SecuTypeInfo(0x1104, "上证基金", 3));
        secuTypes.add(new SecuTypeInfo(0x1200, "深证指数", 2));
        secuTypes.add(new SecuTypeInfo(0x1201, "深证A股", 2));
        secuTypes.add(new SecuTypeInfo(0x1202, "深证B股", 2));
        secuTypes.add(new SecuTypeInfo(0x1203, "深证债券", 3));
        secuTypes.add(new SecuTypeInfo(0x1204, "深证基金", 3));
        secuTypes.add(new SecuTypeInfo(0x1205, "三板", 2));
        secuTypes.add(new SecuTypeInfo(0x1206, "中小板", 2));
        secuTypes.add(new SecuTypeInfo(0x120D, "创业板", 2));
        secuTypes.add(new SecuTypeInfo(0x2000, "港股", 3));
    }

    /**
     * Reads the quote init reply (5006, see QuoteSimpleInitPacket): its markets replace the built-in
     * ones and it becomes the shared instance. Bytes that are no such reply throw, and the shared
     * instance stays as it was.
     */
    public NumberFormats(byte[] data) {
        this();
        QuoteSimpleInitPacket reply = new QuoteSimpleInitPacket(data);
        initEntries = reply.getInitEntries();
        ansData = reply.getAnsData();
        if (!initEntries.isEmpty()) {
            markets.clear();
            for (QuoteInitEntry e : initEntries) {
                markets.add(new SingleMarketInfo(e.marketType, e.marketName));
            }
        }
        synchronized (NumberFormats.class) {
            instance = this;
        }
    }

    /** The shared table: the last init reply read, else the built-in markets. */
    public static synchronized NumberFormats getInstance() {
        if (instance == null) {
            instance = new NumberFormats();
        }
        return instance;
    }

    /** One entry per market of the init reply read (none for the built-in table). */
    public List<QuoteInitEntry> getInitEntries() {
        return initEntries;
    }

    /** The init reply read, in wire form (null for the built-in table). */
    public byte[] getAnsData() {
        return ansData;
    }

    /** The markets, in display order. */
    public List<SingleMarketInfo> getMarketList() {
        return Collections.unmodifiableList(markets);
    }

    /** The kind of a code type (exact match, else the first kind of its market), or null. */
    public SecuTypeInfo getSecuTypeInfo(int codeType) {
        for (SecuTypeInfo s : secuTypes) {
            if (s.type == codeType) {
                return s;
            }
        }
        for (SecuTypeInfo s : secuTypes) {
            if ((s.type & 0xFF00) == (codeType & 0xFF00)) {
                return s;
            }
        }
        return null;
    }

    /** The kinds of one market (code type, exchange part). */
    public List<SecuTypeInfo> getSecuTypeList(int marketType) {
        List<SecuTypeInfo> list = new ArrayList<SecuTypeInfo>();
        for (SecuTypeInfo s : secuTypes) {
            if ((s.type & 0xFF00) == (marketType & 0xFF00)) {
                list.add(s);
            }
        }
        return list;
    }

    /** The kinds whose code type, masked, equals the masked market type. */
    public List<SecuTypeInfo> getSecuTypeListByMask(int marketType, int mask) {
        List<SecuTypeInfo> list = new ArrayList<SecuTypeInfo>();
        for (SecuTypeInfo s : secuTypes) {
            if ((s.type & mask) == (marketType & mask)) {
                list.add(s);
            }
        }
        return list;
    }

    /** Trading sessions of a code type's market, as HHmm pairs. */
    public List<OpenCloseTime> getOpenCloseTimes(int codeType) {
        if ((codeType & 0xF000) == 0x2000) {
            return Arrays.asList(new OpenCloseTime(930, 1200), new OpenCloseTime(1300, 1600));
        }
        return Arrays.asList(new OpenCloseTime(930, 1130), new OpenCloseTime(1300, 1500));
    }

    /** Time zone of a code's market, in hours from UTC. */
    public int getTimeZone(CodeInfo codeInfo) {
        return 8;
    }

    /** Time zone offset of a code's market, in minutes from UTC. */
    public int getZoneOffset(CodeInfo codeInfo) {
        return getTimeZone(codeInfo) * 60;
    }

    /** Daylight saving offset of a code's market, in minutes (none for these markets). */
    public int getDstOffset(CodeInfo codeInfo) {
        return 0;
    }

    /** Decimals of a code's prices. */
    public static int getDecimalCount(CodeInfo codeInfo) {
        if (codeInfo == null) {
            return 2;
        }
        SecuTypeInfo s = getInstance().getSecuTypeInfo(codeInfo.getCodeType());
        return s == null ? 2 : s.decimals;
    }

    /** Format of a code's prices. */
    public static DecimalFormat getPriceFormat(CodeInfo codeInfo) {
        return getDecimalCount(codeInfo) == 3 ? THREE : PRICE_FORMAT;
    }
}
