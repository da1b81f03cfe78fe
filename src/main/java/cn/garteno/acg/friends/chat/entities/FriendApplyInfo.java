package cn.garteno.acg.friends.chat.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.FriendApply;

/**
 * A friend application as the new-friends list shows it.
 */
public class FriendApplyInfo extends FriendApply implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
