/*
 * Response with one page of SKUs: the paging object plus the SKU list.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class GoodsSkuPack extends ResponeData{
    public Page page;
    public List<GoodsSku> goodsSkus;
}
