/*
 * Computes pixel sizes for common image layouts from the screen width and applies them to views'
 * layout params. Each size is computed on first use from AppPreferences.getScreenSize and
 * DensityUtils.dpToPx. It is then cached in a static field and reused for the rest of the process,
 * so a later change in screen width isn't picked up. A cached value of zero or less is recomputed
 * on the next call. The setView methods ignore non-positive sizes, so the view's layout stays
 * unchanged.
 */
package cn.garteno.acg.common.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garteno.acg.base.util.AppPreferences;

import com.umeng.socialize.utils.Log;

/**
 * 快速设置常用的适配图片尺寸
 */
public class ImageFitter {

    private static int tileHeight = 0;
    private static int bannerHeight = 0;
    private static int halfWidth = 0;
    private static int smallImageWidth = 0;
    private static int gridItemWidth = 0;
    private static int twoThirdsWidth;
    private static int cardHeight = 0;
    private static int spareValue = 0;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int thirdWidth = 0;//约1/3屏幕宽度
    private static int largeImageWidth = 0;//510*750

    //设置平铺imageView的高度
    public static void fitTileImage(ImageView imageView) {
        if (imageView != null) {
            Context activity = imageView.getContext();
            if (tileHeight <= 0) {
                // Removes four 10dp gaps and scales a third of the rest by 306/224; on a 1080 px
                // screen with 30 px per 10dp, (1080 - 120) * 306 / 3 / 224 = 437. Multiplying
                // before dividing keeps the integer result from losing precision.
                tileHeight = (AppPreferences.getScreenSize(activity).x
                        - DensityUtils.dpToPx(activity, 10) * 4) * 306 / 3 / 224;
            }

            setViewHeight(imageView, tileHeight);
        }
    }

    //设置3个平铺网格的view的高度和宽度，因为坐标、右侧需要距离父容器边距和内外间距
    public static void fitGridImage(ImageView imageView) {
        if (imageView != null) {
            Context activity = imageView.getContext();
            // Shares tileHeight with fitTileImage through the same formula and recomputes both
            // fields if either is unset; with the same numbers, 960 / 3 gives a width of 320.
            if (tileHeight <= 0 || thirdWidth <= 0) {
                int screenWidth = AppPreferences.getScreenSize(activity).x;
                screenWidth = screenWidth - DensityUtils.dpToPx(activity, 10) * 4;
                tileHeight = screenWidth * 306 / 3 / 224;
                thirdWidth = screenWidth / 3;
            }
            setViewSize(imageView, thirdWidth, tileHeight);
        }
    }

    /**
     * 设置首页功能卡片图
     */
    public static void fitHomeFunImage(ImageView imageView) {
        if (imageView != null) {
            Context activity = imageView.getContext();
            if (bannerHeight <= 0) {
                int screenWidth = AppPreferences.getScreenSize(activity).x;
                screenWidth = screenWidth - DensityUtils.dpToPx(activity, 10) * 4;
                // Uses the same margins as the tiles but half the width at 200/346: 960 * 200 / 2
                // / 346 = 277.
                bannerHeight = screenWidth * 200 / 2 / 346;
            }
            Log.i("imgfit", "FitHomeFunImageView height " + bannerHeight);
            setViewHeight(imageView, bannerHeight);
        }
    }

    /**
     * 按屏幕宽度的280/750设置view高度
     */
    public static void fitSmallImage(View view) {
        if (view != null) {
            Context activity = view.getContext();
            if (smallImageWidth <= 0) {
                int screenWidth = AppPreferences.getScreenSize(activity).x;
                // On a 1080 px screen this gives 1080 * 280 / 750 = 403, which is applied as the
                // height.
                smallImageWidth = screenWidth * 280 / 750;
            }

            setViewHeight(view, smallImageWidth);
        }
    }

    /**
     * 按屏幕宽度的510/750设置view高度
     */
    public static void fitLargeImage(View view) {
        if (view != null) {
            Context activity = view.getContext();
            if (largeImageWidth <= 0) {
                int screenWidth = AppPreferences.getScreenSize(activity).x;
                // 1080 * 510 / 750 gives 734, applied as the height.
                largeImageWidth = screenWidth * 510 / 750;
            }

            setViewHeight(view, largeImageWidth);
        }
    }

    //设置小卡片的宽度
    public static int getGridItemWidth(Context activity) {
        if (gridItemWidth <= 0) {
            int screenWidth = AppPreferences.getScreenSize(activity).x;
            // Removes three 10dp gaps before dividing by three: (1080 - 90) / 3 = 330.
            gridItemWidth = (screenWidth - DensityUtils.dpToPx(activity, 10 * 3)) / 3;
        }
        return gridItemWidth;
    }

    //设置2/3宽度
    public static int getTwoThirdsWidth(Context activity) {
        if (twoThirdsWidth <= 0) {
            int screenWidth = AppPreferences.getScreenSize(activity).x;
            // Adds 15dp before dividing: (2160 + 45) / 3 = 735.
            twoThirdsWidth = (screenWidth * 2 + DensityUtils.dpToPx(activity, 5 * 3)) / 3;
        }

        return twoThirdsWidth;
    }

    //设置home page的card高度
    public static int getCardHeight(Context context) {
        if (cardHeight <= 0) {
            int screenWidth = AppPreferences.getScreenSize(context).x;
            // Removes two 10dp margins and scales by 400/692: (1080 - 60) * 400 / 692 = 589.
            cardHeight = (screenWidth - DensityUtils.dpToPx(context, 10 * 2)) * 400 / 692;
        }
        return cardHeight;
    }

    public static int fitHalfWidthImage(ImageView imageView) {
        if (imageView != null) {
            Context activity = imageView.getContext();
            if (halfWidth <= 0) {
                int screenWidth = AppPreferences.getScreenSize(activity).x;
                // Removes two 10dp margins and a 4dp gap, then halves: (1080 - 60 - 12) / 2 = 504,
                // set as the view's height and returned; a null view returns 0 and changes
                // nothing.
                halfWidth = (screenWidth - DensityUtils.dpToPx(activity, 10) * 2 - DensityUtils.dpToPx(activity, 4)) / 2;
            }

            setViewHeight(imageView, halfWidth);
            return halfWidth;
        }
        return 0;
    }

    public static int getScreenWidth(Context context){
        if (screenWidth <= 0){
            screenWidth = AppPreferences.getScreenSize(context).x;
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context context){
        if (screenHeight <= 0){
            screenHeight = AppPreferences.getScreenSize(context).y;
        }

        return screenHeight;
    }

    //设置view的宽度和高度
    public static void setViewSize(View view, int width, int height) {
        if (height > 0) {
            // 获取ImageView上的布局参数，可以强转
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // 设置宽度和高度
            params.width = width;
            params.height = height;
            // 重新添加给imageView
            view.setLayoutParams(params);

            Log.i("imgfit", "FitImageSize setLayoutParams " + params.width + " X " + params.height);
        }
    }

    //设置view的宽度
    public static void setViewWidth(View view, int width) {
        // Height is left as it was and only logged.
        if (width > 0) {
            // 获取ImageView上的布局参数，可以强转
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // 设置宽度
            params.width = width;
            // 重新添加给imageView
            view.setLayoutParams(params);

            Log.i("imgfit", "FitImageSize setLayoutParams " + params.width + " X " + params.height);
        }
    }

    //设置view的高度
    public static void setViewHeight(View view, int height) {
        if (height > 0) {
            // 获取ImageView上的布局参数，可以强转
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // 设置高度
            params.height = height;
            // 重新添加给imageView
            view.setLayoutParams(params);
        }
    }
}
