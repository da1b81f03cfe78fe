/*
 * Forwards a player's observed state changes to an IRTracker as play or end events, with the
 * player's duration and position. Call beginVideo first so the tracker has the video; after
 * release the tracker is null, so beginVideo and update must not be called again.
 */
package com.letv.controller.tracking;

import android.content.Context;
import android.os.Bundle;

import com.letv.controller.tracker.IRTracker;
import com.letv.player.api.ControllablePlayer;

import java.util.Observable;
import java.util.Observer;

public class TrackerObserver implements Observer {
    ControllablePlayer player;
    IRTracker tracker;

    public TrackerObserver(Context context, ControllablePlayer player) {
        this.tracker = new IRTracker(context);
        this.player = player;
    }

    public void release() {
        this.tracker = null;
    }

    public void beginVideo(String videoUnique) {
        this.tracker.setVideoUnique(videoUnique);
        this.tracker.newVideoPlayInfo();
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a Bundle holding an int "state": 1, 201 and 250 send end, 2 sends play, and
        // other values send nothing. Both times are divided by 1000 with truncation.
        switch(((Bundle)data).getInt("state")) {
            case 1:
            case 201:
            case 250:
                this.tracker.sendVideoTracker("end", this.player.getDuration() / 1000L, this.player.getCurrentPosition() / 1000L);
                break;
            case 2:
                this.tracker.sendVideoTracker("play", this.player.getDuration() / 1000L, this.player.getCurrentPosition() / 1000L);
        }

    }


}
