/*
 * Listener for the left guide's animation set. On start it records the wall-clock time and sets
 * showing state 1. On end it hides the left guide, fades the left image out with the shared fade,
 * and posts event 66 only if more than 5000 ms passed since start.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.AnydoorState;
import com.pingan.anydoor.common.eventbus.BusEvent;

final class CenterMaskLayer$7 implements Animation.AnimationListener
{
    private long startTime;
    private long thresholdMs = 5000L;
    private CenterMaskLayer layer;

    CenterMaskLayer$7(CenterMaskLayer layer)
    {
        this.layer = layer;
    }

    public final void onAnimationStart(Animation animation)
    {
        startTime = System.currentTimeMillis();
        AnydoorState.getInstance().setShowing(1, true);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
    	layer.hideLeftDoraemon();
        if (layer.fadeOutAnimation == null)
        {
        	layer.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        	layer.fadeOutAnimation.setDuration(500L);
        }
        layer.leftDoraemonView.startAnimation(layer.fadeOutAnimation);
        // Elapsed time counts from onAnimationStart: an end at 4800 ms posts nothing, while one at
        // 5200 ms logs and posts event 66.
        if (System.currentTimeMillis() - startTime > thresholdMs)
        {
            HFLogger.i("CenterMaskLayer", "开始播放");
            EventBus.getDefault().post(new BusEvent(66, null));
        }
    }
}
