/*
 * A TextView used as a countdown button. start disables it and runs a java.util.Timer task every
 * second that shows the seconds left. When the count reaches zero, reset is called or the view
 * leaves the window, onCountDownStop re-enables it, restores the label and cancels the timer. The
 * timer thread never touches the view directly, and each text change is posted to the UI thread.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends TextView {
    /**
     * Default countdown length; setCountDownSeconds only affects the next start.
     */
    private int countDownSeconds = 100;
    private Timer timer;
    private String mText;
    private CountDownTask task;
    private boolean isStart = false ;
    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mText = getText().toString();
    }

    public void setCountDownSeconds(int seconds) {
        this.countDownSeconds = seconds;
    }

    public void start() {
        startCountDown();
        setEnabled(false);
        isStart = true ;
    }

    public void reset(){
        onCountDownStop();
    }

    private void startCountDown() {
        timer = new Timer();
        task = new CountDownTask(countDownSeconds);
        // The first run is immediate and repeats every 1000 ms. The task decrements before
        // showing, so 3 seconds reads 2s, 1s, then 0s before the stop is posted.
        timer.schedule(task, 0, 1000);
    }

    //倒计时结束复原
    private void onCountDownStop() {
        setEnabled(true);
        setText("获取验证码");
        isStart = false ;
        if (timer != null)
            timer.cancel();
    }

    public boolean getIsStart() {
        return isStart;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so it stops posting to a detached view.
        if (isStart)
            onCountDownStop();
        super.onDetachedFromWindow();
    }

    private class CountDownTask extends TimerTask {
        private int seconds ;

        public CountDownTask(int s) {
            seconds = s ;
        }

        public void run() {
            seconds--;
            post(new Runnable() {
                @Override
                public void run() {
                    setText(seconds + "s");
                }
            });
            if (seconds <= 0) {
                // Cancelling the task ends its own repetition, and the posted stop then cancels
                // the whole timer on the UI thread.
                cancel();
                post(new Runnable() {
                         @Override
                         public void run() {
                             onCountDownStop();
                         }
                     }
                );
            }
        }
    }
}
