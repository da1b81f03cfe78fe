/*
 * Response payload whose only own field is the list of FriendInfo entries.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

import java.util.List;

public class FriendsModel extends ResponeData {
    public List<FriendInfo> friends;
}
