/*
 * Runs a one-second clock for a live stream and reports start, server and play-position dates to a
 * StatsCallback. start posts a TickRunnable on the Handler, which advances serverTime and reposts
 * itself. Player events from an EventObservable stop or restart that chain. Event 4215 stores a
 * seek offset and sets seeking, so later DefaultStateObservable events, while the host is visible,
 * finish the seek.
 */
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lecloud.leutils.TimerUtils;
import com.letv.controller.callback.StatsCallback;
import com.letv.player.observer.DefaultStateObservable;
import com.letv.player.observer.EventObservable;
import com.letv.player.observer.StateObservable;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * <P>类描述：直播流统计时间轮</P>
 */
public class PlayTimer implements Observer {

    protected static final String TAG = PlayTimer.class.getSimpleName();

    private StateObservable eventSource = new StateObservable();
    private long startTime;//统计起始时间点
    /**
     * Also the initial serverTime in ms that each tick advances.
     */
    private long duration;//初始当前时间点
    private PlayContext host;
    private boolean seeking = false;
    Handler handler;//轮询任务
    private Runnable ticker;
    Date startDate;
    long serverTime;//当前时间点（时间轮询用）

    Date serverDate;//当前时间点Date
    Date curPosDate;//当前播放点Date
    long curPos;


    /**
     * Seek offset; TickRunnable multiplies it by 1000 before adding it to serverTime.
     */
    long timeOffset = 0;
    StatsCallback listener;

    /**
     * @param startTime 开始时间(timestamp)
     * @param duration  时间点(timestamp)-初始当前时间点
     */
    public PlayTimer(long startTime, long duration, PlayContext host) {
        // The no-argument Handler binds to the calling thread's Looper, so the timer must be built
        // on a Looper thread, and ticks run there.
        handler = new Handler();
        ticker = new TickRunnable(this);
        this.host = host;
        this.startTime = startTime;
        this.duration = duration;
        serverTime = duration;
        startDate = TimerUtils.stringToTimestamp(String.valueOf(startTime));

    }

    public Date getCurPosDate() {
        return curPosDate;
    }

    public Date getServerDate() {
        return serverDate;
    }


    public void start() {
        // Removing pending ticks first keeps a single tick chain, so repeated start calls do not
        // make the clock advance faster.
        stop();
        handler.post(ticker);
    }

    public void stop() {
        try {
            handler.removeCallbacks(ticker);
        } catch (Exception e) {

        }
    }


    /**
     * 订阅播放器和seek拖动事件
     */
    @Override
    public void update(Observable observable, Object bundle) {
        //订阅播放器数据
        Bundle data = (Bundle) bundle;
        if (observable instanceof EventObservable) {
            onPlayerEvent(data);
        }
        //订阅seek数据
        if (seeking && (host.isVisibleFlag() && observable instanceof DefaultStateObservable)) {
            onSeekEvent(data);
        }
    }

    private void onSeekEvent(Bundle data) {

        int state = data.getInt("state");
        Log.d(TAG, "[TimeShirt][seeking] state:" + state);
        switch (state) {
            case 4002:
                // Ends the seek, leaves full screen and reports the video id taken from "url".
                seeking = false;
                host.setFullScreen(false);
                String vid = data.getString("url");
                if (listener != null) {
                    listener.onVideoId(vid);
                }
                break;
            case 4003:
                if (host.isVisibleFlag()) {
                    host.setFullScreen(false);
                }
                if (listener != null) {
                    listener.onEvent(4217, data);
                }
                break;
        }

    }

    private void onPlayerEvent(Bundle data) {
        int state = data.getInt("state");
        switch (state) {
            case 1:
            case 100:
            case 101:
            case 201:
            case 4217:
                stop();
                break;
            case 5:
                stop();
                break;
            case 6:
                start();
                break;
            case 202:
                // Restarts only for status 3; any other status leaves the timer as it is.
                if (data.getInt("status") == 3) {
                    start();//恢复时间轮
                }
                break;
            case 203:
                stop();
                break;
            case 268:
                // Dropping the offset makes curPos follow serverTime again.
                timeOffset = 0;
                break;
            case 4215:
                host.setFullScreen(true);
                seeking = true;
                // The offset is read under the string key "4215".
                timeOffset = data.getLong(String.valueOf(4215));//seek点
                break;
        }

    }

    public void setListener(StatsCallback listener) {
        this.listener = listener;
    }


}
