// Stand-in for the LeCloud player SDK's Volley (repackaged) (not served by any registry): watermark images only.
package com.lecloud.volley.toolbox;

import android.content.Context;

import com.lecloud.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) { return new RequestQueue(); }
}
