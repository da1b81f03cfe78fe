/*
 * Stores the application context, then starts the dispatcher manager and sets up ads with a fixed
 * version string, in that order.
 */
package com.letv.init;

import android.annotation.TargetApi;
import android.content.Context;

import com.lecloud.LeConstants;
import com.lecloud.ad.AdManager;
import com.lecloud.dispatcher.manager.LeDispatcherManager;

@TargetApi(3)
public class SdkInitializer {
    public static void initialize(Context context) {
        LeConstants.setContext(context);
        LeDispatcherManager.initAndStart(context);
        AdManager.initAd(context, "4.0");
    }
}
