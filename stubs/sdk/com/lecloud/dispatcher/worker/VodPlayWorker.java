// Stand-in for the LeCloud SDK's on-demand dispatcher (not served by any registry). It asks the
// backend replacement (the app's api_base_url, endpoint player/dispatch) which definitions and
// file URLs a video id has, then answers on the main looper: the view is prepared, then the
// definition table goes to the controller, which picks one and asks for its URL.
package com.lecloud.dispatcher.worker;

import android.content.Context;

import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class VodPlayWorker extends BasePlayWorker {
    private final String baseUrl;

    public VodPlayWorker(Context context, JavaJsProxy proxy) {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        baseUrl = id == 0 ? "" : context.getString(id);
    }

    public void playVideo(String uu, final String vu, String userKey, String checkCode, String playName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(vu);
            }
        }, "vod-dispatch").start();
    }

    private void answer(String vu) {
        final JSONObject result;
        try {
            String json = new JSONObject().put("vu", vu == null ? "" : vu).toString();
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "player/dispatch?json="
                    + URLEncoder.encode(json, "UTF-8")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            result = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayError(new PlayError(102, "调度服务器无法连接"));
                }
            });
            return;
        }
        if (result.optInt("returnCode") != 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayError(new PlayError(result.optInt("returnCode"), result.optString("returnMsg")));
                }
            });
            return;
        }
        final LinkedHashMap<String, String> definitions = new LinkedHashMap<>();
        JSONArray list = result.optJSONArray("definitions");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject d = list.optJSONObject(i);
            definitions.put(d.optString("id"), d.optString("name"));
            urls.put(d.optString("id"), d.optString("url"));
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.prepareVideoView(false);
                callback.onWorkSuccess();
                callback.playByDefinition(definitions, result.optString("defaultDefinition"));
            }
        });
    }
}
