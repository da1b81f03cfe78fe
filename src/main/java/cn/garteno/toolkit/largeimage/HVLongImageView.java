/*
 * Widens the view to keep the image's aspect ratio at the height it was laid out with. When the
 * superclass reports the image's dimensions, the resize is posted to the view's message queue and
 * then applied through its layout params.
 */
package cn.garteno.toolkit.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class HVLongImageView extends SizeAwareImageView {

    public HVLongImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HVLongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HVLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HVLongImageView(Context context) {
        super(context);
    }

    @Override
    public void onSizeChange(final int width, final int height) {
        super.onSizeChange(width, height);
        // Posting defers the resize to a later turn of the UI thread's queue, so getHeight is read
        // after this callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                adjustWidth(width, height);
            }
        });
    }

    // Sets the view's width so the image keeps its aspect ratio at the current height.
    private void adjustWidth(int imageWidth, int imageHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Example: a 400x200 image in a view 300 pixels tall gives 400 * 300 / 200 = 600. The 1F
        // keeps the math in float, so the ratio isn't cut down before the cast.
        layoutParams.width = (int) (imageWidth * 1F * getHeight() / imageHeight);
        setLayoutParams(layoutParams);
    }


}
