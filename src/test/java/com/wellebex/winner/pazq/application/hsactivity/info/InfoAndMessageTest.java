package com.wellebex.winner.pazq.application.hsactivity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.DisplayContent;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoExpandMainActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoSerialsActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoServiceListActivity;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenterActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.user.MessageActivity2;
import com.wellebex.winner.pazq.pingan.activity.user.MyActivity2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older code base's info pages (1-18 and its lists, 1-18-3), the message centre (1-22) against
 * the trade stand-in's info desk, and the older tab pages' bottom menu between the user centre
 * (8-94-0) and the info page (1-92-1).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoAndMessageTest {

    private static String shown(Host host) {
        return host.texts().toString();
    }

    /** Runs the looper until the visible texts contain the text (the stand-in answers over the network). */
    private static void await(Host host, String text) {
        for (int i = 0; i < 20 && !shown(host).contains(text); i++) {
            host.pass(300);
        }
        assertTrue(shown(host), shown(host).contains(text));
    }

    @Test
    public void infoColumnListsItsArticlesAndOpensOne() throws Exception {
        Host host = new Host().launch();
        host.open("1-18");
        await(host, "公司公告");
        host.tap("公司公告");
        await(host, "浦发银行董事会决议公告");
        host.tap("平安银行发布年度业绩快报");
        await(host, "净利润稳步增长。");
        assertEquals(DisplayContent.class, host.top().getClass());
        host.back();
        // a column with sub-columns lists them; a sub-column opens its own list, newest first
        host.tap("财经要闻");
        await(host, "宏观经济");
        host.tap("宏观经济");
        await(host, "央行开展逆回购操作");
        assertEquals(InfoSerialsActivity.class, host.top().getClass());
        String list = shown(host);
        assertTrue(list, list.indexOf("央行开展逆回购操作") < list.indexOf("一季度经济数据发布"));
        assertFalse(list, list.contains("半导体行业景气回暖"));
    }

    @Test
    public void subColumnWithItsOwnColumnsListsThemAndTheirItems() throws Exception {
        Host host = new Host().launch();
        host.open("1-18");
        await(host, "财经要闻");
        host.tap("财经要闻");
        await(host, "行业动态");
        host.tap("行业动态");
        assertEquals(InfoServiceListActivity.class, host.top().getClass());
        await(host, "半导体");
        host.tap("新能源");
        await(host, "新能源车销量创新高");
        assertFalse(shown(host), shown(host).contains("半导体行业景气回暖"));
    }

    @Test
    public void messageReadInTheCentreMovesToTheReadList() throws Exception {
        Host host = new Host().launch();
        host.open("1-22");
        assertEquals(MessageCenterActivity.class, host.top().getClass());
        await(host, "新股申购提醒");
        host.tap("新股申购提醒");
        await(host, "今日有新股可申购，请到新股申购页面查看。");
        host.tap("关闭");
        // the title bar's check box switches to the read messages
        CheckBox readOnly = (CheckBox) ((ViewGroup) host.find("id/title_button_layout")).getChildAt(0);
        readOnly.performClick();
        host.pass(1500);
        String read = shown(host);
        assertTrue(read, read.contains("新股申购提醒"));
        assertFalse(read, read.contains("交易时间提醒"));
    }

    @Test
    public void bottomMenuGoesFromTheUserCentreToInfoAndBack() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha).tap("id/login_btn");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        // the login page's notice of the last sign-in
        host.pass(1000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        PageNavigator.openPage(host.top(), "8-94-0");
        host.pass(1000);
        assertEquals(MyActivity2.class, host.top().getClass());
        host.tap("资讯");
        assertEquals(MessageActivity2.class, host.top().getClass());
        await(host, "新闻");
        host.tap("我的");
        assertEquals(MyActivity2.class, host.top().getClass());
    }

    /** The second-level info page (from the older 更多) opens on the service tree the info desk answers. */
    @Test
    public void infoExpandPageOpensOnTheServiceTree() throws Exception {
        Host host = new Host().launch();
        host.open(".application.hsactivity.info.activity.InfoExpandMainActivity isview=false");
        host.pass(2000);
        assertEquals(InfoExpandMainActivity.class, host.top().getClass());
    }

    /** The info desk sends create_date and create_time apart; the row shows the time (08:00:00). */
    @Test
    public void messageCentreShowsTheTimes() throws Exception {
        Host host = new Host().launch();
        host.open("1-22");
        await(host, "交易时间提醒");
        assertTrue(shown(host), host.texts().contains("08:00:00"));
    }
}
