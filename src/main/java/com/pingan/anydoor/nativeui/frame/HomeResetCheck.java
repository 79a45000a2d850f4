/*
 * Runs one second after a home change and resets the center's home container and plugin scroll
 * only if the frame still rests fully on its center screen.
 */
package com.pingan.anydoor.nativeui.frame;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;

final class HomeResetCheck implements Runnable {

    /** HomeChangeListener.this */
    private HomeChangeListener outer;

    @Override
    public final void run() {
        // All four must hold at run time: current screen 2, left screen at its end, right scrolled
        // to at most -width (hidden), and center plugin row at its start; only then is event 43
        // posted.
        if (outer.frameView.mCurrentScreen == 2 && outer.frameView.leftScreenView
                .isAtEnd() && (outer.frameView.rightScreenView.getScrollX() <= -outer.frameView.rightScreenView.getWidth())
                && outer.frameView.centerScreenView.isPluginAtStart()) {
            outer.frameView.centerScreenView.resetHomeContainer();
            outer.frameView.centerScreenView.resetPluginScroll(0, 0);
            EventBus.getDefault().post(new BusEvent(43, null));
        }
    }


    HomeResetCheck(HomeChangeListener outer) {
        this.outer = outer;
    }
}
