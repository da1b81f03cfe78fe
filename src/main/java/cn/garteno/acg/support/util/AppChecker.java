package cn.garteno.acg.support.util;

import android.content.Context;

import com.g.a.a.a.d_2;

public class AppChecker {

    /**
     * The application context is passed, so the check never holds on to an activity context.
     */
    public static boolean isAvailable ( Context context ) {
        return d_2.a(context.getApplicationContext());
    }

}
