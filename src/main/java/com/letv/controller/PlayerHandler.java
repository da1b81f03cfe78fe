package com.letv.controller;

import android.os.Handler;
import android.os.Message;

/**
 * 播放event 回调
 */
class PlayerHandler extends Handler {
    /**
     * Every message is forwarded to this controller.
     */
    final PlayerController controller;

    PlayerHandler(PlayerController controller) {
        // Binds to the looper of the thread that constructs the handler.
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.handlePlayerState(msg);
    }
}
