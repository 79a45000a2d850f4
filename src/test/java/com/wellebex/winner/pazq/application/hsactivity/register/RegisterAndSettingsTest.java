/*
 * Drives the app under Robolectric through a Host helper to check the activation form, several
 * settings screens and the safety-scan screens. Each test launches a fresh Host and opens a screen
 * by page id or class name. It types and taps by view id or visible text, and lets time pass so
 * asynchronous replies land. It then checks the latest toast, the visible texts, the top activity
 * or values in the application's data stores. The activation tests read the code issued for a
 * mobile number from a registration desk object reached by reflection, since no message is
 * delivered.
 */
package com.wellebex.winner.pazq.application.hsactivity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.safe.SafeActivity;
import com.wellebex.winner.pazq.application.hsactivity.safe.SafeUpdaterActivity;
import com.wellebex.winner.pazq.application.hsactivity.setting.About;
import com.wellebex.winner.pazq.application.hsactivity.setting.HideDoorActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older activation screen (1-3) with its verification code against the trade stand-in's
 * registration desk, the older settings (1-20: about 1-91 with its hidden door, login-keep time
 * 1-94) and the safe screens (1-31).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndSettingsTest {

    private static String toast() {
        // String.valueOf turns a missing toast (null) into the text "null", so callers can use
        // string methods before any toast and compare against "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The code the stand-in sent to the mobile (there is no SMS here; its log tells it too). */
    private static String codeSentTo(String mobile) throws Exception {
        // The desk class is loaded by name and its members are called reflectively, so the test
        // compiles without it. get is invoked with a null receiver and so must be static. The
        // instance it returns answers codeSentTo, which yields null when no code went to that
        // number.
        Class<?> desk = Class.forName("standin.trade.RegisterDesk");
        Method get = desk.getDeclaredMethod("get");
        // setAccessible lets non-public members be called; the same is needed for codeSentTo
        // below.
        get.setAccessible(true);
        Method code = desk.getDeclaredMethod("codeSentTo", String.class);
        code.setAccessible(true);
        return (String) code.invoke(get.invoke(null), mobile);
    }

    @Test
    public void activationWithTheSentCodeStoresTheCertificate() throws Exception {
        Host host = new Host().launch();
        host.open("1-3");
        assertEquals(PhoneNumLoginActivity.class, host.top().getClass());
        host.type("id/register_phone", "13800138001");
        // pass(1500) gives the send request time to answer before the toast is read.
        host.tap("获取验证码").pass(1500);
        assertEquals("验证码已发送，请查收！", toast());
        String code = codeSentTo("13800138001");
        assertNotNull(code);
        // A wrong code is typed first. Picking between two fixed values guarantees it differs from
        // the real one: if the sent code were 000000, 111111 is typed instead.
        host.type("id/register_verify", code.equals("000000") ? "111111" : "000000");
        host.tap("激活").pass(1500);
        assertEquals("验证码不正确", toast());
        host.type("id/register_verify", code);
        host.tap("激活").pass(1500);
        assertEquals("激活成功！", toast());
        // Success is checked in the stored user data: the registered flag as the text "true", the
        // number typed, and a non-empty certificate.
        assertEquals("true", PASApplication.getInstance2().getUserDataStore().getString("is_registed"));
        assertEquals("13800138001", PASApplication.getInstance2().getUserDataStore().getString("user_telephone"));
        assertTrue(PASApplication.getInstance2().getUserDataStore().getString("user_cert").length() > 0);
        // After success the form must be gone: either no activity remains or another one is on
        // top.
        assertTrue(host.top() == null || host.top().getClass() != PhoneNumLoginActivity.class);
    }

    @Test
    public void activationFormChecksItsFieldsBeforeSending() throws Exception {
        Host host = new Host().launch();
        host.open("1-3");
        Button getCode = (Button) host.find("id/register_get_verify");
        // With an empty number the number error comes before any code check.
        host.tap("激活");
        assertEquals("手机号码输入不正确！", toast());
        // Ten digits leave the get-code button disabled; it is enabled at eleven, as the next
        // number shows.
        host.type("id/register_phone", "1380013800");
        assertFalse(getCode.isEnabled());
        host.tap("激活");
        assertEquals("手机号码输入不正确！", toast());
        host.type("id/register_phone", "13800138002");
        assertTrue(getCode.isEnabled());
        // A valid number with an empty code field gives the code prompt instead.
        host.tap("激活");
        assertEquals("请输入验证码！", toast());
        // nothing was sent for the checks above
        assertEquals(null, codeSentTo("13800138002"));
    }

    @Test
    public void aboutShowsTheVersionsAndSixQuickTapsOpenTheHiddenDoor() throws Exception {
        Host host = new Host().launch();
        host.open("1-20");
        host.tap("关于");
        assertEquals(About.class, host.top().getClass());
        // the site information it asks for is answered, not refused
        host.pass(2000);
        // The latest toast reading "null" means no toast at all was shown, so the site request was
        // not refused with a message.
        assertEquals("null", toast());
        assertTrue(host.texts().toString(), host.texts().contains("产品版本号：1.0"));
        for (int i = 0; i < 5; i++) {
            host.tap("版权所有: Example Corp.");
        }
        assertEquals(About.class, host.top().getClass());
        host.tap("版权所有: Example Corp.");
        assertEquals(HideDoorActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("产品版本号:1"));
    }

    @Test
    public void aboutShowsTheTradeAndQuoteSites() throws Exception {
        Host host = new Host().launch();
        host.open("1-20");
        host.tap("关于").pass(2000);
        // Both rows show the same local address, as the trade and quote sites point at one server
        // in this setup.
        assertEquals("当前交易站点信息：移动站点 127.0.0.1:18601",
                ((TextView) host.top().findViewById(R.id.help_server_app_version_tx)).getText().toString());
        assertEquals("当前行情站点信息：移动站点 127.0.0.1:18601",
                ((TextView) host.top().findViewById(R.id.help_server_version_tx)).getText().toString());
    }

    @Test
    public void evaluationEntryOpensTheEvaluationPage() throws Exception {
        Host host = new Host().launch();
        host.open(".application.hsactivity.setting.UserSetActivity");
        android.preference.Preference evaluation = ((android.preference.PreferenceActivity) host.top()).findPreference("pref_evaluation_key");
        assertNotNull(evaluation);
        // The click listener is invoked directly rather than through a tap on the preference list.
        evaluation.getOnPreferenceClickListener().onPreferenceClick(evaluation);
        host.pass(1000);
        assertEquals("HtmlActivity", host.top().getClass().getSimpleName());
        String url = org.robolectric.Shadows.shadowOf(host.webView()).getLastLoadedUrl();
        // startsWith allows for query parameters appended after the page path.
        assertTrue(url, url.startsWith("http://127.0.0.1:18431/html/evaluation.html"));
    }

    @Test
    public void friendRecommendedByPhoneNumber() throws Exception {
        Host host = new Host().launch();
        host.open("1-28");
        host.type("id/editText1", "13800138001").tap("推荐");
        // Polls up to 20 times at 300 ms, about 6 s in all, until the success toast appears.
        for (int i = 0; i < 20 && !toast().startsWith("成功推荐"); i++) {
            host.pass(300);
        }
        assertEquals("成功推荐好友13800138001", toast());
    }

    @Test
    public void loginKeepTimeIsSavedForTheNextLogin() throws Exception {
        Host host = new Host().launch();
        host.open("1-20");
        host.tap("登录保持时间");
        SeekBar bar = (SeekBar) host.find("id/seekBar");
        // Progress 3 shows 120 minutes. The stored value is in seconds, 120 * 60 = 7200, under key
        // loginTime of data manager store 2.
        bar.setProgress(3);
        // idle lets the seek bar's listener update the label before it is read.
        host.idle(300);
        assertTrue(host.texts().toString(), host.texts().toString().contains("120"));
        host.tap("保存");
        host.tap("确定");
        assertEquals(String.valueOf(120 * 60), PASApplication.getInstance2().getDataManager().get(2, "loginTime"));
    }

    @Test
    public void flowQueryAndTradeLockTimeOpenOnAFreshInstall() throws Exception {
        Host host = new Host().launch();
        host.open("1-20");
        host.tap("流量查询");
        // The flow query must open on a fresh install and show the history total.
        assertTrue(host.texts().toString(), host.texts().contains("历史访问总流量"));
        host.back();
        host.tap("交易锁屏时间");
        // the lock time the app ships with (600 seconds), in minutes
        assertTrue(host.texts().toString(), host.texts().contains("10"));
    }

    @Test
    public void userSettingsShowTheSiteInItsRowText() throws Exception {
        Host host = new Host().launch();
        host.open(".application.hsactivity.setting.UserSetActivity");
        // the site row's own text (DoubleTextViewPreference, layout preference_text_view)
        assertTrue(host.texts().toString(), host.texts().contains("站点选择") && host.texts().toString().contains(", <"));
    }

    @Test
    public void quickScanRecordsTheScanAndThePatternNeedsNoUpdate() throws Exception {
        Host host = new Host().launch();
        host.open("1-31");
        assertTrue(host.texts().contains("尚未进行安全扫描"));
        // The scan runs asynchronously; 2000 ms lets it finish and record its result.
        host.tap("快速扫描").pass(2000);
        assertTrue(host.texts().toString(), host.texts().contains("扫描结束，未发现风险应用"));
        host.back();
        assertEquals(SafeActivity.class, host.top().getClass());
        // Back on the safety screen the status reflects the scan just recorded.
        assertTrue(host.texts().toString(), host.texts().contains("系统状态良好"));
        host.tap("特征库升级").pass(500);
        assertEquals(SafeUpdaterActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("您的特征码无需升级"));
    }
}
