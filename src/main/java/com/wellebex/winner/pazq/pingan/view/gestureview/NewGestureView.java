/*
 * Turns a 3x3 grid of dots into a gesture string of dot numbers 1-9. A touch-down clears the
 * selection, and each down or move appends any dot the finger is near that is not already in the
 * string. Lifting the finger hands the string to the callback and clears it. Dot n sits at column
 * (n-1)%3 and row (n-1)/3 of a square centred in the view, with dots a quarter of the side apart.
 * onDraw reads the same selected string and last touch point to fill chosen dots, join them in
 * order and trail a line to the finger.
 */
package com.wellebex.winner.pazq.pingan.view.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势密码输入盘：3x3个点，按住依次划过的点连成密码（点号1-9组成的串）；抬手时
 * 设置模式（2）把密码交给getPassword，验证模式（1）交给verifyPassword。
 */
public class NewGestureView extends View {

    public interface GestureCallBack {
        void verifyPassword(String pw);

        void getPassword(String passw);
    }

    private GestureCallBack callBack;
    private int mode = 1;
    private final StringBuilder selected = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means no finger is down; onDraw only draws the trailing line while touchX is 0
     * or more.
     */
    private float touchX = -1, touchY = -1;

    public NewGestureView(Context context) {
        super(context);
    }

    public NewGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(GestureCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Switching mode discards any half-drawn gesture so it cannot be reported under the new
        // mode.
        selected.setLength(0);
        invalidate();
    }

    private float side() {
        return Math.min(getWidth(), getHeight());
    }

    private float pointX(int num) {
        // Example for a 400x600 view: side is 400, and dot 5 lands at x = 0 + (4%3+1)*100 = 200
        // and y = (600-400)/2 + (4/3+1)*100 = 300, the centre of the square.
        return (getWidth() - side()) / 2 + ((num - 1) % 3 + 1) * side() / 4;
    }

    private float pointY(int num) {
        return (getHeight() - side()) / 2 + ((num - 1) / 3 + 1) * side() / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here, so a down falls through to the move handling and the
                // first touched dot is already selected.
                selected.setLength(0);
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // The hit test is a square box: both axes must be within side/10 of the dot. For
                // side 400 that is 40 px, wider than the drawn circle's 25 px.
                float r = side() / 10;
                for (int n = 1; n <= 9; n++) {
                    String s = String.valueOf(n);
                    // The indexOf check keeps each dot at most once, so the string is at most nine
                    // characters long. Only dots the finger actually enters are added, in the
                    // order they are reached.
                    if (selected.indexOf(s) < 0 && Math.abs(touchX - pointX(n)) < r && Math.abs(touchY - pointY(n)) < r) {
                        selected.append(s);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The string is read before clearing. It may be empty if the finger touched no
                // dot, and it is dropped when no callback is set.
                String pw = selected.toString();
                selected.setLength(0);
                touchX = touchY = -1;
                invalidate();
                if (callBack != null) {
                    // Mode 2 goes to getPassword; every other mode value, including the default 1,
                    // goes to verifyPassword.
                    if (mode == 2) {
                        callBack.getPassword(pw);
                    } else {
                        callBack.verifyPassword(pw);
                    }
                }
                return true;
            default:
                // Any other action is left to View's default handling, and the selection stays as
                // it is.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.rgb(4, 115, 157));
        paint.setStrokeWidth(4);
        float r = side() / 16;
        for (int n = 1; n <= 9; n++) {
            // A dot is filled when its number is in the current selection and only outlined
            // otherwise.
            paint.setStyle(selected.indexOf(String.valueOf(n)) >= 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(pointX(n), pointY(n), r, paint);
        }
        for (int i = 1; i < selected.length(); i++) {
            // The characters '1' to '9' minus '0' give back the dot numbers used by pointX and
            // pointY.
            int a = selected.charAt(i - 1) - '0', b = selected.charAt(i) - '0';
            canvas.drawLine(pointX(a), pointY(a), pointX(b), pointY(b), paint);
        }
        // The line to the finger needs at least one chosen dot and a live touch point; ACTION_UP
        // resets touchX to -1.
        if (selected.length() > 0 && touchX >= 0) {
            int last = selected.charAt(selected.length() - 1) - '0';
            canvas.drawLine(pointX(last), pointY(last), touchX, touchY, paint);
        }
    }
}
