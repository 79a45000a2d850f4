/*
 * Launches the whole host app through Host, opens the screen "1-1:0" and waits for the anydoor bar
 * to fill from the local service. It then taps through the bar, the personal centre, the plugin
 * pages and the share panel. Two tests reach a plugin page's JavaScript bridge by reflection and
 * call it as the page's script would. The last test checks the HF cache's manifest handling
 * without any UI. drawFrames draws the window repeatedly so that scroll animations advance.
 * webView finds a page's WebView, and tiles reads the bar's tile titles from the PluginInfo tags
 * on its children.
 */
package com.pingan.anydoor.nativeui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The anydoor frame on the home screen: its bar shows the stand-in's plugin list; a tile opens the
 * plugin's page, the handle opens the personal centre (whose entries open their pages), and a
 * plugin page's share panel copies the page's link.
 */
@RunWith(RobolectricTestRunner.class)
public class AnydoorFrameTest {

    @Test
    public void barOpensPluginPagePersonalCentreAndSharePanel() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        // Up to 100 calls of host.pass(100); nothing fails here if the title never shows, the
        // assertions below do.
        for (int i = 0; i < 100 && !host.texts().contains("在线客服"); i++) {
            host.pass(100);
        }
        // the personal centre's plugins are not on the bar
        assertTrue(tiles().contains("公告"));
        // tiles reads the bar's PluginView tags, not screen text, so a personal-centre title
        // elsewhere on screen does not count.
        assertFalse(tiles().contains("我的资产"));

        host.tap("公告");
        // Tapping the tile opens CacheableWebViewActivity and passes the plugin's page address in
        // the "url" extra.
        assertTrue(host.top() instanceof CacheableWebViewActivity);
        assertEquals("http://127.0.0.1:18452/anydoor/plugin/notice.html", host.top().getIntent().getStringExtra("url"));
        host.tap("分享");
        // the first slot holds the only action without a share identity of the host: copy the link
        assertTrue(host.texts().contains("复制链接"));
        host.tap("id/share_image_1");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no link given by the page, the copied text is the page's own address; a toast
        // confirms the copy.
        assertEquals("http://127.0.0.1:18452/anydoor/plugin/notice.html", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        host.back();

        ADFrameView frame = PAAnydoor.getInstance().getAnydoorView().getFrameView();
        // The frame sits on screen 2 while the bar is shown; tapping the slider tag moves it to
        // screen 1, the personal centre.
        assertEquals(2, frame.getCurrentScreen());
        host.tap("tag/pcenter_slider");
        assertEquals(1, frame.getCurrentScreen());
        host.tap("我的资产");
        // A personal-centre entry opens its page the same way a tile does, with its title on
        // screen.
        assertEquals("http://127.0.0.1:18452/anydoor/plugin/assets.html", host.top().getIntent().getStringExtra("url"));
        assertTrue(host.texts().contains("我的资产"));
    }

