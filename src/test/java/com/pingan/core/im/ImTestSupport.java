package com.pingan.core.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.pingan.paimkit.PAIMKitInfo;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the IM tests share: the kit started as the application starts it, the IM stand-in server,
 * the services the kit starts (Robolectric does not run started services: here each one is
 * created once and handed its commands), and waiting for work done on other threads.
 */
public class ImTestSupport {
    private final Map<String, Service> services = new HashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();

    public ImTestSupport() {
        standin.im.ImServer.ensureStarted();
        com.pingan.paimkit.PAIMKitInfo.initPAIMKit(app, ConfigEnum.STG2);
    }

    /** Hands every started service command to its service, then runs the main looper. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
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

    /** Pumps until the condition holds; fails after ten seconds. */
    public void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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
