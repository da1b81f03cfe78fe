/*
 * Picks one status bar delegate per activity from the API level and two style codes, then forwards
 * color, drawable, fit and insets calls to it. On KitKat, enableKitKat 1 gives the translucent
 * view style; on Lollipop and later, lollipopStyle 1, 2 and 3 pick direct color, fullscreen color
 * or drawable. Every other case gets the no-op DefaultDelegate. Set fit or immersive before
 * setColor or setDrawable, because the delegates apply that setting only while painting.
 */
package cn.garteno.toolkit.immersive;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class StatusBarManager {

    private final StatusBarDelegate delegate;
    private final Activity activity;

    public StatusBarManager(Activity activity, int enableKitKat, int lollipopStyle) {
        this.activity = activity;
        // Only API 19 exactly; API 20 falls to the last else and gets DefaultDelegate, as does API
        // 19 with enableKitKat 0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if(enableKitKat == 1) {
                delegate = new KitKatDelegate(activity);
            } else {
                delegate = new DefaultDelegate(activity);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: lollipopStyle 3 on API 21 gives LollipopDrawableDelegate, while 0 or 4
            // gives DefaultDelegate.
            switch (lollipopStyle) {
                case 1:
                    delegate = new LollipopDelegate(activity);
                    break;
                case 2:
                    delegate = new LollipopTransparentDelegate(activity);
                    break;
                case 3:
                    delegate = new LollipopDrawableDelegate(activity);
                    break;
                default:
                    delegate = new DefaultDelegate(activity);
                    break;
            }
        } else {
            delegate = new DefaultDelegate(activity);
        }
    }

    public void setColor(int color) {
        delegate.setColor(color);
    }

    public void setDrawable(Drawable drawable) {
        // With styles 1 and 2 (LollipopDelegate and its subclass) this does nothing; use setColor
        // for them.
        delegate.setDrawable(drawable);
    }

    public void setFitsSystemWindows(boolean fitsSystemWindows) {
        delegate.setFitsSystemWindows(fitsSystemWindows);
    }

    public void setInsetsListener(InsetsListener listener) {
        delegate.setInsetsListener(listener);
    }

    /** Immersive: the content is laid out under the status bar instead of below it. */
    public void setImmersive(boolean immersive) {
        // The stored value is applied only on the next setColor or setDrawable; DefaultDelegate
        // never applies it.
        delegate.setFitsSystemWindows(!immersive);
    }

    /** 0 keeps the light status-bar text; any other value asks for dark text (API 23 and later). */
    public void setStatusBarTextColor(int color) {
        // Below API 23 the call is ignored. Only the light status bar bit changes, so layout flags
        // a delegate set on the decor view are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.view.View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(color == 0 ? flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Receives the full window insets copied by InsetsFrameLayout, including the top inset, which
     * is the status bar height.
     */
    public interface InsetsListener{
        public void onInsetsChanged(Rect insets);
    }

    /* The names some screens use. The delegates always tint, so switching the tint on changes nothing. */

    public void setEnabled(boolean enabled) {
    }

    public void setStatusBarColor(int color) {
        setColor(color);
    }
}
