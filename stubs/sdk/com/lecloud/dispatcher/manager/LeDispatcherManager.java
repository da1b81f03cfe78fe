// Stand-in for the LeCloud SDK's dispatcher start-up (the SDK is not served): the dispatcher here
// needs no background service, so starting it only records that it was started.
package com.lecloud.dispatcher.manager;

import android.content.Context;
import android.util.Log;

public final class LeDispatcherManager {
    private static volatile boolean started;

    private LeDispatcherManager() {
    }

    public static void initAndStart(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!started) {
            started = true;
            Log.d("LeDispatcherManager", "dispatcher started");
        }
    }
}
