package com.wellebex.winner.pazq.pingan.activity.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older stock page's comments ("1-6-9"): the stock's comments from the HTTP stand-in are listed;
 * its reply form ("1-6-10-1"), a report ("1-6-8") and the main news ("9-03") open.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteCommentTest {

    @Test
    public void commentsOfTheStockAreListed() throws Exception {
        Host host = new Host().launch();
        // 4353 is the same number as 0x1101 used for 600000 elsewhere.
        StockInfo stock = new StockInfo("600000", (short) 4353);
        stock.setStockName("浦发银行");
        Intent intent = new Intent();
        intent.putExtra("commentStock", stock);
        PageNavigator.openPage(host.top(), "1-6-9", intent);
        // The pass lets the page start and request its comments before the screen is checked.
        host.pass(2000);
        assertEquals("PAQuoteCommentActivity", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
    }

    /**
     * The pages read the stock under different extra names ("commentStock", "stock_key",
     * "currstock"), so the caller chooses the key.
     */
    static Intent stockIntent(String key) {
        StockInfo stock = new StockInfo("600000", (short) 4353);
        stock.setStockName("浦发银行");
        Intent intent = new Intent();
        intent.putExtra(key, stock);
        return intent;
    }

    @Test
    public void replyFormNamesTheStock() throws Exception {
        Host host = new Host().launch();
        // The expected heading joins the name, the stockType extra and the code: $浦发银行(SH600000)$.
        PageNavigator.openPage(host.top(), "1-6-10-1", stockIntent("commentStock").putExtra("stockType", "SH"));
        UiScreens.waitForText(host, "$浦发银行(SH600000)$");
    }

    @Test
    public void reportShowsItsContent() throws Exception {
        Host host = new Host().launch();
        Intent intent = stockIntent("stock_key").putExtra("info_site", "FA").putExtra("infocode", "RE20240101001")
                .putExtra("reporttitle", "浦发银行：资产质量稳定，息差企稳").putExtra("publishdate", "2024-01-01").putExtra("state", "1");
        PageNavigator.openPage(host.top(), "1-6-8", intent);
        UiScreens.waitForText(host, "公司资产质量保持稳定，净息差企稳，维持推荐评级。");
    }

    @Test
    public void klineSettingsShowTheParametersTheAppShipsWith() throws Exception {
        Host host = new Host().launch();
        host.open("9-01");
        java.util.List<String> t = host.texts();
        // each value stands before its label: the moving averages 5, 10, 30 and MACD 12, 26, 9
        assertEquals(t.toString(), "5", t.get(t.indexOf("均线一") - 1));
        assertEquals(t.toString(), "30", t.get(t.indexOf("均线三") - 1));
        assertEquals(t.toString(), "12", t.get(t.indexOf("SHORT") - 1));
    }

    /** The older stock detail of 浦发银行, opened from the older search. */
    static Host openDetail() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "600000");
        UiScreens.waitForText(host, "浦发银行");
        // tap returns the host, so the pass can be chained.
        host.tap("浦发银行").pass(2000);
        return host;
    }

    @Test
    public void detailsReportsListOpensAReport() throws Exception {
        Host host = openDetail();
        host.tap("研报");
        UiScreens.waitForText(host, "浦发银行：资产质量稳定，息差企稳");
        host.tap("浦发银行：资产质量稳定，息差企稳");
        UiScreens.waitForText(host, "公司资产质量保持稳定，净息差企稳，维持推荐评级。");
    }

    @Test
    public void detailsCommentsMoreOpensTheComments() throws Exception {
        Host host = openDetail();
        host.tap("热评");
        UiScreens.waitForText(host, "分红方案不错，长期持有。");
        // The comments page is checked after the tap on 更多, with a pass to let it open.
        host.tap("更多").pass(1000);
        assertEquals("PAQuoteCommentActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void klineSettingsXrChoiceIsUsedByTheChart() throws Exception {
        Host host = openDetail();
        host.tap("日K").pass(1000);
        host.tap("K线设置");
        // back closes the settings, and the chart page must then show the chosen 不复权.
        host.tap("不复权").back().pass(1000);
        UiScreens.waitForText(host, "不复权");
    }

    @Test
    public void mainNewsOpensWithTheHomeConfiguration() throws Exception {
        // the home (not the first launch's guide) fetches the configuration that the news page reads
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        // A home text is awaited so that the home is up before the news page is opened.
        UiScreens.waitForText(host, "均线多头排列");
        PageNavigator.openPage(host.top(), "9-03", stockIntent("currstock"));
        host.pass(2000);
        assertEquals("PAQuoteMainNewsActivity", host.top().getClass().getSimpleName());
    }

    /** A picked image whose address the media store can't resolve to a file leaves the reply form as it was. */
    @Test
    public void replyFormTakesNoPickedImageWithoutAFile() throws Exception {
        Host host = new Host().launch();
        PageNavigator.openPage(host.top(), "1-6-10-1", stockIntent("commentStock").putExtra("stockType", "SH"));
        UiScreens.waitForText(host, "$浦发银行(SH600000)$");
        ((PAReplyActivity) host.top()).PickPhotoFromGallery();
        // The pick is answered with null, which gives no file to attach.
        host.pass(500).photo(null).pass(1000);
        assertEquals("PAReplyActivity", host.top().getClass().getSimpleName());
    }

    /** A failed picture upload of the reply form closes the loading dialog shown at submit. */
    @Test
    public void replyFormsFailedPictureUploadClosesTheLoading() throws Exception {
        Host host = new Host().launch();
        PageNavigator.openPage(host.top(), "1-6-10-1", stockIntent("commentStock").putExtra("stockType", "SH"));
        UiScreens.waitForText(host, "$浦发银行(SH600000)$");
        PAReplyActivity reply = (PAReplyActivity) host.top();
        // The loading dialog is shown by hand, as a submit would show it, so the callback has one
        // to close.
        com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils.show(reply);
        // A freshly made, unfilled response bean under 3072 is what this test treats as the failed
        // upload.
        reply.onDataRefresh(3072, new com.wellebex.winner.pazq.pingan.beans.response.SaveCommImageResponseBean());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
