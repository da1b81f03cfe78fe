/*
 * Maps player events to controller states: errors 100 and 101 dispatch 4217, and event 2
 * dispatches 4216. Both restore the proxy callback and the normal listener, while event 4 only
 * starts the player.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.leutils.LeLog;

import com.letv.player.api.PlayerEventListener;

class VideoStateListener implements PlayerEventListener {
    final PlayerController controller;

    VideoStateListener(PlayerController controller) {
        this.controller = controller;
    }

    private void resetPlayer() {
        LeLog.d("lecplayer", "resetPlayer()");
        // Restores the play-proxy callback before putting the controller's event listener back in
        // place.
        controller.resumeToPlayProxyCallback();
        controller.setListener(controller.eventListener);
    }

    @Override
    public void onEvent(int what, Bundle object) {
        LeLog.d("lecplayer", "videoState() onGetTimeShirtUrl msg:" + what);
        switch (what) {
            case 100:
            case 101:
                controller.dispatchState(4217, null);
                resetPlayer();
                break;
            case 2:
                controller.dispatchState(4216, null);
                resetPlayer();
                break;
            case 4:
                // Starting the player does not restore the other listener, so this one stays
                // installed.
                controller.player.start();
                break;
        }
    }
}
