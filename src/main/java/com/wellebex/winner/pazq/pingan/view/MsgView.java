package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;

/**
 * Message button with a count badge; the badge position follows the measured icon size after each
 * layout pass.
 */
public class MsgView extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private TextView msgTv;
    private ImageButton imageButton;
    private FrameLayout msgLayout;
    private ImageView imageView;
    private ImageView newMsg;
    private Context context;
    private int from;

    public MsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MsgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        inflate(context, R.layout.msg_number, this);
        msgTv = (TextView) findViewById(R.id.msg_number);
        imageButton = (ImageButton) findViewById(R.id.user_button);
        msgLayout = (FrameLayout) findViewById(R.id.msg_layout);
        imageView = (ImageView) findViewById(R.id.msg_imgview);
        newMsg = (ImageView) findViewById(R.id.msg_new_msg);

        imageButton.setOnClickListener(this);
        // The listener is removed when the view is detached from its window and added again when
        // it is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

    public int getImgBtnWidth() {
        return imageButton.getWidth();
    }

    public int getImgViewWidth() {
        return imageView.getWidth();
    }

    public void setMsgLayoutStyle(int left, int top, int right, int bottom, int flag) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        // Flag 0 positions the button, any other value positions the badge layout.
        if (flag == 0) {
            imageButton.setLayoutParams(layoutParams);
        } else {
            msgLayout.setLayoutParams(layoutParams);
        }
    }

    public void setMsgViewStyle(int msgNumber) {
        // More than 10 messages uses the wider background.
        if (msgNumber > 10) {
            imageView.setImageResource(R.drawable.message_bg1);
        } else {
            imageView.setImageResource(R.drawable.message_bg);
        }
        if (msgNumber == 0) {
            msgLayout.setVisibility(View.GONE);
        } else {
            // Counts above 99 are capped to "99+"; zero hides the badge and negative counts still
            // show.
            if (msgNumber > 99) {
                msgLayout.setVisibility(View.VISIBLE);
                msgTv.setText("99+");
            } else {
                msgLayout.setVisibility(View.VISIBLE);
                msgTv.setText("" + msgNumber);
            }
        }
    }

    @Override
    public void onClick(View view) {
        PAAnydoorMsg.getInstance().openMsgCenter("");
        switch (from) {
            case 0:
                EventTracker.onEvent(getContext(), "messagecenter", "top_nav");//消息中心pv统计:顶部导航
                break;
            case 1:
                EventTracker.onEvent(getContext(), "messagecenter", "usercenter");//消息中心pv统计:用户中心
                break;
            default:
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Example: with a 40 px badge image and an 80 px button, the button gets 10 px top and
        // bottom margins and the badge sits (80 - 20) / 2 = 30 px from the left.
        int padding = getImgViewWidth() / 4;
        setMsgLayoutStyle(0, padding, 0, padding, 0);
        int imgBtnLeftPadding = (getImgBtnWidth() - getImgViewWidth() / 2) / 2;
        setMsgLayoutStyle(imgBtnLeftPadding, 0, 0, 0, 1);

    }
}
