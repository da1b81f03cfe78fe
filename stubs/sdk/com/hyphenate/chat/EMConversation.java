// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): the messages the
// logged-in user exchanged with one peer (or in one group or room), oldest first, kept on this
// device; read marks and removals are written through to the device store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final EMClient client;
    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(EMClient client, String conversationId, EMConversationType type) {
        this.client = client;
        this.conversationId = conversationId;
        this.type = type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }

    public String conversationId() {
        return conversationId;
    }

    /** The peer's user name, or the group or room id. */
    public String getUserName() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public int getUnreadMsgCount() {
        synchronized (client) {
            int n = 0;
            for (EMMessage m : messages) {
                if (m.isUnread()) {
                    n++;
                }
            }
            return n;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (client) {
            String owner = client.getCurrentUser();
            for (EMMessage m : messages) {
                if (m.isUnread()) {
                    m.setUnread(false);
                    if (owner != null) {
                        client.store().saveMessage(owner, m);
                    }
                }
            }
        }
    }

    public int getAllMsgCount() {
        synchronized (client) {
            return messages.size();
        }
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        synchronized (client) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** A copy of the message list, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (client) {
            return new ArrayList<>(messages);
        }
    }

    /** Removes one message from this conversation and from the device store. */
    public void removeMessage(String msgId) {
        synchronized (client) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(msgId)) {
                    messages.remove(i);
                    String owner = client.getCurrentUser();
                    if (owner != null) {
                        client.store().deleteMessage(owner, msgId);
                    }
                    return;
                }
            }
        }
    }

    /** Adds (or, for a resend, moves) a message in time order; called under the client lock. */
    void add(EMMessage message) {
        for (int j = 0; j < messages.size(); j++) {
            if (messages.get(j).getMsgId().equals(message.getMsgId())) {
                messages.remove(j);
                break;
            }
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
    }
}
