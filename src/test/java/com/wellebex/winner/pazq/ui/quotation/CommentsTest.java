package com.wellebex.winner.pazq.ui.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stock's comments ("11-4"): the list holds that stock's comments from the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void commentsOfTheStockAreListed() throws Exception {
        Host host = new Host().launch();
        Bundle stock = new Bundle();
        stock.putString("code", "SH600000");
        stock.putString("name", "浦发银行");
        Intent intent = new Intent();
        intent.putExtra("stock_bundle", stock);
        PageNavigator.openPage(host.top(), "11-4", intent);
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
        assertEquals("CommentActivity", host.top().getClass().getSimpleName());
        assertFalse(host.texts().contains("业绩快报超预期。"));
    }
}
