/*
 * Serializable view model holding only a goods type code. It reports TYPE_CATEGORY, the same code
 * that MallCategory uses.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;

public class GoodsInfoData implements ViewModel, Serializable {
    /**
     *
     * 商品信息
     */
    private static final long serialVersionUID = 1L;
    public int goodsType;

    public GoodsInfoData() {
    }

    @Override
    public int getViewModelType() {
        return FindType.TYPE_CATEGORY;
    }
}
