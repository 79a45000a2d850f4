package com.wellebex.sdk.net.protocol.quote.packet;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;

import java.text.DecimalFormat;

/**
 * Stand-in for the broker SDK's QuoteFormats, written from its callers: number formats of quote
 * values (market value, land value) and a code's price format (see NumberFormats).
 */
public class QuoteFormats {

    /** Format of large values (market values) before the unit is added. */
    public static final DecimalFormat VALUE_FORMAT = new DecimalFormat("0.00");
    /** Format of land-scape (wide screen) values. */
    public static final DecimalFormat LAND_FORMAT = new DecimalFormat("0.00");

    public static DecimalFormat getFormat(CodeInfo codeInfo) {
        return NumberFormats.getPriceFormat(codeInfo);
    }
}
