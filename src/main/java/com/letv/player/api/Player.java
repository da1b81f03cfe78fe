/*
 * Contract for a pluggable video player: lifecycle calls, surface and data source, play, pause and
 * seek, position, duration and size queries, a listener for integer event codes, and a setParams
 * channel. LecPlayerWrapper forwards playback calls to a native player, while EmptyPlayer does
 * nothing.
 */
package com.letv.player.api;

import android.os.Bundle;
import android.view.Surface;

import com.letv.player.observer.EventObservable;

import java.io.Serializable;

/**
 * Player interface specification.</br></br>视频播放器标准接口</br></br>
 */
public interface Player extends Serializable {

    public void setListener(PlayerEventListener playerlistener);

    public int prepare();

    public void setSurface(Surface surface);

    public void stop();

    public void start();

    public void pause();

    public int getVideoWidth();

    public int getVideoHeight();

    public boolean isPlaying();

    public void seekTo(long l);

    public long getCurrentPosition();

    public long getDuration();

    public void release();

    public void reset();

    public void setDataSource(String uri);

    public void create();

    public String getName();

    /**
     * Takes a target player name with the Bundle; LecPlayerWrapper acts only when the name equals
     * its own.
     */
    public void setParams(String playerName, Bundle params);

    public long getBufferedDuration();

    @Deprecated
    public EventObservable getObservable();

    public int getStatus();
}
