/*
 * Order data entity made a view model so it can be listed as a TYPE_GOODS_ORDER_INFO row.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.OrderData;

public class OrderDataBean extends OrderData implements ViewModel {

    @Override
    public int getViewModelType() {
        return FindType.TYPE_GOODS_ORDER_INFO;
    }
}
