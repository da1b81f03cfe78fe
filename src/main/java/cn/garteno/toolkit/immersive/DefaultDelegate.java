/*
 * No-op status bar delegate: setColor and setDrawable leave the window untouched, and
 * StatusBarManager falls back to it when no tint style applies.
 */
package cn.garteno.toolkit.immersive;

import android.app.Activity;
import android.graphics.drawable.Drawable;

class DefaultDelegate extends StatusBarDelegate {

    public DefaultDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
    }

    @Override
    protected void setDrawable(Drawable drawable) {
    }
}
