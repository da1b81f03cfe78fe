/*
 * Serializable news item: name, picture, description, support and comment counts, creation time,
 * and the viewer's isSupport flag.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 二次元信息
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String pic;
    public String description;
    public int supportCount;
    public int commentCount;
    public long ctime;
    /**
     * 0:未点赞;1:已点赞
     */
    public int isSupport;
}
