package com.pingan.paimkit.module.login.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ImTestSupport;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.utils.AlarmWaitUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PMLoginManagerTest {
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    /** A signed third-party login gets an IM user and token from the server; a wrong signature is refused. */
    @Test
    public void thirdPartyLoginSignsInAndRefusesBadSignature() {
        String refused = im.login("im20240001", "0001", "not-the-secret");
        assertTrue(refused, refused.startsWith("error:"));

        String user = im.login("im20240001", "0001");
        assertFalse(user, user.startsWith("error:"));
        im.await("token stored", () -> PAIMApi.getInstance().hasAccessToken());
    }

    /**
     * The login reply can be read before the connection thread waits for it, so it wakes a wait
     * that has set no alarm yet; that is no error while another wait's alarm is pending.
     */
    @Test
    public void loginReplyReadBeforeTheWaitReleasesIt() throws Exception {
        AlarmWaitUtil.init(im.app);
        final AlarmWaitUtil.WaitObject ping = AlarmWaitUtil.requestWait(AlarmWaitUtil.WAIT_TYPE_PING_NEXT);
        Thread keepAlive = new Thread(() -> ping.waitLock(60000));
        keepAlive.start();
        long end = System.currentTimeMillis() + 1000;
        try {
            while (System.currentTimeMillis() < end) {
                AlarmWaitUtil.requestWait(AlarmWaitUtil.WAIT_TYPE_LOGIN_SESSION).notifyLock();
                Thread.sleep(20);
            }
        } finally {
            ping.notifyLock();
            keepAlive.join(5000);
        }
    }

    /** Two waits of one type at once (two delayed reconnects) are both released when the waits shut down. */
    @Test
    public void overlappingWaitsOfOneTypeAreBothReleased() throws Exception {
        AlarmWaitUtil.init(im.app);
        final AlarmWaitUtil.WaitObject first = AlarmWaitUtil.requestWait(AlarmWaitUtil.WAIT_TYPE_SOCKET_CREATE);
        final AlarmWaitUtil.WaitObject second = AlarmWaitUtil.requestWait(AlarmWaitUtil.WAIT_TYPE_SOCKET_CREATE);
        Thread a = new Thread(() -> first.waitLock(60000));
        Thread b = new Thread(() -> second.waitLock(60000));
        a.start();
        im.await("first waits", () -> a.getState() == Thread.State.WAITING);
        b.start();
        im.await("second waits", () -> b.getState() == Thread.State.WAITING);
        AlarmWaitUtil.shutdownAll();
        a.join(5000);
        b.join(5000);
        boolean firstHangs = a.isAlive();
        first.notifyLock();
        second.notifyLock();
        assertFalse("the first wait is never released", firstHangs);
        assertFalse(b.isAlive());
    }
}
