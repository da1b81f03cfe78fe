package cn.garteno.acg.common.barrage;

import android.content.Context;

import cn.garteno.acg.core.entities.VideoBarrage;

import java.util.List;

import master.flame.danmaku.b.a.l;

public class VideoBarrageParser extends master.flame.danmaku.b.b.a_2 {

    private final String tag = "RecreationBarrageParser";

    private Context context;

    @Override
    public l b() {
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

    public master.flame.danmaku.b.a.a.e getDanmakus() {
        return buildDanmakus();
    }

    public void setBarrages(List<VideoBarrage> answers) {
        this.barrages = answers;
    }

    private master.flame.danmaku.b.a.a.e buildDanmakus() {

        final master.flame.danmaku.b.a.a.e danmakus = new master.flame.danmaku.b.a.a.e();
        // A null or empty list gives an empty collection rather than an error.
        if (this.barrages == null) {
            return danmakus;
        }
        final int size = barrages.size();
        if (size <= 0) {
            return danmakus;
        }

        for (int i = 0; i < size; i++) {
            final master.flame.danmaku.b.a.c_2 danmaku = h.t.a(1, h);
            // Multiplied by 1000, so a time of 3 becomes 3000.
            danmaku.b = barrages.get(i).time * 1000;
            // If e is 1.0, the size is 24 × (1.0 − 0.6) = 9.6, matching addLocalComment.
            float textSizeInt = 24 * (e - 0.6f);
            danmaku.k = textSizeInt;
            danmaku.f = -1;
            danmaku.l = 0;
            danmaku.i = 0;
            master.flame.danmaku.b.d.b_2.a(danmaku, barrages.get(i).content);
            // The list index is stored on each danmaku, as in CommentBarrageParser.
            danmaku.r = i;
            danmaku.a(b);
            danmakus.a(danmaku);
        }

        return danmakus;
    }

}
