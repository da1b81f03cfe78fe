/*
 * Serializable record of one video: its id, name, file path, cover image, play count and barrage
 * count.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 视频
 */
public class Video implements Serializable {
    /**
     * Fixed at 1 so that saved copies stay readable.
     */
    private static final long serialVersionUID = 1L;
    /**
     *视频ID
     */
    public int    id;
    /**
     *视频名称
     */
    public String name;
    /**
     *视频地址
     */
    public String path;
    /**
     *封面图片
     */
    public String pic;
    /**
     *播放次数
     */
    public int    playCount;
    /**
     *弹幕次数
     */
    public int    barrageCount;
}
