/*
 * Gives the inherited SystemMessage data the ViewModel contract at type 0; SysMsgViewHolder casts
 * its bound items to this class.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.SystemMessage;

public class SysMsgModel extends SystemMessage implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
