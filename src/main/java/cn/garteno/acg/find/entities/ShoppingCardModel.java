/*
 * Shopping cart response holding an integer total price and a list of ShopCart entries.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.ShopCart;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class ShoppingCardModel extends ResponeData {
    public int countPrice;
    public List<ShopCart> shopCarts;

}
