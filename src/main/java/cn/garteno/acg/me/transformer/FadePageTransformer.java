/*
 * Fades pages as they leave the centre. Alpha falls linearly from 1 at position 0 to minAlpha at
 * ±1 and stays at minAlpha beyond that.
 */
package cn.garteno.acg.me.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class FadePageTransformer extends BasePageTransformer {

    private float minAlpha = 0.5f;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onTransform(View page, float position) {
        page.setScaleX(0.999f);
        if (position < -1) {
            page.setAlpha(minAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // Position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75, and position -1 gives minAlpha.
                float factor = minAlpha + (1 - minAlpha) * (1 + position);
                page.setAlpha(factor);
            } else {
                float factor = minAlpha + (1 - minAlpha) * (1 - position);
                page.setAlpha(factor);
            }
        } else {
            page.setAlpha(minAlpha);
        }
    }
}
