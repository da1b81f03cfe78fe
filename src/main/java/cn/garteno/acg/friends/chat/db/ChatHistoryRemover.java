package cn.garteno.acg.friends.chat.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

/**
 * The friends kept on this device for the chat screens and friend lists (table FriendInfo).
 */
public class ChatHistoryRemover {

    private final LiteOrm orm = LiteOrm.newSingleInstance(ChatManager.getInstance().getContext(), DataLoader.DB_NAME);

    public List<FriendInfo> getFriendInfos() {
        return orm.query(FriendInfo.class);
    }

    public List<FriendInfo> queryFriends() {
        return getFriendInfos();
    }

    /** Replaces the stored friends with the given list. */
    public void saveFriends(List<FriendInfo> friends) {
        orm.deleteAll(FriendInfo.class);
        orm.insert(friends);
    }

    public void delete(String userId) {
        orm.delete(WhereBuilder.create(FriendInfo.class).where("userId=?", userId));
    }
}
