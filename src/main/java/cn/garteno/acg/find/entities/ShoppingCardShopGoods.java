/*
 * Cart entry made a view model so it can be shown as a TYPE_SHOP_GOODS row.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Cart;

public class ShoppingCardShopGoods extends Cart implements ViewModel {

    public int getViewModelType() {
        return FindType.TYPE_SHOP_GOODS;
    }

}
