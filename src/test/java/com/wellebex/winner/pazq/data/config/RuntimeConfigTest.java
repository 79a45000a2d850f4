/*
 * Tests the user's stock groups held by the store from getUserDataStore(). The first test covers
 * local adds, renames and deletes. The second covers groups filled from server replies and
 * imports, and it clears the groups first so its checks don't depend on earlier contents.
 */
package com.wellebex.winner.pazq.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {

    /** My stocks: newest first, no duplicates, renaming a group keeps its stocks, the default group stays. */
    @Test
    public void myStockGroups() {
        RuntimeConfig rc = PASApplication.getInstance2().getUserDataStore();
        CodeInfo a = new CodeInfo("600000", 0x1101);
        CodeInfo b = new CodeInfo("000001", 0x1201);
        // addMyStock returns true for a stock new to the group and false for a repeat, as the
        // third call with a shows.
        assertTrue(rc.addMyStock("科技", a));
        assertTrue(rc.addMyStock("科技", b));
        assertFalse(rc.addMyStock("科技", a));
        // b was added last and is listed first; its key 4609-000001 is 0x1201 written in decimal,
        // a dash, then the code.
        assertEquals("4609-000001", rc.getGroupStocks("科技").get(0));
        rc.renameGroup("科技", "长线");
        assertTrue(rc.containsStock("长线", a));
        assertFalse(rc.getGroupNames().contains("科技"));
        // Deleting the default group leaves it in place, at the head of the group names.
        rc.deleteGroup(RuntimeConfig.DEFAULT_GROUP);
        assertEquals(RuntimeConfig.DEFAULT_GROUP, rc.getGroupNames().get(0));
        assertTrue(rc.removeStock("长线", a));
        assertFalse(rc.containsStock("长线", a));
    }

    /** Groups synced from the server: stocks added in reply order end up newest first; an import counts only new stocks. */
    @Test
    public void serverGroupSync() {
        RuntimeConfig rc = PASApplication.getInstance2().getUserDataStore();
        rc.clearGroups();
        rc.addGroup("短线", "7");
        // Three parallel lists with one entry per stock: group, stock key and a number. Saving
        // 600000 and then 000001 leaves 000001 first.
        rc.saveGroupStocks(new java.util.ArrayList<String>(java.util.Arrays.asList("短线", "短线")),
                new java.util.ArrayList<String>(java.util.Arrays.asList("4353-600000", "4609-000001")),
                new java.util.ArrayList<Integer>(java.util.Arrays.asList(1, 0)));
        assertEquals("4609-000001", rc.getGroupStocks("短线").get(0));
        assertEquals("7", rc.getGroupId("短线"));
        java.util.HashMap<String, java.util.ArrayList<String>> imp = new java.util.HashMap<String, java.util.ArrayList<String>>();
        imp.put("短线", new java.util.ArrayList<String>(java.util.Arrays.asList("4353-600000", "4353-601398")));
        // Only 601398 is new to the group, so the import counts 1.
        assertEquals(1, rc.importTeamStocks(imp));
        // initGroup empties the group's stocks but keeps the group among the names.
        rc.initGroup("短线");
        assertTrue(rc.getGroupStocks("短线").isEmpty());
        assertTrue(rc.getGroupNames().contains("短线"));
    }
}
