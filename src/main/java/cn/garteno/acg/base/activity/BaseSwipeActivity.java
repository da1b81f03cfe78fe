/*
 * Swipe-back base screen that plays the theme's close animation on finish. It offers an
 * onContentViewReady hook after each setContentView(int) and a title helper that accepts layouts
 * without a title bar. setTitle(int) also fills that bar.
 */
package cn.garteno.acg.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.swipeback.SwipeBackActivity;

public class BaseSwipeActivity extends SwipeBackActivity {

    private ActivityTransition transition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transition = new ActivityTransition();
        transition.loadAnimations(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so it replaces the default close animation.
        transition.applyTransition(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout inflation; the default does nothing.
        onContentViewReady();
    }

    protected void onContentViewReady(){}

    /**
     * Both views are optional; a layout without them is left unchanged.
     */
    protected void setTitleRes(int resId) {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(resId);
        }

        ImageView mImg_Back = (ImageView) findViewById(R.id.img_title_back);
        if (mImg_Back != null) {
            mImg_Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /** Also shows the title in the layout's title bar. */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // No tv_title check is needed here because setTitleRes checks for the view itself.
        setTitleRes(titleId);
    }
}
