/*
 * Tests HK connect and SZ-HK connect trading end to end as account 880001. Each test logs in with
 * loginAs and opens a page by its page id. Order tests fill the entrust form, confirm the dialogs
 * by their 确定 text, then open a query page and wait for the result. enterHKCode and
 * submitAtFilledPrice hold the shared steps. All waiting goes through TradeScreens.waitFor, which
 * polls the screen until the replies arrive.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HK connect ("3-4") and SZ-HK connect ("17-1") order entry and queries through the screens
 * against the trade stand-in (880001 holds 200 腾讯控股).
 */
@RunWith(RobolectricTestRunner.class)
public class HKTradeTest {

    /**
     * Types the code, then waits for two separate replies: the name must equal the expected one
     * and the price field must be non-empty. This way the quote is in place before any amount or
     * price is typed.
     */
    static Host enterHKCode(String page, String code, String name) throws Exception {
        Host host = loginAs("880001", "123456");
        host.open(page);
        host.type("id/trade_hk_entrust_view_code_text", code);
        waitFor(host, () -> name.equals(text(host, "id/trade_hk_entrust_view_name_text")));
        waitFor(host, () -> text(host, "id/trade_hk_entrust_view_price_text").length() > 0);
        return host;
    }

    @Test
    public void hkBuyIsSubmittedAndListedInTheDaysOrders() throws Exception {
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        // The available shares must be a positive figure, commas allowed; 0 or an empty field does
        // not match [1-9][0-9,]*.
        waitFor(host, () -> text(host, "id/trade_hk_entrust_view_share_available_text").matches("[1-9][0-9,]*"));
        host.type("id/trade_hk_entrust_view_share_amount_text", "100");
        host.tap("id/trade_hk_entrust_view_submit");
        // The first 确定 confirms the order and the second closes the result message, before the
        // day's orders page 3-4-4-0 is opened.
        host.tap("确定");
        waitForText(host, "委托已提交");
        host.tap("确定");
        host.open("3-4-4-0");
        waitForText(host, "腾讯控股");
    }

    @Test
    public void openHKOrderIsCancelledFromTheCancelPage() throws Exception {
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        // below the last price the order stays open
        host.type("id/trade_hk_entrust_view_price_text", "300");
        host.type("id/trade_hk_entrust_view_share_amount_text", "100");
        host.tap("id/trade_hk_entrust_view_submit");
        host.tap("确定");
        waitForText(host, "委托已提交");
        host.tap("确定");
        // The cancel page has an operation button per cancellable order. The first one is tapped,
        // and its confirm dialog names the stock followed by its code.
        host.open("3-4:3");
        waitFor(host, () -> host.find("id/margin_withdraw_item_operation") != null);
        host.tap("id/margin_withdraw_item_operation");
        waitForText(host, "腾讯控股00700");
        host.tap("id/entrust_dialog_btn_confirm");
        waitForText(host, "撤单已提交");
        host.tap("确定");
        // the list is queried again: the cancelled order is no longer cancellable
        waitFor(host, () -> host.find("id/margin_withdraw_item_operation") == null);
    }

    @Test
    public void szhkCancelListShowsEachValueUnderItsHeading() throws Exception {
        // An order for 200 shares at 301 is placed so its row can be read on the cancel page.
        Host host = enterHKCode("17-1:1", "00700", "腾讯控股");
        host.type("id/trade_hk_entrust_view_price_text", "301");
        host.type("id/trade_hk_entrust_view_share_amount_text", "200");
        host.tap("id/trade_hk_entrust_view_submit");
        host.tap("确定");
        waitForText(host, "委托已提交");
        host.tap("确定");
        host.open("17-1:3");
        // 名称/时间, 委托价格/买卖方向, 委托数量/成交数量
        waitForText(host, "301.00\n买入");
        // Each cell joins its two values with a newline, so "200\n0" is the entrusted amount over
        // a filled amount of 0. On failure, the message lists all shown texts.
        assertTrue(host.texts().toString(), host.texts().contains("200\n0"));
    }

    @Test
    public void szhkSellShowsTheSellableAmount() throws Exception {
        Host host = enterHKCode("17-1:2", "00700", "腾讯控股");
        // Commas are stripped before matching, so a figure such as 1,000 counts as positive.
        waitFor(host, () -> text(host, "id/trade_hk_entrust_view_share_available_text").replace(",", "").matches("[1-9][0-9]*"));
    }

