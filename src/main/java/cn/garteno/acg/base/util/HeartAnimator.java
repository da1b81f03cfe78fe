/*
 * Plays a one-second "like" animation: a heart image rises and drifts from a given view, growing
 * and fading as it goes. attachTo must be called first to add the hidden heart to a
 * RelativeLayout; otherwise startFrom throws. startFrom stores the start view's position in the
 * parent's coordinates in the shared location array, builds the animator on first use, cancels any
 * running run and starts again. Each frame reads location and the animated fraction to set
 * position, scale and alpha.
 */
package cn.garteno.acg.base.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

/**
 *  喜欢动画
 */
public class HeartAnimator {
    private Context context;
    private ImageView heartView;
    /**
     * Built once by setupAnimator and reused for every later startFrom call.
     */
    private ValueAnimator animator;

    /**
     * Position of the start view relative to the heart's parent, written by startFrom and read on every frame.
     */
    private int[] location = new int[2];

    public HeartAnimator(Context ctx) {
        context = ctx;
    }

    /** 添加到父布局中 **/
    public void attachTo(RelativeLayout parent) {
        // The heart starts GONE, and no layout rules are set because its place is set each frame
        // with setX/setY.
        heartView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        heartView.setLayoutParams(lp);
        heartView.setScaleType(ImageView.ScaleType.CENTER);
        heartView.setImageResource(R.drawable.icon_acg_info_heart);
        heartView.setVisibility(View.GONE);
        parent.addView(heartView);
    }

    private void setupAnimator() {

        // 动画进度 0~1
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);

        // The same 50 dp is used for both horizontal drift and vertical rise.
        int scrollHeight = DensityUtils.dpToPx(context, 50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                Log.i("kzhu", "heartAddAnim onAnimationUpdate " + location[0] +" "+value);
                // value^0.4 climbs faster than value, so the heart rises before it drifts: at
                // value 0.5 the curve is about 0.76, so it has risen 38 dp of 50 but moved only 25
                // dp sideways, which traces an arc.
                float curve = (float) Math.pow(value, 0.4);

                heartView.setX(location[0] + value * scrollHeight);
                heartView.setY(location[1] - curve * scrollHeight);
                // Scale grows linearly from 0.8 at the start to 2.8 at the end.
                heartView.setScaleX(0.8f + (value * 2));
                heartView.setScaleY(0.8f + (value * 2));
                // Alpha runs from 1.4 at value 0 down to 0.2 at value 1, for example 0.8 at value
                // 0.5.
                heartView.setAlpha(0.2f + (1 - value) * 1.2f);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                heartView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heartView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Hiding on cancel matters because startFrom cancels before restarting, and
                // onAnimationStart then makes the heart visible again.
                heartView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 动画开始。
    public void startFrom(View startVie) {
        if(startVie == null|| heartView ==null) {
            throw new NullPointerException("startVie  is null or imgHeart is null please addImageView first");
        }

        // Screen coordinates minus the parent's screen coordinates give the start position in the
        // parent's space, which is what setX/setY expect.
        startVie.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        ((View) heartView.getParent()).getLocationOnScreen(parentLocation);
        location[0] -= parentLocation[0];
        location[1] -= parentLocation[1];
        if(animator == null) {
            setupAnimator();
        }
        if(animator !=null) {
            // Cancelling first makes repeated taps restart from fraction 0 instead of continuing
            // the current run.
            animator.cancel();
        }
        animator.start();
    }

}
