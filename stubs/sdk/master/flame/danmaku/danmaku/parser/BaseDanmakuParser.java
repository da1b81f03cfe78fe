// Stand-in for DanmakuFlameMaster 0.4.x (not served by Maven Central; a renderer): a plain stand-in that keeps what is added and shown.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.AbsDisplayer;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected DanmakuContext mContext;
    protected DanmakuTimer mTimer;
    protected float mDispDensity = 1f;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        mDanmakus = null;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    /**
     * Only the density is taken here; the library's parser also keeps the displayer and its size.
     */
    public BaseDanmakuParser setDisplayer(AbsDisplayer displayer) {
        mDispDensity = displayer.getDensity();
        return this;
    }

    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