    @Test
    public void personalCentreShowsTheSignedInUserAndTheMessages() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        // Waits on the message manager's size rather than on text, because the message area is
        // filled from it.
        for (int i = 0; i < 100 && com.pingan.anydoor.module.msgcenter.MsgCenterManager.getInstance().getSize() == 0; i++) {
            host.pass(100);
        }
        com.pingan.anydoor.module.login.model.LoginInfo login = new com.pingan.anydoor.module.login.model.LoginInfo();
        login.mamcID = "880001";
        login.mamcSsoTicket = "T1";
        // The login is set directly on PAAnydoorLogin with only an id and a ticket, and no status.
        com.pingan.anydoor.module.login.PAAnydoorLogin.getInstance().setLoginInfo(login);
        host.tap("tag/pcenter_slider");
        // Without drawing, the left screen's Scroller would not move, and the scroll check below
        // would see it still off-screen.
        drawFrames(host);
        assertTrue(host.texts().contains("880001"));
        // opened, the left screen lists the newest messages in its message area
        assertEquals(0, PAAnydoor.getInstance().getAnydoorView().getFrameView().leftScreenView.getScrollX());
        assertTrue(host.texts().contains("● 新股申购提示"));
        host.tap("● 新股申购提示");
        // The activity is compared by simple class name only.
        assertEquals("MsgCenterWebviewActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void personalCentreShowsTheSignedInUserAfterTheBarIsAddedAgain() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        for (int i = 0; i < 100 && !host.texts().contains("公告"); i++) {
            host.pass(100);
        }
        // the bar is taken off its window and put back, as when the overlay is hidden and shown
        android.view.View bar = PAAnydoor.getInstance().getAnydoorView();
        android.view.ViewGroup parent = (android.view.ViewGroup) bar.getParent();
        int index = parent.indexOfChild(bar);
        android.view.ViewGroup.LayoutParams params = bar.getLayoutParams();
        parent.removeView(bar);
        // Re-adding the bar at the same index with the same layout params keeps the hierarchy as
        // before. The idle lets detach and attach callbacks run before the login is set.
        parent.addView(bar, index, params);
        host.idle(200);
        com.pingan.anydoor.module.login.model.LoginInfo login = new com.pingan.anydoor.module.login.model.LoginInfo();
        login.mamcID = "880001";
        login.mamcSsoTicket = "T1";
        com.pingan.anydoor.module.login.PAAnydoorLogin.getInstance().setLoginInfo(login);
        host.tap("tag/pcenter_slider");
        drawFrames(host);
        // The login set after re-attachment still reaches the personal centre.
        assertTrue(host.texts().contains("880001"));
    }

    @Test
    public void pageSharesOnlyWellFormedContent() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        for (int i = 0; i < 100 && !host.texts().contains("公告"); i++) {
            host.pass(100);
        }
        host.tap("公告");
        // The page's WebView is found in the top activity's decor view; the bridge is looked up by
        // the name it was registered under.
        android.webkit.WebView page = webView(host.top().getWindow().getDecorView());
        Object bridge = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface(CacheableWebViewActivity.JS_BRIDGE);
        // call takes the action, the name of the success callback, the name of the failure
        // callback and a JSON argument; the result later loads as "javascript:" plus that success
        // name.
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        // A 200-character title: a char array of zeros with every zero replaced by 'x'.
        String longTitle = new String(new char[200]).replace('\0', 'x');
        // Needed when the bridge's class is not public; otherwise invoke throws
        // IllegalAccessException even though the method itself is public.
        call.setAccessible(true);
        call.invoke(bridge, "shareMessage", "ok", "fail", "{\"title\":\"" + longTitle + "\",\"content\":\"c\",\"url\":\"http://a.b/c\","
                + "\"imageUrl\":\"\",\"messageType\":\"4\",\"shareThumbImage\":\"\"}");
        host.idle(500);
        // The share panel does not open for the 200-character title.
        assertFalse(host.texts().contains("复制链接"));
        call.invoke(bridge, "shareMessage", "ok", "fail", "{\"title\":\"新股\",\"content\":\"c\",\"url\":\"http://a.b/c\","
                + "\"imageUrl\":\"\",\"messageType\":\"4\",\"shareThumbImage\":\"\"}");
        host.idle(500);
        assertTrue(host.texts().contains("复制链接"));
        host.tap("id/share_image_1");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // What is copied is the url from the share JSON, not the page's own address.
        assertEquals("http://a.b/c", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void pageGetsTheCroppedPictureItAskedFor() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        for (int i = 0; i < 100 && !host.texts().contains("公告"); i++) {
            host.pass(100);
        }
        host.tap("公告");
        android.webkit.WebView page = webView(host.top().getWindow().getDecorView());
        Object bridge = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface(CacheableWebViewActivity.JS_BRIDGE);
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        // Asks the page bridge for a 1 by 1 crop from one image; the chooser then offers the
        // gallery.
        call.invoke(bridge, "updataImage", "ok", "fail", "{\"width\":1,\"height\":1,\"action\":3,\"utype\":1,\"ptype\":2,\"max\":1,\"quality\":60}");
        host.idle(500);
        host.tap("从相册选择");
        assertEquals("ImageCropActivity", host.top().getClass().getSimpleName());
        // the gallery hands back a picture
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        // A 200 by 100 picture written as PNG to app storage plays the gallery's file.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // receiveResult answers the activity's outstanding request whose intent matches pick,
        // handing back the file's URI as the gallery would.
        org.robolectric.Shadows.shadowOf(host.top()).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        host.idle(500);
        host.tap("id/btn_done");
        String js = null;
        // Polls up to 50 times for the success callback, since the crop is finished off the main
        // thread.
        for (int i = 0; i < 50 && (js == null || !js.startsWith("javascript:ok")); i++) {
            host.pass(100);
            js = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        }
        // The PNG comes back as a JPEG data URL, so the picture is re-encoded before it is handed
        // to the page.
        assertTrue(js, js.startsWith("javascript:ok") && js.contains("data:image/jpeg;base64,"));
    }

    /** A local plugin whose update brought no new manifest keeps the manifest it has. */
    @Test
    public void pluginKeepsItsManifestWhenNoNewOneCame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.garnonia.hyperion.core.hfcache.model.HFCachePlugin plugin =
                new com.garnonia.hyperion.core.hfcache.model.HFCachePlugin.builder("notice", "k", "local://notice/").build();
        com.garnonia.hyperion.core.hfcache.CacheMemento memento = new com.garnonia.hyperion.core.hfcache.CacheMemento(context);
        memento.addHFCachePlugin(plugin);
        java.io.File manifest = com.garnonia.hyperion.core.hfcache.ManifestTools.getPluginManifest(context, plugin);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(manifest)) {
            out.write("{\"pluginVersion\":\"3\"}".getBytes("UTF-8"));
        }
        // replaceManifest returns false when no new manifest came, and the existing file is left
        // in place.
        assertFalse(new com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager(context, plugin)
                .replaceManifest("notice", memento));
        assertTrue(manifest.exists());
    }

    /**
     * Robolectric does not draw the window, and a view's Scroller moves it only while it is drawn:
     * the window is drawn as the screen would be, frame by frame, for half a second.
     */
    static void drawFrames(Host host) {
        android.view.View root = host.top().getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window not yet laid out still gets a 1
        // by 1 bitmap.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        // Thirty draws, each after host.idle(20), then a final idle of 200, so each Scroller step
        // is drawn and the posted work that follows it runs.
        for (int i = 0; i < 30; i++) {
            host.idle(20);
            root.draw(new android.graphics.Canvas(b));
        }
        host.idle(200);
    }

    /**
     * Depth first in child order: returns the first WebView found, or null when the tree holds
     * none.
     */
    static android.webkit.WebView webView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Only children tagged with a PluginInfo count as tiles; any other child of the plugin view is
     * skipped.
     */
    private static java.util.List<String> tiles() {
        java.util.List<String> out = new java.util.ArrayList<String>();
        com.pingan.anydoor.nativeui.home.PluginView items = PAAnydoor.getInstance().getAnydoorView().getFrameView()
                .centerScreenView.getPluginView();
        for (int i = 0; i < items.getChildCount(); i++) {
            Object tag = items.getChildAt(i).getTag();
            if (tag instanceof com.pingan.anydoor.module.plugin.model.PluginInfo) {
                out.add(((com.pingan.anydoor.module.plugin.model.PluginInfo) tag).getTitle());
            }
        }
        return out;
    }
}
