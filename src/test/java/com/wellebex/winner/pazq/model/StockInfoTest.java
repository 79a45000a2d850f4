package com.wellebex.winner.pazq.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StockInfoTest {

    /** Up/down texts come from the prices, fund prices keep three decimals, a quote's own text wins until cleared. */
    @Test
    public void upDownTextsFollowPrices() {
        StockInfo s = new StockInfo("510050", (short) 0x1104);
        assertEquals("--", s.getUpDownPercent());
        s.setPrevClosePrice(2.000f);
        s.setNewPrice(1.950f);
        assertEquals("-2.50%", s.getUpDownPercent());
        assertEquals("-0.050", s.getUpDownValue());
        assertEquals("1.950", s.getNewPriceStr());
        s.setChangePercent("-2.49%");
        assertEquals("-2.49%", s.getUpDownPercent());
        s.setPriceText(null);
        assertEquals("-2.50%", s.getUpDownPercent());
    }
}
