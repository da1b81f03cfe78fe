/*
 * KitKat status bar tint. It makes the status bar translucent, adds a view as tall as the status
 * bar to the activity's content frame, and paints that view with the given drawable. setColor
 * wraps the color in a ColorDrawable, so both entry points run through setDrawable.
 * LollipopDrawableDelegate reuses statusView, drawable and ensureStatusBarView.
 */
package cn.garteno.toolkit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatDelegate extends DefaultDelegate {

    /**
     * Created on the first setDrawable and reused afterwards, so later calls only change its
     * background.
     */
    protected View statusView;

    protected Drawable drawable;

    public KitKatDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        setDrawable(new ColorDrawable(color));
    }

    @Override
    protected void setDrawable(Drawable drawable) {
        // The translucent flag lets content extend under the status bar; ensureStatusBarView has
        // to run before statusView is used on the last line.
        setTranslucentFlag(true);
        ensureStatusBarView();
        applyFitsSystemWindows();
        this.drawable = drawable;
        statusView.setBackground(drawable);
    }

    protected void setTranslucentFlag(boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The window attributes are written back only when the flag actually changes, so
            // calling this repeatedly has no further effect.
            if ((winParams.flags & bits) == 0) {
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        } else {
            if ((winParams.flags & bits) != 0) {
                winParams.flags &= ~bits;
                window.setAttributes(winParams);
            }
        }
    }

    protected void ensureStatusBarView() {
        // addView appends, so the status view comes after the activity's own layout: it is drawn
        // on top of it, and child 0, which applyFitsSystemWindows adjusts, is still that layout.
        if (statusView == null) {
            statusView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(statusView, lp);
        }
    }
}
