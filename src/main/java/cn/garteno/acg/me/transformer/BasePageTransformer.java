/*
 * Base for ViewPager page transformers that chain. transformPage first applies nextTransformer,
 * which defaults to MinimalPageTransformer.DEFAULT, and then the subclass's onTransform, so the
 * subclass's settings override the chained ones.
 */
package cn.garteno.acg.me.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Des：ViewPager切换动画基类
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    /**
     * May be null, in which case only onTransform runs.
     */
    protected ViewPager.PageTransformer nextTransformer = MinimalPageTransformer.DEFAULT;
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        if (nextTransformer != null) {
            nextTransformer.transformPage(page, position);
        }
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);

}
