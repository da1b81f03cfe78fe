/*
 * Ties a player's lifetime to its surface. surfaceCreated builds and prepares a player for the
 * stored URL and offset, surfaceChanged passes on the new size, and surfaceDestroyed saves the
 * position and releases the player. Player events reach registered Observers and drive re-layout
 * through PlayerEventListener. A screen-state observer pauses playback when the screen turns off
 * and starts it again when the user unlocks.
 */
package com.letv.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lecloud.leutils.LeLog;
import com.lecloud.receiver.ScreenObserver;
import com.letv.player.api.Player;
import com.letv.player.command.PlayerCommands;
import com.letv.player.lecplayer.LecPlayerWrapper;
import com.letv.player.observer.StateObservable;
import com.letv.player.overlay.VideoSurfaceView;

import java.util.Observer;

public class VideoView extends VideoSurfaceView implements SurfaceHolder.Callback, ScreenObserver.ScreenStateListener {

    LecPlayerWrapper player;
    private String url;
    /**
     * Millisecond offset used for the seek on the next player creation; stop overwrites it with
     * the current position.
     */
    private long resumePosition = 0;
    StateObservable observable;
    private ScreenObserver screenObserver;

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setKeepScreenOn(true);
        getHolder().addCallback(this);
        observable = new StateObservable();
        screenObserver = new ScreenObserver(context);
        screenObserver.startObserver(this);
    }

    public void setDataSource(String value) {
        setSource(value, 0);
    }

    /**
     * Only stores the values; they take effect when the next player is created, so they must be
     * set before the surface exists.
     */
    public void setSource(String value, long offsetMs) {
        resumePosition = offsetMs;
        url = value;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d("VideoView", "[videoView][onConfigurationChanged]");
        super.onConfigurationChanged(newConfig);
        // -1 keeps the last layout mode and 0 selects the video's own ratio, so a rotation refits
        // the same mode to the new parent size.
        setVideoLayout(-1, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (screenObserver != null) {
            screenObserver.stopObserver();
            screenObserver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Passing null clears all observers; any other value is added.
     */
    public void setObserver(Observer observer) {
        if (observer == null) {
            observable.deleteObservers();
        } else {
            observable.addObserver(observer);
        }
    }

    com.letv.player.api.PlayerEventListener playerListener = new PlayerEventListener(this);

    /**
     * The listener and surface are attached before the data source, and any seek is issued before
     * prepare.
     */
    private void createPlayer(Surface surface) {
        Log.d("VideoView", "[videoView] createOnePlayer");
        if (player == null)
            player = new LecPlayerWrapper();

        player.create();
        PlayerCommands.sendDeprecatedCommand(player, PlayerCommands.MODE_OFF);
        player.setListener(playerListener);
        player.setSurface(surface);

        if (url != null) {
            player.setDataSource(url);
        } else {
            // Raised from surfaceCreated when no source was set before the surface appeared.
            throw new RuntimeException("url is null");
        }
        if (resumePosition > 0)
            player.seekTo(resumePosition);

        player.prepare();
    }

    /**
     * Has no effect when no player exists, for example after surfaceDestroyed.
     */
    private void setPlayerSize(int width, int hight) {
        LecPlayerWrapper localPlayer = player;
        if (localPlayer != null) {
            PlayerCommands.sendCommand(localPlayer, width, hight);
        }
    }

    public void stop() {
        if (player != null) {
            LeLog.d("VideoView", "stop()");
            resumePosition = player.getCurrentPosition();
            // 播放结束后下次从头开始
            if (player.getStatus() == 5) {
                resumePosition = 0;
            }
            player.reset();
            player.pause();
            player.stop();
            player.release();
            // Clearing the field makes the next surfaceCreated build a new player.
            player = null;
        }
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            LeLog.d("VideoView", "surfaceCreated()");
            createPlayer(holder.getSurface());
        } else {
            // An existing player switches to the new surface without being recreated or prepared
            // again.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setPlayerSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LeLog.d("VideoView", "surfaceDestroyed()");
        if (player != null) {
            stop();
        }
        LeLog.d("VideoView", " ok!");
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onUserPresent() {
        // start is called whenever a player exists, whatever its state was before the screen went
        // off.
        if (player != null) {
            player.start();
        }
    }
}
