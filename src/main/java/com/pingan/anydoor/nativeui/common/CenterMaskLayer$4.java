/*
 * Touch listener for the mask during the right guide: it sets userInteracted, hides that guide,
 * and returns false so the touch is not consumed.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.MotionEvent;
import android.view.View;

final class CenterMaskLayer$4 implements View.OnTouchListener
{
	private CenterMaskLayer layer;
    
	CenterMaskLayer$4(CenterMaskLayer layer)
    {
        this.layer = layer;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        layer.userInteracted = true;
        layer.hideRightDoraemon();
        return false;
    }
}
