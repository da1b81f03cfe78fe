/*
 * Plays a fly-to-target animation on a child view. The view grows from 20% to full size, then
 * moves toward a destination while shrinking back to 20%; afterwards its translation is cleared
 * and this layout hides itself. Callers must set the target view first, then the destination
 * through setAfterLocation, then call startAnimation, because both later steps read the target
 * view.
 */
package cn.garteno.acg.find.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.garteno.acg.base.util.AppPreferences;

public class ShoppingCardAnimationLayout extends FrameLayout {
    public ShoppingCardAnimationLayout(Context context) {
        this(context, null);
    }

    public ShoppingCardAnimationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingCardAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View targetView;
    /**
     * Offsets from the screen centre to the destination's centre; afterY counts upward.
     */
    private int afterX;
    private int afterY;

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setAfterLocation(int[] location, int endWidth,int endHeight) {
        Point screenSize = AppPreferences.getScreenSize(targetView.getContext());
        Log.i("jdoe", "ShoppingCardAnimationLayout setAfterLocation location x " + location[0] + " y " + location[1]);
        // Example: a 1080 by 1920 screen, location (900, 100) and an end size of 60 by 60 give
        // afterX = 900+30-540 = 390 and afterY = 960-100-30 = 830. The offsets reach the
        // destination only when the untranslated view is centred on the screen.
        afterX = location[0] + endWidth / 2 - screenSize.x / 2;
        afterY = screenSize.y / 2 - location[1] - endHeight / 2;
        Log.i("jdoe", "ShoppingCardAnimationLayout setAfterLocation screenSize x " + screenSize.x + " y " + screenSize.y);
        Log.i("jdoe", "ShoppingCardAnimationLayout setAfterLocation afterX " + afterX + " afterY " + afterY);
    }

    public void startAnimation() {
        // Only a GONE layout is made visible; an INVISIBLE one stays hidden.
        if (getVisibility() == GONE)
            setVisibility(VISIBLE);

        // start translationX animation
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", 0,
                afterX);
        translationXAnimator.setDuration(800);
        // Accelerating X against a linear Y makes the path curve rather than run in a straight
        // line.
        translationXAnimator.setInterpolator(new AccelerateInterpolator());

        // start translationY animation
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0,
                -afterY);
        translationYAnimator.setDuration(800);
        translationYAnimator.setInterpolator(new LinearInterpolator());

        // start scaleX and scaleY animations
        ObjectAnimator scaleXEnlargeAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 0.2f,
                1.0f);
        scaleXEnlargeAnimator.setDuration(400);

        ObjectAnimator scaleYEnlargeAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 0.2f,
                1.0f);
        scaleYEnlargeAnimator.setDuration(400);

        ObjectAnimator scaleXShrinkAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f,
                0.2f);
        scaleXShrinkAnimator.setDuration(800);

        ObjectAnimator scaleYShrinkAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f,
                0.2f);
        scaleYShrinkAnimator.setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        // The 400 ms enlarge runs first, then the 800 ms move and shrink run together, for 1200 ms
        // in all.
        animatorSet.play(scaleXEnlargeAnimator)
                .with(scaleYEnlargeAnimator)
                .before(translationXAnimator);
        animatorSet.play(translationXAnimator)
                .with(translationYAnimator)
                .with(scaleXShrinkAnimator)
                .with(scaleYShrinkAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the translation is reset; scale stays at 0.2, and the next run sets it
                // again starting from 0.2.
                targetView.setTranslationX(0);
                targetView.setTranslationY(0);
                setVisibility(GONE);
            }
        });

        animatorSet.start();
    }
}
