/*
 * Shop entity reused as a view model for a TYPE_SHOP_TITLE row.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Shop;

public class ShoppingCardShopTitle extends Shop implements ViewModel {

    public int getViewModelType() {
        return FindType.TYPE_SHOP_TITLE;
    }

}
