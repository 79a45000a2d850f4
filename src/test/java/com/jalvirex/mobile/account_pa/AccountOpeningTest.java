/*
 * Drives the account-opening web flow inside the launched app. Each test opens the business page,
 * taps the opening entry and calls the page's JavaScript bridge methods (startCamera, forward) as
 * the page would. It then checks the screen that follows, the URL the web view last loaded and the
 * callback script it ran. Photo tests go through the picker or the camera, then the upload screen,
 * then back to MainActivity, where they parse the JSON in the imgState callback. Other tests cover
 * forwarded pages, link handling, the chat button and a channel's skin colour.
 */
package com.jalvirex.mobile.account_pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellebex.winner.pazq.Host;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Account opening: started from the user screen's business page, its photo steps upload to the
 * account-opening stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountOpeningTest {

    /**
     * This upload endpoint goes to the bridge in the 'url' field of startCamera; the failure test
     * passes a port with no listener instead.
     */
    private static final String UPLOAD = "http://127.0.0.1:18471/ydkh/servlet/json";

    /**
     * Opens the user screen's business page by its route and taps the opening entry. The 1000 ms
     * pass lets MainActivity come up before the check.
     */
    private static Host openAccount() throws Exception {
        Host host = new Host().launch();
        host.open("2-1-1");
        host.tap("开户").pass(1000);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        return host;
    }

    /**
     * Passes 200 ms of app time per round until the top activity's simple name matches, for at
     * most 15 s of wall-clock time. On timeout it fails with the current screen and its texts, so
     * a stuck flow shows where it stopped.
     */
    private static void waitFor(Host host, String screen) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!host.top().getClass().getSimpleName().equals(screen)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still on " + host.top().getClass().getSimpleName() + ": " + host.texts());
            }
            host.pass(200);
        }
    }

    /** The text of a JavaScript string literal whose characters are written as \\uXXXX. */
    private static String unescape(String literal) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && literal.charAt(i + 1) == 'u') {
                sb.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Test
    public void pickedPhotoIsUploadedAndReadBack() throws Exception {
        Host host = openAccount();
        String page = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:18471/ydkh/khsdkh5/index.html?platform=1"));
        host.js("jsObj.startCamera", "{'phototype':'身份证正面','action':'phone','uuid':'u1','user_id':'880001','r':'12','key':'k',"
                + "'img_type':'4','url':'" + UPLOAD + "'}");
        host.allow();
        assertEquals("ImageUploadAlbumActivity", host.top().getClass().getSimpleName());
        // The 2000 ms pass gives the upload screen time with the picked photo before the upload is
        // tapped.
        host.photo(null).pass(2000);
        host.tap("上传");
        waitFor(host, "MainActivity");
        String callback = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:imgState('4',"));
        // the page gets the server's answer: the photo's address, where the stand-in returns what was uploaded
        JSONObject answer = new JSONObject(unescape(callback.substring(callback.indexOf(",'") + 2, callback.length() - 2)));
        JSONObject photo = answer.getJSONArray("results").getJSONObject(0);
        // Reading img_url back and comparing its byte count with the reported size checks that the
        // server holds the whole uploaded file.
        try (InputStream in = new URL(photo.getString("img_url")).openStream()) {
            assertEquals(photo.getInt("size"), in.readAllBytes().length);
        }
        assertTrue(answer.getString("base64").startsWith("data:image/jpg;base64,/9j/"));
    }

    @Test
    public void facePhotoIsTakenWithTheCameraAndUploadedAsAFacePhoto() throws Exception {
        Host host = openAccount();
        host.js("jsObj.startCamera", "{'phototype':'人脸','action':'pai','uuid':'u2','user_id':'880002','r':'7','key':'k',"
                + "'img_type':'3','url':'" + UPLOAD + "'}");
        host.allow();
        assertEquals("CameraFirstVirActivity", host.top().getClass().getSimpleName());
        host.photo(null);
        // A face photo goes through CameraFirstVirActivity and then ImageUploadCameraActivity, not
        // the album upload screen of the first test.
        waitFor(host, "ImageUploadCameraActivity");
        host.pass(1000).tap("上传");
        waitFor(host, "MainActivity");
        String callback = shadowOf(host.webView()).getLastLoadedUrl();
        // a face photo (type 3) goes up as function 501526, which the stand-in accepts only for type 3
        assertTrue(callback, callback.startsWith("javascript:imgState('3','"));
        JSONObject answer = new JSONObject(unescape(callback.substring(callback.indexOf(",'") + 2, callback.length() - 2)));
        // An img_url ending in the user id and type 3 shows that the server filed the photo as
        // this user's face photo.
        assertTrue(answer.toString(), answer.getJSONArray("results").getJSONObject(0).getString("img_url").endsWith("/ydkh/img/880002_3.jpg"));
    }

    @Test
    public void failedUploadKeepsThePhotoScreenWithARetryMessage() throws Exception {
        Host host = openAccount();
        // Port 1 on loopback has no listener, so the upload fails, and the album upload screen
        // must stay on top with its retry message.
        host.js("jsObj.startCamera", "{'phototype':'身份证反面','action':'phone','user_id':'880003','img_type':'5',"
                + "'url':'http://127.0.0.1:1/ydkh/servlet/json'}");
        host.allow();
        host.photo(null).pass(2000);
        // The 3000 ms pass gives the failed request time to end before the screen and its texts
        // are checked.
        host.tap("上传").pass(3000);
        assertEquals("ImageUploadAlbumActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("网络连接超时，请重新上传"));
    }

    @Test
    public void pageForwardOpensTheNextPageUnderItsTitleAndBackReturns() throws Exception {
        Host host = openAccount();
        String next = "http://127.0.0.1:18471/ydkh/khsdkh5/query.html";
        // forward takes a title, a URL and a callback name; the CommonWebActivity it opens shows
        // the title and loads the URL.
        host.js("jsObj.forward", "开户进度查询", next, "onBack");
        assertEquals("CommonWebActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("开户进度查询"));
        assertEquals(next, shadowOf(host.webView()).getLastLoadedUrl());
        // The back button closes the forwarded screen and leaves the MainActivity under it on top.
        host.tap("id/backbt");
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void linkBackToTheLendingAppWithoutOtherParametersIsHandled() throws Exception {
        Host host = openAccount();
        host.js("jsObj.forward", "开户进度查询", "http://127.0.0.1:18471/ydkh/khsdkh5/query.html", "onBack");
        assertEquals("CommonWebActivity", host.top().getClass().getSimpleName());
        android.webkit.WebView page = host.webView();
        // closeLoop as the link's only parameter: the page hands back to the lending app, the screen stays
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://127.0.0.1:18471/ydkh/khsdkh5/done.html?closeLoop=anelicaiapp"));
        assertEquals("CommonWebActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void forwardedPageFollowsLinksOfItsOwnHostOnly() throws Exception {
        Host host = openAccount();
        host.js("jsObj.forward", "开户进度查询", "http://127.0.0.1:18471/ydkh/khsdkh5/query.html", "onBack");
        android.webkit.WebView page = host.webView();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // the next account-opening page loads in the screen; another site's page does not
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:18471/ydkh/khsdkh5/index.html?platform=1"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.com/"));
    }

    @Test
    public void robotButtonOpensTheChatPageOverHttps() throws Exception {
        Host host = openAccount();
        host.js("jsObj.forward", "开户进度查询", "http://127.0.0.1:18471/ydkh/khsdkh5/query.html", "onBack");
        host.tap("id/xian_an_robot");
        String chat = shadowOf(host.webView()).getLastLoadedUrl();
        // The chat page is loaded over https on its own host and port, even though the forwarded
        // page is plain http.
        assertTrue(chat, chat.startsWith("https://im.broker.example:8141/appim/talk?"));
    }

    @Test
    public void channelOpeningTakesTheChannelsSkinFromTheServer() throws Exception {
        // an upload of an earlier test in this JVM left its address as the server's; a new process starts without one
        com.pingan.paphone.GlobalConstants.serverPath = "";
        Host host = new Host().launch();
        // The ownerId extra makes this a channel opening, for which MainActivity first asks the
        // server for the channel's skin.
        host.top().startActivity(new android.content.Intent().setClassName(host.top(), "com.jalvirex.mobile.account_pa.activity.MainActivity")
                .putExtra("ownerId", "WX01"));
        // the page loads once the server's skin answer is in
        for (int i = 0; i < 150 && (host.webView() == null || shadowOf(host.webView()).getLastLoadedUrl() == null); i++) {
            host.pass(100);
        }
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        String page = shadowOf(host.webView()).getLastLoadedUrl();
        // The skin colour from the server's answer is appended to the page URL as the SkinCorlor
        // parameter.
        assertTrue(page, page.endsWith("&SkinCorlor=d32f2f"));
        // the next web screen's title bar takes the kept colour
        host.js("jsObj.forward", "开户进度查询", "http://127.0.0.1:18471/ydkh/khsdkh5/query.html", "onBack");
        android.graphics.drawable.ColorDrawable bar = (android.graphics.drawable.ColorDrawable) host.find("id/titlebar").getBackground();
        // The title bar gets the colour with full alpha added, so d32f2f becomes 0xffd32f2f.
        assertEquals(0xffd32f2f, bar.getColor());
    }
}
