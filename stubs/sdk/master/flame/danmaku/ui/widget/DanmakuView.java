// Stand-in for DanmakuFlameMaster 0.4.x (not served by Maven Central; a renderer): a plain stand-in that keeps what is added and shown.
// prepare() takes the parser's danmakus at once and reports prepared; the clock runs between
// start/resume and pause/stop; added danmakus are kept; show/hide set the view's visibility.
// Nothing is drawn.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final DanmakuTimer timer = new DanmakuTimer();
    private Danmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private long startedAt;
    private long elapsed;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on the caller's thread and calls prepared() before returning; the library prepares on
     * its own draw thread.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        config.getDisplayer().setDensity(getResources().getDisplayMetrics().density);
        parser.setConfig(config).setTimer(timer).setDisplayer(config.getDisplayer());
        Danmakus kept = new Danmakus();
        IDanmakus parsed = parser.getDanmakus();
        if (parsed instanceof Danmakus) {
            kept.items().addAll(((Danmakus) parsed).items());
        }
        danmakus = kept;
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public void start() {
        resume();
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (!paused) {
            elapsed = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void release() {
        stop();
        prepared = false;
        danmakus = new Danmakus();
    }

    /**
     * The library's show and hide toggle danmaku drawing, not the view's visibility.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        item.setTimer(timer);
        danmakus.addItem(item);
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
    }

    @Override
    public long getCurrentTime() {
        timer.update(paused ? elapsed : elapsed + SystemClock.uptimeMillis() - startedAt);
        return timer.currMillisecond;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Ignored here; the library calls the listener when a danmaku is tapped.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    /** Every danmaku kept: those of the parser and those added since. */
    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        // The library returns only the danmakus on screen now.
        return danmakus;
    }
}
