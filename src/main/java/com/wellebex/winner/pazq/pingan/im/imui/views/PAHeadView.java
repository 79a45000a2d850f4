/*
 * Provides a reusable title bar that inflates layout_head into itself. It exposes setters for the
 * title text, colour and icon, the left, right and close buttons, and the header background. The
 * button setters also record the last background and text resource ids passed in, with -1 standing
 * for none, so callers can read back what was applied through the getters.
 */
package com.wellebex.winner.pazq.pingan.im.imui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class PAHeadView extends LinearLayout {

    private View headView;
    private TextView headerView;
    private TextView titleIconView;
    private Button leftButton;
    private Button rightButton;
    private Drawable notifyIcon;
    /**
     * Stays -1 until a setter runs; the WithColor setters store even a negative background they
     * skipped applying.
     */
    private int leftBackgroundResId = -1;
    private int rightBackgroundResId = -1;
    private int leftTextResId = -1;
    private int rightTextResId = -1;
    private Button closeButton;
    private LinearLayout leftLayout;

    public PAHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated without a parent, so the root's layout_ attributes in layout_head are not
        // applied and addView gives it default parameters.
        headView = LayoutInflater.from(context).inflate(R.layout.layout_head, null);
        addView(headView);
        headerView = (TextView) headView.findViewById(R.id.headerView);
        titleIconView = (TextView) headView.findViewById(R.id.title_icon);
        leftButton = (Button) headView.findViewById(R.id.btn_left_title);
        rightButton = (Button) headView.findViewById(R.id.btn_right_title);
        notifyIcon = getResources().getDrawable(R.drawable.notify_icon);
        closeButton = (Button) headView.findViewById(R.id.btn_close_title);
        leftLayout = (LinearLayout) headView.findViewById(R.id.left_layout);
    }

    public int getLeftBackgroundResId() {
        return leftBackgroundResId;
    }

    public void setLeftVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    /**
     * 设置左边的button
     */
    public void setLeftButton(int background, int textResId) {
        leftButton.setBackgroundResource(background);
        leftBackgroundResId = background;
        leftTextResId = textResId;
        // Only a positive text id is applied; 0 or -1 clears the button text, e.g.
        // setLeftButton(bg, -1) gives an icon-only button.
        if (textResId > 0)
            leftButton.setText(textResId);
        else
            leftButton.setText("");
    }

    /**
     * 设置左边的button,可以设置背景颜色和文字颜色,背景为-1时不用设置,文字颜色为-1时不用设置
     */
    public void setLeftButtonWithColor(int background, int textResId, int textColor) {
        // A negative background or colour skips that part and keeps the previous look, but both
        // ids are still recorded below.
        if (background >= 0) {
            leftButton.setBackgroundResource(background);
        }

        if (textColor >= 0)
            leftButton.setTextColor(getResources().getColor(textColor));
        leftBackgroundResId = background;
        leftTextResId = textResId;
        if (textResId > 0)
            leftButton.setText(textResId);
        else
            leftButton.setText("");
    }

    /**
     * Takes a colour resource id, not a colour value, unlike setTitleColor.
     */
    public void setLeftTextColor(int color) {
        if (color >= 0)
            leftButton.setTextColor(getResources().getColor(color));
    }

    public void setLeftText(String title) {
        leftButton.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Set on both the surrounding layout and the button, so a tap anywhere in the left area
        // triggers the same listener.
        leftLayout.setOnClickListener(listener);
        leftButton.setOnClickListener(listener);
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightBackground(int resId) {
        // Passing -1 as the text id also clears any right-button text.
        setRightButton(resId, -1);
    }

    /**
     * 设置右边的button
     */
    public void setRightButton(int background, int textResId) {
        rightButton.setBackgroundResource(background);
        rightBackgroundResId = background;
        rightTextResId = textResId;
        if (textResId > 0) rightButton.setText(textResId);
        else rightButton.setText("");
    }

    /**
     * 设置右边的Text
     */
    public void setRightButtonText(int resId, String title) {
        rightButton.setBackgroundResource(resId);
        rightBackgroundResId = resId;
        // The text here is a literal, so no text id is recorded; a null title keeps the text
        // already shown.
        rightTextResId = -1;
        if (title != null) {
            rightButton.setText(title);
        }
    }

    /**
     * 设置右边的button,可以设置背景颜色和文字颜色,背景为-1时不用设置,文字颜色为-1时不用设置
     */
    public void setRightButtonWithColor(int background, int textResId, int textColor) {
        if (background >= 0) {
            rightButton.setBackgroundResource(background);
        }
        if (textColor >= 0)
            rightButton.setTextColor(getResources().getColor(textColor));
        rightBackgroundResId = background;
        rightTextResId = textResId;
        if (textResId > 0) rightButton.setText(textResId);
        else rightButton.setText("");
    }

    public void setRightTextColor(int color) {
        if (color >= 0)
            rightButton.setTextColor(getResources().getColor(color));
    }

    public void setRightText(int rid) {
        rightButton.setText(rid);
    }

    public void setRightDescription(String desription) {
        rightButton.setContentDescription(desription);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public int getRightBackgroundResId() {
        return rightBackgroundResId;
    }

    public void setTitleText(int titleRid) {
        headerView.setText(titleRid);
    }

    public void setTitleIcon(int iconRid) {
        // A non-negative id shows the separate icon view; a negative id hides it and also clears
        // any compound drawables on the title text.
        if (iconRid >= 0) {
            titleIconView.setBackgroundResource(iconRid);
            titleIconView.setVisibility(VISIBLE);
        } else {
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleIconView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        headerView.setText(title);
    }

    /**
     * Takes a colour value directly, not a resource id.
     */
    public void setTitleColor(int color) {
        headerView.setTextColor(color);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setHeadBackgroundColor(int color) {
        headView.setBackgroundColor(color);
    }

    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
