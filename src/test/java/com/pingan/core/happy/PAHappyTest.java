/*
 * Tests the PAHappy web kit's storage under Robolectric. The first test goes through the host: it
 * opens "2-1-1", taps the button, waits for the packaged module to be unpacked, then checks the
 * stored module, the host list guarding page addresses and a round trip through the page's web
 * cache. The other tests use the DAOs directly on the app's pa_finance.db. raw opens that file
 * read-only so a test can see what the DAOs actually wrote.
 */
package com.pingan.core.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.core.happy.db.FinanceConfigDao;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.db.ModuleDao;
import com.pingan.core.happy.db.WebCacheDao;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.utils.URLInterceptor;
import com.wellebex.winner.pazq.Host;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account-opening web kit (PAHappy): the module packages it unpacks and lists, and the web
 * cache its pages keep.
 */
@RunWith(RobolectricTestRunner.class)
public class PAHappyTest {

    @Test
    public void moduleListAndWebCacheAreReadBackAfterTheyAreStored() throws Exception {
        Host host = new Host().launch();
        host.open("2-1-1");
        host.tap("开户");
        long end = System.currentTimeMillis() + 15000;
        // Polls every host.pass(200) for up to 15 seconds; on timeout the module stays null and
        // the next line fails.
        while (PAHappy.getInstance().getLastModuleInfo() == null && System.currentTimeMillis() < end) {
            host.pass(200);
        }
        // the module package shipped in the assets was unpacked and stored as the current module
        ModuleInfo module = PAHappy.getInstance().getLastModuleInfo();
        assertEquals("khsdkh5", module.getMid());
        assertEquals("1.0.0", module.getVersion());
        // The unpacked module's files sit under its own folder, and getAbsolutePath resolves names
        // there.
        assertTrue(new File(module.getAbsolutePath("tab.json")).isFile());
        ArrayList<ModuleInfo> listed = FinanceDBController.getInstance().getModuleDao().queryModule();
        assertEquals(1, listed.size());
        assertEquals("khsdkh5", listed.get(0).getMid());
        // its host list now guards the pages' addresses
        assertTrue(URLInterceptor.getInstance().interceotorUrl("http://127.0.0.1:18471/ydkh/khsdkh5/index.html"));
        assertFalse(URLInterceptor.getInstance().interceotorUrl("http://elsewhere.example/"));

        // a page keeps a value in the web cache and reads it back
        host.js("jsObj.setData", "step", "上传身份证", "saved");
        assertEquals("javascript:$$.platformAdapter.callback('saved',null,'true')", shadowOf(host.webView()).getLastLoadedUrl());
        host.js("jsObj.getData", "step", "loaded");
        // The value read back is the one just written, returned as the callback's third argument.
        assertEquals("javascript:$$.platformAdapter.callback('loaded',null,'上传身份证')", shadowOf(host.webView()).getLastLoadedUrl());
    }

    private static Cursor raw(String sql) {
        Context app = RuntimeEnvironment.getApplication();
        // Opens a separate read-only handle on the DAOs' file; callers close the returned cursor.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pa_finance.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery(sql, null);
    }

    @Test
    public void configIsStoredEncryptedAndAKeyIsUpdatedInPlace() {
        FinanceConfigDao config = new FinanceConfigDao(RuntimeEnvironment.getApplication(), null);
        assertTrue(config.updateConfig("last_mid", "core"));
        // A second write to the same key replaces its value; a key never written reads back as
        // null.
        assertTrue(config.updateConfig("last_mid", "khsdkh5"));
        assertEquals("khsdkh5", config.getConfig("last_mid"));
        assertNull(config.getConfig("app_version"));
        try (Cursor c = raw("select config_key, config_value from config")) {
            // One row after two writes shows the key was updated in place rather than added twice.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertNotEquals("last_mid", c.getString(0));
            // The stored key and value differ from the plain ones passed to updateConfig.
            assertNotEquals("khsdkh5", c.getString(1));
        }
    }

    @Test
    public void modulesAreListedByType() {
        ModuleDao modules = new ModuleDao(RuntimeEnvironment.getApplication(), null);
        ModuleInfo core = new ModuleInfo();
        core.setMid("core");
        core.setVersion("2.0");
        core.setType(ModuleInfo.ModuleType.Core);
        ModuleInfo app = new ModuleInfo();
        app.setMid("khsdkh5");
        app.setVersion("1.0.0");
        assertTrue(modules.updateModule(core));
        assertTrue(modules.updateModule(app));
        assertEquals(2, modules.queryModule().size());
        ArrayList<ModuleInfo> cores = modules.queryModule("Core");
        assertEquals(1, cores.size());
        assertEquals("2.0", cores.get(0).getVersion());
        // The module set up without a type reads back as App, while queryModule("Core") returns
        // only the one set to Core.
        assertEquals(ModuleInfo.ModuleType.App, modules.getModule("khsdkh5").getType());
    }

    @Test
    public void aLocalModuleIsOlderThanTheServersNextMinorVersion() {
        ModuleInfo local = new ModuleInfo();
        local.setVersion("1.9.0");
        ModuleInfo server = new ModuleInfo();
        server.setVersion("1.10.0");
        // the upgrade check asks local.compareVersion(server) < 0
        assertTrue(local.compareVersion(server) < 0);
        assertTrue(server.compareVersion(local) > 0);
    }

    @Test
    public void webCacheCanDropAllButTheKeysNamed() {
        WebCacheDao cache = new WebCacheDao(RuntimeEnvironment.getApplication(), null);
        cache.updateConfig("phone", "13800000000");
        cache.updateConfig("step", "3");
        cache.updateConfig("draft", "x");
        // Only the named keys survive: phone and step keep their values, and draft is gone.
        assertTrue(cache.removeConfigExcept(new String[] {"phone", "step"}));
        assertEquals("13800000000", cache.getConfig("phone"));
        assertEquals("3", cache.getConfig("step"));
        assertNull(cache.getConfig("draft"));
        // removeConfig drops a single key; a later read of it gives null.
        assertTrue(cache.removeConfig("step"));
        assertNull(cache.getConfig("step"));
    }
}
