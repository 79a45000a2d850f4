/*
 * Checks StateManager's stack of activities, found by the activity_id extra that page puts into
 * each launch intent. Activities are added root first, so the last one added is the top. backTo
 * and removeState find a page by that id, and the tests read the result through getTopActivity,
 * findActivity and isFinishing on activities built by Robolectric.
 */
package com.wellebex.winner.pazq.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {

    /**
     * Two empty activity classes let findActivity be checked by class.
     */
    public static class PageA extends Activity {
    }

    public static class PageB extends Activity {
    }

    /**
     * The activity is really created, so isFinishing reports whether StateManager finished it.
     */
    private static Activity page(Class<? extends Activity> cls, String id) {
        Intent intent = new Intent().putExtra("activity_id", id);
        return Robolectric.buildActivity(cls, intent).create().get();
    }

    /** backTo closes the screens above the page with the given id; an unknown id changes nothing. */
    @Test
    public void backToPage() {
        StateManager sm = new StateManager();
        Activity root = page(PageA.class, "1-1");
        Activity trade = page(PageB.class, "1-21-4");
        Activity buy = page(PageA.class, "1-21-4-1");
        sm.addActivity(root);
        sm.addActivity(trade);
        sm.addActivity(buy);
        sm.backTo("9-9");
        assertSame(buy, sm.getTopActivity());
        sm.backTo("1-21-4");
        assertSame(trade, sm.getTopActivity());
        // Only pages above the target finish; the page with the given id stays open and becomes
        // the top.
        assertTrue(buy.isFinishing());
        assertFalse(trade.isFinishing());
    }

    /** removeState closes the page with the id wherever it is; findActivity gives the topmost of a class. */
    @Test
    public void removeAndFind() {
        StateManager sm = new StateManager();
        Activity a1 = page(PageA.class, "1-1");
        Activity b = page(PageB.class, "1-22");
        Activity a2 = page(PageA.class, "1-4");
        sm.addActivity(a1);
        sm.addActivity(b);
        sm.addActivity(a2);
        // Two PageA instances are on the stack, and the later one, a2, is returned.
        assertSame(a2, sm.findActivity(PageA.class));
        sm.removeState("1-22");
        assertTrue(b.isFinishing());
        // b was the only PageB, so once it is removed findActivity gives null.
        assertNull(sm.findActivity(PageB.class));
        assertSame(a2, sm.getTopActivity());
    }
}
