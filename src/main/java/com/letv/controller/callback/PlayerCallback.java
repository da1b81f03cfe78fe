/*
 * Declares the callbacks a player fires on release, on reset and on each state change.
 */
package com.letv.controller.callback;

/**
 * 播放回调
 */
public interface PlayerCallback {
    void onRelease();

    void onReset();

    void onState(int state);
}
