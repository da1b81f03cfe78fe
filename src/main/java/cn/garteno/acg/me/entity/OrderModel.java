/*
 * Goods order that can be shown as a list row; all data comes from Order and it reports view type
 * 0.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Order;

public class OrderModel extends Order implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
