package cn.garteno.acg.common.barrage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import cn.garteno.acg.home.activity.CenteredImageSpan;

import com.f.a.ac;
import com.f.a.t;

public class BarrageTarget implements ac {

    private final String tag = "TargetByBarrage";
    private master.flame.danmaku.b.a.c_2 danmaku;
    private master.flame.danmaku.a.f danmakuView;

    private int size;

    public BarrageTarget(master.flame.danmaku.b.a.c_2 danmaku, master.flame.danmaku.a.f view, int size) {
        this.danmaku = danmaku;
        this.danmakuView = view;
        this.size = size;
        Log.i("Barrage", tag + " bitmap height " + size);
    }

    /**
     * Rebuilds the text with the loaded bitmap in front. The current text must start with the
     * six-character "bitmap" prefix; shorter text makes substring throw, and any other prefix
     * loses its first six characters.
     */
    @Override
    public void a(Bitmap bitmap, t.d_2 arg1) {
        SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        CenteredImageSpan span = new CenteredImageSpan(bitmapDrawable);
        // Bounds match the size requested for the image load.
        bitmapDrawable.setBounds(0, 0, size, size);
        builder.setSpan(span, 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(danmaku.c.toString().substring("bitmap".length()));

        danmaku.c = builder;
        Log.i("devtag", "danmaku text " + danmaku.c);

        // Without a view the text is replaced but nothing is redrawn.
        if (danmakuView != null) {
            danmakuView.a(danmaku, false);
        }
    }

    /**
     * Left empty, so the text keeps its default header image.
     */
    @Override
    public void a(Drawable drawable) {

    }

    @Override
    public void b(Drawable drawable) {

    }

}
