package com.wellebex.winner.pazq.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Licai tab ("1-1:3"): its web view loads the Licai home page, which the HTTP stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class LicaiTabTest {

    @Test
    public void tabLoadsTheLicaiHomePage() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:3");
        assertEquals("MainContainerActivity", host.top().getClass().getSimpleName());
        // the tab's page is a window of its own inside the main screen's body
        ViewGroup body = host.top().findViewById(R.id.main_container_body);
        WebView web = body.getChildAt(0).findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18431/html/LicaiUrls/HOME_URL.html?v="));
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>理财首页</h1>"));
        }
    }
}
