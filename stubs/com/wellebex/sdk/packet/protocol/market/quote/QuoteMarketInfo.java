package com.wellebex.sdk.packet.protocol.market.quote;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Stand-in for the broker SDK's QuoteMarketInfo, written from its callers: a code's price format
 * and its market's trading sessions (see NumberFormats).
 */
public class QuoteMarketInfo {

    private static final QuoteMarketInfo INSTANCE = new QuoteMarketInfo();

    public static QuoteMarketInfo getInstance() {
        return INSTANCE;
    }

    public static DecimalFormat getDecimalFormat(CodeInfo codeInfo) {
        return NumberFormats.getPriceFormat(codeInfo);
    }

    /** Trading sessions of the code's market. */
    public List<OpenCloseTime> getOpenCloseTimes(CodeInfo codeInfo) {
        return NumberFormats.getInstance().getOpenCloseTimes(codeInfo == null ? 0 : codeInfo.getCodeType());
    }
}
