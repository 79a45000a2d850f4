/*
 * Shows a text message inside a bubble and turns bracketed tokens such as [name] into inline emoji
 * images. The text is sized to the user's font setting. The constructor wires the views first,
 * then the emoji sizes and pattern, then the listeners, and finally applies the font size.
 * buildEmojiText needs resources, emojiSize and emojiPattern from initView before any bind. A
 * double tap opens ChatMagnifyTextShowActivity with the full message text, and the menu offers
 * copy and forward.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatMagnifyTextShowActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.CopyMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.EmojiResolver;
import com.wellebex.winner.pazq.imchat.imui.chat.views.linkify.MultiEventLinkifyTextView;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.FontUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageItemTextView extends ChatMessageItemView {

    /**
     * 消息内容
     */
    private MultiEventLinkifyTextView contentText;
    protected Resources resources;
    /**
     * Square emoji edge in pixels used on every bind: the font size plus 4 dp.
     */
    protected int emojiSize;
    /**
     * Fixed expression dimensions from resources, used only when buildEmojiText receives a size of
     * zero or less.
     */
    protected int emojiHeight;
    protected int emojiWidth;
    /**
     * Lazily matches one bracket pair and its contents, so "a[x]b[y]" yields "[x]" and "[y]"
     * rather than one match spanning both.
     */
    protected Pattern emojiPattern;

    public ChatMessageItemTextView(final Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        // The order matters: contentText must exist before bindListeners and the final setTextSize
        // use it.
        initViews();
        initView(context);
        bindListeners();
        // The size is applied in raw pixels, the same font value that emojiSize is built from.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtils.getFontSize(context));
    }

    private void initViews() {
        contentText = (MultiEventLinkifyTextView) findViewById(R.id.tv_msg_content);

    }
    private void initView(Context context) {
        resources = context.getResources();
        emojiWidth = resources.getDimensionPixelSize(R.dimen.chat_expression_width);
        emojiHeight = resources.getDimensionPixelSize(R.dimen.chat_expression_height);
        // Example: with a 42 px font and a screen where 4 dp is 12 px, emoji are drawn 54 px
        // square, slightly larger than the text.
        emojiSize =
                (int) FontUtils.getFontSize(context) + DensityUtils.dip2px(context, 4.0F);
        emojiPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    }

    private void bindListeners() {
        // Uses the superclass's touchListener field, in addition to the double-click handler
        // below.
        contentText.setOnTouchListener(touchListener);
        contentText.setOnDoubleClickListener(new MultiEventLinkifyTextView.DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                // message is the currently bound message held by the superclass; a double tap
                // before any bind does nothing.
                if (message != null) {
                    ChatMessageText textMessage = (ChatMessageText) message;
                    String content = textMessage.getMsgContent().toString();
                    Intent intent = new Intent(getContext(), ChatMagnifyTextShowActivity.class);
                    intent.putExtra("content", content);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean shouldShowBubble() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_textview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            ChatMessageText msgText = (ChatMessageText) newUiMessage;
            // Empty content clears the view instead of building a span.
            if (!TextUtils.isEmpty(msgText.getMsgContent().toString())) {
                SpannableString ss = buildEmojiText(String.valueOf(msgText.getMsgContent()), emojiSize);
                contentText.setText(ss);
            } else {
                contentText.setText("");
            }
        }
    }

    /**
     * Builds a SpannableString of src and covers each bracket token that EmojiResolver maps to a
     * drawable with an ImageSpan. Tokens for which it returns -1 stay as plain text. Example:
     * "ok[smile]" with textSize 54 gives one span over positions 2 to 9 holding a 54 by 54
     * drawable, if that token resolves.
     */
    public SpannableString buildEmojiText(String src, int textSize) {
        SpannableString ss = new SpannableString(src);
        Matcher m = emojiPattern.matcher(src);
        while (m.find()) {
            int resId = EmojiResolver.getResId(m.group());
            if (resId != -1) {
                Drawable drawable = resources.getDrawable(resId);
                if (textSize > 0) {
                    drawable.setBounds(0, 0, textSize, textSize);
                } else {
                    drawable.setBounds(0, 0, emojiWidth, emojiHeight);
                }

                ImageSpan imageSpan;
                // On legacy devices the image aligns to the line bottom; on others it aligns to
                // the text baseline.
                if(NetworkUtils2.isLegacyDevice()) {
                    imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                } else {
                    imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                }
                // Inclusive-exclusive means text inserted at the token's start joins the span,
                // while text inserted at its end does not.
                ss.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        List<ChatMenuItem> mList = new ArrayList<>();
        mList.add(new CopyMenuItem());
        mList.add(new ForwardMenuItem());
        return mList;
    }
}
