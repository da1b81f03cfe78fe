/*
 * Serializable checkout group for one shop: the shop id, an integer shopPrice, the Shop itself and
 * its cart lines, which start as an empty list.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付的信息
 */
public class OrderData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shopId;
    public int shopPrice;

    public Shop shop = new Shop();
    public List<Cart> carts = new ArrayList<>();
}
