/*
 * Serializable guide-page entry: an image path and type, plus a link whose kind is set by
 * linkType.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 引导页
 */
public class GuidePage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public int type;
    public int linkType;
    public String link;
}
