/*
 * Checks that starting the IM kit, image fetcher and file helper with the STG2 config returns
 * quickly with no server up, and that this config resolves the host, socket port and RSA login URL
 * to the expected loopback values.
 */
package com.pingan.paimkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PAIMKitInfoTest {

    /** The application's IM start (kit, image fetcher, file helper) returns at once with no IM server reachable. */
    @Test
    public void startWithoutServerNeitherFailsNorBlocks() {
        Application app = RuntimeEnvironment.getApplication();
        // The three start calls together must finish within 3000 ms.
        long t0 = System.currentTimeMillis();
        PAIMKitInfo.initPAIMKit(app, ConfigEnum.STG2);
        PAImageFetcher.init(app);
        FileUtils2.init(app);
        assertTrue(System.currentTimeMillis() - t0 < 3000);
        // Socket and HTTP traffic share the loopback host but use different ports, 18061 and
        // 18062.
        assertEquals("127.0.0.1", PAConfig.getConfig("SERVER_HOST"));
        assertEquals("18061", PAConfig.getConfig("SERVER_PORT"));
        assertEquals("http://127.0.0.1:18062/login/rsaLoginByByte", PAConfig.getConfig("login_RSA_byte_Url"));
    }
}
