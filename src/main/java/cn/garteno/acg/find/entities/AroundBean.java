/*
 * Nearby-user record from AroundUserInfo made usable as a list view model, with a fixed view type
 * of 0.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.AroundUserInfo;

//附近接受数据的bean
public class AroundBean extends AroundUserInfo implements ViewModel {
    @Override
    public int getViewModelType() {
        return 0;
    }
}
