/*
 * Applies only a 0.999 horizontal scale to each page. DEFAULT is the shared instance that
 * BasePageTransformer chains before subclass transforms.
 */
package cn.garteno.acg.me.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MinimalPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer DEFAULT = new MinimalPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
