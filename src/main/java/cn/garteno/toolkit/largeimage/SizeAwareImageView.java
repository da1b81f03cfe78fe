/*
 * Reports the intrinsic size of each drawable set on the view to onSizeChange, an empty hook for
 * subclasses to override. setImage decodes a file in two passes: first only the bounds, to choose
 * a power-of-two sample size, then the pixels at that size.
 */
package cn.garteno.toolkit.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports the real size of each drawable it is given.
 */
public class SizeAwareImageView extends ImageView {

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAwareImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Drawables without an intrinsic size report -1, so only a positive width and height reach
        // the hook.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            onSizeChange(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /** The image's own width and height, in pixels. */
    public void onSizeChange(int width, int height) {
    }

    /** Shows the picture file at path, sampled down until it fits a 4096 px texture. */
    public void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until both sides fit: a 10000x3000 file gives 5000 at sample 2, still over, then
        // 2500 at sample 4, which stops.
        while (options.outWidth / sample > 4096 || options.outHeight / sample > 4096) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode gives null and leaves the current image in place.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
