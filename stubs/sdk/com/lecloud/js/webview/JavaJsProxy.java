// Stand-in for the LeCloud player SDK's JavaJsProxy (not served by any registry): the JS bridge; no WebView.
package com.lecloud.js.webview;

import android.content.Context;

import com.lecloud.js.event.SdkPrividerJsContext;

public class JavaJsProxy {
    private final SdkPrividerJsContext jsContext;

    public JavaJsProxy(SdkPrividerJsContext jsContext, Context context) {
        this.jsContext = jsContext;
    }

    public SdkPrividerJsContext getSdkPrividerJsContext() { return jsContext; }

    public void destory() { }
}
