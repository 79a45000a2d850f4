package com.wellebex.winner.pazq.pingan.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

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
        Host host = loginOld();
        host.open("8-93-0-1");
        host.tap("资产证明");
        for (int i = 0; i < 20 && host.top().getClass() != AssetEvaluatedActivity.class; i++) {
            host.pass(500);
        }
        assertEquals(AssetEvaluatedActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("有效期至2027-06-30"));
        host.tap("更新资产证明").pass(1000);
        assertEquals(AssetEvaluateingActivity.class, host.top().getClass());
    }

    @Test
    public void myPageOpensTheSettings() throws Exception {
        Host host = new Host().launch();
        host.open("8-94-0");
        host.tap("设置");
        assertEquals(SetActivity.class, host.top().getClass());
    }

    @Test
    public void myAssetsPageShowsTheAccountsAssetsAndItsBalanceBreakdown() throws Exception {
        Host host = loginOld();
        host.open("8-94-0-3");
        assertEquals(UserBalanceActivity.class, host.top().getClass());
        // 880001's cash 200,000.00 and stocks 172,201.20 in the trade stand-in, as its trade home shows them
        com.wellebex.winner.pazq.ui.UiScreens.waitForText(host, "372,201.20");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("372,201.20", "172,201.20")));
        host.tap("账户余额");
        assertTrue(host.texts().toString(), host.texts().toString().contains("股票资金账户余额(200,000.00)=资金可用(200,000.00)"));
    }

    @Test
    public void openAccountMenuOpensAccountOpeningAtOnce() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-15-19");
        host.tap("股票开户").pass(1000);
        assertEquals("com.jalvirex.mobile.account_pa.activity.MainActivity", host.top().getClass().getName());
    }

    @Test
    public void verifyCodeLoginSignsInWithTheSentCode() throws Exception {
        Host host = new Host().launch();
        host.open("my_info_login");
        host.tap("验证码登录");
        host.type("id/login_phone", "13800138000").tap("id/login_verify_code_btn");
        com.wellebex.winner.pazq.ui.UiScreens.waitForText(host, "验证码已发送：");
        String sent = host.texts().toString().replaceAll("(?s).*验证码已发送：(\\d+).*", "$1");
        host.type("id/login_verify_code_text", sent).tap("id/login_and_confirm");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        assertTrue(PASApplication.getInstance2().getDataStore().getCurrentSession() != null);
    }

    private static Host loginOld() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha).tap("id/login_btn");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        host.pass(1000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        return host;
    }
}
