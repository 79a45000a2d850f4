package com.wellebex.winner.pazq.ui.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stock's comments ("11-4"): the list holds that stock's comments from the HTTP stand-in, and a
 * comment posted from it ("11-1") is listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void commentsOfTheStockAreListed() throws Exception {
        Host host = new Host().launch();
        openComments(host);
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
        assertEquals("CommentActivity", host.top().getClass().getSimpleName());
        assertFalse(host.texts().contains("业绩快报超预期。"));
    }

    /** A logged-in user posts a comment ("11-1"); back on the list it is shown with its stock tag as typed. */
    @Test
    public void postedCommentIsListed() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        openComments(host);
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
        host.tap("我要评论");
        assertEquals("PAReplyActivity", host.top().getClass().getSimpleName());
        host.type("id/reply_edit", "$浦发银行(SH600000)$ 估值偏低，继续持有。");
        host.tap("发表");
        UiScreens.waitForText(host, "$浦发银行(SH600000)$ 估值偏低，继续持有。");
        assertEquals("CommentActivity", host.top().getClass().getSimpleName());
    }

    /** A picked image whose address the media store can't resolve to a file leaves the comment form as it was. */
    @Test
    public void commentFormTakesNoPickedImageWithoutAFile() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        openComments(host);
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
        host.tap("我要评论");
        ((com.wellebex.winner.pazq.ui.quotation.activity.PAReplyActivity) host.top()).PickPhotoFromGallery();
        host.pass(500).photo(null).pass(1000);
        assertEquals("PAReplyActivity", host.top().getClass().getSimpleName());
    }

    private static void openComments(Host host) {
        Bundle stock = new Bundle();
        stock.putString("code", "SH600000");
        stock.putString("name", "浦发银行");
        Intent intent = new Intent();
        intent.putExtra("stock_bundle", stock);
        PageNavigator.openPage(host.top(), "11-4", intent);
    }
}
