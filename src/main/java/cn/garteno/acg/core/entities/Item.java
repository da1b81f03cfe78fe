/*
 * Serializable order line: SKU, goods name and picture, current and original price, quantity and
 * properties. Its isComment flag is a boxed Boolean, so it can be null, and a bare boolean test on
 * it throws in that case. As a ViewModel it reports type 0.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;

/**
 * 订单子项
 */
public class Item implements ViewModel, Serializable {

    private static final long serialVersionUID = 1L;

    public int itemId;
    public int skuId;
    public String goodsName;
    public String goodsPic;
    public int price;
    public int originalPrice;
    public int quantity;
    public String propertys;
    /**
     * 是否评论
     */
    public Boolean isComment;
    @Override
    public int getViewModelType() {
        return 0;
    }
}
