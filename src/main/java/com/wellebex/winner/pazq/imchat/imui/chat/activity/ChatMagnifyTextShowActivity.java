/*
 * Full-screen view of one chat message's text, passed in under KEY_CONTENT. The text is shown with
 * bracketed emoji codes replaced by inline images, and a tap on the text or its surrounding layout
 * closes the screen.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.views.EmojiResolver;
import com.wellebex.winner.pazq.imchat.imui.chat.views.linkify.LinkifyTextView;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.FontUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天放大查看界面
 */
public class ChatMagnifyTextShowActivity extends BaseActivity {
    
    public static final String KEY_CONTENT = "content";
    
    /**
     * Raw message text from the Intent, including bracketed emoji codes before they are replaced.
     */
    private String content; //聊天内容
    
    private LinearLayout mainLayout;    //主显示Layout
    
    private LinkifyTextView contentTextView; // 聊天内容view
    
    protected Resources resources;

    
    protected int expressionWidth; // 表情显示的宽度
    
    protected int expressionHeight; // 表情显示的高度
    
    /**
     * The fields above hold the fallback image size that emojiParser uses when the text size is
     * not positive.
     */
    protected int emojiMaxSize;  //表情的最大显示的尺寸
    
    protected Pattern emojiPattern;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_magnifytext_view);
        
        content = getIntent().getStringExtra(KEY_CONTENT);
        
        // initViews must run first, because initEmoji writes the parsed text into contentTextView,
        // which initViews looks up.
        initViews();
        
        initEmoji(); //初始化表情相关属性
        
    }

    private void initViews() {
        setHeadViewVisibility(View.GONE);
        contentTextView = (LinkifyTextView)findViewById(R.id.content_text);
        
        mainLayout = (LinearLayout)findViewById(R.id.main_view);
        // Both the outer layout and the text view close the screen on a tap, so a tap anywhere
        // visible dismisses it.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ChatMagnifyTextShowActivity.this.finish();
            }
        });
        
        contentTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ChatMagnifyTextShowActivity.this.finish();
            }
        });
    }

    private void initEmoji() {
        resources = getResources();
        expressionWidth = resources.getDimensionPixelSize(R.dimen.chat_expression_width);
        expressionHeight = resources.getDimensionPixelSize(R.dimen.chat_expression_height);
        emojiMaxSize = (int)FontUtils.getFontSize(this) + DensityUtils.dip2px(this, 4.0f);
        
        // Non-greedy, so "[a][b]" gives the two tokens "[a]" and "[b]" rather than one "[a][b]";
        // the brackets are part of each match passed to EmojiResolver.
        emojiPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
        
        // The pattern is compiled just above because emojiParser uses it; images are sized to the
        // view's current text size in pixels.
        contentTextView.setText(emojiParser(content, (int) contentTextView.getTextSize()));
    }
    
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        // The screen is finished explicitly before the default back handling, which also finishes
        // it.
        this.finish();
        super.onBackPressed();
    }
    
    /**
     * Replaces no characters; each recognised code keeps its text and gets an ImageSpan drawn over
     * its exact range, so copying the text still yields the codes.
     */
    public SpannableString emojiParser(String content, int size) {
        // 返回已经处理好的内容
        SpannableString ss = new SpannableString(content);
        Matcher m = emojiPattern.matcher(content);
        while (m.find()) {
            int resId = EmojiResolver.getResId(m.group());
            // Codes the resolver does not know come back as -1 and stay as plain text.
            if (resId != -1) {
                Drawable drawable = resources.getDrawable(resId);
                // A positive size gives a square image of size by size pixels; otherwise the
                // dimension-resource width and height are used.
                if (size > 0) {
                    drawable.setBounds(0, 0, size, size);
                } else {
                    drawable.setBounds(0, 0, expressionWidth, expressionHeight);
                }
                ImageSpan span = null;
                // Devices that NetworkUtils2 reports as legacy align the image to the line bottom;
                // others align it to the text baseline.
                if (NetworkUtils2.isLegacyDevice()) {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                } else {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                }
                // INCLUSIVE_EXCLUSIVE ties the span to the start of the matched range and not its
                // end.
                ss.setSpan(span, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

}
