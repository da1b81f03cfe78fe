// Stand-in for the LeCloud SDK's ad module start-up (the SDK is not served): there is no ad
// service here, so init only logs the version the app asked for.
package com.lecloud.ad;

import android.content.Context;
import android.util.Log;

public final class AdManager {
    private AdManager() {
    }

    public static void initAd(Context context, String adVersion) {
        Log.d("AdManager", "ad module " + adVersion + ": no ad service on this device");
    }
}
