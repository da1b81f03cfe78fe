package cn.garteno.acg.common.barrage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.VideoBarrage;
import cn.garteno.acg.home.activity.CenteredImageSpan;
import cn.garteno.acg.home.entities.CommentAdapterData;

import com.f.a.ac;
import com.f.a.t;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.b.a.a.i;
import master.flame.danmaku.b.a.a.j;
import master.flame.danmaku.b.a.l;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕接口
 */
public class BarrageProvider {

    private final int maxWidth = 120;
    private final int maxHeight = 600;

    private final float scale = 1.2f;
    /**
     * 弹幕头像图片大小，单位DPI
     */
    private int textSize = 18;
    /**
     * 弹幕背景填充距离，单位DPI
     */
    private int padding = 8;
    /**
     * 弹幕背景内缩距离，单位DPI
     */
    private int strokeWidth = 7;
    /**
     * 弹幕圆角，单位DPI
     */
    private int cornerRadius = 11;
    /**
     * 弹幕右侧超出部分大小，单位DPI
     */
    private int rightPadding = 6;


    /**
     * 弹幕文字大小，单位DPI
     */
    private float textScale = 10;
    private final float alpha = 1f;
    private Context context;
    private master.flame.danmaku.a.f danmakuView;
    private master.flame.danmaku.b.a.a.c_2 danmakuContext;
    private master.flame.danmaku.b.b.a_2 commentParser;
    private long lastTime = 0;

    /**
     * 弹幕类型
     * 0   对评论(评论列表)的弹幕        1  对视频(视频时间戳)的弹幕
     */
    private int mode;

    public BarrageProvider(master.flame.danmaku.a.f dmakuView, Context context) {
        this(dmakuView, context, 0);
    }

    public BarrageProvider(master.flame.danmaku.a.f dmakuView, Context context, int mode) {
        this.danmakuView = dmakuView;
        this.context = context;
        this.mode = mode;
        loadDimensions(context);
        configure();
    }

    /**
     * Converts the dp defaults to pixels once. A second call would convert the already converted
     * values again.
     */
    private void loadDimensions(Context context) {
        textSize = DensityUtils.dpToPx(context, textSize);
        padding = DensityUtils.dpToPx(context, padding);
        strokeWidth = DensityUtils.dpToPx(context, strokeWidth);
        cornerRadius = DensityUtils.dpToPx(context, cornerRadius);
        textScale = DensityUtils.dpToPx(context, textScale);
        rightPadding = DensityUtils.dpToPx(context, rightPadding);
    }

    /**
     * Holds each image target under the danmaku's x value; addComment sets that from the user id,
     * so two pending comments from one user share a slot and the later one replaces the earlier.
     */
    private Map<Integer, ac> targets = new HashMap<Integer, ac>();
    private Handler handler = new Handler();

    private master.flame.danmaku.b.a.a.b_2.a_2 drawerHandler = new master.flame.danmaku.b.a.a.b_2.a_2() {
        @Override
        public void a(master.flame.danmaku.b.a.c_2 danmaku, boolean fromWorkerThread) {
            // Only danmakus whose text is Spanned get an avatar load.
            if (danmaku.c instanceof Spanned) {
                loadTarget(danmaku);
            }
        }

        @Override
        public void a(master.flame.danmaku.b.a.c_2 danmaku) {
            Log.i("BarrageProvider", "remove mTargetMap:" + targets.size());
            targets.remove(danmaku.x);
        }
    };

