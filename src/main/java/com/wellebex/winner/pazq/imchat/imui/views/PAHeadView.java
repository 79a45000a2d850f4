/*
 * A title bar built by inflating layout_head into this LinearLayout in the constructor, with a
 * title, an optional title icon, and left, right and close buttons. Setters change those views
 * directly. The left and right setters also record the background and text resource ids they were
 * given, and the matching getters return those ids, with -1 meaning none has been recorded.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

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

    private TextView titleView, titleIconView;
    private Button leftButton, rightButton, closeButton;
    private View headView;
    private Drawable notifyIcon;
    private LinearLayout leftLayout;
    /**
     * The value -1 marks "not set". Each of these ids is written only by the setters that take a
     * resource id.
     */
    private int leftBgResource = -1;
    private int rightBgResource = -1;
    private int leftTextResource = -1;
    private int rightTextResource = -1;

    public PAHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public int getRightBtnTextResource() {
        return rightTextResource;
    }

    public int getLeftBtnTextResource() {
        return leftTextResource;
    }

    public void initView(Context context) {
        // With a null root, layout_* attributes on the layout's root element are ignored, so
        // addView gives the header this LinearLayout's default wrap-content parameters. initView
        // is called once by the constructor; another call would add a second header and rebind
        // every field to it.
        headView = LayoutInflater.from(context).inflate(
                R.layout.layout_head, null);
        addView(headView);
        titleView = (TextView) headView.findViewById(R.id.headerView);
        titleIconView = (TextView) headView.findViewById(R.id.title_icon);
        leftButton = (Button) headView.findViewById(R.id.btn_left_title);
        rightButton = (Button) headView.findViewById(R.id.btn_right_title);
        notifyIcon = getResources().getDrawable(R.mipmap.notify_icon);
        closeButton = (Button) headView.findViewById(R.id.btn_close_title);
        leftLayout = (LinearLayout) headView.findViewById(R.id.left_layout);
    }

    public int getLeftBtnBGResource() {
        return leftBgResource;
    }

    public void setLeftBtnVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setLeftBtnBackground(int res) {
        setLeftBtnBackgroundAndText(res, -1);
    }

    /**
     * Only a positive textId is set as text. -1, as passed by setLeftBtnBackground, or 0 clears
     * the button label, while the id is still recorded for getLeftBtnTextResource.
     */
    public void setLeftBtnBackgroundAndText(int res, int textId) {
        leftButton.setBackgroundResource(res);
        leftBgResource = res;
        leftTextResource = textId;
        if (textId > 0) {
            leftButton.setText(textId);
        } else {
            leftButton.setText("");
        }
    }

    public void setLeftBtnStyle(int res, int textId, int colorId) {
        // A negative res or colorId skips that change on the button, but res is still recorded, so
        // getLeftBtnBGResource can return -1 while an older background stays visible.
        if (res >= 0) {
            leftButton.setBackgroundResource(res);
        }
        if (colorId >= 0) {
            leftButton.setTextColor(getResources().getColor(colorId));
        }
        leftBgResource = res;
        leftTextResource = textId;
        if (textId > 0) {
            leftButton.setText(textId);
        } else {
            leftButton.setText("");
        }
    }

    public void setLeftBtnTextColor(int colorId) {
        if (colorId >= 0) {
            leftButton.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setLeftBtnText(String text) {
        leftButton.setText(text);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        // Registered on both the surrounding layout and the button, so a tap on either fires the
        // same listener.
        leftLayout.setOnClickListener(listener);
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightBtnBackground(int res) {
        setRightBtnBackgroundAndText(res, -1);
    }

    public void setRightBtnBackgroundAndText(int res, int textId) {
        rightButton.setBackgroundResource(res);
        rightBgResource = res;
        rightTextResource = textId;
        if (textId > 0) {
            rightButton.setText(textId);
        } else {
            rightButton.setText("");
        }
    }

    public void setRightBtnBackgroundAndText(int res, String text) {
        rightButton.setBackgroundResource(res);
        rightBgResource = res;
        // The recorded text id is reset to -1 because the label now comes from a string. A null
        // text keeps whatever label the button already shows.
        rightTextResource = -1;
        if (text != null) {
            rightButton.setText(text);
        }
    }

    public void setRightBtnStyle(int res, int textId, int colorId) {
        if (res >= 0) {
            rightButton.setBackgroundResource(res);
        }
        if (colorId >= 0) {
            rightButton.setTextColor(getResources().getColor(colorId));
        }
        rightBgResource = res;
        rightTextResource = textId;
        if (textId > 0) {
            rightButton.setText(textId);
        } else {
            rightButton.setText("");
        }
    }

    public void setRightBtnTextColor(int colorId) {
        if (colorId >= 0) {
            rightButton.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setRightBtnText(int strId) {
        rightButton.setText(strId);
    }

    public void setRightBtnDesc(String description) {
        rightButton.setContentDescription(description);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public int getRightBtnBGResource() {
        return rightBgResource;
    }

    public void setTitle(int strId) {
        titleView.setText(strId);
    }

    public void setTitleIcon(int resource) {
        // A negative resource hides the separate icon view and also removes any compound drawables
        // on the title text.
        if (resource >= 0) {
            titleIconView.setBackgroundResource(resource);
            titleIconView.setVisibility(View.VISIBLE);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
            titleIconView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public Button getBtnLeft() {
        return leftButton;
    }

    public Button getBtnRight() {
        return rightButton;
    }

    public void setHeadBackground(int color) {
        headView.setBackgroundColor(color);
    }

    public void setLeftCloseBtnVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void setLeftCloseBtnClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
