/*
 * Static status bar helpers with two approaches. setStatusBarColor paints the bar in a color
 * darkened by alpha: directly on Lollipop and later, or on KitKat by adding a colored view to the
 * decor view and making the content fit system windows. applyStatusBar and its aliases put content
 * under a see-through bar on Lollipop and later, choose the bar color and icon style, and pad a
 * title bar once, marking it with a tag so later calls skip it.
 */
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

    public static void setStatusBarColor(Activity activity, int colorId) {
        // The default alpha 112 keeps 143/255 of each channel, about 56 percent, so the color is
        // darkened by about 44 percent.
        setStatusBarColor(activity, colorId, 112);
    }

    public static void setStatusBarColor(Activity activity, int colorId, int alpha) {
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag has to be cleared, or the system ignores setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColors(colorId, alpha));
        } else if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(activity, colorId, alpha);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Added to the decor view rather than the content, so it covers the top of the window;
            // calling this again adds another view.
            decorView.addView(statusBarView);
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
        // The content's first child is cast to ViewGroup, so the layout root must be one;
        // fitsSystemWindows then pads it below the translucent bar.
        ViewGroup mChildView = (ViewGroup) contentView.getChildAt(0);
        mChildView.setFitsSystemWindows(true);
        mChildView.setClipToPadding(true);
    }

    private static int getStatusBarHeight(Context context) {
        int statusBarHeightResourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
    }

    /**
     * colorId is used as a packed RGB color with its alpha byte ignored; each channel is scaled by
     * 1 - alpha/255, rounded, and made fully opaque. Example: 0x3366CC with alpha 112 gives factor
     * 0.5608, so 51 becomes 29, 102 becomes 57 and 204 becomes 114, giving 0xFF1D3972.
     */
    private static int blendColors(int colorId, int alpha) {
        final float factor = 1 - (alpha / 255f);
        int red = (int) ((colorId >> 16 & 0xff) * factor + 0.5);
        int green = (int) ((colorId >> 8 & 0xff) * factor + 0.5);
        int blue = (int) ((colorId & 0xff) * factor + 0.5);
        return 255 << 24 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Lays the content under a see-through status bar (black at the given alpha, 0 = clear) and
     * pads the title bar by the status bar's height so its content stays below it.
     */
    public static void setTranslucentForView(Activity activity, int alpha, View titleBar) {
        // Color 0 makes light false, so the bar is black at the given alpha: alpha 0 gives a clear
        // bar, and alpha 100 gives 0x64000000.
        applyStatusBar(activity, 0x000000, alpha, 0x000000, titleBar);
    }

    public static void applyStatusBar(Activity activity, int alpha, View titleBar) {
        // Same as setTranslucentForView; the five-argument overload is the one that takes a color.
        setTranslucentForView(activity, alpha, titleBar);
    }

    public static void setColorWithTitleBar(Activity activity, int alpha, View titleBar) {
        // Same as setTranslucentForView.
        setTranslucentForView(activity, alpha, titleBar);
    }

    /**
     * Like setTranslucentForView with a bar of the given color and alpha (255 = opaque). Where
     * dark status bar icons are available (API 23+) a light bar gets them; older systems show
     * maskColor instead, so the white icons stay readable.
     */
    public static void applyStatusBar(Activity activity, int color, int alpha, int maskColor, View titleBar) {
        // Below Lollipop nothing happens, including the title bar padding.
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These flags replace all of the decor view's system UI flags, so an earlier light status
        // bar bit is dropped unless it is set again below.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Light means visible with a non-black RGB. Example: color 0xFFFFFF with alpha 255 on API
        // 23 gets dark icons and bar 0xFFFFFFFF; on API 21 the bar shows opaque maskColor.
        boolean light = alpha > 0 && (color & 0xffffff) != 0;
        if ( light && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // Only the low 24 bits of color are kept, and alpha supplies the top byte, so alpha
            // must be in 0 to 255 to fit.
            window.setStatusBarColor((alpha << 24) | (color & 0xffffff));
        } else {
            window.setStatusBarColor(light ? (0xff000000 | maskColor) : (alpha << 24));
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // The tag is set before padding, so a later call with the same title bar skips it; the
        // added padding is never removed.
        if ( titleBar != null && titleBar.getTag(R_TAG_PADDED) == null ) {
            titleBar.setTag(R_TAG_PADDED, Boolean.TRUE);
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    /** Marks a title bar already padded, so repeated calls do not pad it again. */
    private static final int R_TAG_PADDED = cn.garteno.acg.R.id.status_bar_padded;
}
