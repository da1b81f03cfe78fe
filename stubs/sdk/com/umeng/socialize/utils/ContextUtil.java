// Stand-in for the Umeng social SDK's context holder (not served by any registry): the
// application context UMShareAPI.get was given.
package com.umeng.socialize.utils;

import android.content.Context;

public final class ContextUtil {
    private static volatile Context context;

    private ContextUtil() {
    }

    public static Context getContext() {
        return context;
    }

    /** Called by UMShareAPI.get. */
    public static void setContext(Context ctx) {
        context = ctx;
    }
}
