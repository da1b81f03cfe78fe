/*
 * Drives a danmaku view for two sources: comment lists (mode 0) and video barrages (mode 1). The
 * constructor converts dp sizes to pixels. Then configure builds a DanmakuContext whose drawer is
 * BarrageDrawer, or a plain SimpleTextCacheStuffer in mode 1, and both share drawerHandler. Lists
 * go through setCommentList or setVideoBarrages, which hand them to a parser and call prepare,
 * while single comments are added directly with a time 1200 ahead of the view's clock. When the
 * library prepares a danmaku whose text is Spanned, loadTarget fetches its avatar with Picasso,
 * and BarrageTarget swaps the image into the text.
 */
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;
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
    /**
     * Null after destroy; the lifecycle methods check for that and then do nothing.
     */
    private IDanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Created by the first call to setCommentList or setVideoBarrages and reused by every later
     * call.
     */
    private BaseDanmakuParser commentParser;
    private long lastTime = 0;

    /**
     * 弹幕类型
     * 0   对评论(评论列表)的弹幕        1  对视频(视频时间戳)的弹幕
     */
    private int mode;

    /**
     * Defaults to mode 0, so comments are drawn with BarrageDrawer.
     */
    public BarrageProvider(IDanmakuView dmakuView, Context context) {
        this(dmakuView, context, 0);
    }

    public BarrageProvider(IDanmakuView dmakuView, Context context, int mode) {
        this.danmakuView = dmakuView;
        this.context = context;
        this.mode = mode;
        // The sizes must be in pixels before configure and the drawers read them.
        loadDimensions(context);
        configure();
    }

    /**
     * Converts each dp field to pixels in place. It runs once, from the constructor; a second call
     * would convert values that are already in pixels.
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
     * Holds each image target under the danmaku's identity hash, so two pending comments from one
     * user each keep their own target.
     */
    private Map<Integer, Target> targets = new HashMap<Integer, Target>();
    /**
     * Bound to the thread that constructs the provider. loadTarget posts Picasso calls here, and
     * destroy clears them.
     */
    private Handler handler = new Handler();

    /**
     * Hooks that the library calls for each danmaku: prepareDrawing starts the avatar load, and
     * releaseResource drops that danmaku's target.
     */
    private BaseCacheStuffer.Proxy drawerHandler = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
                // Only Spanned text carries the "bitmap" placeholder span that BarrageTarget
                // replaces, so other danmaku never start an avatar load.
                loadTarget(danmaku);
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            Log.i("BarrageProvider", "remove mTargetMap:" + targets.size());
            targets.remove(System.identityHashCode(danmaku));
        }
    };

    /**
     * The target goes into the map before the request is posted, so it stays strongly reachable
     * while Picasso, which keeps targets only weakly, is loading into it.
     */
    private void loadTarget(final BaseDanmaku danmaku) {
        final BarrageTarget target = new BarrageTarget(danmaku, danmakuView, textSize);
        Log.i("BarrageProvider", "put mTargetMap:" + targets.size());
        targets.put(System.identityHashCode(danmaku), target);
        // prepareDrawing may run on a worker thread, so the Picasso request is posted to the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("BarrageProvider", "url:" + danmaku.tag + ",text:" + danmaku.text);
                // tag holds the avatar path set by addComment or CommentBarrageParser; with no
                // tag, the placeholder avatar stays.
                if (danmaku.tag != null) {
                    // resize uses textSize, the avatar edge in pixels, so the loaded image matches
                    // the placeholder bounds set in buildCommentText.
                    Picasso.with(context).load(RestDataSource.buildUrl((String) danmaku.tag)).centerCrop().resize(textSize, textSize).transform(new CircleTransform())
                            .into(target);
                }
            }
        });
    }

    /**
     * Comment-mode drawer: it draws a rounded background behind each danmaku and an extra outline
     * for the user's own comments.
     */
    private class BarrageDrawer extends SpannedCacheStuffer {

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        /**
         * One Paint is reused for every background, so drawBackground resets its style and color
         * on each call because the outline pass leaves it in STROKE.
         */
        final Paint paint = new Paint();

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xb2000000);

            // The top, left and bottom are inset by strokeWidth, while the right edge moves by
            // rightPadding minus strokeWidth. With left 0, paintWidth 200, strokeWidth 14 and
            // rightPadding 12, the box spans from 14 to 198.
            canvas.drawRoundRect(new RectF(strokeWidth + left,
                    strokeWidth + top,
                    left + danmaku.paintWidth
                            - strokeWidth + rightPadding,
                    top + danmaku.paintHeight
                            - strokeWidth), cornerRadius, cornerRadius, paint);
            // addComment copies isSelf into isGuest, so only the user's own comments get this 4 px
            // outline over the same rounded rectangle.
            if (danmaku.isGuest) {
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xfffb7299);
                canvas.drawRoundRect(new RectF(strokeWidth + left,
                        strokeWidth + top,
                        left + danmaku.paintWidth
                                - strokeWidth + rightPadding,
                        top + danmaku.paintHeight
                                - strokeWidth), cornerRadius, cornerRadius, paint);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void configure() {
        // Keys are danmaku types; type 1, which every danmaku here is created with, is capped at 5
        // lines.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);
        // Overlap prevention is switched on for types 1 and 5.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Mode 1 keeps the library's plain drawer, so video barrages get no background; any other
        // mode uses BarrageDrawer.
        SimpleTextCacheStuffer drawer = mode == 1 ? new SimpleTextCacheStuffer() : new BarrageDrawer();

        danmakuContext = DanmakuContext.create();
        // drawerHandler is attached in both modes, so whether an avatar loads depends only on the
        // text being Spanned.
        danmakuContext.setDanmakuStyle(0, new float[0]).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.0f).setScaleTextSize(scale)
                .setCacheStuffer(drawer, drawerHandler)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        // Without a view, only the context is built; callbacks, click listeners and the drawing
        // cache are skipped.
        if (null != danmakuView) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    Log.i("devtag", "---------------------mDanmakuView prepared ");
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {
                    Log.i("BarrageProvider", "drawingFinished");
                    // Only comment mode reacts here, with the same resume() call that resume() makes.
                    if (mode == 0) {
                        danmakuView.resume();
                    }
                }
            });
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.i("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.i("DFM", "onDanmakuClick text:" + latest.text);
                }

            });
            ((View) danmakuView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            // The view must also be a DanmakuView for the showFPS cast that follows.
            danmakuView.enableDanmakuDrawingCache(true);
            ((DanmakuView) danmakuView).showFPS(false);
        }
    }

    // 挂起，弹幕不消失，但不走动
    public void pause() {
        // pause is forwarded only once the view is prepared.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    // 唤醒
    public void resume() {
        if (danmakuView != null) {
            Log.i("devtag", "BarrageProvider resumeBarrage isPrepared " + danmakuView.isPrepared() + " isPaused " + danmakuView.isPaused());
        }
        // Resumes only a prepared view that is paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    // 销毁弹幕
    public void destroy() {
        // Pending avatar posts are dropped before the view is released, so none of them run
        // against a released view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (danmakuView != null) {
            Log.i("devtag", "BarrageProvider destroyBarrrage --------------------");
            // dont forget release!
            danmakuView.release();
            // Clearing the field turns every later null-checked call into a no-op.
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
            danmakuView.show();
        }
    }

    // 隐藏弹幕
    public void hide() {
        if (danmakuView != null) {
            danmakuView.hide();
        }
    }

    // 退出弹幕
    public void stop() {
        if (danmakuView != null) {
            danmakuView.stop();
        }
    }

    public boolean isPrepared() {
        return danmakuView != null ? danmakuView.isPrepared() : false;
    }

    /**
     * Adds a comment from the saved user and does nothing when no user is stored. It needs a view,
     * because the time is read from it.
     */
    public void addUserComment(String text, boolean islandscape, boolean appendCategory) {
        User user = AppPreferences.getUser(context);
        if (user == null) {
            return;
        }
        BarrageComment comment = new BarrageComment(user.userId, 0, user.avatar, text);
        // Scheduled 1200 past the view's current time, so at 5000 the comment gets time 6200.
        comment.time = danmakuView.getCurrentTime() + 1200;
        // isSelf becomes isGuest in addComment, and BarrageDrawer outlines danmaku with isGuest
        // set.
        comment.isSelf = true;
        addComment(comment);
    }

    /**
     * Adds plain text with no avatar span, red border and a density-based size. It needs a view
     * for the current time.
     */
    public void addLocalComment(String text) {
        Log.i("devtag", "BarrageProvider mDanmakuView " + danmakuView);
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        // If getDensity() returns 1.0, the size is 24 × 0.4 = 9.6; the same formula as VideoBarrageParser.
        float textSizeInt = 24 * (danmakuContext.getDisplayer().getDensity() - 0.6f);
        danmaku.textSize = textSizeInt;
        danmaku.textColor = -1;
        danmaku.borderColor = Color.RED;
        danmaku.textShadowColor = 0;
        DanmakuUtils.fillText(danmaku, text);
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Builds a type-1 danmaku with the default header as a placeholder avatar; the real avatar
     * replaces it later through prepareDrawing and BarrageTarget.
     */
    private void addComment(BarrageComment comment) {

        final BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);

        Log.i("devtag", "CommentAdaterData data " + comment);
        danmaku.userId = comment.userId;
        danmaku.isGuest = comment.isSelf;
        danmaku.text = buildCommentText(context.getResources().getDrawable(R.drawable.default_header), comment.text);
        // The avatar path stays in tag until loadTarget reads it.
        danmaku.tag = comment.avatarUrl;
        danmaku.padding = padding;
        // Priority 1, against 0 for the danmaku built by CommentBarrageParser.
        danmaku.priority = 1;
        danmaku.isLive = false;

        lastTime += 120 + Math.random() * (600 - 120 + 1);
        // Uses the time the caller set on the comment.
        danmaku.time = comment.time;
        danmaku.textSize = textScale;
        danmaku.textColor = -1;
        danmaku.textShadowColor = 0;

        danmakuView.addDanmaku(danmaku);
    }

    /**
     * The text starts with the literal "bitmap" covered by an image span, followed by a space and
     * the comment. BarrageTarget depends on that six-character prefix when it swaps in the image.
     */
    private SpannableStringBuilder buildCommentText(Drawable bitmap, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
        // Bounds are set on the Drawable itself, so the image is drawn at textSize by textSize
        // pixels.
        bitmap.setBounds(0, 0, textSize, textSize);
        builder.setSpan(new CenteredImageSpan(bitmap), 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(" ");
        builder.append(text);
        return builder;
    }

    /**
     * The parser is created on the first call only; each call replaces its list and prepares the
     * view again with it.
     */
    public void setCommentList(List<CommentAdapterData> list) {
        if (commentParser == null) {
            // The padding value is passed as the textColor argument, which the parser writes into
            // danmaku.padding.
            commentParser = new CommentBarrageParser(context, textSize, padding, textScale);
        }
        if (danmakuView != null && commentParser != null) {
            ((CommentBarrageParser) commentParser).setComments(list);
            danmakuView.prepare(commentParser, danmakuContext);
        }
    }

    /**
     * Video barrages take their times from the data instead of from the view clock.
     */
    public void setVideoBarrages(List<VideoBarrage> barrages) {
        if (commentParser == null) {
            commentParser = new VideoBarrageParser(context, textSize);
        }
        if (danmakuView != null && commentParser != null) {
            ((VideoBarrageParser) commentParser).setBarrages(barrages);
            danmakuView.prepare(commentParser, danmakuContext);
        }
    }

}
