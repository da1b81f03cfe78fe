// Stand-in for the Umeng social SDK's share builder (not served by any registry). The share
// service is not rebuilt: share() checks that the platform is configured and that there is
// something to share, then reports the outcome to the callback on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private String title;
    private UMImage media;
    private String targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        final Throwable error;
        if (p == null) {
            error = new IllegalStateException("no platform set");
        } else if (!PlatformConfig.isConfigured(p)) {
            error = new IllegalStateException(p + " is not configured in PlatformConfig");
        } else if (TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && media == null
                && TextUtils.isEmpty(targetUrl)) {
            error = new IllegalArgumentException("nothing to share");
        } else {
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                l.onResult(p);
            } else {
                l.onError(p, error);
            }
        });
    }
}
