/*
 * Response with a shop and its favorite state as an int.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.Shop;
import cn.garteno.acg.core.http.ResponeData;

public class ShopModel extends ResponeData {
    public Shop shop;
    public int isFavorite;

}
