/*
 * Receives the center screen's scroll reports (set in ADFrameView.init through setEventListener)
 * and hands each scrollX to the left screen's setMsgCount and, when one is set, to the frame's
 * OnScreenChangeListener.onCenterScrolled.
 */
package com.pingan.anydoor.nativeui.frame;

import com.garnonia.hyperion.core.hflog.HFLogger;

public class CenterScrollListener implements ADRightLayout.ScrollListener {

    private static int SCROLL_DELAY = 1000;

    /** ADFrameView.this */
    private ADFrameView frameView;

    public CenterScrollListener() {}

    CenterScrollListener(ADFrameView frameView) {
        this.frameView = frameView;
    }

    @Override
    public final void onScrolled(int scrollX) {
        HFLogger.d("ADFrameView", "CenterPluginview, x = " + scrollX);

        frameView.leftScreenView.setMsgCount(scrollX);

        if (frameView.screenListener != null) {
            frameView.screenListener.onCenterScrolled(scrollX);
        }
    }
}
