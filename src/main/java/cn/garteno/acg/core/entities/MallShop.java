/*
 * Serializable ViewModel of type 0 that groups a shop with the SKUs it lists. Both fields are
 * built at creation, so neither starts null.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallShop implements ViewModel, Serializable {

    private static final long serialVersionUID = 1L;

    public Shop shop = new Shop();
    public List<GoodsSku> goodsSkus = new ArrayList<>();

    @Override
    public int getViewModelType() {
        return 0;
    }
}
