/*
 * Serializable pair of an entertainment category's type code and its name.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 娱乐分类
 */
public class RecreationType implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String name;
}
