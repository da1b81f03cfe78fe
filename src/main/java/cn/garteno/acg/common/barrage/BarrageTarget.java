/*
 * Picasso target for one danmaku. When the avatar arrives, it replaces the placeholder image at
 * the start of the danmaku's text and asks the view to redraw that danmaku. The failure and
 * pre-load callbacks do nothing, so on failure the placeholder stays.
 */
package cn.garteno.acg.common.barrage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import cn.garteno.acg.home.activity.CenteredImageSpan;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class BarrageTarget implements Target {

    private final String tag = "TargetByBarrage";
    private BaseDanmaku danmaku;
    private IDanmakuView danmakuView;

    /**
     * Avatar edge in pixels; the loaded image gets size-by-size bounds.
     */
    private int size;

    public BarrageTarget(BaseDanmaku danmaku, IDanmakuView view, int size) {
        this.danmaku = danmaku;
        this.danmakuView = view;
        this.size = size;
        Log.i("Barrage", tag + " bitmap height " + size);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
        SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        CenteredImageSpan span = new CenteredImageSpan(bitmapDrawable);
        bitmapDrawable.setBounds(0, 0, size, size);
        builder.setSpan(span, 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Keeps everything after the six-character "bitmap" prefix, so "bitmap hi" keeps " hi".
        builder.append(danmaku.text.toString().substring("bitmap".length()));

        danmaku.text = builder;
        Log.i("devtag", "danmaku text " + danmaku.text);

        if (danmakuView != null) {
            // Redraws this danmaku so its cached rendering picks up the new text.
            danmakuView.invalidateDanmaku(danmaku, false);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

}
