/*
 * Answers each home-change callback from the center layout by posting a HomeResetCheck on the
 * frame one second later, so the reset decision uses the state at that time.
 */
package com.pingan.anydoor.nativeui.frame;

import com.pingan.anydoor.nativeui.home.CenterLayout;

final class HomeChangeListener implements CenterLayout.HomeActionListener {


    /** ADFrameView.this */
    final ADFrameView frameView;

    HomeChangeListener(ADFrameView frameView) {
        this.frameView = frameView;
    }

    @Override
    public final void onHomeChanged() {
        frameView.postDelayed(new HomeResetCheck(this), 1000L);
    }
}
