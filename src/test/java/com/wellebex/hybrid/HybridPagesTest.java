/*
 * Robolectric tests that drive the app through a fresh Host per test, so no state passes between
 * tests. Each test launches the app, opens a screen by page id or by activity name, then checks
 * the views it shows. The checks cover the local asset a HybridView loads, the chrome client's
 * prompt bridge, the home pager loading its pages lazily, and the keyboard event a web view fires
 * when its height shrinks.
 */
package com.wellebex.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.home.HybridHomeActivity;
import com.wellebex.winner.pazq.application.hsactivity.home.components.HomeHybridViewPage;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoHybridActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hybrid pages: the info pages (1-24 and the like) and the hybrid home load their local pages
 * from assets, and a page's call through the prompt bridge reaches the frame plugin of its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPagesTest {

    /**
     * The web view is looked up as the child with id 100 and cast, so a layout that gives it
     * another id makes this lookup return null.
     */
    private static HybridWebView webViewOf(HybridView view) {
        return (HybridWebView) view.findViewById(100);
    }

    private static void assertAsset(Host host, String url) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = host.top().getAssets().open(url.substring(prefix.length()))) {
            assertTrue(in.read() >= 0);
        }
    }

    /** A prompt answer as the web view hands it over; the bridge confirms it. */
    private static JsPromptResult prompt() {
        // The handler does nothing, so confirming or cancelling has no effect; the tests check
        // only what onJsPrompt returns.
        return new JsPromptResult(r -> { });
    }

    @Test
    public void infoPageLoadsItsLocalPageAndCarriesItsTitle() throws Exception {
        Host host = new Host().launch();
        host.open("1-24");
        assertEquals(InfoHybridActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("操盘必读"));
        // The page id is resolved through the app's navigator, and the HybridView is found by its
        // id name on the top screen.
        String url = ((HybridView) host.find("id/gapview")).getUrl();
        assertEquals("file:///android_asset/www/pazq/ANDROID/caopan/index.html", url);
        assertAsset(host, url);
    }

    @Test
    public void pageCallReachesTheFramePluginThroughThePrompt() throws Exception {
        Host host = new Host().launch();
        host.open("1-25");
        WebView web = webViewOf((HybridView) host.find("id/gapview"));
        HybridChromeClient bridge = (HybridChromeClient) shadowOf(web).getWebChromeClient();
        JsPromptResult result = prompt();
        // The default value is "hybrid:" followed by a JSON array of service, action and callback
        // id, and the message carries the arguments array; true means the bridge took the prompt.
        assertTrue(bridge.onJsPrompt(web, "", "[\"研报精选\"]", "hybrid:[\"WinnerFrame\",\"setTitle\",\"cb1\"]", result));
        // The plugin's work is posted to the looper, so the title only changes once the looper has
        // run.
        host.idle(200);
        assertEquals("研报精选", ((TextView) host.find("id/title_text")).getText().toString());
        // an unknown service is refused; the page's own prompts are left to the web view
        assertTrue(bridge.onJsPrompt(web, "", "[]", "hybrid:[\"Nothing\",\"x\",\"cb2\"]", prompt()));
        // An empty default value lacks the "hybrid:" prefix, so the bridge returns false and the
        // web view shows the page's own prompt.
        assertEquals(false, bridge.onJsPrompt(web, "", "你好", "", prompt()));
    }

    @Test
    public void hybridHomeLoadsItsFirstPageAndTheNextOnceShown() throws Exception {
        Host host = new Host().launch();
        host.top().startActivity(new Intent(host.top(), HybridHomeActivity.class));
        // pass lets real time go by as well as looper time, so work on other threads can finish.
        host.pass(1000);
        assertEquals(HybridHomeActivity.class, host.top().getClass());
        HomeHybridViewPage pages = (HomeHybridViewPage) host.find("id/product_home_page");
        assertEquals(3, pages.getPages().size());
        HybridView first = (HybridView) pages.getPages().get(0);
        String url = first.getUrl();
        assertEquals("file:///android_asset/www/home/index01.html", url);
        assertAsset(host, url);
        View second = pages.getPages().get(1);
        // The second page stays unloaded, with no tag, until the pager shows it.
        assertEquals(null, second.getTag());
        // swipe moves the pager on by one item with no smooth scroll, which sets the page's tag to
        // the string "true".
        host.swipe();
        assertEquals("true", second.getTag());
        String secondUrl = ((HybridView) second).getUrl();
        assertNotNull(secondUrl);
        assertAsset(host, secondUrl);
    }

    /** The older configured home opens as a page of its own, with its title and its AE column. */
    @Test
    public void homeConfigOpensWithItsTitleAndColumns() throws Exception {
        Host host = new Host().launch();
        // isview=false starts the activity as a page of its own instead of inside a tab host.
        host.open(".application.hsactivity.home.HomeConfigActivity isview=false");
        host.pass(2000);
        assertEquals("HomeConfigActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("AE测市"));
    }

    @Test
    public void turningTheScreenFiresNoKeyboardEvent() throws Exception {
        Host host = new Host().launch();
        host.open("1-24");
        HybridView view = (HybridView) host.find("id/gapview");
        WebView web = webViewOf(view);
        int exactly = View.MeasureSpec.EXACTLY;
        // Swapping width and height is a rotation, not a keyboard opening.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1800, exactly));
        view.measure(View.MeasureSpec.makeMeasureSpec(1800, exactly), View.MeasureSpec.makeMeasureSpec(1080, exactly));
        // The last URL loaded must still be a page URL; if it were null, contains would throw.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, !url.contains("keyboard"));
        // With the width held at 1800, the height drops from 1080 to 600, a loss of 480, and that
        // drop fires showkeyboard through a javascript: URL.
        view.measure(View.MeasureSpec.makeMeasureSpec(1800, exactly), View.MeasureSpec.makeMeasureSpec(600, exactly));
        assertEquals("javascript:cordova.fireDocumentEvent('showkeyboard');", shadowOf(web).getLastLoadedUrl());
    }

    /** Opened again, it reads the time its first opening kept (a formatted time, not milliseconds). */
    @Test
    public void homeConfigOpensAgain() throws Exception {
        Host host = new Host().launch();
        host.open(".application.hsactivity.home.HomeConfigActivity isview=false");
        host.pass(1000);
        // back dismisses any popup or dialog first; with none showing, the activity finishes.
        host.back();
        host.open(".application.hsactivity.home.HomeConfigActivity isview=false");
        host.pass(1000);
        assertEquals("HomeConfigActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("AE测市"));
    }
}
