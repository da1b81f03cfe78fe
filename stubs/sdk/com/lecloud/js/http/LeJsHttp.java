// Stand-in for the LeCloud player SDK's LeJsHttp (not served by any registry): the JS layer's HTTP client (CDN path, not taken); it sends nothing.
package com.lecloud.js.http;

import android.content.Context;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeJsHttp<T> {
    public LeJsHttp(Context context, String name, JavaJsProxy proxy, List<UrlBody> bodies, BaseCallback callback, BaseJsonParser parser) { }

    public void doWork() { }

    public static Map<String, String> getVariables(String url) {
        Map<String, String> map = new HashMap<>();
        int q = url.indexOf('?');
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    public static String getAPIHost(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}
