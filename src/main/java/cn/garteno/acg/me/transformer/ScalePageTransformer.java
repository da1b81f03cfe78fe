/*
 * Shrinks pages as they move away from the centre, scaling both axes linearly from 1 at position 0
 * to minScale at ±1. It also moves the pivot toward the edge that faces the centred page.
 */
package cn.garteno.acg.me.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer extends BasePageTransformer {
    private float minScale = 0.85f;
    /**
     * Keeps minScale at 0.85 and the base class's default chained transformer.
     */
    public ScalePageTransformer() {}

    /**
     * @param minScale  页面滑走时的缩放比例
     * @param nextTransformer   先于本变换执行的变换，例如MinimalPageTransformer.DEFAULT
     */
    public ScalePageTransformer(float minScale, ViewPager.PageTransformer nextTransformer) {
        this.minScale = minScale;
        this.nextTransformer = nextTransformer;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onTransform(View page, float position) {
        int pageWidth = page.getWidth();
        // Pivots are reset to the centre on every call because the branches below move pivot X and
        // the view keeps pivot values between calls.
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);

        if (position < -1) { // [-max, -1)
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);
        } else if (position <= 1) { //  [-1,1]
            if (position < 0) {
                // With minScale 0.85 and position -0.4, the factor is 0.85 + 0.15 × 0.6 = 0.94 and
                // pivot X lands at 0.7 of the width.
                float factor =
                        minScale
                                + (1 - minScale) * (1 + position);
                page.setScaleX(factor);
                page.setScaleY(factor);
                page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
            } else {
                float factor = minScale + (1 - minScale) * (1
                        - position);
                page.setScaleX(factor);
                page.setScaleY(factor);
                // Pivot X slides from the middle at 0 to the left edge at 1; position 0.5 puts it
                // at a quarter of the width.
                page.setPivotX(pageWidth * (0.5f * (1 - position)));
            }

        } else { // (1, +Max]
            page.setPivotX(0f);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }
}