    private void loadTarget(final master.flame.danmaku.b.a.c_2 danmaku) {
        final BarrageTarget target = new BarrageTarget(danmaku, danmakuView, textSize);
        Log.i("BarrageProvider", "put mTargetMap:" + targets.size());
        targets.put(danmaku.x, target);
        // The load is posted to handler, which belongs to the looper of the thread that built this
        // provider, so callbacks from a worker thread still start loading there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("BarrageProvider", "url:" + danmaku.a + ",text:" + danmaku.c);
                // Without an avatar URL nothing is loaded and the default header stays.
                if (danmaku.a != null) {
                    // The image is requested at textSize square, the same size as the placeholder
                    // bounds from buildCommentText.
                    t.a(context).a(RestDataSource.buildUrl(danmaku.a)).c().a(textSize, textSize).a(new CircleTransform())
                            .a(target);
                }
            }
        });
    }

    private class BarrageDrawer extends j {

        @Override
        public void a(master.flame.danmaku.b.a.c_2 danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.a(danmaku, paint, fromWorkerThread);
        }

        final Paint paint = new Paint();

        @Override
        public void a(master.flame.danmaku.b.a.c_2 danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        @Override
        public void a(master.flame.danmaku.b.a.c_2 danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // Translucent black fill, alpha 0xb2 of 0xff.
            paint.setColor(0xb2000000);

            // Left, top and bottom are inset by strokeWidth, but the right edge reaches
            // rightPadding past the inset; with the defaults at density 1 (7 and 6) the right edge
            // is left + o - 1.
            canvas.drawRoundRect(new RectF(strokeWidth + left,
                    strokeWidth + top,
                    left + danmaku.o
                            - strokeWidth + rightPadding,
                    top + danmaku.p
                            - strokeWidth), cornerRadius, cornerRadius, paint);
            // addComment copies isSelf into z, so only the user's own comments get this 4 px
            // outline over the same rounded rectangle.
            if (danmaku.z) {
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xfffb7299);
                canvas.drawRoundRect(new RectF(strokeWidth + left,
                        strokeWidth + top,
                        left + danmaku.o
                                - strokeWidth + rightPadding,
                        top + danmaku.p
                                - strokeWidth), cornerRadius, cornerRadius, paint);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void configure() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Mode 1 uses a plain i; every other mode uses BarrageDrawer with its rounded backgrounds.
        i drawer = mode == 1 ? new i() : new BarrageDrawer();

        danmakuContext = master.flame.danmaku.b.a.a.c_2.a();
        danmakuContext.a(0, new float[0]).a(false).b(1.0f).a(scale)
                .a(drawer, drawerHandler)
                .a(maxLinesPair)
                .b(overlappingEnablePair);

        if (null != danmakuView) {
            danmakuView.setCallback(new master.flame.danmaku.a.c_2.a_2() {
                @Override
                public void b() {
                    Log.i("devtag", "---------------------mDanmakuView prepared ");
                }

                @Override
                public void a(master.flame.danmaku.b.a.e timer) {

                }

                @Override
                public void a(master.flame.danmaku.b.a.c_2 danmaku) {

                }

                @Override
                public void a() {
                    Log.i("BarrageProvider", "drawingFinished");
                    // Only comment mode reacts here, with the same e() call that resume() makes.
                    if (mode == 0) {
                        danmakuView.e();
                    }
                }
            });
            danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.a.f.a_2() {

                @Override
                public void a(l danmakus) {
                    Log.i("DFM", "onDanmakuClick danmakus size:" + danmakus.a());
                }

                @Override
                public void a(master.flame.danmaku.b.a.c_2 latest) {
                    Log.i("DFM", "onDanmakuClick text:" + latest.c);
                }

            });
            ((View) danmakuView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            danmakuView.a(true);
            ((DanmakuView) danmakuView).b(false);
        }
    }

    // 挂起，弹幕不消失，但不走动
    public void pause() {
        // Pausing is skipped until the view reports it is prepared.
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    // 唤醒
    public void resume() {
        if (danmakuView != null) {
            Log.i("devtag", "BarrageProvider resumeBarrage isPrepared " + danmakuView.a() + " isPaused " + danmakuView.b());
        }
        // Resumes only a prepared view for which b() is true.
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.e();
        }
    }

    // 销毁弹幕
    public void destroy() {
        if (handler != null) {
            // Pending avatar loads are dropped before the view is released. Afterwards danmakuView
            // is null, so the null-checked methods do nothing, while addUserComment and
            // addLocalComment must not be called.
            handler.removeCallbacksAndMessages(null);
        }
        if (danmakuView != null) {
            Log.i("devtag", "BarrageProvider destroyBarrrage --------------------");
            // dont forget release!
            danmakuView.f();
            danmakuView = null;
        }
    }

    // 是否没被隐藏
    public boolean isShowing() {
        return danmakuView != null ? danmakuView.isShown() : false;
    }

    // 显示弹幕
    public void show() {
        if (danmakuView != null) {
            danmakuView.g();
        }
    }

    // 隐藏弹幕
    public void hide() {
        if (danmakuView != null) {
            danmakuView.h();
        }
    }

    // 退出弹幕
    public void stop() {
        if (danmakuView != null) {
            danmakuView.c();
        }
    }

    public boolean isPrepared() {
        return danmakuView != null ? danmakuView.a() : false;
    }

    /**
     * Nothing is added when no user is stored.
     */
    public void addUserComment(String text, boolean islandscape, boolean appendCategory) {
        User user = AppPreferences.getUser(context);
        if (user == null) {
            return;
        }
        BarrageComment comment = new BarrageComment(user.userId, 0, user.avatar, text);
        // Scheduled 1200 after the view's current time and marked as the user's own, so
        // BarrageDrawer outlines it.
        comment.time = danmakuView.getCurrentTime() + 1200;
        comment.isSelf = true;
        addComment(comment);
    }

    public void addLocalComment(String text) {
        Log.i("devtag", "BarrageProvider mDanmakuView " + danmakuView);
        master.flame.danmaku.b.a.c_2 danmaku = danmakuContext.t.a(1, danmakuContext);
        danmaku.b = danmakuView.getCurrentTime() + 1200;
        // If g() returns 1.0, the size is 24 × 0.4 = 9.6; the same formula as VideoBarrageParser.
        float textSizeInt = 24 * (danmakuContext.b().g() - 0.6f);
        danmaku.k = textSizeInt;
        danmaku.f = -1;
        danmaku.l = Color.RED;
        danmaku.i = 0;
        master.flame.danmaku.b.d.b_2.a(danmaku, text);
        danmakuView.a(danmaku);
    }

    private void addComment(BarrageComment comment) {

        final master.flame.danmaku.b.a.c_2 danmaku = danmakuContext.t.a(1, danmakuContext);

        Log.i("devtag", "CommentAdaterData data " + comment);
        danmaku.x = comment.userId;
        danmaku.z = comment.isSelf;
        danmaku.c = buildCommentText(context.getResources().getDrawable(R.drawable.default_header), comment.text);
        danmaku.a = comment.avatarUrl;
        danmaku.m = padding;
        danmaku.n = 1;
        danmaku.v = false;

        lastTime += 120 + Math.random() * (600 - 120 + 1);
        danmaku.b = comment.time;
        danmaku.k = textScale;
        danmaku.f = -1;
        danmaku.i = 0;

        danmakuView.a(danmaku);
    }

    /**
     * The "bitmap" prefix is the placeholder that BarrageTarget strips by length when the real
     * avatar arrives.
     */
    private SpannableStringBuilder buildCommentText(Drawable bitmap, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
        bitmap.setBounds(0, 0, textSize, textSize);
        builder.setSpan(new CenteredImageSpan(bitmap), 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(" ");
        builder.append(text);
        return builder;
    }

    /**
     * The parser is created only once per provider, so use either setCommentList or
     * setVideoBarrages; once one parser exists, the other method's cast fails.
     */
    public void setCommentList(List<CommentAdapterData> list) {
        if (commentParser == null) {
            commentParser = new CommentBarrageParser(context, textSize, padding, textScale);
        }
        if (danmakuView != null && commentParser != null) {
            ((CommentBarrageParser) commentParser).setComments(list);
            danmakuView.a(commentParser, danmakuContext);
        }
    }

    public void setVideoBarrages(List<VideoBarrage> barrages) {
        if (commentParser == null) {
            commentParser = new VideoBarrageParser(context, textSize);
        }
        if (danmakuView != null && commentParser != null) {
            ((VideoBarrageParser) commentParser).setBarrages(barrages);
            danmakuView.a(commentParser, danmakuContext);
        }
    }

}
