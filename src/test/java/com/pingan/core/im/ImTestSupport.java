package com.pingan.core.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.paimkit.PAIMKitInfo;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the IM tests share (a JUnit rule): the kit, image fetcher and file helper started as the
 * application starts them, the IM stand-in server, the services the kit starts (Robolectric does
 * not run started services: here each one is created once and handed its commands, and stopped
 * after the test), the screens a test opens (closed after it, so that their listeners, which the
 * kit keeps for the whole process, do not act on the next test), and waiting for work done on
 * other threads.
 */
public class ImTestSupport extends ExternalResource {
    private final Map<String, Service> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The thread PAIMRemoteService runs its connection requests on */
    private static final String CONNECTION_THREAD = "IMRemoteService Connection";
    public Application app;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        standin.im.ImServer.ensureStarted();
        // as PASApplication.initIm does at start
        PAIMKitInfo.initPAIMKit(app, ConfigEnum.STG2);
        com.pingan.bitmapfun.util.PAImageFetcher.init(app);
        com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2.init(app);
        // Robolectric forgets content observers between tests; the kit registered its own once
        IMClientMessagePush.getInstance().removeDbEventListener();
        IMClientMessagePush.getInstance().addDbEventListener();
    }

    /**
     * Hands every started service command to its service, then runs the main looper. The kit keeps
     * the application it was first started with (one per process in the app; one per test run
     * here), so commands are read from that application as well as from this test's.
     */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Application kitApp = (Application) PAIMApi.getInstance().getApplicationContext();
        Intent i;
        while ((i = nextStarted(app)) != null || (kitApp != app && (i = nextStarted(kitApp)) != null)) {
            try {
                String cls = i.getComponent().getClassName();
                Service s = services.get(cls);
                if (s == null) {
                    s = (Service) Robolectric.buildService(Class.forName(cls).asSubclass(Service.class)).create().get();
                    services.put(cls, s);
                }
                s.onStartCommand(i, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextStarted(Application a) {
        return a == null ? null : shadowOf(a).getNextStartedService();
    }

    /** Opens a screen as the system would (created, started, resumed); it is closed after the test. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        screens.add(c);
        return c.setup().get();
    }

    /**
     * Closes the screens the test opened, drops the long connection and stops the services, so the
     * next test starts without them. The service drops the connection on its own looper; that
     * looper is run to the end of its queue before the service is stopped (stopping discards
     * what is still queued).
     */
    @Override
    protected void after() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        screens.clear();
        PAIMApi.getInstance().requestDisconnect();
        pump();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().isAlive() && CONNECTION_THREAD.equals(l.getThread().getName())) {
                shadowOf(l).idle();
            }
        }
        for (Service s : services.values()) {
            s.onDestroy();
        }
        services.clear();
    }

    /** Pumps until the condition holds; fails after forty seconds (the long connection may still be coming up on a loaded machine). */
    public void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 40000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                pump();
                Thread.sleep(30);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the kit's long connection is up (a text sent before it is marked failed). */
    public boolean connected() {
        Service s = services.get(com.pingan.core.im.server.PAIMRemoteService.class.getName());
        return s != null && ((com.pingan.core.im.server.PAIMRemoteService) s).isSocketConnected();
    }

    /** Signs a third-party user in as ImChatLauncher does; returns the IM username, or the error text. */
    public String login(String customId, String nick, String secret) {
        final String[] result = new String[1];
        String ts = String.valueOf(System.currentTimeMillis());
        String token = PMSHA1.getHmacSHA1(customId + nick + "17001" + ts, secret);
        PMLoginManager.getInstance().loginFromThird(token, customId, "17001", nick, ts, new ILoginManagerListener() {
            @Override
            public void onLoginSuccess(String username) {
                result[0] = username;
            }

            @Override
            public void onLoginError(LoginErrorBean error) {
                result[0] = "error:" + error;
            }
        });
        await("login answer", () -> result[0] != null);
        return result[0];
    }

    public String login(String customId, String nick) {
        return login(customId, nick, PAConfig.getConfig("SECRET_KEY17001"));
    }
}
