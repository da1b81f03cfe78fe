/*
 * Receives each raw player event and posts it to the controller's handler, so handlePlayerState
 * runs on the handler's thread. Before posting, a buffer-start past the live-to-VOD end point is
 * rewritten as a play-complete.
 */
package com.letv.controller;

import android.os.Bundle;
import android.os.Message;

import com.lecloud.leutils.LeLog;

import com.letv.player.api.PlayerEventListener;

/**
 * play state listener
 */
class PlayStateListener implements PlayerEventListener {
    final PlayerController controller;

    PlayStateListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        LeLog.d("lecplayer", "[LEPlayer][play state] state:" + event);

        if (event == 5) {
            LeLog.d("123", "current" + controller.playContext.getSeekPosition() + "   end:" + controller.playContext.getTimeDelta());
        }

        // live to vod: buffer start past the end is treated as play complete
        if (event == 5 &&
                controller.playContext.getTimeDelta() > 0L &&
                controller.playContext.getSeekPosition() >= controller.playContext.getTimeDelta()) {

            // For example, a time delta of 600 with a seek position of 605 turns event 5 into 1. A
            // delta of 0 turns this rewrite off.
            event = 1;
            LeLog.d("lecplayer", "[live to vod] play state buffer start -> complete");
        }

        // dispatch message
        Message msg = controller.handler.obtainMessage();
        msg.what = event;
        // The original bundle travels with the message unchanged.
        msg.obj = bundle;
        controller.handler.sendMessage(msg);
    }
}
