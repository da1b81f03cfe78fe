/*
 * Do-nothing Player: every control method is empty and every query returns 0, false or null. Its
 * only state is the observable it hands out. prepare reports 0, the same value LecPlayerWrapper
 * returns after a successful forward.
 */
package com.letv.player.lecplayer;

import android.os.Bundle;
import android.view.Surface;

import com.letv.player.api.Player;
import com.letv.player.api.PlayerEventListener;
import com.letv.player.observer.EventObservable;

public class EmptyPlayer implements Player {

    /**
     * Created once per instance, so repeated getObservable calls return the same object, unlike
     * LecPlayerWrapper, which returns null.
     */
    private EventObservable observable = new EventObservable();

    @Override
    public void setListener(PlayerEventListener playerlistener) {
    }

    @Override
    public int prepare() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {


    }

    @Override
    public int getVideoWidth() {

        return 0;
    }

    @Override
    public int getVideoHeight() {

        return 0;
    }

    @Override
    public boolean isPlaying() {

        return false;
    }

    @Override
    public void seekTo(long msec) {

    }

    @Override
    public long getCurrentPosition() {

        return 0;
    }

    @Override
    public long getDuration() {

        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setDataSource(String uri) {

    }

    @Override
    public void create() {

    }

    @Override
    public String getName() {

        // A null name makes PlayerCommands.isSupported reject this player, so those helpers never
        // call its setParams.
        return null;
    }

    @Override
    public void setParams(String type, Bundle params) {

    }

    @Override
    public long getBufferedDuration() {

        return 0;
    }

    @Override
    public EventObservable getObservable() {

        return observable;
    }

    @Override
    public int getStatus() {

        return 0;
    }

}
