// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): shows a chat user's
// nickname and avatar. Profiles come from a provider the app sets (EaseUI gets them from the app
// the same way); with no provider or no profile, the user name and the default avatar are shown.
// Avatar URLs are fetched off the main thread and kept in EaseImageCache.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public final class EaseUserUtils {
    /** Supplies the profile of a chat user name, or null when the app knows none. */
    public interface UserProfileProvider {
        EaseUser getUser(String username);
    }

    private static volatile UserProfileProvider provider;
    /** The avatar URL each view is waiting for, so a recycled row ignores a late answer. */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();

    private EaseUserUtils() {
    }

    public static void setUserProfileProvider(UserProfileProvider p) {
        provider = p;
    }

    public static EaseUser getUserInfo(String username) {
        UserProfileProvider p = provider;
        return p == null || username == null ? null : p.getUser(username);
    }

    public static void setUserNick(String username, TextView textView) {
        if (textView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        textView.setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username);
    }

    public static void setUserAvatar(Context context, String username, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        final String avatar = user == null ? null : user.getAvatar();
        synchronized (pending) {
            pending.remove(imageView);
        }
        if (avatar != null && avatar.matches("\\d+")) {
            imageView.setImageResource(Integer.parseInt(avatar));
            return;
        }
        if (avatar != null && (avatar.startsWith("http://") || avatar.startsWith("https://"))) {
            Bitmap cached = EaseImageCache.getInstance().get(avatar);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
            showDefault(context, imageView);
            synchronized (pending) {
                pending.put(imageView, avatar);
            }
            final Handler main = new Handler(Looper.getMainLooper());
            Thread t = new Thread(() -> {
                final Bitmap bitmap = fetch(avatar);
                if (bitmap == null) {
                    return;
                }
                EaseImageCache.getInstance().put(avatar, bitmap);
                main.post(() -> {
                    synchronized (pending) {
                        if (!avatar.equals(pending.get(imageView))) {
                            return;
                        }
                        pending.remove(imageView);
                    }
                    imageView.setImageBitmap(bitmap);
                });
            }, "EaseUserUtils-avatar");
            t.setDaemon(true);
            t.start();
            return;
        }
        showDefault(context, imageView);
    }

    /** The app's "ease_default_avatar" drawable if it has one, else no picture. */
    private static void showDefault(Context context, ImageView imageView) {
        int res = context == null ? 0
                : context.getResources().getIdentifier("ease_default_avatar", "drawable", context.getPackageName());
        if (res != 0) {
            imageView.setImageResource(res);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
