// Stand-in for the LeCloud SDK's action-live dispatcher (not served by any registry). This app
// plays no live streams; a request is answered with an error.
package com.lecloud.dispatcher.worker;

import android.content.Context;

import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;

public class ActionPlayWorker extends BaseWorkerRequestUseTime {
    public ActionPlayWorker(Context context, DispacherCallback callback, JavaJsProxy proxy) {
        registerCallback(callback);
    }

    public void playVideoByActionId(String actionId) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayError(new PlayError(101, "直播不可用"));
            }
        });
    }
}
