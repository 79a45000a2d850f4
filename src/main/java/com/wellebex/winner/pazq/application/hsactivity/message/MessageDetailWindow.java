/*
 * Popup that shows one message's title, date, position counter and content, with close, font-size
 * and previous/next controls. Every constructor builds the views through initView, so the setters
 * can be used right after construction. The font buttons change the content's dip size in steps of
 * 2 between 12 and 24. The next and previous buttons only report NEXT_PAGE or PREVIOUS_PAGE to the
 * registered OnNextPrevListener, which does the actual paging.
 */
package com.wellebex.winner.pazq.application.hsactivity.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 消息浮动 Window
 *
 */
public class MessageDetailWindow extends PopupWindow {

    /**
     * Content font bounds in dip; the size starts at 18 and moves by TEXT_SIZE_STEP.
     */
    private final int MAX_TEXT_SIZE = 24;
    private final int MIN_TEXT_SIZE = 12;
    private final int TEXT_SIZE_STEP = 2;

    private TextView titleText;
    private TextView contentText;
    private TextView dateText;
    private TextView numberText;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton reduceButton;
    private ImageButton addButton;
    private int textSize;
    private OnNextPrevListener nextPrevListener;

    public MessageDetailWindow(Context context) {
        super(context);
        initView(context);
    }

    public MessageDetailWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageDetailWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置序号
     *
     */
    public void setNumText(String numText) {
        numberText.setText(numText);
    }

    /**
     * Handles close and both font buttons, told apart by view id; field initializers run before
     * the constructor body, so this is set before initView attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.info_content_close:
                    MessageDetailWindow.this.dismiss();
                    break;
                case R.id.info_content_add:
                    changeTextSize(TEXT_SIZE_STEP);
                    break;
                case R.id.info_content_reduce:
                    changeTextSize(-TEXT_SIZE_STEP);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(Context context) {
        // 6 below the maximum gives 18 dip, so three add or three reduce clicks reach a bound.
        textSize = MAX_TEXT_SIZE - 6;
        View contentView = View.inflate(context, R.layout.info_displaycontent_widget, null);
        titleText = (TextView) contentView.findViewById(R.id.contentTitle);
        contentText = (TextView) contentView.findViewById(R.id.contentid);

        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        dateText = (TextView) contentView.findViewById(R.id.infoDate);
        numberText = (TextView) contentView.findViewById(R.id.contentNum);

        nextButton = (ImageButton) contentView.findViewById(R.id.next_page);
        // Paging clicks do nothing while no listener is set.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != nextPrevListener) {
                    nextPrevListener.onPageStep(NEXT_PAGE);
                }
            }
        });

        prevButton = (ImageButton) contentView.findViewById(R.id.previous_page);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != nextPrevListener) {
                    nextPrevListener.onPageStep(PREVIOUS_PAGE);
                }
            }
        });

        addButton = (ImageButton) contentView.findViewById(R.id.info_content_add);
        addButton.setOnClickListener(clickListener);
        reduceButton = (ImageButton) contentView.findViewById(R.id.info_content_reduce);
        reduceButton.setOnClickListener(clickListener);
        contentView.findViewById(R.id.info_content_close).setOnClickListener(clickListener);
        // The inflated layout becomes the popup's content; size, background and placement are left
        // to the caller.
        setContentView(contentView);
    }

    private void changeTextSize(int scale) {
        // The new size is applied before the check, and the range holds because the matching
        // button is disabled at a bound. Example: 22 plus 2 gives 24, which disables add and
        // leaves reduce enabled.
        textSize += (scale);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (textSize > MIN_TEXT_SIZE) {
            reduceButton.setEnabled(true);
        } else {
            reduceButton.setEnabled(false);
        }
        if (textSize < MAX_TEXT_SIZE) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
    }

    /**
     * 设置标题
     *
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 设置文章内容
     *
     */
    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * 设置日期
     *
     */
    public void setDate(String date) {
        dateText.setText(date);
    }

    /**
     * 开关下一页按钮
     *
     */
    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    /**
     * 开关上一页按钮
     *
     */
    public void setPrevEnabled(boolean enable) {
        prevButton.setEnabled(enable);
    }

    /**
     * 翻页方向
     *
     */
    public static final int NEXT_PAGE = 1;
    /**
     * The listener compares the flag it gets with these constants: 1 for next, -1 for previous.
     */
    public static final int PREVIOUS_PAGE = -1;

    /**
     * 翻页监听
     *
     */
    public interface OnNextPrevListener {
        /**
         * 翻页回调
         *
         */
        void onPageStep(int step);
    }

    public void setOnNextPrevListener(OnNextPrevListener onNextPrevOpration) {
        // Only one listener is kept; a later call replaces it, and null makes paging clicks do
        // nothing.
        nextPrevListener = onNextPrevOpration;
    }
}
