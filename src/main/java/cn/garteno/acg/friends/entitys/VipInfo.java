/*
 * UserInfo made into a type 0 ViewModel, with an initial string that VipInfoComparator sorts on
 * and a ticket count starting at 0.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.UserInfo;

public class VipInfo extends UserInfo implements ViewModel{

    /**
     * 索引关键字
     */
    public String initial;

    public int ticketCount = 0;

    @Override
    public int getViewModelType() {
        return 0;
    }

}
