// Stand-in for the LeCloud player SDK's IRTracker (not served by any registry): third-party audience tracker; sends nothing.
package com.letv.controller.tracker;

import android.content.Context;

public class IRTracker {
    public IRTracker(Context context) { }

    public void setVideoUnique(String id) { }

    public void newVideoPlayInfo() { }

    public void sendVideoTracker(String action, long duration, long position) { }
}
