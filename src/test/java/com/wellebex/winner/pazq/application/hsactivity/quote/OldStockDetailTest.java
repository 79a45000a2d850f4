package com.wellebex.winner.pazq.application.hsactivity.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.business.quote.packet.MinutePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.packet.protocol.market.quote.TickPacket;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateFutureDetailDownView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateStockInfoView;
import com.wellebex.winner.pazq.application.hsactivity.quote.contract.ContractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.hisstock.HistoryActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail.StockDetailActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.view.quote.PAHKHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PAHKIndexHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PANormalIndexHeadView;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older stock detail (stock_detail, opened by the quote keyboard's search) of 招商银行: its quote
 * from the quote stand-in, its landscape header, its info list, its pages (composite, minute, K-line) and the
 * tick page it opens; the stock then shows in the recently viewed list (history stock).
 */
@RunWith(RobolectricTestRunner.class)
public class OldStockDetailTest {

    @Test
    public void stockDetailShowsTheQuoteItsPagesAndGoesToRecentlyViewed() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("600036", (short) 0x1101);
        stock.setStockName("招商银行");
        Intent intent = new Intent(host.top(), StockDetailActivity.class);
        intent.putExtra("stock_key", stock);
        host.top().startActivity(intent);
        host.pass(1000);
        assertEquals(StockDetailActivity.class, host.top().getClass());
        UiScreens.waitForText(host, "35.88");
        // the info list: the info stand-in's article naming the stock
        UiScreens.waitForText(host, "招商银行分红派息实施公告");
        // the header's change rate against the previous close (35.60) of the fields answer
        UiScreens.waitForText(host, "+0.79%");
        // composite, minute and K-line pages
        ViewPager pages = (ViewPager) host.find("id/item_hs_viewpager");
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        host.pass(2000);
        pages.setCurrentItem(2);
        host.pass(2000);
        // the landscape header gives the high as a price, the turnover as a percentage of the shares
        assertEquals("36.10", ((android.widget.TextView) host.find("id/stock_max_land")).getText().toString());
        assertEquals("0.16%", ((android.widget.TextView) host.find("id/stock_changehand_land")).getText().toString());
        Intent tick = new Intent();
        tick.putExtra("stock_key", stock);
        PageNavigator.openPage(host.top(), "1-6-4", tick);
        host.pass(2000);
        assertEquals("ChengjiaomingxiActivity", host.top().getClass().getSimpleName());

        host.top().startActivity(new Intent(host.top(), HistoryActivity.class));
        host.pass(1000);
        UiScreens.waitForText(host, "招商银行");
        assertTrue(host.texts().toString(), host.texts().toString().contains("最近浏览"));
    }

    /**
     * The stock page (1-6) of an HK stock, under the HK list's code type, settles with its quote (the push registration its views repeat
     * on each push is not answered again), and an index's page shows the index's quote.
     */
    @Test
    public void hkStockAndIndexPagesShowTheirQuotes() throws Exception {
        Host host = new Host().launch();
        StockInfo hk = new StockInfo("00700", (short) 8451);
        hk.setStockName("腾讯控股");
        PageNavigator.openStockPage(host.top(), "1-6", hk);
        // the change against the previous close 300.20
        UiScreens.waitForText(host, "+1.13%");
        long start = System.currentTimeMillis();
        host.pass(1000);
        assertTrue("the page keeps busy", System.currentTimeMillis() - start < 5000);

        StockInfo index = new StockInfo("1A0001", (short) 0x1100);
        index.setStockName("上证指数");
        PageNavigator.openStockPage(host.top(), "1-6", index);
        UiScreens.waitForText(host, "3121.36");
    }

    /** A 港股通 row (00700 under code type 0x2601) opens a detail with the stock's quote, not the main board's row. */
    @Test
    public void hkConnectStockPageShowsItsQuote() throws Exception {
        Host host = new Host().launch();
        StockInfo connect = new StockInfo("00700", (short) 9729);
        connect.setStockName("腾讯控股");
        PageNavigator.openStockPage(host.top(), "1-6", connect);
        UiScreens.waitForText(host, "303.600");
    }

    /** A 港股通 stock's five-price table shows the lower limit of the quote (stand-in: 0.01) on its lower limit row. */
    @Test
    public void hkConnectFivePriceShowsTheLowerLimit() throws Exception {
        Host host = new Host().launch();
        StockInfo connect = new StockInfo("00700", (short) 9729);
        connect.setStockName("腾讯控股");
        PageNavigator.openStockPage(host.top(), "1-6", connect);
        UiScreens.waitForText(host, "303.600");
        TextView lower = (TextView) host.top().findViewById(R.id.lowwer_price_tv);
        for (int i = 0; i < 10 && lower.getText().length() == 0; i++) {
            host.pass(300);
        }
        assertEquals("0.01", lower.getText().toString());
    }

    /** A stock only the 港股通 board holds (建设银行 00939 under 0x2601) opens a detail with its quote. */
    @Test
    public void hkConnectBoardOnlyStockPageShowsItsQuote() throws Exception {
        Host host = new Host().launch();
        StockInfo connect = new StockInfo("00939", (short) 9729);
        connect.setStockName("建设银行");
        PageNavigator.openStockPage(host.top(), "1-6", connect);
        UiScreens.waitForText(host, "5.080");
    }

    /** A stock viewed on the program's stock page (1-6) is listed in 最近浏览. */
    @Test
    public void stockPageViewedGoesToRecentlyViewed() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("000001", (short) 0x1201);
        stock.setStockName("平安银行");
        PageNavigator.openStockPage(host.top(), "1-6", stock);
        host.pass(2000);
        // a swipe to the next or previous stock, with no stock list to step through, stays on the page
        ((com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity) host.top()).donNextStockClick();
        ((com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity) host.top()).doPreStockClick();
        host.pass(1000);
        host.top().startActivity(new Intent(host.top(), HistoryActivity.class));
        host.pass(1000);
        UiScreens.waitForText(host, "平安银行");
    }

    /** 更多 → 关联板块 on the older detail of 五粮液 lists the blocks holding it, with their figures. */
    @Test
    public void relatedBlocksListTheBlocksHoldingTheStock() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2").pass(1500).type("id/edit", "000858").pass(3000).tap("五粮液").pass(3000);
        host.tap("id/bmenu_more_layout").pass(1000).tap("关联板块").pass(3000);
        String texts = host.texts().toString();
        assertTrue(texts, texts.contains("酿酒, +0.90%, 五粮液, +1.34%, 贵州茅台, +0.68%") && texts.contains("白马股"));
    }

    /** A minute answer in the detail's combo reply goes to its chart. */
    @Test
    public void minuteAnswerInTheComboReachesTheDetail() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("600036", (short) 0x1101);
        stock.setStockName("招商银行");
        Intent intent = new Intent(host.top(), StockDetailActivity.class);
        intent.putExtra("stock_key", stock);
        host.top().startActivity(intent);
        host.pass(1000);
        ComboPacket combo = new ComboPacket();
        MinutePacket minute = new MinutePacket();
        minute.setCodeInfo(stock.getCodeInfo());
        combo.addPacket(minute);
        ((StockDetailActivity) host.top()).mHandler.obtainMessage(0, NetworkEvent.fromReply(1, combo.toByteArray())).sendToTarget();
        host.pass(500);
        assertEquals(StockDetailActivity.class, host.top().getClass());
    }

    /** A tick answer in the detail's combo reply is taken by the detail. */
    @Test
    public void tickAnswerInTheComboReachesTheDetail() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("600036", (short) 0x1101);
        stock.setStockName("招商银行");
        Intent intent = new Intent(host.top(), StockDetailActivity.class);
        intent.putExtra("stock_key", stock);
        host.top().startActivity(intent);
        host.pass(1000);
        ComboPacket combo = new ComboPacket();
        TickPacket tick = new TickPacket();
        tick.setCodeInfo(stock.getCodeInfo());
        combo.addPacket(tick);
        ((StockDetailActivity) host.top()).mHandler.obtainMessage(0, NetworkEvent.fromReply(1, combo.toByteArray())).sendToTarget();
        host.pass(500);
        assertEquals(StockDetailActivity.class, host.top().getClass());
    }

    /** The contract page of a stock opens on it. */
    @Test
    public void contractPageOpensOnTheStock() throws Exception {
        Host host = new Host().launch();
        StockInfo stock = new StockInfo("600036", (short) 0x1101);
        Intent intent = new Intent(host.top(), ContractActivity.class);
        intent.putExtra("stock_key", stock);
        host.top().startActivity(intent);
        host.pass(1000);
        assertEquals(ContractActivity.class, host.top().getClass());
    }

    /** An HK index page (恒生指数) shows the money traded as its turnover, on the quote and on a push. */
    @Test
    public void hkIndexHeadShowsTheMoneyTraded() throws Exception {
        Host host = new Host().launch();
        StockInfo index = new StockInfo("HSI", (short) 8960);
        index.setStockName("恒生指数");
        PageNavigator.openStockPage(host.top(), "1-6", index);
        UiScreens.waitForText(host, "17952.641");
        TextView turnover = (TextView) host.find("id/TV_chengjiaoer_value");
        assertEquals("680.00亿", turnover.getText().toString());
        assertEquals("680.00亿", ((TextView) host.find("id/stock_vollumvalue_land")).getText().toString());
        PAHKIndexHeadView head = UiScreens.find(host.root(), PAHKIndexHeadView.class);
        AutoDataPacket push = new AutoDataPacket();
        push.setCodeInfo(index.getCodeInfo());
        push.setInfoByParam("total_volume", "1700000000");
        push.setInfoByParam("total_money", "70000000000");
        head.setAutoData(push);
        host.pass(500);
        assertEquals("700.00亿", turnover.getText().toString());
    }

    /** A futures quote's fields show its bid price while the previous close is not known yet. */
    @Test
    public void futuresFieldsShowTheBidWithoutPreviousClose() {
        View main = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.quote_colligate_future_main_view, null);
        ColligateFutureDetailDownView view = (ColligateFutureDetailDownView) main.findViewById(R.id.quote_colligate_detail_view);
        StockInfo future = new StockInfo("IF2506", (short) 0x4301);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(future.getCodeInfo());
        fields.setInfoByParam("buy_price1", "3850.2");
        view.setFiledData(future, fields);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3850.20", ((TextView) main.findViewById(R.id.TV_buy_price_value)).getText().toString());
    }

    /** A B share (kind 2) shows its tradable shares as its float. */
    @Test
    public void bShareShowsItsTradableShares() {
        ColligateStockInfoView view = new ColligateStockInfoView(RuntimeEnvironment.getApplication());
        StockInfo bShare = new StockInfo("900901", (short) 0x1102);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(bShare.getCodeInfo());
        fields.setInfoByParam("circulating_shares", "50000");
        fields.setInfoByParam("special_circulating_shares", "1200");
        view.setFiledData(bShare, fields);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12000000.00", ((TextView) view.findViewById(R.id.TV_liutong_value)).getText().toString());
    }

    @Test
    public void bShareHeadValuesItsTradableShares() {
        PANormalIndexHeadView head = new PANormalIndexHeadView(RuntimeEnvironment.getApplication());
        StockInfo bShare = new StockInfo("900901", (short) 0x1102);
        bShare.setNewPrice(2f);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(bShare.getCodeInfo());
        fields.setInfoByParam("circulating_shares", "50000");
        fields.setInfoByParam("special_circulating_shares", "1200");
        head.setFiledData(bShare, fields);
        assertEquals(24000000f, PANormalIndexHeadView.getColligateHeadDataModle().getCirculationValue(), 1f);
    }

    @Test
    public void hkHeadOfKind2ValuesItsTradableShares() {
        StockInfo hk = new StockInfo("00700", (short) 0x2102);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(hk.getCodeInfo());
        fields.setInfoByParam("circulating_shares", "50000");
        fields.setInfoByParam("special_circulating_shares", "1200");
        new PAHKHeadView(RuntimeEnvironment.getApplication()).setFiledData(hk, fields);
        assertEquals(12000000f, PAHKHeadView.getColligateHeadDataModle().getCirculationValue(), 1f);
    }

    @Test
    public void hkIndexHeadValuesItsCirculatingShares() {
        StockInfo index = new StockInfo("HSI", (short) 0x2300);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(index.getCodeInfo());
        fields.setInfoByParam("total_shares", "50000");
        fields.setInfoByParam("circulating_shares", "1200");
        new PAHKIndexHeadView(RuntimeEnvironment.getApplication()).setFiledData(index, fields);
        assertEquals(12000000f, PAHKIndexHeadView.getColligateHeadDataModle().getCirculationValue(), 1f);
    }
}
