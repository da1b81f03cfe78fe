/*
 * Serializable picture record: an id, width and height in wide and high, an original path and a
 * compressed path.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 图片信息
 */
public class PicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int wide;
    public int high;
    public String path;
    public String compressPath;
}
