/*
 * Draws 27 index letters evenly down its height and maps a touch's y position to a letter. While a
 * finger is down, each newly entered letter is drawn bold and reported once to the listener.
 * Lifting or cancelling clears the highlight without a callback.
 */
package com.wellebex.winner.pazq.imchat.imui.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条，按住或滑过时回调所在的字母。
 */
public class MySideBar extends View {
    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when none is touched.
     */
    private int choose = -1;

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == choose);
            // The baseline sits at three quarters of each slot, so the text lands roughly centred
            // in it; with a height of 540 each slot is 20 px, and "A" (i = 1) is drawn at y = 20 +
            // 15 = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each slot is height/27; at height 540, y = 100 gives 100 / 540 * 27 = 5, which is "E".
        // Results outside 0..26 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            invalidate();
            return true;
        default:
            // Reports only when the index changes, so sliding within one letter fires once; a down
            // also counts as entering a letter.
            if (index >= 0 && index < LETTERS.length && index != choose) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                invalidate();
            }
            return true;
        }
    }
}
