/*
 * Stand-in for the live video SDK's floating room window (com.tencent.avsdkguest, not served by
 * any repository), written from its caller MainContainerActivity: a small "live" badge laid over
 * the activity's content that show, hide and release put up, take down and remove.
 */
package com.tencent.avsdkguest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingView {
    private final Context context;
    private TextView badge;

    public FloatingView(Context context) {
        this.context = context;
    }

    public void show() {
        if (badge == null) {
            if (!(context instanceof Activity)) {
                return;
            }
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (!(content instanceof ViewGroup)) {
                return;
            }
            badge = new TextView(context);
            badge.setText("直播");
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(0xcc3366cc);
            badge.setPadding(16, 8, 16, 8);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            ((ViewGroup) content).addView(badge, lp);
        }
        badge.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    public void release() {
        if (badge != null && badge.getParent() instanceof ViewGroup) {
            ((ViewGroup) badge.getParent()).removeView(badge);
        }
        badge = null;
    }
}
