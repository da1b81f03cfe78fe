/*
 * View model with no fields that reports view model type 0.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.common.entity.ViewModel;

public class ChatSearch implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
