// Stand-in for the LeCloud player SDK's SystemUtils (not served by any registry): device facts the CDE path reads.
package com.lecloud.leutils;

import android.os.Build;

public class SystemUtils {
    public static int getSDKVersion() { return Build.VERSION.SDK_INT; }
    public static int getSupportLevel() { return 0; }
    public static boolean isSupportM3u8() { return true; }
}
