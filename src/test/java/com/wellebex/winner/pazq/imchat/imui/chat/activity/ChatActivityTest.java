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

    /** Typing a text and tapping send shows it in the chat, followed by the contact's answer. */
    @Test
    public void sentTextAndAnswerShowInTheChat() {
        im.login("im20240007", "0007");
        Intent intent = new Intent(im.app, ChatActivity.class).putExtra("extra_username", "xiaoan@im.pazq.local")
                .putExtra("extra_type", "friends").putExtra("extra_title", "小安");
        final Activity chat = im.open(ChatActivity.class, intent);
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText("下午开会");
        im.pump();
        chat.findViewById(R.id.chat_send_msg_btn).performClick();
        im.await("answer on screen", () -> {
            List<String> shown = new ArrayList<>();
            texts(chat.getWindow().getDecorView(), shown);
            return shown.contains("下午开会") && shown.contains("收到：下午开会");
        });
        List<String> shown = new ArrayList<>();
        texts(chat.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("小安"));
    }
}
