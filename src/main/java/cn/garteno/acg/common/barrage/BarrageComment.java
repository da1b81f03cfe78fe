/*
 * Plain data for one comment barrage, which BarrageProvider.addComment copies field by field into
 * a danmaku.
 */
package cn.garteno.acg.common.barrage;

/**
 * 用于构建评论弹幕
 */
public class BarrageComment {

    public int userId;
    public int type;

    public String avatarUrl;
    public String text;
    public boolean isSelf;  //是否自己消息
    /**
     * Timeline position of the comment; addUserComment sets it 1200 past the view's current time.
     */
    public long time;

    public BarrageComment(int userId, int type, String avatarUrl, String text) {
        this.userId = userId;
        this.type = type;
        this.avatarUrl = avatarUrl;
        this.text = text;
    }

    public BarrageComment() {
    }
}
