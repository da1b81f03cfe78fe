// Stand-in for the LeCloud SDK's global constants holder (the SDK is not served): keeps the
// application context the app hands it at start.
package com.lecloud;

import android.content.Context;

public final class LeConstants {
    private static volatile Context context;

    private LeConstants() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
