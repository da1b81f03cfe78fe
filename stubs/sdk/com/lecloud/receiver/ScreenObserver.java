// Stand-in for the LeCloud player SDK's ScreenObserver (not served by any registry): screen on/off broadcasts (ad view only); it registers nothing.
package com.lecloud.receiver;

import android.content.Context;

public class ScreenObserver {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenObserver(Context context) { }

    public void startObserver(ScreenStateListener listener) { }

    public void stopObserver() { }
}
