package cn.garteno.toolkit.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class StatusBarCompat {

    /**
     * colorId is a packed color value, not a resource id.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        // The default alpha 112 darkens each channel to about 56 percent.
        setStatusBarColor(activity, colorId, 112);
    }

    public static void setStatusBarColor(Activity activity, int colorId, int alpha) {
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag must be cleared or setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColors(colorId, alpha));
        } else if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(activity, colorId, alpha);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Each call adds another bar view to the decor view. Below KitKat nothing is changed.
            decorView.addView(statusBarView);
            // The first content child must be a ViewGroup, or the cast throws.
            prepareContent(activity);
        }
    }

    private static View createStatusBarView(Activity activity, int colorId, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColors(colorId, alpha));
        return statusBarView;
    }

    private static void prepareContent(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup mChildView = (ViewGroup) contentView.getChildAt(0);
        mChildView.setFitsSystemWindows(true);
        mChildView.setClipToPadding(true);
    }

    private static int getStatusBarHeight(Context context) {
        int statusBarHeightResourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
    }

    private static int blendColors(int colorId, int alpha) {
        // Darkens toward black, e.g. alpha 112 gives factor 0.561, so channel 255 becomes 143.
        final float factor = 1 - (alpha / 255f);
        int red = (int) ((colorId >> 16 & 0xff) * factor + 0.5);
        int green = (int) ((colorId >> 8 & 0xff) * factor + 0.5);
        int blue = (int) ((colorId & 0xff) * factor + 0.5);
        // The input's alpha is dropped; the result is always fully opaque.
        return 255 << 24 | (red << 16) | (green << 8) | blue;
    }
}