    @Test
    public void emptyAmountShowsTheScreensMessage() throws Exception {
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        // With no amount, the page shows its own message instead of the confirm dialog.
        host.tap("id/trade_hk_entrust_view_submit");
        waitForText(host, "请输入委托数量");
    }

    @Test
    public void hkBuyConfirmFlagsAnAmountThatIsNotWholeLots() throws Exception {
        // 腾讯控股 trades in lots of 100
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        waitFor(host, () -> text(host, "id/trade_hk_entrust_view_share_available_text").matches("[1-9][0-9,]*"));
        // 150 is not a multiple of the 100-share lot, so the lot message appears after submit.
        host.type("id/trade_hk_entrust_view_share_amount_text", "150");
        host.tap("id/trade_hk_entrust_view_submit");
        waitForText(host, "委托数量不是每手股数的整数倍");
    }

    @Test
    public void priceStepBeforeAStockIsLoadedChangesNothing() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-4:1");
        // With no stock loaded, the plus and minus taps leave the price field empty.
        host.tap("id/trade_hk_entrust_view_price_plus_img");
        host.tap("id/trade_hk_entrust_view_price_subtract_img");
        assertEquals("", text(host, "id/trade_hk_entrust_view_price_text"));
    }

    /** Submits the amount at the price the page filled in, and waits for its acceptance. */
    static void submitAtFilledPrice(Host host, String amount) throws Exception {
        // Only the amount is typed; the price the page filled in is kept.
        waitFor(host, () -> text(host, "id/trade_hk_entrust_view_share_available_text").replace(",", "").matches("[1-9][0-9]*"));
        host.type("id/trade_hk_entrust_view_share_amount_text", amount);
        host.tap("id/trade_hk_entrust_view_submit");
        host.tap("确定");
        waitForText(host, "委托已提交");
        host.tap("确定");
    }

    @Test
    public void hkSellAtTheFilledInPriceIsAccepted() throws Exception {
        // 汇丰控股 at 62.45 moves in steps of 0.05: the filled-in buy price 1 is 62.40
        Host host = enterHKCode("3-4:2", "00005", "汇丰控股");
        // 400 shares are sold at 62.40, the filled-in buy price.
        submitAtFilledPrice(host, "400");
    }

    @Test
    public void hkBuyRefusedForItsPriceIsResentAtACorrectedPrice() throws Exception {
        Host host = enterHKCode("3-4:1", "00005", "汇丰控股");
        // 62.42 is off the 0.05 grid around 62.45, so the order is refused for its price. The
        // amount stays typed for the resend.
        host.type("id/trade_hk_entrust_view_price_text", "62.42");
        host.type("id/trade_hk_entrust_view_share_amount_text", "400");
        host.tap("id/trade_hk_entrust_view_submit");
        host.tap("确定");
        waitForText(host, "委托价格不符合价位表");
        host.tap("确定");
        // at the ask (62.45) the order fills, so no open order is left for the cancel page's tests
        host.type("id/trade_hk_entrust_view_price_text", "62.45");
        host.tap("id/trade_hk_entrust_view_submit");
        host.tap("确定");
        waitForText(host, "委托已提交");
    }

    @Test
    public void hkBillAndDeliveryShowTheAmountTheBalanceAndTheBusiness() throws Exception {
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        submitAtFilledPrice(host, "100");
        // 发生数量/成交价格, and 资金发生额/发生后额度 (100 x 303.60 HKD at 0.92: 27931.20, and its fee 8.38, leave the balance)
        host.open("3-4-4-10");
        // 100 × 303.60 = 30360 HKD, × 0.92 = 27931.20, plus the 8.38 fee gives the −27939.58 the
        // bill row must show before its balance. rowTexts also reads rows scrolled out of sight.
        waitForText(host, "100\n303.60");
        waitFor(host, () -> rowTexts(host, "id/listview").stream().anyMatch(t -> t.matches("-27939\\.58\n[0-9.]+")));
        // back leaves the bill page before the delivery page 3-4-4-11 is opened.
        host.back();
        host.open("3-4-4-11");
        waitForText(host, "证券买入\n腾讯控股");
    }

    @Test
    public void szhkBillShowsABuyAsTheChangeOfTheBalance() throws Exception {
        Host host = enterHKCode("17-1:1", "00005", "汇丰控股");
        submitAtFilledPrice(host, "400");
        // 资金发生额/发生后额度: 400 x 62.45 HKD at 0.92 (22981.60) and its fee 6.89 leave the balance
        host.open("17-1-4-10");
        // 400 × 62.45 = 24980 HKD, × 0.92 = 22981.60, plus 6.89 gives −22988.49.
        waitFor(host, () -> rowTexts(host, "id/listview").stream().anyMatch(t -> t.matches("-22988\\.49\n[0-9.]+")));
    }

    @Test
    public void szhkSellAtATappedLevelIsAccepted() throws Exception {
        // 腾讯控股 at 303.60 steps by 0.20: 买一 is the price the page fills in (303.400), 买二 303.200
        Host host = enterHKCode("17-1:2", "00700", "腾讯控股");
        // Tapping waits until the buy1 level equals the filled-in price. Tapping buy2 then copies
        // its price, with three decimals, into the field.
        waitFor(host, () -> text(host, "id/five_sellbuy_buy1_price_tv").equals(text(host, "id/trade_hk_entrust_view_price_text")));
        host.tap("id/five_sellbuy_buy2_price_tv");
        assertEquals("303.200", text(host, "id/trade_hk_entrust_view_price_text"));
        submitAtFilledPrice(host, "100");
    }

    @Test
    public void hkVoteHistoryShowsTheDateAndTheResult() throws Exception {
        Host host = loginAs("880001", "123456");
        // The vote is declared with code, announcement id, motion id and the count in favour, then
        // the history page 3-4-4-7 is checked.
        host.open("3-4-5-1");
        host.type("id/trade_hk_zhengquan_code_et", "00700");
        host.type("id/trade_hk_announcement_id_et", "A2026");
        host.type("id/trade_hk_motion_id_et", "M2");
        host.type("id/trade_hk_pros_count_et", "100");
        host.tap("id/declaration");
        host.tap("确定");
        waitForText(host, "申报成功");
        host.tap("确定");
        // After the code, only a date starting with 20 is required, so any day matches; the type
        // cell must be followed by the result text.
        host.open("3-4-4-7");
        // 代码/日期 and 业务类型/结果说明
        waitForText(host, "00700\n20");
        waitForText(host, "投票\n申报成功");
    }

    @Test
    public void hkDaysOrdersShowTheDirectionAsBuyOrSell() throws Exception {
        Host host = enterHKCode("3-4:1", "00700", "腾讯控股");
        submitAtFilledPrice(host, "100");
        // 买卖方向/状态
        host.open("3-4-4-0");
        // "买入\n" requires a status to follow the direction within the same cell.
        waitForText(host, "买入\n");
    }

    @Test
    public void hkHoldingsAreListed() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-4:0");
        // The holdings page 3-4:0 must list the stock the account holds.
        waitForText(host, "腾讯控股");
    }

    @Test
    public void szhkHoldSearchAsksForTheSZHKAccountsHoldings() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("17-1-4-3");
        waitForText(host, "腾讯控股");
        // the stand-in answers each row for the account asked for (none asked: the HK connect's "G")
        TradeQueryResult holdings = ((TradeTitleListView) host.find("id/trade_hk_stock_hold_activity_list_view")).getTradeQuery();
        holdings.setIndex(0);
        assertEquals("S", holdings.getInfoByParam("exchange_type"));
    }

    @Test
    public void companyActionDeclarationIsListedInTheDaysDeclarations() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-4-5-2");
        // A company action is declared for 100 shares, then the day's declarations page 3-4-4-12
        // is searched for the company code typed here.
        host.type("id/trade_hk_company_code_et", "C0700");
        host.type("id/trade_hk_zhengquan_code_et", "00700");
        host.type("id/trade_hk_declaration_count_et", "100");
        host.tap("id/declaration");
        host.tap("确定");
        waitForText(host, "申报成功");
        host.tap("确定");
        host.open("3-4-4-12");
        waitForText(host, "C0700");
    }
}
