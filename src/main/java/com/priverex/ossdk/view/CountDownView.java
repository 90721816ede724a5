/*
 * A label on a translucent black background that counts down five seconds and then calls its
 * listener. startCountDown resets the count and posts a tick on the view's own queue. Each tick
 * lowers the count and posts itself again while seconds remain. Detaching removes the pending
 * tick, so a view taken off the screen stops counting.
 */
package com.priverex.ossdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the seconds left and the word for skip, and tells its listener once when the count
 * reaches zero.
 */
public class CountDownView extends TextView {

    public interface OnCountDownFinishListener {
        void countDownFinished();
    }

    private static final int SECONDS = 5;

    private OnCountDownFinishListener mListener;
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Trace: start shows 5; the ticks at 1 s to 4 s show 4 down to 1; the tick at 5 s
            // reaches 0, posts nothing more and calls the listener.
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                showSecondsLeft();
                postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.countDownFinished();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
        // 8 dp turned into pixels; at density 2.0 this is 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        mListener = listener;
    }

    /**
     * Starts from the full count again; a count already running is replaced.
     */
    public void startCountDown() {
        removeCallbacks(mTick);
        mSecondsLeft = SECONDS;
        showSecondsLeft();
        postDelayed(mTick, 1000);
    }

    private void showSecondsLeft() {
        setText(mSecondsLeft + "s 跳过");
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
