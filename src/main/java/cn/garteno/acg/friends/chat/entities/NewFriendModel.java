/*
 * Carries the list of friend applications in a server reply, alongside the fields inherited from
 * ResponeData.
 */
package cn.garteno.acg.friends.chat.entities;

import java.util.List;

import cn.garteno.acg.core.http.ResponeData;

/**
 * Reply of friend/getFriendApplys.
 */
public class NewFriendModel extends ResponeData {
    private static final long serialVersionUID = 1L;

    public List<FriendApplyInfo> friendApplys;
}
