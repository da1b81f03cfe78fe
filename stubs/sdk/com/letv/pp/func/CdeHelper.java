// Stand-in for the CDE (P2P/CDN) client service (not served by any registry): no P2P; it connects
// at once and hands URLs back unchanged, answering a play request as CDE's JSON {playUrl, errCode}.
package com.letv.pp.func;

import android.content.Context;

import com.letv.pp.listener.CdeStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CdeHelper {
    private CdeStateListener listener;
    private boolean ready;

    public static CdeHelper getInstance(Context context, String params) {
        return new CdeHelper();
    }

    public void setCdeStateListener(CdeStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        ready = true;
        if (listener != null) listener.onServiceConnected();
    }

    public void stop() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public String getServiceVersion() {
        return "0";
    }

    public String getLinkshellUrl(String url) {
        return url;
    }

    public String getPlayUrl(String url) {
        try {
            return new JSONObject().put("playUrl", url).put("errCode", 0).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPlayUrl(String url, String params) {
        return getPlayUrl(url);
    }

    public long getServicePort() {
        return 0;
    }

    public void stopPlay(String url) { }
}
