/*
 * Robolectric tests for DzhApplication start and exit, the live library's file cache and the
 * measuring of DzhWriteableImageView. The first test checks that start launches DzhService, binds
 * one service connection and installs a default uncaught exception handler, and that exit followed
 * by unbinding leaves no binding. The cache test writes a list and reads it back through an
 * asynchronous callback. The two view tests measure under exact and unspecified size specs.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.dzhlibjar.LiveLibApplication;
import com.android.dzhlibjar.storage.file.DzhLibFileCacheManager;
import com.android.dzhlibjar.storage.file.ICacheCallback;
import com.android.dzhlibjar.ui.widget.DzhWriteableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class DzhApplicationTest {

    /** Start runs both application layers: the live service is started, the market service bound; exit unbinds it. */
    @Test
    public void startBindsMarketServiceAndExitUnbinds() {
        DzhApplication app = (DzhApplication) RuntimeEnvironment.getApplication();
        // Running the queued main-thread work lets startup finish its posted steps before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, DzhApplication.getInstance());
        assertSame(app, LiveLibApplication.getAppInstance());
        ShadowApplication shadow = shadowOf(app);
        Intent started = shadow.getNextStartedService();
        // Only the first started service is taken from the shadow, and its component class name
        // must match DzhService.
        assertEquals(com.android.dzhlibjar.service.DzhService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, shadow.getBoundServiceConnections().size());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() != null);

        app.onExitApp();
        app.unbindDzhService();
        // The binding count is checked only after both onExitApp and unbindDzhService have run.
        assertEquals(0, shadow.getBoundServiceConnections().size());
    }

    /** An object written to the live library's cache is handed back to a later read. */
    @Test
    public void cacheReadGetsWhatWasWritten() throws Exception {
        DzhLibFileCacheManager cache = DzhLibFileCacheManager.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<String> saved = new ArrayList<String>();
        saved.add("600519");
        cache.doWriteCacheTask(saved);
        final ArrayList<Object> loaded = new ArrayList<Object>();
        // The callback may arrive on another thread, so the test waits on a one-count latch for up
        // to 5 seconds. If await times out it returns false and the assertion fails.
        final CountDownLatch done = new CountDownLatch(1);
        cache.doReadCacheTask(ArrayList.class, new ICacheCallback<ArrayList>() {
            public void onCacheLoaded(ArrayList data) {
                loaded.add(data);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // ArrayList equality compares the elements, so the read must return a list holding only
        // "600519".
        assertEquals(saved, loaded.get(0));
    }

    /** A text view narrower than its arrows is measured and keeps its width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text has its real width
    public void narrowTextViewIsMeasured() throws Exception {
        final DzhWriteableImageView view = new DzhWriteableImageView(RuntimeEnvironment.getApplication(), null);
        view.setText("自选", false);
        // Measuring on a separate thread turns a measure that never returns into a failure: join
        // waits at most 5 seconds, and the thread must have finished by then.
        Thread measure = new Thread(new Runnable() {
            public void run() {
                view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
        });
        // As a daemon, a stuck measuring thread does not keep the JVM from exiting.
        measure.setDaemon(true);
        measure.start();
        measure.join(5000);
        assertFalse(measure.isAlive());
        // The width must stay at the exact 10 it was given, however wide the text is.
        assertEquals(10, view.getMeasuredWidth());
    }

    /** A text view measured without a limit, as a scrolling parent measures it with size 0, keeps its text's size. */
    @Test
    public void textViewUnderUnspecifiedSizeIsMeasured() {
        DzhWriteableImageView view = new DzhWriteableImageView(RuntimeEnvironment.getApplication(), null);
        view.setText("自选", false);
        // First pass: a fixed width of 200 and an unspecified height of size 0 must still give a
        // positive height.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(view.getMeasuredHeight() > 0);
        // Second pass swaps the roles: an unspecified width of size 0 and an exact height of 40
        // must give a positive width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertTrue(view.getMeasuredWidth() > 0);
    }
}
