/*
 * Gives the inherited SupportMe data the ViewModel contract, so SupportMeViewHolder can bind it as
 * type 0.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.SupportMe;

public class SupportInfo extends SupportMe implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
