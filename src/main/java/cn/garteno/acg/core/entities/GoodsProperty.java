package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 商品属性
 */
public class GoodsProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    /**
     * value is an int code and valueName its text, both taken as given.
     */
    public int value;
    public String valueName;
}
