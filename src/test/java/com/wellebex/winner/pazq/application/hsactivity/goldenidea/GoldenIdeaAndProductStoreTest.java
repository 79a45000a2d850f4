/*
 * Drives the golden idea and product store screens through Host by opening page ids, typing into
 * views found by id and tapping labels, then letting the looper run. await polls the joined
 * visible texts until a text shows, and signIn logs in on page 1-21-1 with the code the captcha
 * view draws, then waits for the data store's session. desk reads, by reflection, codes and cards
 * that would only reach a phone, so the experience card test can type them. Within a test the
 * order matters: sign-in comes before signing a level, and signing comes before the card page and
 * the commission page.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoServiceMainActivity;
import com.wellebex.winner.pazq.application.hsactivity.productstore.DetailActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The golden idea screens (1-40 and its pages, the experience card pages 1-47-x) against the trade
 * stand-in's golden idea desk, and the product store's list and detail against its product desk.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldenIdeaAndProductStoreTest {

    /**
     * Joins every visible text into one string, so a test can search it with contains and print it
     * on failure.
     */
    private static String shown(Host host) {
        return host.texts().toString();
    }

    private static void await(Host host, String text) {
        // Polls at most 20 times with 300 ms each, about 6 s in all, and stops as soon as the text
        // shows.
        for (int i = 0; i < 20 && !shown(host).contains(text); i++) {
            host.pass(300);
        }
        assertTrue(shown(host), shown(host).contains(text));
    }

    /** A state of the stand-in's golden idea desk that only an SMS would tell (there is none here). */
    private static Object desk(String method, String mobile) throws Exception {
        // The desk class is loaded by name; its static get gives the instance, and the named
        // one-string method is then called on it.
        Class<?> desk = Class.forName("standin.trade.GoldenIdeaDesk");
        Method get = desk.getDeclaredMethod("get");
        // setAccessible lets both calls reach members that need not be public.
        get.setAccessible(true);
        Method m = desk.getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        // The null receiver fits the static get; the result is a code String or a String[] card,
        // as the callers cast it.
        return m.invoke(get.invoke(null), mobile);
    }

    private static void signIn(Host host) throws Exception {
        signIn(host, "880001", "123456");
    }

    private static void signIn(Host host, String account, String password) throws Exception {
        host.open("1-21-1");
        // The captcha is read from the view itself, since the login needs the code it draws.
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", account).type("id/password", password).type("id/verify_code", captcha).tap("id/login_btn");
        // Waits up to 20 times 500 ms for a current session, the sign that login has finished.
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        host.pass(1000);
        // A dialog may follow the login; confirming it lets later taps reach the next page.
        if (host.find("确定") != null) {
            host.tap("确定");
        }
    }

    @Test
    public void signedServiceShowsInMyGoldenIdea() throws Exception {
        Host host = new Host().launch();
        signIn(host);
        host.open("1-40");
        host.tap("签约").pass(1500);
        assertEquals(GoldenIdeaSignActivity.class, host.top().getClass());
        host.tap("已阅读且同意");
        // Waiting for the name shows the client's details have arrived, which the level buttons'
        // enabled states depend on.
        await(host, "张三");
        // the account's assets reach the second level: the third is not offered
        assertTrue(((RadioButton) host.find("id/golden_idea_ding")).isEnabled());
        assertFalse(((RadioButton) host.find("id/golden_idea_zuan")).isEnabled());
        host.type("id/apply_name", "张三");
        ((RadioButton) host.find("id/golden_idea_ding")).setChecked(true);
        ((CheckBox) host.find("id/agree")).setChecked(true);
        host.tap("提交").pass(1500);
        // The submit answer comes in a dialog whose confirm button leads on to the signed
        // service's page.
        await(host, "签约成功.");
        host.tap("确定").pass(1500);
        assertEquals(MyGoldenIdeaActivity.class, host.top().getClass());
        await(host, "金鼎客户");
        assertTrue(shown(host), shown(host).contains("0.8‰"));
        // signed once: a second signing is refused with the desk's reason
        host.open("1-40");
        host.tap("签约").pass(1500);
        await(host, "您已签约金点子2级服务");
    }

    @Test
    public void cardCommissionShowsInTheCardSection() throws Exception {
        Host host = new Host().launch();
        // A second account, which signs the level whose id is golden_idea_jiu rather than the
        // second one.
        signIn(host, "880003", "111111");
        host.open("1-40");
        host.tap("签约").pass(1500);
        host.tap("已阅读且同意");
        await(host, "王五");
        host.type("id/apply_name", "王五");
        ((RadioButton) host.find("id/golden_idea_jiu")).setChecked(true);
        ((CheckBox) host.find("id/agree")).setChecked(true);
        host.tap("提交").pass(1500);
        await(host, "签约成功.");
        host.tap("确定").pass(1500);
        // the client's details reach the card page on its second opening
        host.open("1-47-1").pass(1500);
        host.back();
        host.open("1-47-1");
        await(host, "王五");
        host.type("id/apply_name", "王五");
        host.tap("id/jinzun");
        host.tap("申请").pass(1500);
        await(host, "您的申请已经成功");
        host.tap("关闭");
        // Page 1-40-2 shows the signed level's rate and the card's rate in two views, checked by
        // id below.
        host.open("1-40-2");
        await(host, "0.6‰");
        // the signed level's commission in its own section, the card's in the card section
        assertEquals("0.9‰", ((TextView) host.find("id/golden_idea_product_rate")).getText().toString());
        assertEquals("0.6‰", ((TextView) host.find("id/golden_idea_product_rate_card")).getText().toString());
    }

    @Test
    public void experienceCardIsAppliedForActivatedAndLogsIn() throws Exception {
        Host host = new Host().launch();
        // the card login's links lead to the card's pages
        host.open("1-47");
        host.tap("申请体验卡");
        // Waiting for the branch's name shows the form has loaded before a level is chosen.
        await(host, "上海陆家嘴营业部");
        host.tap("id/jinjiu");
        host.type("id/name", "赵六").type("id/mobile", "13900139000");
        host.tap("获取验证码").pass(1500);
        // A non-null code shows the desk sent one for this mobile number.
        String code = (String) desk("codeSentTo", "13900139000");
        assertNotNull(code);
        host.type("id/code", code);
        host.tap("申请").pass(1500);
        await(host, "体验卡号和密码将发送到您的手机");
        // card[0] is the card number and card[1] its password, as they are typed below.
        String[] card = (String[]) desk("cardSentTo", "13900139000");
        assertNotNull(card);
        host.tap("关闭");

        host.open("1-47-2");
        host.type("id/card_no", card[0]).type("id/card_password", card[1]).type("id/name", "赵六").type("id/mobile", "13900139000");
        host.tap("获取验证码").pass(1500);
        // Picks a code sure to differ from the one sent: "111111" if "000000" was sent, else
        // "000000", so activation must fail with a toast.
        host.type("id/code", "000000".equals(desk("codeSentTo", "13900139000")) ? "111111" : "000000");
        host.tap("激活").pass(1500);
        assertEquals("验证码不正确", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The code actually sent then activates the card.
        host.type("id/code", (String) desk("codeSentTo", "13900139000"));
        host.tap("激活").pass(1500);
        await(host, "激活成功");
        host.tap("确定");

        host.open("1-47");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        // The card number and password serve as the account, and the captcha goes into the
        // safety_password field.
        host.type("id/accountedit", card[0]).type("id/password", card[1]).type("id/safety_password", captcha).tap("登录");
        host.pass(1500);
        assertEquals("登录成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(InfoServiceMainActivity.class, host.top().getClass());
        // After login the card number is kept under experience_no in the user data store.
        assertEquals(card[0], PASApplication.getInstance2().getUserDataStore().getString("experience_no"));
    }

    @Test
    public void detailShowsEachLevelsServices() throws Exception {
        Host host = new Host().launch();
        host.open("1-40-3");
        assertEquals(GoldenIdeaDetailActivity.class, host.top().getClass());
        String texts = shown(host);
        assertTrue(texts, texts.contains("金玖") && texts.contains("每日资讯"));
    }

    @Test
    public void productListOpensAProductsDetail() throws Exception {
        Host host = new Host().launch();
        // the invest list's finance products, as its "more" button opens them
        Intent finance = new Intent();
        // "2" picks the finance products list; the funds of another list must not show.
        finance.putExtra("product_more_list_type", "2");
        com.wellebex.winner.pazq.common.util.PageNavigator.openPage(host.top(), "1-50_2", finance);
        // idle lets the page open before await starts polling.
        host.idle(500);
        await(host, "稳健理财30天");
        assertTrue(shown(host), shown(host).contains("季季盈90天"));
        assertFalse(shown(host), shown(host).contains("现金宝货币"));
        host.tap("稳健理财30天").pass(1500);
        assertEquals(DetailActivity.class, host.top().getClass());
        await(host, "期限30天的稳健理财计划。");
    }

    @Test
    public void productStoreListsTheCalendarsProducts() throws Exception {
        Host host = new Host().launch();
        // Opened by class path rather than by page id.
        host.open(".application.hsactivity.productstore.ProductStoreActivity");
        // the calendar page lays out the desk's products (720018)
        await(host, "稳健理财30天");
        // the invest page's previews load their funds (720001) when it is shown
        assertFalse(shown(host), shown(host).contains("现金宝货币"));
        // Showing the invest tab is what loads its funds.
        host.tap("投资");
        await(host, "现金宝货币");
    }

    /** The info tab's page closes with the product store (both stores). */
    @Test
    public void productStoresInfoPageClosesWithTheStore() throws Exception {
        Host host = new Host().launch();
        // Each pair is a store class and the text of an item on its info tab; the same steps run
        // for both.
        for (String[] store : new String[][] {{"HTProductStoreActivity", "示例资讯"}, {"ProductStoreActivity", "样例资讯"}}) {
            host.open(".application.hsactivity.productstore." + store[0] + " isview=false activity_id=1-50_3");
            host.tap(store[1]).pass(1000);
            // The context of the view with id list is the activity that holds it, here the info
            // page.
            android.app.Activity info = (android.app.Activity) host.find("id/list").getContext();
            assertEquals(InfoServiceMainActivity.class, info.getClass());
            host.back();
            // Going back from the store must also destroy the info page it opened.
            assertTrue(store[0], info.isDestroyed());
        }
    }

    /** A fund's 21 dividends take two pages of 20: pushed on at its last row, the list shows the 21st. */
    @Test
    public void fundDividendsPageOnToTheLastOne() throws Exception {
        // a phone tall enough to show the list under the fund's figures
        org.robolectric.RuntimeEnvironment.setQualifiers("h800dp");
        Host host = new Host().launch();
        // the detail a fund list's row opens
        Intent fund = new Intent();
        // The extras describe a fund, as a fund list's row passes them.
        fund.putExtra("product_detail_type", "3");
        fund.putExtra("product_code", "970003");
        fund.putExtra("product_name", "稳健增利债券");
        fund.putExtra("product_id", "970003");
        com.wellebex.winner.pazq.common.util.PageNavigator.openPage(host.top(), "1-50_1", fund);
        host.pass(1500);
        host.tap("分红");
        await(host, "稳健增利债券第1次分红公告");
        android.widget.ListView list = (android.widget.ListView) host.find("id/fund_detail_list");
        // The first page holds 20 of the 21 dividends.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        // idle lets the list lay out with its last row selected before the drag.
        host.idle(300);
        // A down at y 300 and an up at y 100 fifty ms later make an upward drag past the last row,
        // which asks for the next page.
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        await(host, "稳健增利债券第21次分红公告");
        // The adapter then holds only the second page's one row, so a new page replaces the first.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A forced reload of the insurance list asks for the list again. */
    @Test
    public void insuranceListReloadsWhenForced() throws Exception {
        Host host = new Host().launch();
        // Built on the top activity and loaded with the force flag set and the other arguments
        // null.
        new com.wellebex.winner.pazq.application.hsactivity.productstore.view.InsuranceListView(host.top()).loadData(null, true, null, null);
        host.pass(1500);
        // A toast naming page 1 shows the list was asked for again.
        assertTrue(ShadowToast.showedToast("第1页"));
    }
}
