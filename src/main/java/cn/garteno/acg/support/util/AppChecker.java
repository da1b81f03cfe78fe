/*
 * Reports whether the device has a connected active network, answering false when the connectivity
 * service or the active network is missing.
 */
package cn.garteno.acg.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppChecker {

    public static boolean isAvailable ( Context context ) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
