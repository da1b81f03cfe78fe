package com.letv.player.overlay;

/**
 * Called on the UI thread once per second with the seconds left, ending at 0.
 */
public interface OnTimerListener {
    /**
     * 每秒倒计时回调
     *
     * @param seconds 剩余秒数
     */
    void onTick(int seconds);
}
