/*
 * Turns a list of video barrages into text-only danmaku. parse returns buildDanmakus, which places
 * each item at its own time multiplied by 1000 and sizes its text from the display density. No
 * avatar span is added.
 */
package cn.garteno.acg.common.barrage;

import android.content.Context;

import cn.garteno.acg.core.entities.VideoBarrage;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

public class VideoBarrageParser extends BaseDanmakuParser {

    private final String tag = "RecreationBarrageParser";

    private Context context;

    @Override
    protected IDanmakus parse() {
        return getDanmakus();
    }

    private static long lastTime = 0;

    private final int maxWidth = 1;
    private final int maxHeight = 0;
    private final boolean scrollable = true;
    private final boolean fixed = false;
    private final int width = 120;
    private final int height = 600;
    private int textSize;
    private int textColor = 0xffffff;

    private List<VideoBarrage> barrages;

    public VideoBarrageParser(Context context, int textSize) {
        this.context = context;
        this.textSize = textSize;
        lastTime = 0;
    }

    public Danmakus getDanmakus() {
        return buildDanmakus();
    }

    public void setBarrages(List<VideoBarrage> answers) {
        this.barrages = answers;
    }

    private Danmakus buildDanmakus() {

        final Danmakus danmakus = new Danmakus();
        // A null or empty list yields an empty collection, not null.
        if (this.barrages == null) {
            return danmakus;
        }
        final int size = barrages.size();
        if (size <= 0) {
            return danmakus;
        }

        for (int i = 0; i < size; i++) {
            final BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(1, mContext);
            // A time of 3 becomes 3000 on the danmaku timeline, so items keep their own timing
            // instead of random spacing.
            danmaku.time = barrages.get(i).time * 1000;
            // If mDispDensity is 1.0, the size is 24 × (1.0 − 0.6) = 9.6, matching addLocalComment.
            float textSizeInt = 24 * (mDispDensity - 0.6f);
            danmaku.textSize = textSizeInt;
            danmaku.textColor = -1;
            danmaku.borderColor = 0;
            danmaku.textShadowColor = 0;
            // The text is the item's content with no image prefix.
            DanmakuUtils.fillText(danmaku, barrages.get(i).content);
            // index records the item's position in the source list.
            danmaku.index = i;
            danmaku.setTimer(mTimer);
            danmakus.addItem(danmaku);
        }

        return danmakus;
    }

}
