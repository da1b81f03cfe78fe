/*
 * Serializable entertainment item: picture and media path, name, play and barrage counts, a source
 * code and the viewer's isSupport flag.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 娱乐
 */
public class Recreation implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String pic;
    public String path;
    public String name;
    public int playCount;
    public int barrageCount;
    public int source;
    /**
     * 0:未点赞;1:已点赞
     */
    public int isSupport;
}
