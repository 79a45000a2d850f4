/*
 * Drives the chat screen and its picture plugins through the ImTestSupport rule, which logs in,
 * opens activities, pumps pending work and awaits conditions. The location test skips the location
 * screens and hands their result straight to the chat fragments. The card test builds a single
 * message row and counts its cards. The album test checks that a save flag set earlier by a viewer
 * leaves the preview's confirm button and the caller's no-save in force.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.core.im.ImTestSupport;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemVcardView;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.PictrueChooseActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.PictureActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat screen by use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {
    /**
     * The rule supplies the app, login, screen opening, pumping and polling that each test uses.
     */
    @Rule
    public final ImTestSupport im = new ImTestSupport();

    /**
     * Collects the visible, non-empty texts under v in depth-first order.
     */
    private static void texts(View v, List<String> out) {
        // Returning here for a hidden view also skips its whole subtree, so text inside a hidden
        // container is never collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is left out so that typed input doesn't count as a shown message.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A place chosen on the location screens is sent, shown with its address, and answered. */
    @Test
    public void chosenLocationIsSentAndShown() {
        im.login("im20240008", "0008");
        // The extras name the peer's IM address, the chat type and the title shown.
        Intent intent = new Intent(im.app, ChatActivity.class).putExtra("extra_username", "xiaoan@im.pazq.local")
                .putExtra("extra_type", "friends").putExtra("extra_title", "小安");
        final ChatActivity chat = im.open(ChatActivity.class, intent);
        // Pumping before the loop below lets the opened screen finish its pending start-up work
        // before the fragments are listed.
        im.pump();
        // what the location screens hand back to the chat (request 5)
        Intent place = new Intent().putExtra("latitude", 22.54).putExtra("longitude", 114.06)
                .putExtra("location_address", "深圳市福田区益田路").putExtra("location_zoom", 16f);
        // Request 5 is delivered to every AbstractChatFragment found, as the location screens
        // would deliver it on return.
        for (android.support.v4.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment) {
                f.onActivityResult(5, Activity.RESULT_OK, place);
            }
        }
        // Both the address in the sent bubble and the peer's reply must appear; either one alone
        // keeps the wait going.
        im.await("location and answer on screen", () -> {
            List<String> shown = new ArrayList<>();
            texts(chat.getWindow().getDecorView(), shown);
            return shown.contains("深圳市福田区益田路") && shown.contains("收到位置：深圳市福田区益田路");
        });
    }

    /** A contact card row holds its card once, in the bubble. */
    @Test
    public void contactCardRowHoldsOneCard() {
        ViewGroup row = new ChatMessageItemVcardView(Robolectric.setupActivity(Activity.class), null);
        int cards = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            // findViewById searches a child and all its descendants, so a card repeated in two
            // children would count 2.
            cards += row.getChildAt(i).findViewById(R.id.vcard_userhead) != null ? 1 : 0;
        }
        assertEquals(1, cards);
    }

    /** The album preview keeps its confirm and the caller's no-save, whatever a viewer opened before set. */
    @Test
    public void albumPreviewKeepsConfirmAndCallersNoSave() {
        // Sets the static save flag to true, as a viewer opened before might, so that any effect
        // it has on the preview would show up.
        PictureActivity.setIsSavePic(true);
        Activity album = Robolectric.setupActivity(Activity.class);
        PictrueChooseActivity.actionStart(album, new ArrayList<PictureData>(), 0, 0, 8, 100, false);
        // Under Robolectric, actionStart only records the intent. The test takes that intent and
        // opens the page with it.
        PictrueChooseActivity page = im.open(PictrueChooseActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_right_title).getVisibility());
        page.onImgLongClick();
        // No popup after a long click means no save menu was offered.
        assertNull(shadowOf(im.app).getLatestPopupWindow());
    }
}
