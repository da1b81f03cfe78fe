/*
 * Makes an ImageView zoomable with two matrices: baseMatrix centres the drawable in the view, and
 * suppMatrix holds the user's zoom and pan in view coordinates. apply() combines them into
 * drawMatrix, which is what the ImageView draws with and what tap mapping reads. Every touch is
 * fed first to the scale detector, then to the gesture detector, and is always consumed.
 */
package cn.garteno.acg.common.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, pinch and double tap zoom
 * (1x to 3x), a drag moves a zoomed picture, and a single tap is reported with the tap point
 * relative to the picture (0..1 on each axis).
 */
public class PhotoViewAttacher2 implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher2(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher2.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float drift. At 2.5x the factor is 1/2.5 = 0.4, which
                // returns to 1x. At 1x it doubles the zoom around the tap point.
                float scale = getScale() > 1.01f ? 1f / getScale() : 2f;
                suppMatrix.postScale(scale, scale, e.getX(), e.getY());
                // Scaling back around a different point leaves a leftover translation. Resetting
                // clears it so the picture sits centred again.
                if (getScale() <= 1.01f) suppMatrix.reset();
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning only works while zoomed, so a picture at 1x stays fitted. The distances
                // are previous minus current, hence the negation.
                if (getScale() > 1.01f) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The target scale is clamped to 1..3 and the factor is recomputed from it. For
                // example, 2.8x pinched by 1.2 would give 3.36, so the target becomes 3 and the
                // factor becomes 3 / 2.8 ≈ 1.07.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** Fits the current drawable into the view again and drops any zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout the width is 0, so baseMatrix stays identity and the drawable is drawn
        // unscaled.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && imageView.getWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A base matrix that is still identity means update ran before layout. The first touch
        // after layout fits the drawable then.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && imageView.getWidth() > 0 && baseMatrix.isIdentity()) {
            update();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Zoom is uniform and never rotated, so the x scale of suppMatrix is the zoom factor.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Returns the drawable's bounds as drawn, in view coordinates, or null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        // The base transform comes first, so suppMatrix scales and translates in view coordinates,
        // matching the gesture focus points.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
