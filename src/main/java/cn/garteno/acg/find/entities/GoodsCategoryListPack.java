/*
 * Response payload that adds a list of goods categories to ResponeData.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.GoodsCategory;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class GoodsCategoryListPack extends ResponeData {
    public List<GoodsCategory> goodsCategorys;
}
