/*
 * Handler that passes every message it receives to the wrapper's dispatchMessage, on the Looper it
 * is bound to.
 */
package com.letv.player.lecplayer;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final LecPlayerWrapper wrapper;


    PlayerHandler(LecPlayerWrapper wrapper) {
        this.wrapper = wrapper;

    }

    @Override
    public void handleMessage(Message msg) {
        wrapper.dispatchMessage(msg);
    }
}
