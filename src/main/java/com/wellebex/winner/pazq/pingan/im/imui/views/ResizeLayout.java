/*
 * Watches its own layout bounds to tell when the soft keyboard opens or closes. It reports this to
 * a KeyboardListener as -1 on the first layout, -3 when shown and -2 when hidden, each only when
 * the state changes. It also draws an optional bitmap background sized to the largest portrait
 * dimensions seen, so the background keeps its size while the keyboard shrinks the layout.
 */
package com.wellebex.winner.pazq.pingan.im.imui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;

public class ResizeLayout extends RelativeLayout {

    private KeyboardListener keyboardListener;
    private int keyboardState;
    private boolean initialized;
    private int bottomBaseline;
    private boolean keyboardShown;
    /**
     * Only the two-argument constructor loads this; the others leave it 0, so any drop of the
     * bottom edge below the baseline counts as a keyboard.
     */
    private int footerHeight;
    private int maxWidth;
    private int maxHeight;
    private BitmapDrawable backgroundDrawable;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerHeight = getResources().getDimensionPixelSize(R.dimen.main_footer_height);
    }

    public interface KeyboardListener {
        void onKeyBoardStateChange(int showState);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxWidth = Math.max(maxWidth, right - left);
            maxHeight = Math.max(maxHeight, bottom - top);
        }
        //刚进入页面
        if (!initialized) {
            initialized = true;
            // The first layout's bottom becomes the baseline, and later layouts only raise it, so
            // it tracks the tallest bottom seen; -1 is reported only if a listener was set before
            // this first layout.
            bottomBaseline = bottom;
            if (keyboardListener != null
                    && keyboardState != -1) {
                keyboardState = -1;
                keyboardListener.onKeyBoardStateChange(keyboardState);
            }
            //已进入页面
        } else {
            bottomBaseline = bottomBaseline < bottom ? bottom
                    : bottomBaseline;
        }
        // 根据底边坐标的变化来判断键盘是否弹出
        if (initialized && bottomBaseline > footerHeight + bottom) {
            // 如果键盘弹出
            keyboardShown = true;
            // Example: a baseline of 1920, a footer height of 150 and a new bottom of 1100 give
            // 1920 > 1250, so the keyboard counts as shown; a bottom of 1800 would not.
            if (keyboardListener != null
                    && keyboardState != -3) {
                keyboardState = -3;
                keyboardListener.onKeyBoardStateChange(keyboardState);
            }

        }
        // The keyboard counts as hidden only when the bottom returns exactly to the baseline, and
        // only after a shown state.
        if (initialized && keyboardShown && bottomBaseline == bottom) {
            // 如果键盘隐藏
            keyboardShown = false;
            if (keyboardListener != null) {
                if (keyboardState != -2) {
                    keyboardState = -2;
                    keyboardListener.onKeyBoardStateChange(keyboardState);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundDrawable != null) {
            // The bounds use the stored maxima, not the current size; they stay 0 until a portrait
            // layout, so nothing visible is drawn before that.
            backgroundDrawable.setBounds(0, 0, maxWidth, maxHeight);
            backgroundDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public void setLayoutBackground(BitmapDrawable bd) {
        if (backgroundDrawable != null) {
            if (backgroundDrawable.getBitmap() != null) {
                // The previous bitmap is recycled, so callers must not keep drawing it elsewhere
                // after replacing it.
                backgroundDrawable.getBitmap().recycle();
            }
        }
        backgroundDrawable = bd;
        invalidate();
    }
}
