/*
 * Base for the status bar delegates. It holds the activity, a fitsSystemWindows setting that
 * subclasses apply to the content's first child, and the status bar height lookup.
 * setInsetsListener moves the activity's layout into an InsetsFrameLayout, so inset changes reach
 * a StatusBarManager.InsetsListener.
 */
package cn.garteno.toolkit.immersive;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

abstract class StatusBarDelegate {

    final Activity activity;

    /**
     * Starts true, so content stays below the status bar until setFitsSystemWindows(false); it
     * takes effect only when a subclass calls applyFitsSystemWindows.
     */
    boolean fitsSystemWindows  = true;

    public StatusBarDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Run after setContentView: it moves child 0 of android.R.id.content into a new
     * InsetsFrameLayout and adds that wrapper back, so later getChildAt(0) calls see the wrapper.
     * Calling it again wraps the wrapper again.
     */
    void setInsetsListener(final StatusBarManager.InsetsListener listener) {
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentView.getChildAt(0);
        InsetsFrameLayout insetsLayout = new InsetsFrameLayout(activity);
        contentView.removeView(content);
        insetsLayout.addView(content);
        contentView.addView(insetsLayout);
        insetsLayout.setOnInsetsChangedListener(new InsetsFrameLayout.OnInsetsChangedListener() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // A null listener is accepted; insets are then dropped.
                if(listener != null) {
                    listener.onInsetsChanged(insets);
                }
            }
        });
    }

    protected abstract void setColor(int color);

    protected abstract void setDrawable(Drawable drawable);

    protected int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and converts it to pixels
        // for the current display.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resId);
    }

    protected void applyFitsSystemWindows() {
        ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        // Acts on the content's first child, which after setInsetsListener is the
        // InsetsFrameLayout; a status view added later by KitKatDelegate is not changed.
        child.setFitsSystemWindows(isFitsSystemWindows());
    }

    public void setFitsSystemWindows(boolean f) {
        this.fitsSystemWindows = f;
    }

    public boolean isFitsSystemWindows() {
        return fitsSystemWindows;
    }
}
