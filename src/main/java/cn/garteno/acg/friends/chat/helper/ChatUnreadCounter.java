package cn.garteno.acg.friends.chat.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The count of friend applications not yet seen, kept in preferences.
 */
public class ChatUnreadCounter {

    private final SharedPreferences prefs;

    public ChatUnreadCounter(Context context) {
        prefs = context.getSharedPreferences("chat_unread", Context.MODE_PRIVATE);
    }

    public void setUnreadCount(int count) {
        prefs.edit().putInt("new_friend_unread", count).apply();
    }
}
