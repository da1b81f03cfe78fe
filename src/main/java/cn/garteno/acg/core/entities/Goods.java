/*
 * Serializable goods record tied to a shop id. Its pictures, properties and description are each
 * held as a single string.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

public class Goods implements Serializable {

    private static final long serialVersionUID = 1L;

    public int goodsId;
    public int shopId;
    public String pics;
    public String propertys;
    public String description;
}
