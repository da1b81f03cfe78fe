/*
 * Shows an ad countdown as text and drives it with a ticker posted to the view's own message
 * queue. setDuration seeds the count and startTimer begins ticking. Each tick changes time
 * directly, so the label is refreshed only through setTime.
 */
package com.letv.player.overlay;

import android.content.Context;
import android.widget.TextView;

public class CountdownView extends TextView {

    int time;
    Runnable tick = new CountdownTicker(this);
    private int duration;
    OnTimerListener timerListener;

    public void setOnTimerListener(OnTimerListener v) {
        this.timerListener = v;
    }

    public CountdownView(Context context) {
        super(context);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int v) {
        time = v;
        // While the view is hidden only the value is stored; the text updates on the next setTime
        // call made while the view is shown.
        if (isShown()) {
            setText("广告 " + time + "s");
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int v) {
        duration = v;
        setTime(duration);
    }

    public void startTimer() {
        post(tick);
    }

    public void restartTimer() {
        // Any pending tick is removed before posting, so at most one tick chain runs after a
        // restart.
        try {
            removeCallbacks(tick);
        } catch (Exception e) {
            // ignore
        }
        post(tick);
    }

    public void stopTimer() {
        removeCallbacks(tick);
    }

    public void cancelTimer() {
        removeCallbacks(tick);
    }

}
