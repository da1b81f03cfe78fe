// Stand-in for the LeCloud player SDK's LeFeedBack (not served by any registry): error feedback upload; logged only.
package com.lecloud.dispatcher.feedback;

import android.util.Log;

import com.lecloud.js.webview.JavaJsProxy;

import org.json.JSONObject;

public class LeFeedBack {
    public static void post(JavaJsProxy proxy, JSONObject body) {
        Log.d("LeFeedBack", String.valueOf(body));
    }
}
