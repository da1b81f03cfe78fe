/*
 * Turns a list of comments into danmaku for the library. parse returns buildDanmakus, which makes
 * one danmaku per comment from a placeholder avatar span and the comment content, and stores the
 * author's avatar path in tag for a later load. Comments are spaced along the timeline by random
 * steps counted in a static field that each new parser resets.
 */
package cn.garteno.acg.common.barrage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import cn.garteno.acg.R;
import cn.garteno.acg.home.activity.CenteredImageSpan;
import cn.garteno.acg.home.entities.CommentAdapterData;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class CommentBarrageParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        return getDanmakus();
    }

    /**
     * Shared by all instances and reset by the constructor. Each build continues from its current
     * value, so a second parse with the same parser starts after the last time of the first.
     */
    private static long lastTime = 0;

    private Context context;
    private int avatarSize;
    private int textColor;
    private float textScale;

    private final int maxWidth = 120;
    private final int maxHeight = 600;
    private List<CommentAdapterData> comments;

    public CommentBarrageParser(Context context, int avatarSize, int textColor, float textScale) {
        this.context = context;
        this.textColor = textColor;
        this.textScale = textScale;
        this.avatarSize = avatarSize;
        lastTime = 0;
    }

    public Danmakus getDanmakus() {
        return buildDanmakus();
    }

    public void setComments(List<CommentAdapterData> comments) {
        this.comments = comments;
    }

    private Danmakus buildDanmakus() {

        final Danmakus danmakus = new Danmakus();
        if (this.comments == null) {
            return danmakus;
        }
        final int size = comments.size();
        if (size <= 0) {
            return danmakus;
        }

        for (int i = 0; i < size; i++) {
            final BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(1, mContext);

            if (danmaku == null) {
                continue;
            }

            // Steps forward by 120 up to just under 601. The compound assignment truncates, so
            // starting from 0 with a random value of 0.5 the result is 360.
            lastTime += 120 + Math.random() * (600 - 120 + 1);

            danmaku.time = lastTime;
            danmaku.priority = 0;
            // Receives the value passed in as textColor.
            danmaku.padding = textColor;
            danmaku.textSize = textScale;
            danmaku.textColor = -1;
            danmaku.textShadowColor = 0;
            danmaku.isLive = false;

            final Drawable bitmap = context.getResources().getDrawable(R.drawable.default_header);
            SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
            bitmap.setBounds(0, 0, avatarSize, avatarSize);
            builder.setSpan(new CenteredImageSpan(bitmap), 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(" ");
            builder.append(comments.get(i).content);
            danmaku.text = builder;
            // The avatar path waits in tag until BarrageProvider's prepareDrawing starts the load.
            danmaku.tag = comments.get(i).userInfo.avatar;
            danmaku.index = i;
            danmaku.setTimer(mTimer);
            danmakus.addItem(danmaku);
        }

        return danmakus;
    }

}
