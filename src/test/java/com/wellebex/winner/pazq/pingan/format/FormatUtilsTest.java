package com.wellebex.winner.pazq.pingan.format;

import static org.junit.Assert.assertEquals;

import com.wellebex.winner.pazq.model.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    /** The stock search history written to the cache reads back in the same order. */
    @Test
    public void searchHistoryRoundTrip() throws Exception {
        ArrayList<StockInfo> list = new ArrayList<StockInfo>();
        StockInfo a = new StockInfo("600000", (short) 0x1101);
        a.setStockName("浦发银行");
        list.add(a);
        list.add(new StockInfo("000001", (short) 0x1201));
        ArrayList<StockInfo> back = FormatUtils.parseStockList(FormatUtils.formatStockList(list));
        assertEquals(2, back.size());
        assertEquals("浦发银行", back.get(0).getStockName());
        assertEquals("000001", back.get(1).getCode());
    }

    /** Only a 12-digit fund account is the kind that is looked up by the trade type used before. */
    @Test
    public void twelveDigitFundAccount() {
        assertEquals(3, FormatUtils.getAccountKind("100012345678"));
        assertEquals(0, FormatUtils.getAccountKind("10001234567"));
        assertEquals(0, FormatUtils.getAccountKind("A00012345678"));
    }
}
