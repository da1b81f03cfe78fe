package cn.garteno.acg.friends.chat.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Friend;

/**
 * A friend as the lists and the local friend store hold it.
 */
public class FriendInfo extends Friend implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
