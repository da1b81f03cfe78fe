/*
 * Lollipop status bar tint that sets the window's status bar color directly and then applies the
 * fitsSystemWindows setting to the content; setDrawable does nothing here.
 */
package cn.garteno.toolkit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopDelegate extends DefaultDelegate {

    public LollipopDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        activity.getWindow().setStatusBarColor(color);
        applyFitsSystemWindows();
    }

    @Override
    protected void setDrawable(Drawable drawable) {
    }
}
