/*
 * Sets the view's layout height so the image keeps its ratio at the view's current width, doing so
 * in a task posted after the superclass reports the image's dimensions. Once the new height is
 * set, it is passed to an optional listener.
 */
package cn.garteno.toolkit.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LongImageView extends SizeAwareImageView {
    /**
     * Optional; while null, no callback follows the resize.
     */
    LoadFinishedListener listener;
    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongImageView(Context context) {
        super(context);
    }

    @Override
    public void onSizeChange(final int width, final int height) {
        super.onSizeChange(width, height);
        post(new Runnable() {
            @Override
            public void run() {
                adjustHeight(width, height);
            }
        });
    }

    // Sets the view's height so the image keeps its aspect ratio at the current width.
    private void adjustHeight(int imageWidth, int imageHeight) {
        int width = getWidth();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Example: a 200x600 image in a view 300 pixels wide gives 300 * 600 / 200 = 900.
        layoutParams.height = (int) (width * (1F * imageHeight) / imageWidth);
        setLayoutParams(layoutParams);
        if (listener != null) {
            // Passes the image's own width but the view's new height, not a scaled pair.
            listener.onLoadFinished(imageWidth, layoutParams.height);
        }
    }

    public void setLoadFinishedListener(LoadFinishedListener listener) {
        this.listener = listener;
    }
}
