package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 视频弹幕
 */
public class VideoBarrage implements Serializable {
    /**
     * Kept at 1; changing it breaks deserializing VideoBarrage objects written earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     *视频时间
     */
    public int    time;
    /**
     *弹幕内容
     */
    public String content;
    /**
     *弹幕效果 0:普通 1:浮动 2:流动 3:倒车
     */
    public int    showType;
    /**
     *用户ID
     */
    public int    userId;
    /**
     *用户昵称
     */
    public String nickname;
    /**
     *用户头像
     */
    public String avatar;
}
