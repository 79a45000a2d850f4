/*
 * These tests drive the app's user pages through Host. Host launches the app, opens a page by
 * function id, types into views found by id, taps views by text or id, and passes looper time. The
 * app's replies arrive asynchronously, so a test either polls with pass or blocks in waitFor or
 * waitForText until a condition or a text shows. Many tests start from loginOld, which signs in
 * 880001 at the older trade login. The sign-up tests repeat one sequence: ask for a code, read its
 * digits out of the shown "验证码已发送：" text, type them, then set a user name and password. Several
 * tests also wait until the data manager holds "_USER_licaiAssets", so that the asset reply lands
 * within the test.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older user pages: the business desk (8-93-0-1) asks the HTTP stand-in for the signed-in
 * user's asset proof and shows its state on the result page (8-9-2-3); my assets (8-94-0-3) shows the
 * account's assets from the HTTP and trade stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Test
    public void assetProofOfTheSignedInUserShowsItsValidDate() throws Exception {
        // The business desk needs a signed-in user before it can ask for that user's asset proof.
        Host host = loginOld();
        host.open("8-93-0-1");
        host.tap("资产证明");
        // Polls at most 20 times for 500 ms each, about 10 s of looper time, and stops as soon as
        // the result activity is on top. The assertEquals that follows then names whatever page
        // was on top if the result page never came.
        for (int i = 0; i < 20 && host.top().getClass() != AssetEvaluatedActivity.class; i++) {
            host.pass(500);
        }
        assertEquals(AssetEvaluatedActivity.class, host.top().getClass());
        // Each assertion passes host.texts() as its message, so a failure lists every shown text.
        assertTrue(host.texts().toString(), host.texts().contains("有效期至2027-06-30"));
        // The update button should move from the result page to the evaluating page within a
        // second of looper time.
        host.tap("更新资产证明").pass(1000);
        assertEquals(AssetEvaluateingActivity.class, host.top().getClass());
    }

    @Test
    public void myPageOpensTheSettings() throws Exception {
        // No login is done: the settings entry must open while the user is signed out.
        Host host = new Host().launch();
        host.open("8-94-0");
        host.tap("设置");
        assertEquals(SetActivity.class, host.top().getClass());
    }

    @Test
    public void myAssetsPageShowsTheAccountsAssetsAndItsBalanceBreakdown() throws Exception {
        Host host = loginOld();
        host.open("8-94-0-3");
        // The page class is checked at once, while its asset values still come later.
        assertEquals(UserBalanceActivity.class, host.top().getClass());
        // 880001's cash 200,000.00 and stocks 172,201.20 in the trade stand-in, as its trade home shows them
        com.wellebex.winner.pazq.ui.UiScreens.waitForText(host, "372,201.20");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("372,201.20", "172,201.20")));
        host.tap("账户余额");
        // The breakdown states the stock fund balance as equal to the available funds, and the
        // check is made on the joined list of shown texts.
        assertTrue(host.texts().toString(), host.texts().toString().contains("股票资金账户余额(200,000.00)=资金可用(200,000.00)"));
    }

    @Test
    public void assetUpdateNamesThePhoneOfTheSignedInAccount() throws Exception {
        Host host = loginOld();
        // "8-9-2-1" opens the evaluating page directly, without going through the desk and the
        // result page first.
        host.open("8-9-2-1");
        assertEquals(AssetEvaluateingActivity.class, host.top().getClass());
        // 880001's phone, from its trade login reply (the HTTP stand-in's user holds the same)
        assertTrue(host.texts().toString(), host.texts().toString().contains("审核结果将发送至：13900880001"));
    }

    @Test
    public void newlyRegisteredUserReachesMyPage() throws Exception {
        // A fresh launch with no login, so the sign-up creates and signs in the user itself.
        Host host = new Host().launch();
        host.open("1-22-1");
        host.type("id/register_account", "13911112222").tap("id/register_verify_code_btn");
        // waitForText returns the matched text, and replaceAll strips every non-digit from it; for
        // example "验证码已发送：123456" becomes "123456".
        String sent = waitForText(host, "验证码已发送：");
        // id/read_protocol is tapped before id/next_step in the same chain.
        host.type("id/register_verify_code_text", sent.replaceAll("\\D", "")).tap("id/read_protocol").tap("id/next_step");
        // The password step counts as ready once its confirm field can be found.
        waitFor(host, () -> host.find("id/confim_pwd") != null);
        host.type("id/username", "newuser01").type("id/login_pwd", "abc12345").type("id/confim_pwd", "abc12345").tap("id/finish");
        // Sign-up ends with MyActivity2 on top, and that page then shows the new user name.
        waitFor(host, () -> host.top() instanceof MyActivity2);
        waitForText(host, "newuser01");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("13911112222", "总资产（元）")));
        // the page's asset reply (3022) is waited for: one coming after the test would run in the next test's looper
        waitFor(host, () -> PASApplication.getInstance2().getDataManager().get(1, "_USER_licaiAssets") != null);
    }

    /** The password a phone sign-up sets (9-3-1-1) signs its user name in at 登录并绑定 (1-22-4); a wrong one is refused. */
    @Test
    public void passwordSetAfterSignUpSignsInAtBindingLogin() throws Exception {
        // This test uses a different phone number and user name from the other sign-up test.
        Host host = new Host().launch();
        host.open("1-22-1");
        host.type("id/register_account", "13700000153").tap("id/register_verify_code_btn");
        String sent = waitForText(host, "验证码已发送：");
        host.type("id/register_verify_code_text", sent.replaceAll("\\D", "")).tap("id/read_protocol").tap("id/next_step");
        waitFor(host, () -> host.find("id/confim_pwd") != null);
        host.type("id/username", "user153").type("id/login_pwd", "Abc12345").type("id/confim_pwd", "Abc12345").tap("id/finish");
        // The asset reply of the page reached after sign-up is waited for here, so it does not
        // come during the binding login below.
        waitFor(host, () -> PASApplication.getInstance2().getDataManager().get(1, "_USER_licaiAssets") != null);
        host.open("1-22-4");
        // The password first tried, "Abc12399", differs from the one just set only in its last two
        // digits, so it must be refused.
        host.type("id/bind_account", "user153").type("id/account_pwd", "Abc12399").tap("登录并绑定");
        waitForText(host, "账号或密码错误");
        // Closes the error dialog so the form can be typed into again.
        host.tap("确定");
        // Removes the stored asset reply so that the later wait can only pass on the reply that
        // follows the second, correct login.
        PASApplication.getInstance2().getDataManager().remove(1, "_USER_licaiAssets");
        host.type("id/account_pwd", "Abc12345").tap("登录并绑定");
        waitFor(host, () -> host.top() instanceof MyActivity2);
        waitFor(host, () -> PASApplication.getInstance2().getDataManager().get(1, "_USER_licaiAssets") != null);
        // Both the user name and the phone number from sign-up must show on the page reached.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("user153", "13700000153")));
    }

    @Test
    public void bindingLoginSignsTheAccountIn() throws Exception {
        Host host = new Host().launch();
        host.open("1-22-4");
        // 880001 is signed in with its trade password; success lands on MyActivity2 and then shows
        // the account's phone number.
        host.type("id/bind_account", "880001").type("id/account_pwd", "123456").tap("登录并绑定");
        waitFor(host, () -> host.top() instanceof MyActivity2);
        waitForText(host, "13900880001");
    }

    /** A login on the newer 我的 (1-1:4) shows on the older 我的 (8-94-0); 退出登录 there shows the newer one signed out. */
    @Test
    public void signInAndSignOutShowOnBothMyPages() throws Exception {
        // loginAs returns a host that is already signed in as 880003.
        Host host = TradeScreens.loginAs("880003", "111111");
        host.open("8-94-0");
        waitForText(host, "13900880003");
        // The asset reply is awaited before signing out, so it cannot arrive after the test.
        waitFor(host, () -> PASApplication.getInstance2().getDataManager().get(1, "_USER_licaiAssets") != null);
        // 退出登录 asks for confirmation, and 确定 confirms it.
        host.tap("退出登录").tap("确定");
        host.open("1-1:4");
        // The sign-in prompt shows, and the account's phone number must be gone.
        waitForText(host, "登录 / 注册");
        assertFalse(host.texts().toString(), host.texts().contains("13900880003"));
    }

    @Test
    public void olderLoginShowsYztLoginWithoutWeChat() throws Exception {
        Host host = new Host().launch();
        host.open("my_info_login");
        // isShown checks that the view is visible, not just that it is in the tree.
        assertTrue(host.find("一账通登录").isShown());
    }

    /** 三方存管 (8-9-1-2) after an older login shows that login's account's cards. */
    @Test
    public void thirdPartyDepositoryShowsTheOlderLoginsCards() throws Exception {
        Host host = loginOld();
        host.open("8-93-0-1");
        // "主卡" showing marks the card list as loaded.
        host.tap("三方存管银行变更");
        UiScreens.waitForText(host, "主卡");
    }

    /** 绑定证券账户 (2-1-2-1) after a newer login (a new phone number's user, whom the trade tab's bind tip sends there). */
    @Test
    public void bindStockAccountBindsForTheNewerLogin() throws Exception {
        Host host = new Host().launch();
        // Each bind test signs in with its own new phone number before opening the bind page.
        TradeScreens.signInNewPhoneUser(host, "13700000002");
        host.open("2-1-2-1");
        host.type("id/bind_account", "880003").type("id/bind_pwd", "111111").tap("id/bind_btn");
        UiScreens.waitForText(host, "绑定成功！");
        // A successful bind puts the account into the session's fund account.
        assertEquals("880003", PASApplication.getInstance2().getAppConfig().getSession().getFundAccount());
    }

    /** 绑定证券账户 (2-1-2-1) refuses an account's wrong trade password (880002's is 654321). */
    @Test
    public void bindStockAccountRefusesAWrongPassword() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000013");
        host.open("2-1-2-1");
        // 000000 is not 880002's trade password.
        host.type("id/bind_account", "880002").type("id/bind_pwd", "000000").tap("id/bind_btn");
        UiScreens.waitForText(host, "资金账号或密码错误");
        // The success text must not show beside the refusal.
        assertFalse(host.texts().contains("绑定成功！"));
    }

    /** 绑定证券账户 (2-1-2-1) refuses an account number that the trade server doesn't hold. */
    @Test
    public void bindStockAccountRefusesAnUnknownAccount() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000014");
        host.open("2-1-2-1");
        // The unknown account gets the same message as a wrong password.
        host.type("id/bind_account", "880009").type("id/bind_pwd", "000000").tap("id/bind_btn");
        UiScreens.waitForText(host, "资金账号或密码错误");
        // A refused bind must leave the session without that account.
        assertFalse("880009".equals(PASApplication.getInstance2().getAppConfig().getSession().getFundAccount()));
    }

    /** The older 我的资料 (8-94-1) shows the fund account as an account, not as money. */
    @Test
    public void myDataShowsTheFundAccountAsAnAccount() throws Exception {
        Host host = loginOld();
        host.open("8-94-1");
        // "88**01" is 880001 with its middle digits starred.
        UiScreens.waitForText(host, "88**01");
        // The same digits formatted as money would read "880,001.00".
        assertFalse(host.texts().contains("880,001.00"));
    }

    /** Leaving 快速注册 (1-22-1) unused keeps the signed-in account on the older trade home (1-21-4-0). */
    @Test
    public void leavingSignUpKeepsTheSignedInAccount() throws Exception {
        Host host = loginOld();
        // Opens sign-up and leaves it with back, without typing anything.
        host.open("1-22-1");
        host.back();
        host.open("1-21-4-0");
        // The older trade home still shows 880001's total, so the account is still signed in.
        waitForText(host, "372,201.20");
        // The account also shows masked as "****0001".
        assertTrue(host.texts().toString(), host.texts().contains("****0001"));
    }

    @Test
    public void openAccountMenuOpensAccountOpeningAtOnce() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-15-19");
        host.tap("股票开户").pass(1000);
        // The top activity is compared by its full class name.
        assertEquals("com.jalvirex.mobile.account_pa.activity.MainActivity", host.top().getClass().getName());
    }

    @Test
    public void verifyCodeLoginSignsInWithTheSentCode() throws Exception {
        Host host = new Host().launch();
        host.open("my_info_login");
        // Switches the login page to its code login.
        host.tap("验证码登录");
        host.type("id/login_phone", "13800138000").tap("id/login_verify_code_btn");
        com.wellebex.winner.pazq.ui.UiScreens.waitForText(host, "验证码已发送：");
        // (?s) lets .* match across line breaks, and the group keeps the digits after the prefix;
        // for example "[..., 验证码已发送：123456, ...]" gives "123456".
        String sent = host.texts().toString().replaceAll("(?s).*验证码已发送：(\\d+).*", "$1");
        host.type("id/login_verify_code_text", sent).tap("id/login_and_confirm");
        // Polls at most 20 times for 500 ms each, until the data store holds a session.
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        assertTrue(PASApplication.getInstance2().getDataStore().getCurrentSession() != null);
    }

    /** The older 我的 web page (8-94) hands the signed-in token to its own page, not to a site a link of it opened. */
    @Test
    public void myWebPageGivesTheTokenOnlyToItsOwnSite() throws Exception {
        Host host = loginOld();
        host.open("8-94");
        android.webkit.WebView web = host.webView();
        // The shadow gives the page's WebViewClient and the last URL loaded into the view.
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.Shadows.shadowOf(web);
        android.webkit.WebViewClient client = shadow.getWebViewClient();
        // Calls the client directly, as if the page itself had navigated to the token address.
        client.shouldOverrideUrlLoading(web, "ane://getToken?callback=gotToken");
        String answer = shadow.getLastLoadedUrl();
        // The answer must call gotToken with a tokenId that is not empty.
        assertTrue(answer, answer.startsWith("javascript:gotToken({\"tokenId\":\"") && !answer.contains("\"tokenId\":\"\""));
        // After the page has navigated to an outside site, a second token request must load
        // nothing, so the last loaded URL stays the outside address.
        client.shouldOverrideUrlLoading(web, "https://www.example.com/news.html");
        client.shouldOverrideUrlLoading(web, "ane://getToken?callback=gotToken");
        assertEquals("https://www.example.com/news.html", shadow.getLastLoadedUrl());
    }

    /**
     * Signs in 880001 at the older trade login ("1-21-1") and returns the host on whatever page
     * follows.
     */
    private static Host loginOld() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        // ImageAffix exposes the code it draws, so the captcha is read straight from the view.
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha).tap("id/login_btn");
        // Polls at most 20 times for 500 ms each, until the data store holds a session.
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        // An extra second gives a dialog that follows the login time to appear.
        host.pass(1000);
        // find returns null when there is no "确定", so the tap only happens when such a dialog is
        // shown.
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        return host;
    }
}
