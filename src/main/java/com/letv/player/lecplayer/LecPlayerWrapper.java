/*
 * Adapts the native LecPlayer to the Player contract. Control and query calls are forwarded after
 * a null check on the wrapped player. Native events arrive through LecPlayerCallback, are posted
 * to PlayerHandler, and come back into dispatchMessage on the handler's thread. There they are
 * translated into the listener's event codes, and size events also update the cached width and
 * height. create() must run before playback calls because it creates the native player and
 * attaches the callback.
 */
package com.letv.player.lecplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.lecplayer.LecPlayer;
import com.letv.player.api.Player;
import com.letv.player.api.PlayerEventListener;
import com.letv.player.observer.EventObservable;

public class LecPlayerWrapper implements Player {

    private LecPlayer player;

    private int mode = 1;
    /**
     * Cached from the last size event. Both values stay 0 until such an event arrives while a
     * listener is set.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;

    /**
     * Runs before the constructor body and gives the callback a reference to this wrapper. The
     * callback only reads the handler field when an event fires, which happens after construction.
     */
    LecPlayer.PlayerCallback callback = new LecPlayerCallback(this);

    /**
     * Built through Handler's default constructor, so the wrapper must be created on a thread that
     * has a Looper, and every event is dispatched on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PlayerHandler(this);
    private PlayerEventListener listener;

    public LecPlayerWrapper() {
        player = new LecPlayer();
    }

    @Override
    public void create() {

        if (player == null)
            return;

        player.create();

        // The callback is attached right after the native create, so events from that point on
        // reach the handler; the 301 parameter is applied only outside developer mode.
        player.setCallback(callback);

        player.setNavieListener();
        if (!LeCloudPlayerConfig.getInstance().isDeveloperMode()) {
            player.setParameter(301, 16, 0);
        }
    }

    @Override
    public int prepare() {

        // Returns 0 once the call is forwarded and -1 without a player; the native prepare result
        // is not passed on.
        if (player != null) {
            player.prepare();
            return 0;
        }

        return -1;
    }

    @Override
    public void setSurface(Surface surface) {

        if (player != null)
            player.setSurface(surface);
    }

    @Override
    public void stop() {

        if (player != null) {
            LeLog.d("LecPlayer", "stop()");
            player.stop();
            LeLog.d("LecPlayer", "stop() ok!");
        }
    }

    @Override
    public void start() {

        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {

        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getVideoWidth() {

        return videoWidth;
    }

    @Override
    public int getVideoHeight() {

        return videoHeight;
    }

    @Override
    public boolean isPlaying() {

        if (player != null) {
            // Only status 2 counts as playing; any other status, or a missing player, gives false.
            return player.getStatus() == 2;
        }

        return false;
    }

    @Override
    public void seekTo(long msec) {

        if (player != null) {
            // The flag depends on direction. At position 5000, seekTo(8000) calls seek(8000, 1),
            // while seekTo(3000), or a seek to 5000 itself, calls seek(..., 0).
            if (msec > player.getPosition()) {
                player.seek(msec, 1);
            } else {
                player.seek(msec, 0);
            }
        }
    }

    @Override
    public long getCurrentPosition() {

        if (player != null) {
            return player.getPosition();
        }

        LeLog.d("LecPlayer", "getCurrentPosition() lecplayer is null ! position is 0 !");
        return 0;
    }

    @Override
    public long getDuration() {

        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void release() {

        if (player != null) {
            LeLog.d("LecPlayer", "release()");
            player.setCallback(null);
            player.release();
            LeLog.d("LecPlayer", "ok!");
        }
    }

    @Override
    public void reset() {
    }

    @TargetApi(9)
    @Override
    public void setDataSource(String uri) {

        // A null or empty uri is ignored without error. String.isEmpty is why the method targets
        // API 9.
        if (player != null && uri != null && !uri.isEmpty()) {
            player.setUrl(uri);
        }
    }

    public int suspendPlayer(int milliSeconds) {
        // Passes on the native result, or -1 when there is no player.
        return player != null ? player.suspend(milliSeconds) : -1;
    }

    /**
     * Maps native event codes to listener codes: 0→4, 1→1, 2→0, 3→2, 4→5, 5→6, 6→3, 8→8, 200→102,
     * 201→100, 202→101. Code 7 is only logged, and any other code is dropped.
     */
    void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (listener != null) {
                    listener.onEvent(4, null);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onEvent(1, null);
                }
                break;
            case 2:
                LeLog.d("LecPlayer", "LecPlayer.lec_player_event_video_size");
                if (listener != null) {
                    LeLog.d("LecPlayer", "LecPlayer.lec_player_event_video_size callback");
                    // The payload is an int array holding width then height. For example, {1280,
                    // 720} sends state 0, width 1280, height 720. Because this sits inside the
                    // listener check, the cached size is not updated when no listener is set.
                    int[] msgObj = (int[]) msg.obj;
                    videoWidth = msgObj[0];
                    videoHeight = msgObj[1];

                    Bundle extra = new Bundle();
                    extra.putInt("state", 0);
                    extra.putInt("width", videoWidth);
                    extra.putInt("height", videoHeight);
                    listener.onEvent(0, extra);
                }
                break;
            //first video render
            case 3://关闭cdn耗时统计
                Log.d("LecPlayer", "first render");
                // Closes two timing measurements by tag at the first rendered frame, before the
                // listener is told.
                UseTimeResult.endByTag("CDN耗时");
                UseTimeResult.endByTag("开始到第一帧总耗时");
                if (listener != null) {
                    listener.onEvent(2, null);
                }
                break;
            case 4:
                Log.d("LecPlayer", "buffering start");
                if (listener != null) {
                    listener.onEvent(5, null);
                }
                break;
            case 5:
                Log.d("LecPlayer", "buffering end");
                if (listener != null) {
                    listener.onEvent(6, null);
                }
                break;
            case 6:
                Log.d("LecPlayer", "seek completely");
                if (listener != null) {
                    listener.onEvent(3, null);
                }
                break;
            case 7:
                Log.d("LecPlayer", "switch soft decoder!!");
                break;
            case 8:
                if (listener != null) {
                    int[] msgObj = (int[]) msg.obj;
                    Bundle extra = new Bundle();
                    extra.putInt("state", 8);
                    // The first payload element is stored under the key "8", next to a state of 8.
                    extra.putInt(String.valueOf(8), msgObj[0]);
                    listener.onEvent(8, extra);
                }
                break;
            case 200:
                if (listener != null) {
                    listener.onEvent(102, null);
                }
                break;
            case 201:
                if (listener != null) {
                    listener.onEvent(100, null);
                }
                break;
            case 202:
                if (listener != null) {
                    listener.onEvent(101, null);
                }
                break;
        }
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "lecplayer";
    }

    @Override
    public void setParams(String type, Bundle params) {
        if (player == null || type == null) {
            return;
        }
        // Ignores names other than lecplayer and Bundles without cmd. A missing arg1 or arg2 reads
        // as 0, so sendParam(p, 4) becomes setParameter(301, 4, 0).
        if (type.equals("lecplayer")) {
            int cmd = params.getInt("cmd", -1);
            if (cmd == -1) {
                return;
            }
            int arg1 = params.getInt("arg1");
            int arg2 = params.getInt("arg2");
            Log.d("LecPlayer", "[setParams] cmd:" + cmd + ",arg1:"
                    + arg1 + ",arg2:" + arg2);
            player.setParameter(cmd, arg1, arg2);
        }
    }

    @Override
    public long getBufferedDuration() {

        // Reports the native cache duration, or 0 without a player.
        return player == null ? 0 : player.getCacheDuration();
    }

    @Override
    public EventObservable getObservable() {
        // Always null here; events reach callers only through setListener.
        return null;
    }

    @Override
    public int getStatus() {
        return player.getStatus();
    }

}
