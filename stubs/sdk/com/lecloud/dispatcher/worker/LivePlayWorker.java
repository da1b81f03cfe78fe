// Stand-in for the LeCloud SDK's live dispatcher (not served by any registry). This app plays no
// live streams; a request is answered with an error.
package com.lecloud.dispatcher.worker;

import android.content.Context;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;

public class LivePlayWorker extends BasePlayWorker {
    private String streamId;

    public LivePlayWorker(Context context, JavaJsProxy proxy, ActionInfo actionInfo) { }

    public void setRequestAdTime(long time) { }

    public void setAdJoint(int adJoint) { }

    public void playVideo(String liveId, String streamId, boolean live, boolean muted) {
        this.streamId = streamId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayError(new PlayError(101, "直播不可用"));
            }
        });
    }

    public String getCurrentStreamId() { return streamId; }

    public void checkState(String definition) { }
}
