package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dzhlibjar.LiveLibApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class DzhApplicationTest {

    /** Start runs both application layers: the live service is started, the market service bound; exit unbinds it. */
    @Test
    public void startBindsMarketServiceAndExitUnbinds() {
        DzhApplication app = (DzhApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, DzhApplication.getInstance());
        assertSame(app, LiveLibApplication.getAppInstance());
        ShadowApplication shadow = shadowOf(app);
        Intent started = shadow.getNextStartedService();
        assertEquals(com.android.dzhlibjar.service.DzhService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, shadow.getBoundServiceConnections().size());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() != null);

        app.onExitApp();
        app.unbindDzhService();
        assertEquals(0, shadow.getBoundServiceConnections().size());
    }
}
