/*
 * Drives the anydoor module end to end under Robolectric against the local AnydoorServer. The test
 * fakes a connectivity broadcast, initialises the module on a bare activity and builds its bar. It
 * then polls the bar's views and the message store until the server's answers have arrived.
 * waitFor does the polling and runs the main looper between checks so that posted UI work and
 * callbacks land. texts flattens the visible text of a view tree so a check can look for tile
 * titles. The PAAnydoor, PluginManager2 and PAAnydoorMsg singletons hold the state the steps
 * share, so the steps depend on their order.
 */
package com.pingan.anydoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.anydoor.common.model.AnyDoorViewConfig;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.hybrid.activity.MsgCenterWebviewActivity;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.nativeui.frame.AnydoorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The anydoor module against its service (the stand-in): after init the bar shows the service's
 * tiles, the message centre counts the pulled unread messages, and the host opens the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PAAnydoorTest {

    @Test
    public void barShowsServiceTilesAndMessageCentreCountsUnread() throws Exception {
        // The server has to be up before the broadcast and init below set off the module's
        // requests, or there is nothing to answer them.
        standin.anydoor.AnydoorServer.ensureStarted();
        // What a device broadcasts once it is connected; the module starts its requests on it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the init flag on the shared PAAnydoor instance before initAnydoorInfo runs, so
        // state left in the process by another test does not decide this one.
        PAAnydoor.getInstance().setIsInitAnydoorInfoFalse();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "TEST_APP";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(activity, info));

        // The bar is built with a default config; the parent check shows it was attached to the
        // activity's view hierarchy, not only returned.
        final AnydoorView bar = PAAnydoor.getInstance().createAnydoorView(activity, new AnyDoorViewConfig());
        assertNotNull(bar.getParent());
        // Both titles appear only after the plugin list has been fetched and the UI thread has run
        // the update, which waitFor drives by idling the main looper.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(bar).contains("公告") && texts(bar).contains("在线客服");
            }
        });
        // The list is kept: a new start shows it before asking the service.
        String version = PluginManager2.getInstance().getPluginData().getDataVersion();
        PluginManager2.getInstance().prepare();
        PluginManager2.getInstance().initData();
        // An equal data version after prepare and initData shows the re-run loaded the list it had
        // kept rather than starting from nothing.
        assertEquals(version, PluginManager2.getInstance().getPluginData().getDataVersion());

        // Two public messages are unread; the private one needs a signed-in user.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PAAnydoorMsg.getInstance().getMsgCenterNum(PAAnydoorMsg.MSG_UNREADED) == 2;
            }
        });
        List<String> ids = new ArrayList<String>();
        // Marks the first unread message read through its pullMessageId: unread drops from 2 to 1
        // while all stays 2, so a state change keeps the message in the store.
        ids.add(PAAnydoorMsg.getInstance().getMsgList(-1, 0, PAAnydoorMsg.MSG_UNREADED).get(0).pullMessageId);
        PAAnydoorMsg.getInstance().changeMsgState(ids);
        assertEquals(1, PAAnydoorMsg.getInstance().getMsgCenterNum(PAAnydoorMsg.MSG_UNREADED));
        assertEquals(2, PAAnydoorMsg.getInstance().getMsgCenterNum(PAAnydoorMsg.MSG_ALL));

        PAAnydoorMsg.getInstance().openMsgCenter("");
        // The next started activity is read from this activity's shadow, so the centre must have
        // been launched from the activity given to initAnydoorInfo.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgCenterWebviewActivity.class.getName(), started.getComponent().getClassName());
        PAAnydoor.getInstance().onActivityDestroy();
    }

    /**
     * Checks the condition before the deadline, so a condition already true returns at once.
     * Otherwise it idles the main looper and sleeps 20 ms per round so background requests can
     * progress. fail throws after 15 seconds and ends the loop.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth first: a view's own text comes before its children's, in child order. Only the view's
     * own visibility is checked, so a VISIBLE TextView inside a hidden parent is still collected.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
