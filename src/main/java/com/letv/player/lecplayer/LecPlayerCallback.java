/*
 * Receives native player events and reposts each one to the wrapper's handler, so the events are
 * processed on the handler's thread.
 */
package com.letv.player.lecplayer;

import android.os.Message;
import android.util.Log;

import com.letv.lecplayer.LecPlayer;

class LecPlayerCallback implements LecPlayer.PlayerCallback {
    final LecPlayerWrapper wrapper;


    LecPlayerCallback(LecPlayerWrapper wrapper) {
        this.wrapper = wrapper;

    }

    @Override
    public void callback(int event, Object obj) {
        Log.d("LecPlayer", "callback event:" + event);
        // 转发到Handler
        Message msg = wrapper.handler.obtainMessage();
        msg.what = event;
        msg.obj = obj;
        wrapper.handler.sendMessage(msg);
    }

}
