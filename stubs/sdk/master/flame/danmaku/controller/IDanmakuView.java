// Stand-in for DanmakuFlameMaster 0.4.x (not served by Maven Central; a renderer): a plain stand-in that keeps what is added and shown.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        void onDanmakuClick(BaseDanmaku latest);

        void onDanmakuClick(IDanmakus danmakus);
    }

    boolean isPrepared();

    boolean isPaused();

    void stop();

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    boolean isShown();

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    IDanmakus getCurrentVisibleDanmakus();
}
