/*
 * Serializable carousel entry: a picture, plus a link whose kind is set by the integer linkType.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 轮播图
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pic;
    public int linkType;
    public String link;
}
