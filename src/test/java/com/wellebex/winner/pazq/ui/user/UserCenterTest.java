package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.net.http.HttpUtils;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user centre tab ("1-1:4"): logging in from it shows the user and the account's assets, its
 * cash and holdings in the trade stand-in; logging out clears them. Its settings label opens the
 * system settings ("2-1-2").
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The HTTP replies still on their way when a test ends (the user centre's assets) are awaited and
     * run on its main looper, so none reaches the next test's. The screens stay open: closing the main
     * container ends the process, as on a device.
     */
    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        for (int i = 0; i < 2000; i++) {
            boolean waiting = pool.getActiveCount() > 0;
            ShadowLooper.idleMainLooper();
            if (!waiting && pool.getActiveCount() == 0) {
                break;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void loginShowsAssetsAndLogoutClearsThem() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:4");
        host.tap("登录 / 注册");
        host.type("id/login_account", "880001");
        host.type("id/login_password", "123456");
        host.tap("id/login_submit");
        TradeScreens.waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));

        host.open("1-1:4");
        // the trade stand-in's 880001 as its trade home shows it: 200,000.00 cash and 172,201.20 in stocks
        UiScreens.waitForText(host, "372,201.20");
        assertTrue(host.texts().contains("张三"));
        assertTrue(host.texts().contains("172,201.20"));

        host.tap("退出登录");
        host.tap("确定");
        assertTrue(host.texts().contains("登录 / 注册"));
        assertFalse(host.texts().contains("372,201.20"));
    }

    /** Each trade account is its own user of the HTTP stand-in: 880002's phone, growth value, coupons and points. */
    @Test
    public void eachAccountShowsItsOwnUser() throws Exception {
        Host host = TradeScreens.loginAs("880002", "654321");
        host.open("1-1:4");
        UiScreens.waitForText(host, "13900880002");
        UiScreens.waitForText(host, "成长值:420");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("成长值:420", "20.00", "1.00", "820")));
    }

    /** 身份证信息更新 (2-1-1-5): the captcha is a new code's image, kept under the session its reply sets; the update checks that code. */
    @Test
    public void certificateUpdateTakesTheCaptchaOfItsSession() throws Exception {
        Host host = TradeScreens.loginAs("880003", "111111");
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try {
            host.open("2-1-1-5");
            TradeScreens.waitFor(host, () -> log.toString().contains("captcha of session"));
        } finally {
            System.setOut(out);
        }
        // the page keeps the answer's session when the image shows, after the stand-in printed the code
        TradeScreens.waitFor(host, () -> ((android.widget.ImageView) host.find("id/icon_verify_code")).getDrawable() != null);
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("captcha of session \\S+: (\\d+)").matcher(log.toString());
        assertTrue(code.find());
        host.type("id/cert_verify_code", code.group(1)).tap("id/btn_submit");
        UiScreens.waitForText(host, "身份证信息更新成功！");
    }

    /** 资产证明 (2-1-1): the user detail lists the trade account as a stock account, so the asset pages open, not the bind screen. */
    @Test
    public void assetProofOpensTheAssetPages() throws Exception {
        Host host = TradeScreens.loginAs("880003", "111111");
        host.open("1-1:4"); // the user centre loads the user detail that 业务办理 reads
        TradeScreens.waitFor(host, () -> com.wellebex.winner.pazq.common.util.AccountUtil.getCurrentSession().getUserDetailInfo().getAccounts() != null);
        host.open("2-1-1");
        host.tap("资产证明");
        TradeScreens.waitFor(host, () -> host.top().getClass().getSimpleName().startsWith("AssetEvaluat"));
    }

    @Test
    public void settingsLabelOpensTheSystemSettings() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:4");
        host.tap("设置");
        assertEquals("SetActivity", host.top().getClass().getSimpleName());
    }

    /** A new phone user (12-1) is signed in as a user, not a trade login: the trade tab's 交易 asks to bind an account. */
    @Test
    public void phoneLoginIsAUserLoginThatTheTradeTabAsksToBind() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000021");
        host.open(".ui.trade.activity.stock.TradeTabActivity pagetype=1");
        host.tap("交易");
        UiScreens.waitForText(host, "您还没有绑定资金账号");
    }
}
