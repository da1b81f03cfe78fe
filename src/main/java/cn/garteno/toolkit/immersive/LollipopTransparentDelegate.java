/*
 * Lollipop style that first asks for a fullscreen, stable layout, so content may extend under the
 * status bar, and then colors the bar through LollipopDelegate.
 */
package cn.garteno.toolkit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopTransparentDelegate extends LollipopDelegate {

    public LollipopTransparentDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        applyFitsSystemWindows();
        super.setColor(color);
    }
}
