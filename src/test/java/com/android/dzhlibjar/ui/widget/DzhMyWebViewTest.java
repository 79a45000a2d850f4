/*
 * Checks that the web view hands the user's login data only to pages under the address it was
 * first loaded with. After a page from another host finishes, nothing starting with javascript: is
 * loaded, and the bridge's getUserInfo gives an empty object. After a page under the opened
 * address finishes, setUser is injected and the bridge returns the login fields.
 */
package com.android.dzhlibjar.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.android.dazhihui.DzhApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live library's web view hands the user to the pages of the address the app opened it with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class DzhMyWebViewTest {

    @Test
    public void userGoesToPagesOfTheOpenedAddressOnly() {
        DzhMyWebView view = new DzhMyWebView(RuntimeEnvironment.getApplication());
        String appPage = "http://127.0.0.1:18431/html/dzh/topics/";
        view.loadUrl(appPage);
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebViewJsAndAndroid js = (WebViewJsAndAndroid) shadowOf(view).getJavascriptInterface("DzhAppJs");

        // The page events are fed to the client by hand, since the Robolectric web view runs no
        // page itself; the last loaded URL then shows what the client injected.
        String other = "http://news.partner.example/index.html";
        client.onPageStarted(view, other, null);
        client.onPageFinished(view, other);
        assertFalse(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("{}", js.getUserInfo());

        client.onPageStarted(view, appPage + "more.html", null);
        client.onPageFinished(view, appPage + "more.html");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:setUser("));
        assertTrue(js.getUserInfo().contains("\"isLogin\""));
    }
}
