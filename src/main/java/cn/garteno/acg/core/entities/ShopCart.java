/*
 * Serializable cart section for one shop, pairing its title entry with its goods entries. Both
 * fields start null until assigned.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.find.entities.ShoppingCardShopGoods;
import cn.garteno.acg.find.entities.ShoppingCardShopTitle;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺购物车
 */
public class ShopCart implements Serializable {

    private static final long serialVersionUID = 1L;
    public ShoppingCardShopTitle shop;
    public List<ShoppingCardShopGoods> carts;
}
