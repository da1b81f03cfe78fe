// Stand-in for the LeCloud SDK's SaaS on-demand dispatcher (not served by any registry; the app's
// platform is never "saas"): it answers as the plain on-demand stand-in does.
package com.lecloud.dispatcher.sass;

import android.content.Context;

import com.lecloud.dispatcher.worker.VodPlayWorker;
import com.lecloud.js.webview.JavaJsProxy;

public class SaasVodPlayWorker extends VodPlayWorker {
    public SaasVodPlayWorker(Context context, JavaJsProxy proxy) {
        super(context, proxy);
    }

    public void playVideo(String uu, String vu, String type, String sign) {
        playVideo(uu, vu, null, null, null);
    }
}
