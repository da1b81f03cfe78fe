// Stand-in for the LeCloud player SDK's PxUtils (not served by any registry): dp to px.
package com.lecloud.leutils;

import android.content.Context;

public class PxUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
