/*
 * Shows one chat text full screen, with bracketed emoji codes drawn as images, and closes on any
 * tap. onCreate reads the text from KEY_CONTENT, then initViews wires the views, then initData
 * loads the emoji sizes and the pattern and calls emojiParser. This order matters: emojiParser
 * reads resources and emojiPattern, and initData writes into contentText, which initViews must
 * have found first.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.utils.DensityUtils2;
import com.wellebex.winner.pazq.pingan.im.imui.utils.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.pingan.im.imui.chat.views.EmojiResolver;
import com.wellebex.winner.pazq.pingan.im.imui.chat.views.linkify.LinkifyTextView;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMagnifyTextShowActivity extends BaseActivity {

    private LinkifyTextView contentText;
    private LinearLayout mainView;

    protected Pattern emojiPattern;

    public static final String KEY_CONTENT = "content";

    private String content;

    protected int emojiWidth, emojiHeight;

    protected Resources resources;

    protected int offsetHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_magnifytext_view);
        content = getIntent().getStringExtra(KEY_CONTENT);
        initViews();
       initData();
    }



    private void initViews() {
        // Hides the BaseActivity header so that only the text fills the screen.
        setHeadViewVisibility(View.GONE);
        contentText = (LinkifyTextView)  this.findViewById(R.id.content_text);
        mainView = (LinearLayout)  this.findViewById(R.id.main_view);
        // Tapping either the background or the text finishes the activity.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMagnifyTextShowActivity.this.finish();
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMagnifyTextShowActivity.this.finish();
            }
        });
    }

    private void initData() {
        resources = getResources();
        emojiWidth = resources
                .getDimensionPixelSize(R.dimen.chat_expression_width);
        emojiHeight = resources
                .getDimensionPixelSize(R.dimen.chat_expression_height);

        offsetHeight = (int) ScreenUtils.getStatusBarHeight(this)
                + DensityUtils2.dip2px(this, 4.0F);

        // Non-greedy, so [a][b] gives two matches, [a] and [b], instead of one match spanning
        // both.
        emojiPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);

        // Passes the text size in pixels, so each emoji is drawn as a square matching the font.
        contentText.setText(emojiParser(content, (int) contentText.getTextSize()));
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Looks up every match, brackets included, in EmojiResolver, and codes it returns -1 for stay
     * as plain text. For hi [smile], the match covers offsets 3 to 10, and if the code resolves,
     * its image covers those seven characters on screen while the characters stay in the string.
     */
    public SpannableString emojiParser(String content, int textSize) {

        SpannableString ss = new SpannableString(content);

        Matcher matcher = emojiPattern.matcher(content);

        while (matcher.find()) {
            int id = EmojiResolver.getEmojiResId(matcher.group());
            if (id != -1) {
                Drawable d = resources.getDrawable(id);
                // A size of zero or less falls back to the dimension resources loaded in initData.
                if (textSize > 0) {
                    d.setBounds(0, 0, textSize, textSize);
                } else {
                    d.setBounds(0, 0, emojiWidth, emojiHeight);
                }
                ImageSpan span = null;
                if (KeyboardUtil.useBottomAlign()) {
                    span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                } else {
                    span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                }

                // INCLUSIVE_EXCLUSIVE covers exactly the match range, so neighbouring emoji spans
                // do not overlap.
                ss.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        return ss;

    }

}
