/*
 * AppCompat base screen that plays the theme's close animation on finish and tints the status bar
 * whenever a layout id is set. It also has helpers that wire a shared title bar by view id:
 * tv_title, img_title_back, favorite and confirm_button. Subclasses override checkArguments to
 * reject bad input, which finishes the screen. The title-bar helpers search the current layout, so
 * they must be called after setContentView. Only setRightText and setTitle(int) accept a layout
 * without the matching view.
 */
package cn.garteno.acg.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.find.entities.TitleBarInterface;
import cn.garteno.toolkit.statusbar.StatusBarCompat;

public class BaseActivity extends AppCompatActivity {

    private ActivityTransition transition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before checkArguments, so the finish() it may trigger has animations to apply.
        transition = new ActivityTransition();
        transition.loadAnimations(this);
        if (!checkArguments(savedInstanceState)) {
            // finish() does not end onCreate; subclass code after super.onCreate still runs.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish() to take effect for this close.
        transition.applyTransition(this);
    }

    protected boolean checkArguments(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, on every call with a layout id.
        setStatusBarColor();
    }

    protected void setStatusBarColor(){
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statusbar_mask_color));
    }

    protected void setTitleRes(int resId){
        // The layout must contain tv_title and img_title_back; the back arrow closes the screen
        // through the animated finish().
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(resId);
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void setRightText(int resId, View.OnClickListener listener) {

        // The only helper that accepts a missing view, leaving the layout unchanged in that case.
        TextView rightTextView = (TextView) findViewById(R.id.tv_date_picker_complete);
        if (rightTextView != null) {
            rightTextView.setText(resId);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(listener);
        }
    }

    /**
     * The layout must contain favorite; the callback runs on each tap.
     */
    protected void setFavoriteAction( final TitleBarInterface titleBarInterface) {
        ImageView favorite = (ImageView) findViewById(R.id.favorite);
        favorite.setVisibility(View.VISIBLE);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBarInterface.callbackFunc();
            }
        });
    }

    protected void hideConfirmButton( ) {
        Button confirm_button = (Button) findViewById(R.id.confirm_button);
        confirm_button.setVisibility(View.GONE);
    }

    protected void setConfirmButton(int textId, final TitleBarInterface titleBarInterface) {
        Button confirm_button = (Button) findViewById(R.id.confirm_button);
        confirm_button.setText(textId);
        confirm_button.setVisibility(View.VISIBLE);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBarInterface.callbackFunc();
            }
        });
    }

    /**
     * Only swaps the drawable; the view is returned so callers can change it further.
     */
    protected ImageView updateFavoriteIcon( final boolean isSelected) {
       ImageView favorite = (ImageView) findViewById(R.id.favorite);
        if (isSelected) {
            favorite.setImageResource(R.drawable.selected_news_good);
        } else {
            favorite.setImageResource(R.drawable.unselected_news_good);
        }
        return favorite;
    }

    /**
     * An overload, not an override: it fills only the title-bar view and leaves the window title
     * unchanged, unlike setTitle(int) below.
     */
    protected void setTitle(String titlle){
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titlle);
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /* The names the screens use for setTitleRes and setTitle(String). */

    protected void setTitleText(int resId) {
        setTitleRes(resId);
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    protected void setHeaderTitle(int resId) {
        setTitleRes(resId);
    }

    protected void setHeaderTitle(String title) {
        setTitle(title);
    }

    protected void setPageTitle(int resId) {
        setTitleRes(resId);
    }

    /** Also shows the title in the layout's title bar, when it has one. */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The window title is always set. The bar text is set only when the layout has tv_title,
        // so this call is harmless before setContentView or with a layout that has no bar.
        if (findViewById(R.id.tv_title) != null) {
            setTitleRes(titleId);
        }
    }
}
