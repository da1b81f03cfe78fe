/*
 * Each run advances the PlayTimer clock by one second, adds the seek offset to get the play
 * position, reports both dates, and reposts itself until stop removes it.
 */
package com.letv.controller;

import android.util.Log;

import com.lecloud.leutils.TimerUtils;

class TickRunnable implements Runnable {
    final PlayTimer t;

    TickRunnable(PlayTimer playTimer) {
        t = playTimer;
    }

    @Override
    public void run() {
        t.serverTime = t.serverTime + 1000;//+1秒
        t.serverDate = TimerUtils.timestampToDate(t.serverTime, true);
        // For example, serverTime 61000 with timeOffset 30 gives curPos 91000.
        t.curPos = t.serverTime + (t.timeOffset * 1000);//考虑seek时间点
        t.curPosDate = TimerUtils.timestampToDate(t.curPos, true);

        Log.d(PlayTimer.TAG, "[time] serverTime:" + t.serverTime + ",curPos:" + t.curPos);

        if (t.listener != null) {
            t.listener.onTimes(t.startDate, t.serverDate, t.curPosDate);
        }
        t.handler.postDelayed(this, 1000);

    }
}
