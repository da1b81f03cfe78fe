/*
 * Lollipop drawable status bar. It lays the content out fullscreen under a transparent system
 * status bar and shows the drawable in KitKatDelegate's status view, without the translucent flag.
 * The inherited setColor wraps a color in a ColorDrawable and lands in this setDrawable.
 */
package cn.garteno.toolkit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopDrawableDelegate extends KitKatDelegate {

    public LollipopDrawableDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void setDrawable(Drawable drawable) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        ensureStatusBarView();
        applyFitsSystemWindows();
        this.drawable = drawable;
        statusView.setBackground(drawable);
    }
}
