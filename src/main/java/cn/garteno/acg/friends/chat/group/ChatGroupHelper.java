package cn.garteno.acg.friends.chat.group;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * Group chats of the logged-in chat user. Before another log-in the groups of the previous user
 * are dropped from memory, so the next user's conversation list does not show them.
 */
public class ChatGroupHelper {

    private static ChatGroupHelper instance;

    public static synchronized ChatGroupHelper getInstance() {
        if (instance == null) {
            instance = new ChatGroupHelper();
        }
        return instance;
    }

    public void clearGroups() {
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), false);
            }
        }
    }
}
