/*
 * Draws the image clipped to a circle, then an optional badge in the bottom-right corner outside
 * the clip. setIdentity picks the badge from a user type, setImgResouse stores it and asks for a
 * redraw, and onDraw only reads the stored badge.
 */
package cn.garteno.acg.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garteno.acg.R;

/**
 * A round avatar. Verified users get a badge at the bottom right: user type 2 the yellow V, 3 the
 * blue V.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private Drawable badge;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIdentity(int userType) {
        // Any type other than 2 or 3 maps to -1, which clears the badge.
        setImgResouse(userType == 2 ? R.drawable.yellow_v : userType == 3 ? R.drawable.blue_v : -1);
    }

    /** The badge drawable; -1 removes it. */
    public void setImgResouse(int resId) {
        badge = resId == -1 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The circle uses the shorter side: a 100x80 view gets radius 40, centred at (50, 40).
        float radius = Math.min(w, h) / 2f;
        clip.reset();
        clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring before the badge keeps the badge from being cut by the circle.
        canvas.restore();
        if (badge != null) {
            // The badge side is 60% of the radius: radius 40 gives a 24px square flush with the
            // view's bottom-right corner.
            int size = (int) (radius * 0.6f);
            badge.setBounds(w - size, h - size, w, h);
            badge.draw(canvas);
        }
    }
}
