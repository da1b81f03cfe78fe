/*
 * Refund record that can be shown as a list row; all data comes from Refund and it reports view
 * type 0.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Refund;

public class RefundInfo extends Refund implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }

}
