/*
 * Response for one goods item, bundling the goods, its shop and its list of SKUs.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.Goods;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Shop;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class GoodsModel extends ResponeData {
    public Goods goods;
    public Shop shop;

    public List<GoodsSku> goodsSkus;
}
