/*
 * A vertical LinearLayout whose three-argument addView gives each child a 4-pixel top margin. When
 * not in top mode, it inserts each child at index 0, so the newest child comes first and the
 * children sit against the bottom.
 */
package com.pingan.anydoor.nativeui.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
public class AddFromBottomLinearLayout extends LinearLayout {
    private boolean mIsTop = false;

    public AddFromBottomLinearLayout(Context context, boolean isTop) {
        super(context);

        mIsTop = isTop;
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);

        if (mIsTop){
            setGravity(Gravity.TOP);
        } else {
            setGravity(Gravity.BOTTOM);
        }

    }

    @Override
    public void addView(View child, int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);

        layoutParams.topMargin = 4;

        if (mIsTop) {
            super.addView(child, layoutParams);
        } else {
            // Only this addView overload is overridden; children added through other overloads
            // keep normal order and margins.
            super.addView(child, 0, layoutParams);
        }
    }

}
