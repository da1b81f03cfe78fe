/*
 * Lowers the owning view's remaining seconds once a second, reports each new value to its
 * listener, and stops rescheduling once the count reaches zero.
 */
package com.letv.player.overlay;

class CountdownTicker implements Runnable {
    final CountdownView view;

    CountdownTicker(CountdownView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.time > 0) {
            --view.time;
            if (view.timerListener != null) {
                view.timerListener.onTick(view.time);
            }
            view.postDelayed(this, 1000);
        } else {
            view.cancelTimer();
        }
    }
}
