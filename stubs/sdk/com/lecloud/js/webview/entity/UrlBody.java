// Stand-in for the LeCloud player SDK's UrlBody (not served by any registry): one HTTP request of the JS layer (CDN path, not taken).
package com.lecloud.js.webview.entity;

import java.util.Map;

public class UrlBody {
    public UrlBody(String url, String method, Map<String, String> params, Object body, int retry, int timeout, int type) { }
}
