/*
 * Serializable pair of a convention category's integer type code and its display name.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 漫展分类
 */
public class ComicType implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String name;
}
