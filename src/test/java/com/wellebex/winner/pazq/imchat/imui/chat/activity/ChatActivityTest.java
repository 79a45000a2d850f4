package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.core.im.ImTestSupport;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat screen by use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {
    @Rule
    public final ImTestSupport im = new ImTestSupport();

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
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
        Intent intent = new Intent(im.app, ChatActivity.class).putExtra("extra_username", "xiaoan@im.pazq.local")
                .putExtra("extra_type", "friends").putExtra("extra_title", "小安");
        final ChatActivity chat = im.open(ChatActivity.class, intent);
        im.pump();
        // what the location screens hand back to the chat (request 5)
        Intent place = new Intent().putExtra("latitude", 22.54).putExtra("longitude", 114.06)
                .putExtra("location_address", "深圳市福田区益田路").putExtra("location_zoom", 16f);
        for (android.support.v4.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment) {
                f.onActivityResult(5, Activity.RESULT_OK, place);
            }
        }
        im.await("location and answer on screen", () -> {
            List<String> shown = new ArrayList<>();
            texts(chat.getWindow().getDecorView(), shown);
            return shown.contains("深圳市福田区益田路") && shown.contains("收到位置：深圳市福田区益田路");
        });
    }
}
