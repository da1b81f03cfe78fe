/*
 * FrameLayout that, on KitKat and later, copies the system window insets it receives, reports the
 * copy to a listener, and then lets the frame handle only the bottom inset. StatusBarDelegate
 * wraps the activity's layout in it, so a listener can learn the status bar's size.
 */
package cn.garteno.toolkit.immersive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.widget.FrameLayout;

final class InsetsFrameLayout extends FrameLayout {

    /**
     * A single Rect reused on every call, so the listener gets the same object each time and
     * should copy values it wants to keep.
     */
    private Rect insets = new Rect();

    private OnInsetsChangedListener listener;

    public InsetsFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            this.insets.left = insets.left;
            this.insets.top = insets.top;
            this.insets.right = insets.right;
            this.insets.bottom = insets.bottom;
            // Zeroing left, top and right before super means the frame pads itself at most for the
            // bottom inset; the listener still gets the full copy saved above.
            insets.left = insets.top = insets.right = 0;

            if(listener != null) {
                listener.onInsetsChanged(this.insets);
            }
        }
        return super.fitSystemWindows(insets);
    }

    public void setOnInsetsChangedListener(OnInsetsChangedListener listener) {
        this.listener = listener;
    }

    public interface OnInsetsChangedListener {
        public void onInsetsChanged(Rect insets);
    }
}
