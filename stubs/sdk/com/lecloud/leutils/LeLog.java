// Stand-in for the LeCloud player SDK's LeLog (not served by any registry): log calls go to android.util.Log.
package com.lecloud.leutils;

import android.util.Log;

public class LeLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void dPrint(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void ePrint(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void ePrint(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void clearLogCate() { }
    public static String getCurrentLog(int maxChars) { return ""; }
}
