/*
 * Serializable cart line that ties a SKU id and quantity to a status, with a GoodsSku field built
 * at creation.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 购物车
 */
public class Cart implements Serializable {

    private static final long serialVersionUID = 1L;

    public int cartId;
    public int quantity;
    public int skuId;
    public int status;
    public GoodsSku goodsSku = new GoodsSku();
}
