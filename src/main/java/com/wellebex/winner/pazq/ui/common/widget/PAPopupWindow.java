/*
 * A PopupWindow tied to one activity that closes on outside taps and offers two ways to dim the
 * page. darkBelow adds a translucent overlay view to the window's decor view, starting just under
 * an anchor, and keeps it in the shade field until removeBelow detaches it. backgroundAlpha
 * instead changes the alpha of the whole window. Callers undo the dimming themselves, with
 * removeBelow or with backgroundAlpha(1).
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 页面上的弹出层：可点外部关闭；可把弹出位置以下的页面调暗，或把整个页面调暗
 */
public class PAPopupWindow extends PopupWindow {

    /** 调暗的遮罩颜色 */
    private static final int SHADE_COLOR = Color.parseColor("#80000000");

    private final Activity activity;
    private View shade;

    public PAPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Being focusable and having a background drawable lets outside taps and the back key
        // dismiss the popup; the transparent drawable keeps the content's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示在anchor下方，页面不调暗
     */
    public void showshowAsDropDownWithoutAlpha(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * 把anchor以下的页面调暗，弹出层关闭时用 removeBelow 去掉
     */
    public void darkBelow(View anchor) {
        // Drops any earlier overlay first, so repeated calls leave only one.
        removeBelow();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] anchorPos = new int[2];
        int[] decorPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        decor.getLocationInWindow(decorPos);
        shade = new View(activity);
        shade.setBackgroundColor(SHADE_COLOR);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is the anchor's bottom edge in decor coordinates: an anchor top of 200, a
        // decor top of 0 and a height of 48 give 248, so the overlay covers the page from 248
        // downward.
        lp.topMargin = anchorPos[1] - decorPos[1] + anchor.getHeight();
        decor.addView(shade, lp);
    }

    /**
     * 去掉 darkBelow 加的遮罩
     */
    public void removeBelow() {
        // The parent check makes a second call, or a call when darkBelow never ran, do nothing.
        if (shade != null && shade.getParent() instanceof ViewGroup) {
            ((ViewGroup) shade.getParent()).removeView(shade);
        }
        shade = null;
    }

    /**
     * 整个页面的透明度，1 为不调暗
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
