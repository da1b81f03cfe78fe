// Stand-in for the LeCloud player SDK's SdkPrividerJsContext (not served by any registry): the JS statistics context; it keeps the values and sends nothing.
package com.lecloud.js.event;

import android.content.Context;

import com.lecloud.js.event.callback.CurrentVideoCallback;

public class SdkPrividerJsContext {
    private CurrentVideoCallback callback;

    public SdkPrividerJsContext(Context context) { }

    public void setCurrentVideoCallback(CurrentVideoCallback callback) { this.callback = callback; }

    public void reset() { }
    public void setActivityId(String v) { }
    public void setLiveid(String v) { }
    public void setErrorCode(String v) { }
    public void setErrorMsg(String v) { }
    public void setDuration(long v) { }
    public void setUserId(String v) { }
    public void setVid(String v) { }
    public void setTitle(String v) { }
    public void setBusinessline(String v) { }
    public void setUrl(String v) { }
    public void setDefinition(String v) { }
    public void setSid(String v) { }
    public void setVodMode(boolean v) { }
}
