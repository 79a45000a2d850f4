/*
 * Quote packet type tagged with function number 5019; the no-argument constructor leaves all setup
 * to QuotationPacket.
 */
package com.wellebex.winner.pazq.pingan.beans.quotationrequest;

import com.wellebex.sdk.common.core.packet.quote.QuotationPacket;

/**
 * @ClassName: MacsNewQuotationPacket
 * @Description: 新的行情封包
 */
public class MacsNewQuotationPacket extends QuotationPacket {
    //新封包号
    public final static int FUNCTION_ID = 5019;

    public MacsNewQuotationPacket() {
        super();
    }

    public MacsNewQuotationPacket(byte[] bytes) {
    }
}
