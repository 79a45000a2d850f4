package com.pingan.anydoor.nativeui.frame;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.nativeui.plugin.secondmenu.SecondMenuDialog;

/**
 * Listens to the right screen's scrolling so its content is loaded only when needed.
 */
public class RightScreenScrollListener implements ADRightLayout.ScrollListener {

    /**
     * Posts the same two events and closes the menu, as a claimed touch in the frame does.
     */
    public static void dismissMenuAndNotify() {
        EventBus.getDefault().post(new BusEvent(69, null));
        EventBus.getDefault().post(new BusEvent(77, null));
        if(SecondMenuDialog.getInstance().isShowing()) {
            SecondMenuDialog.getInstance().dismiss();
        }
    }

    /** ADFrameView.this */
    private ADFrameView frameView;

    public RightScreenScrollListener() {}

    RightScreenScrollListener(ADFrameView frameView) {
        this.frameView = frameView;
    }

    @Override
    public final void onScrolled(int scrollX) {
        // Fires once the right screen moves past its hidden offset, e.g. scrollX = -1000 with width
        // 1080. The listener then removes itself, so loading runs once.
        if (scrollX > -frameView.getWidth() && frameView.pluginPresenter != null) {
            frameView.pluginPresenter.loadRightLayout();
            frameView.rightScreenView.setScrollListener(null);
        }
    }
}
