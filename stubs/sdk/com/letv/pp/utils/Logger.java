// Stand-in for the CDE service's Logger (part of the Letv player SDK, not served by any registry): formats
// "%s" messages into android.util.Log.
package com.letv.pp.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
