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
        assertTrue(rc.addMyStock("科技", a));
        assertTrue(rc.addMyStock("科技", b));
        assertFalse(rc.addMyStock("科技", a));
        assertEquals("4609-000001", rc.getGroupStocks("科技").get(0));
        rc.renameGroup("科技", "长线");
        assertTrue(rc.containsStock("长线", a));
        assertFalse(rc.getGroupNames().contains("科技"));
        rc.deleteGroup(RuntimeConfig.DEFAULT_GROUP);
        assertEquals(RuntimeConfig.DEFAULT_GROUP, rc.getGroupNames().get(0));
        assertTrue(rc.removeStock("长线", a));
        assertFalse(rc.containsStock("长线", a));
    }
}
