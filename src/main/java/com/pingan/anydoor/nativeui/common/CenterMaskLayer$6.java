/*
 * Touch listener for the mask during the left guide; it hides the left guide and returns false so
 * the touch passes on.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.MotionEvent;
import android.view.View;

final class CenterMaskLayer$6 implements View.OnTouchListener
{
    private CenterMaskLayer layer;

    CenterMaskLayer$6(CenterMaskLayer layer)
    {
        this.layer = layer;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        layer.hideLeftDoraemon();
        return false;
    }
}
