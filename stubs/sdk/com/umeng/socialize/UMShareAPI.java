// Stand-in for the Umeng social SDK's sign-in entry point (not served by any registry). Sign-in
// is not rebuilt: there is no WeChat, QQ or Weibo here. Instead each platform gets one account
// identity on this device (an id made once and kept in SharedPreferences, a name built from it,
// no picture), handed back through the listener on the main thread, in the keys each platform's
// answer uses (WeChat: openid/nickname/headimgurl; QQ: openid/screen_name/profile_image_url;
// Weibo: uid, and "result" as JSON with id/screen_name/profile_image_url).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS = "umeng_socialize_standin";

    private static UMShareAPI instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new UMShareAPI(app);
            ContextUtil.setContext(app);
        }
        return instance;
    }

    /** Authorizes this device's account on the platform; the answer carries its id and a token. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (!PlatformConfig.isConfigured(platform)) {
            postError(platform, ACTION_AUTHORIZE, listener);
            return;
        }
        final Map<String, String> data = new HashMap<>();
        String id = accountId(platform);
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        mainHandler.post(() -> listener.onComplete(platform, ACTION_AUTHORIZE, data));
    }

    /** Hands back this device's account profile on the platform. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (!PlatformConfig.isConfigured(platform)) {
            postError(platform, ACTION_GET_PROFILE, listener);
            return;
        }
        String id = accountId(platform);
        String name = label(platform) + "用户" + id.substring(Math.max(0, id.length() - 4));
        final Map<String, String> data = new HashMap<>();
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                data.put("openid", id);
                data.put("nickname", name);
                data.put("headimgurl", "");
                break;
            case QQ:
            case QZONE:
                data.put("openid", id);
                data.put("screen_name", name);
                data.put("profile_image_url", "");
                break;
            case SINA:
                data.put("uid", id);
                try {
                    JSONObject result = new JSONObject();
                    result.put("id", Long.parseLong(id));
                    result.put("screen_name", name);
                    result.put("profile_image_url", "");
                    data.put("result", result.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                break;
        }
        mainHandler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    /** Platform screens answer through here; none is ever opened, so nothing is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void postError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Throwable t = new IllegalStateException(platform + " is not configured in PlatformConfig");
        mainHandler.post(() -> listener.onError(platform, action, t));
    }

    /** One id per platform family (WeChat, QQ, Weibo) on this device, made on first use. */
    private synchronized String accountId(SHARE_MEDIA platform) {
        String family = family(platform);
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(family, null);
        if (id == null) {
            if (platform == SHARE_MEDIA.SINA) {
                // Weibo ids are numbers; the app reads this one with JSONObject.getInt.
                id = String.valueOf(1_000_000_000 + new SecureRandom().nextInt(1_000_000_000));
            } else {
                id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            }
            prefs.edit().putString(family, id).apply();
        }
        return id;
    }

    private static String family(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "weixin";
            case QQ:
            case QZONE:
                return "qq";
            default:
                return "sina";
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "微信";
            case QQ:
            case QZONE:
                return "QQ";
            default:
                return "微博";
        }
    }
}
