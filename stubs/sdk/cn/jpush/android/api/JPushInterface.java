// Stand-in for the JPush Android SDK (not served by any registry): there is no push service here,
// so init only records that the app asked for it; no notification or registration id ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    /** Broadcast action sent when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Broadcast action sent when the device gets its push registration id. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

    private static final String TAG = "JPushInterface";
    private static volatile boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: no push service on this device; nothing will be delivered");
        }
    }

    /** Session statistics hook; there is no statistics service here. */
    public static void onResume(Context context) {
    }

    /** Session statistics hook; there is no statistics service here. */
    public static void onPause(Context context) {
    }
}
