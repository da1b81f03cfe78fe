// Stand-in for the Umeng social SDK's platform key registry (not served by any registry): keeps
// the app id each platform was configured with; sign-in and share refuse an unconfigured platform.
package com.umeng.socialize;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class PlatformConfig {
    private static volatile String weixinAppId;
    private static volatile String sinaAppKey;
    private static volatile String qqAppId;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        sinaAppKey = appKey;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return !TextUtils.isEmpty(weixinAppId);
            case QQ:
            case QZONE:
                return !TextUtils.isEmpty(qqAppId);
            case SINA:
                return !TextUtils.isEmpty(sinaAppKey);
            default:
                return false;
        }
    }
}
