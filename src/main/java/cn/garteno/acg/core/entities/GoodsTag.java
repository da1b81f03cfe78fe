/*
 * Serializable goods tag with an id, a name and two picture strings, pic1 and pic2.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 商品标签
 */
public class GoodsTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String pic1;
    public String pic2;
}
