/*
 * View-model wrapper over the core MallShop entity of the same name, reporting TYPE_SHOP.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;

public class MallShop extends cn.garteno.acg.core.entities.MallShop implements ViewModel {

    @Override
    public int getViewModelType() {
        return FindType.TYPE_SHOP;
    }
}
