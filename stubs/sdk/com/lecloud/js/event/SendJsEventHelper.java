// Stand-in for the LeCloud player SDK's SendJsEventHelper (not served by any registry): statistics events, not sent.
package com.lecloud.js.event;

import android.content.Context;

import com.lecloud.js.webview.JavaJsProxy;

public class SendJsEventHelper {
    public SendJsEventHelper(Context context, JavaJsProxy proxy) { }

    public void setCDEversion(String version) { }
    public void init(String type, String url, String title, String liveId, String streamId, String activityId) { }
    public void postStartEvent() { }
    public void postError(String code, String msg) { }
    public void postPlayEvent(long meizi, long dispatcher, long ad, long firstFrame, int adJoint) { }
    public void postPlayCompleteEvent() { }
    public void postBufferEmptyEvent() { }
    public void postBufferFullEvent() { }
    public void postResumeEvent() { }
    public void postPauseEvent() { }
    public void postStopPlayEvent() { }
    public void postSeekEvent(int seconds) { }
    public void postChangeDefinitionEvent(String definition) { }
}
