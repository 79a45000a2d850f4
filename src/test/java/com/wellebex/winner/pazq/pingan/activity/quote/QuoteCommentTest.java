package com.wellebex.winner.pazq.pingan.activity.quote;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older stock page's comments ("1-6-9"): the stock's comments from the HTTP stand-in are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteCommentTest {

    @Test
    public void commentsOfTheStockAreListed() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("600000", (short) 4353);
        stock.setStockName("浦发银行");
        Intent intent = new Intent();
        intent.putExtra("commentStock", stock);
        PageNavigator.openPage(host.top(), "1-6-9", intent);
        host.idle(2000);
        assertEquals("PAQuoteCommentActivity", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
    }
}
