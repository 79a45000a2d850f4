/*
 * Builds a title bar in code: a left TextView button, a title TextView centred on the bar and a
 * right FrameLayout holding either the right TextView button or a caller-supplied view, each 48 dp
 * high. One click handler maps the clicked view to LEFT, CENTER or RIGHT for the listener. A
 * custom view can replace the title; it is kept in centerView, which getView and setCenterVisible
 * use in place of the title when set. The right-side text and button setters call showRightButton,
 * which puts the right button back into the frame if a custom view had replaced it.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面标题栏：左按钮（默认为返回）、居中标题、右按钮或右侧自定义控件。
 * 点击时回调 TitleClickListener，参数 1 左按钮，2 标题，3 右按钮。
 */
public class PATitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * These are the which values passed to onTitleClick and accepted by getView.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;

    /**
     * 标题栏点击回调
     */
    public interface TitleClickListener {
        /**
         * @param which 1 左按钮，2 标题，3 右按钮
         */
        void onTitleClick(int which, View view);
    }

    private TextView leftButton;
    private TextView centerText;
    private TextView rightButton;
    /**
     * Through setRightView and showRightButton it holds at most one child: the right button or the
     * custom view.
     */
    private FrameLayout rightLayout;
    private TitleClickListener titleClickListener;

    public PATitleView(Context context) {
        this(context, null);
    }

    public PATitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // For example 48 dp is 96 px at density 2.
        int height = dp(48);
        int padding = dp(12);

        leftButton = new TextView(context);
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        leftButton.setPadding(padding, 0, padding, 0);
        leftButton.setTextColor(Color.WHITE);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftButton.setOnClickListener(this);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        centerText = new TextView(context);
        centerText.setGravity(Gravity.CENTER);
        centerText.setSingleLine(true);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setOnClickListener(this);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centred on the whole bar, not in the space between the buttons.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerText, centerParams);

        rightLayout = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        rightButton = new TextView(context);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setPadding(padding, 0, padding, 0);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setOnClickListener(this);
        // The right button stays hidden until a right-side setter shows it.
        rightButton.setVisibility(GONE);
        rightLayout.addView(rightButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setMinimumHeight(height);
    }

    private int dp(int value) {
        // The float result is truncated by the cast, e.g. 12 dp at density 1.5 gives 18 px and 13
        // dp gives 19.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (titleClickListener == null) {
            return;
        }
        if (v == leftButton) {
            titleClickListener.onTitleClick(LEFT, v);
        } else if (v == centerText) {
            titleClickListener.onTitleClick(CENTER, v);
        } else {
            titleClickListener.onTitleClick(RIGHT, v);
        }
    }

    /**
     * 设置标题
     *
     * @param colorRes 文字颜色资源，0 为默认颜色
     */
    public void setTitle(String title, int colorRes) {
        centerText.setText(title);
        applyColor(centerText, colorRes);
    }

    /**
     * 设置标题和标题右侧的图标（如下拉箭头），图标为0时不显示
     */
    public void setCenterTitle(String title, int iconRes) {
        centerText.setText(title);
        // The icon goes to the right of the text; 0 removes it.
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * 设置左按钮的文字和图标，图标为0时不显示图标
     */
    public void setLeftButton(String text, int iconRes) {
        // Visibility is left unchanged here.
        setButton(leftButton, text, iconRes);
    }

    /**
     * 设置左按钮的文字，并显示左按钮
     *
     * @param colorRes 文字颜色资源，0 为默认颜色
     */
    public void setLeftText(String text, int colorRes) {
        setButton(leftButton, text, 0);
        applyColor(leftButton, colorRes);
        leftButton.setVisibility(VISIBLE);
    }

    /**
     * 设置右按钮的文字和图标，都没有时隐藏右按钮
     */
    public void setRightButton(String text, int iconRes) {
        setButton(rightButton, text, iconRes);
        showRightButton();
        // Hidden only when there is no text and no icon; an empty string still shows the button.
        rightButton.setVisibility(text == null && iconRes == 0 ? GONE : VISIBLE);
    }

    /**
     * 设置右按钮的文字，并显示右侧
     *
     * @param colorRes 文字颜色资源，0 为默认颜色
     */
    public void setRightText(String text, int colorRes) {
        setButton(rightButton, text, 0);
        applyColor(rightButton, colorRes);
        showRightButton();
        // Any icon is cleared, and a null text hides the button.
        rightButton.setVisibility(text == null ? GONE : VISIBLE);
    }

    /**
     * 以自定义控件代替右按钮，view为null时右侧为空
     */
    public void setRightView(View view) {
        // This also takes out the right button; a later setRightButton or setRightText puts it
        // back.
        rightLayout.removeAllViews();
        if (view != null) {
            rightLayout.addView(view);
        }
    }

    /**
     * 显示或隐藏返回（左）按钮
     */
    public void setBackVisible(boolean visible) {
        // INVISIBLE keeps the button's width in the layout, unlike GONE.
        leftButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 显示或隐藏整个标题栏
     */
    public void setTitleVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Null while the title TextView is shown.
     */
    private View centerView;

    /**
     * 显示或隐藏右侧（右按钮或自定义控件）
     */
    public void setRightVisible(boolean visible) {
        rightLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 显示或隐藏标题（或代替标题的控件）
     */
    public void setCenterVisible(boolean visible) {
        (centerView != null ? centerView : centerText).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 以自定义控件代替标题文字，view为null时恢复标题文字
     */
    public void setCenterView(View view) {
        if (centerView != null) {
            // The previous custom view is removed before the new one takes its place.
            removeView(centerView);
        }
        centerView = view;
        centerText.setVisibility(view == null ? VISIBLE : GONE);
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            // Sized to its content rather than to the 48 dp bar height.
            addView(view, params);
        }
    }

    /**
     * 标题栏的部分：LEFT 左按钮，CENTER 标题（或代替它的控件），RIGHT 右侧；其他值为null
     */
    public View getView(int which) {
        if (which == LEFT) {
            return leftButton;
        } else if (which == CENTER) {
            return centerView != null ? centerView : centerText;
        } else if (which == RIGHT) {
            return rightLayout;
        }
        return null;
    }

    private void showRightButton() {
        rightLayout.setVisibility(VISIBLE);
        // The frame is cleared only when something other than the right button is in it, so
        // repeated calls keep the existing button.
        if (rightButton.getParent() != rightLayout) {
            rightLayout.removeAllViews();
            rightLayout.addView(rightButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private static void setButton(TextView button, String text, int iconRes) {
        button.setText(text);
        // The icon goes to the left of the text; 0 removes it.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    private void applyColor(TextView view, int colorRes) {
        // 0 means white, the same colour the buttons start with; any other value is read as a
        // colour resource id.
        view.setTextColor(colorRes == 0 ? Color.WHITE : getResources().getColor(colorRes));
    }
}
