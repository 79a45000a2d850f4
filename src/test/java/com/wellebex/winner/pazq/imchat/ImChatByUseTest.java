package com.wellebex.winner.pazq.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.imchat.imui.chat.views.ExpressionItem;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.AddFriendActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.CreateGroupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM chat by use, from the user centre (tab "1-1:4", 小安) against the IM stand-in: the chat
 * list, a chat with a contact (text, picture), adding a friend, creating a group, a group's settings
 * and members, forwarding, and the user's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatByUseTest {
    private Host host;

    /** Runs the looper and real time until a shown text equals the given one. */
    private void waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!host.texts().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" on " + host.top().getClass().getSimpleName() + ": " + host.texts());
            }
            host.pass(100);
        }
    }

    /** Runs the looper and real time until the given screen is on top (a screen that waits for the server's answer). */
    private void waitForScreen(String name) {
        long end = System.currentTimeMillis() + 15000;
        while (!screen().equals(name) && System.currentTimeMillis() < end) {
            host.pass(100);
        }
        assertEquals(name, screen());
    }

    private static boolean isFriend(String nickname) {
        List<FriendsContact> l =
                PMContactManager.getInstance().getFriendsContactList();
        if (l != null) {
            for (FriendsContact f : l) {
                if (nickname.equals(f.getNickname())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String screen() {
        return host.top().getClass().getSimpleName();
    }

    /** Opens the chat from the user centre: the chat list. */
    private void openChat() throws Exception {
        host = new Host().launch();
        host.open("1-1:4");
        host.tap("id/xiao_an_click");
        waitFor("搜索");
        assertEquals("MainActivity", screen());
    }

    /** Finds a contact or group from the chat list's search and opens its chat. */
    private void chatWith(String search, String name) throws Exception {
        host.tap("id/search_btn");
        host.type("id/search_et", search);
        waitFor(name);
        host.tap(name);
        assertEquals("ChatActivity", screen());
    }

    private void send(String text) throws Exception {
        host.type("id/chat_content_et", text);
        host.tap("id/chat_send_msg_btn");
        waitFor("收到：" + text);
    }

    /** A text sent to a contact shows in the chat with the answer, and the chat list then shows that conversation. */
    @Test
    public void messageToContactShowsInChatAndChatList() throws Exception {
        openChat();
        chatWith("小", "小安");
        send("明天开盘怎么看");
        assertTrue(host.texts().contains("明天开盘怎么看"));
        host.back();
        assertEquals("MainActivity", screen());
        waitFor("收到：明天开盘怎么看");
        assertTrue(host.texts().contains("小安"));
    }

    /** The chat list's search text cleared with the delete icon takes the search results away. */
    @Test
    public void clearedSearchTextHidesTheResults() throws Exception {
        openChat();
        host.tap("id/search_btn");
        host.type("id/search_et", "小");
        waitFor("小安");
        host.pass(1000);
        assertTrue(host.find("id/search_lv").isShown());
        host.tap("id/icon_delete");
        assertFalse(host.find("id/search_lv").isShown());
    }

    /** Group settings list the members; quitting the group removes it from what the user can find. */
    @Test
    public void groupSettingsShowMembersAndQuitLeavesTheGroup() throws Exception {
        openChat();
        chatWith("投资", "投资交流群");
        host.tap("id/btn_right_title");
        assertEquals("GroupChatSetActivity", screen());
        waitFor("王投顾");
        host.tap("全部群成员");
        assertEquals("GroupMemberListActivity", screen());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("王投顾", "小安")));
        host.back();
        host.tap("删除并退出");
        host.tap("确定");
        waitForScreen("MainActivity");
        for (long end = System.currentTimeMillis() + 15000; host.find("id/search_btn") == null && System.currentTimeMillis() < end; ) {
            host.pass(100);
        }
        host.tap("id/search_btn");
        host.type("id/search_et", "投资");
        waitFor("没有找到相关结果");
    }

    /** A message forwarded from one chat to another conversation is sent there and answered. */
    @Test
    public void forwardedMessageIsSentToTheChosenConversation() throws Exception {
        openChat();
        chatWith("小", "小安");
        send("你好");
        host.back();
        chatWith("王", "王投顾");
        send("今日策略");
        host.hold("今日策略");
        host.tap("转发");
        assertEquals("ForwardMessageActivity", screen());
        host.tap("小安");
        host.tap("确定");
        assertEquals("ChatActivity", screen());
        assertTrue(host.texts().toString(), host.texts().contains("小安"));
        waitFor("收到：今日策略");
    }

    /** The user's nickname changed in the settings is accepted by the server and shown. */
    @Test
    public void nicknameChangeInSettings() throws Exception {
        openChat();
        host.tap("id/btn_right_title");
        assertEquals("UserInfoSetActivity", screen());
        host.tap("昵称");
        host.type("id/set_nickname_update", "张三丰");
        host.tap("id/btn_right_title");
        // the screen closes only when the server accepted the name
        waitForScreen("UserInfoSetActivity");
        assertTrue(host.texts().contains("张三丰"));
    }

    /** A letter touched on the area list's side bar shows that letter and jumps to its first province. */
    @Test
    public void areaSideBarLetterJumpsToItsProvince() throws Exception {
        openChat();
        host.tap("id/btn_right_title");
        host.tap("地区");
        View bar = host.find("id/mySideBar1");
        // Y, the 26th of the bar's 27 entries (#, A-Z)
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0);
        bar.dispatchTouchEvent(touch);
        host.idle(300);
        assertTrue(host.texts().contains("Y"));
        assertTrue(host.texts().contains("云南"));
    }

    /** A picture chosen from the album is uploaded, sent to the contact and answered. */
    @Test
    public void pictureFromAlbumIsSentAndAnswered() throws Exception {
        openChat();
        chatWith("小", "小安");
        host.tap("id/chat_text_more_btn");
        host.tap("id/menu_image");
        host.tap("从手机相册选择");
        assertEquals("PhotoAlbumActivity", screen());
        // the album has no pictures here; the user's choice comes back as the album returns it
        File photo = new File(host.top().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.top().setResult(Activity.RESULT_OK,
                new Intent().putExtra("photo_list", new String[] {photo.getPath()}));
        host.top().finish();
        host.idle(500);
        assertEquals("ChatActivity", screen());
        waitFor("收到一张图片");
    }

    /** A user found by customer number is added as a friend and then found among the contacts. */
    @Test
    public void userFoundByCustomerNumberIsAddedAsFriend() throws Exception {
        openChat();
        host.top().startActivity(new Intent(host.top(), AddFriendActivity.class));
        host.idle(500);
        host.type("id/add_friend_search_et_customid", "fenxi03");
        host.tap("id/searchBtn");
        waitFor("赵分析师");
        assertEquals("PersonInfoActivity", screen());
        host.tap("id/addfriend_btn");
        waitFor("toast: 添加成功");
        host.back();
        host.back();
        assertEquals("MainActivity", screen());
        // the kit stores the new friend, then the server's roster change brings it again
        long end = System.currentTimeMillis() + 30000;
        while (!isFriend("赵分析师") && System.currentTimeMillis() < end) {
            host.pass(100);
        }
        assertTrue("赵分析师 is not among the stored friends", isFriend("赵分析师"));
        host.tap("id/search_btn");
        host.type("id/search_et", "赵");
        waitFor("联系人");
        assertTrue(host.texts().contains("赵分析师"));
    }

    /** Two contacts chosen in create-group make a new group, whose chat opens and takes messages. */
    @Test
    public void groupCreatedFromTwoContacts() throws Exception {
        openChat();
        host.top().startActivity(new Intent(host.top(), CreateGroupActivity.class));
        host.idle(500);
        waitFor("王投顾");
        host.tap("小安");
        host.tap("王投顾");
        host.tap("id/btn_right_title");
        waitForScreen("ChatActivity");
        waitFor("您创建了 " + host.texts().get(1) + " 群");
        host.type("id/chat_content_et", "新群你好");
        host.tap("id/chat_send_msg_btn");
        waitFor("新群你好");
        host.tap("id/btn_right_title");
        assertEquals("GroupChatSetActivity", screen());
        waitFor("王投顾");
        assertTrue(host.texts().toString(), host.texts().contains("小安"));
    }

    /** One contact chosen in create-group opens the chat with that contact, which takes messages. */
    @Test
    public void oneContactChosenInCreateGroupOpensItsChat() throws Exception {
        openChat();
        host.top().startActivity(new Intent(host.top(), CreateGroupActivity.class));
        host.idle(500);
        waitFor("王投顾");
        host.tap("小安");
        host.tap("id/btn_right_title");
        waitForScreen("ChatActivity");
        send("单聊你好");
        assertTrue(host.texts().toString(), host.texts().contains("小安"));
    }

    /** The shown grid under the view: the expression panel's page. */
    private static GridView shownGrid(View v) {
        if (v instanceof GridView && v.isShown()) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = shownGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** Presses and holds a row of the chat list, as a finger does. */
    private void holdRow(String text) {
        ListView list = (ListView) host.find("id/lv_friend_list");
        View row = host.find(text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(press);
        press.recycle();
        host.idle(ViewConfiguration.getLongPressTimeout() + 200);
        MotionEvent release = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(release);
        release.recycle();
        host.idle(500);
    }

    /** The expression panel's delete key after a typed "]" that closes no expression removes that character. */
    @Test
    public void expressionDeleteKeyAfterPlainBracket() throws Exception {
        openChat();
        chatWith("小", "小安");
        host.type("id/chat_content_et", "ok]");
        ((EditText) host.find("id/chat_content_et")).setSelection(3);
        host.tap("id/chat_text_expression_btn");
        GridView grid = shownGrid(host.find("id/chat_bottom_expression"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof ExpressionItem && "".equals(((ExpressionItem) item).getValue())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        host.idle(200);
        assertEquals("ok", ((EditText) host.find("id/chat_content_et")).getText().toString());
    }

    /** A conversation deleted from the chat list's long-press menu leaves the list, and its chat opens empty. */
    @Test
    public void conversationDeletedFromChatList() throws Exception {
        openChat();
        chatWith("王", "王投顾");
        send("午后操作");
        host.back();
        assertEquals("MainActivity", screen());
        host.tap("取消");
        waitFor("王投顾");
        holdRow("王投顾");
        host.tap("删除该聊天");
        waitFor("toast: 删除成功");
        assertFalse(host.texts().toString(), host.texts().contains("王投顾"));
        chatWith("王", "王投顾");
        host.idle(1000);
        assertFalse(host.texts().toString(), host.texts().contains("午后操作"));
    }

    /**
     * The chat's web screen opened on a page of this machine's stand-in: a link to another page
     * of that site opens in place, a link to another site goes to the browser, and files stay shut.
     */
    @Test
    public void webScreenHandsOtherSitesLinksToTheBrowser() throws Exception {
        openChat();
        host.open(".imchat.imui.webview.CommonWebViewActivity url=http://127.0.0.1:18431/html/help.html isview=false");
        assertEquals("CommonWebViewActivity", screen());
        WebView web = host.webView();
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18431/html/news.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        Intent browse = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.example.com/", browse.getDataString());
        assertFalse(web.getSettings().getAllowFileAccess());
    }
}
