package com.pingan.paimkit.module.login.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ImTestSupport;
import com.pingan.core.im.client.app.PAIMApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PMLoginManagerTest {
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    /** A signed third-party login gets an IM user and token from the server; a wrong signature is refused. */
    @Test
    public void thirdPartyLoginSignsInAndRefusesBadSignature() {
        String refused = im.login("im20240001", "0001", "not-the-secret");
        assertTrue(refused, refused.startsWith("error:"));

        String user = im.login("im20240001", "0001");
        assertFalse(user, user.startsWith("error:"));
        im.await("token stored", () -> PAIMApi.getInstance().hasAccessToken());
    }
}
