// Stand-in for DanmakuFlameMaster 0.4.x (not served by Maven Central; a renderer): a plain stand-in that keeps what is added and shown.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public long time;
    public CharSequence text;
    public String[] lines;
    /** The app keeps an avatar URL here. */
    public Object tag;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int borderColor;
    public int padding;
    public byte priority;
    public float paintWidth;
    public float paintHeight;
    public int index;
    public boolean isLive;
    public int userId;
    public boolean isGuest;
    private final int type;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }
}
