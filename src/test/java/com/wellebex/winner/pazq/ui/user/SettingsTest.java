package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * System settings ("2-1-2"): the current trade site and the login keep time, which the keep-time
 * page ("2-1-2-6") changes; the trade lock time, the app's shipped one until the user sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changeTheLoginKeepTime() throws Exception {
        Host host = new Host().launch();
        host.open("2-1-2");
        assertTrue(host.texts().toString(), host.texts().contains("18601"));
        assertTrue(host.texts().contains("360分钟"));

        host.tap("登录保持时间");
        assertEquals("SetLoginTimeActivity", host.top().getClass().getSimpleName());
        ((SeekBar) host.find("id/seekBar")).setProgress(3);
        host.tap("保存");
        assertTrue(host.texts().contains("资金账号保持登录时长已设置为120分钟，下次登录后生效。"));
        host.tap("确定");

        assertEquals("SetActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("120分钟"));
    }

    @Test
    public void tradeLockTimeOpensOnAFreshInstallAndKeepsTheSetTime() throws Exception {
        Host host = new Host().launch();
        host.open("2-1-2");
        host.tap("交易锁屏时间");
        // the lock time the app ships with (600 seconds), in minutes
        assertTrue(host.texts().toString(), host.texts().contains("10"));
        host.type("id/time_edittext", "45");
        host.tap("确定");
        host.tap("交易锁屏时间");
        assertTrue(host.texts().toString(), host.texts().contains("45"));
    }
}
