package cn.garteno.acg.friends.chat.entities;

import cn.garteno.acg.core.http.ResponeData;

/**
 * Reply of friend/acceptFriendApply; only the reply code is read.
 */
public class FriendModel extends ResponeData {
    private static final long serialVersionUID = 1L;
}
