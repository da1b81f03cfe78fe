// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry). Chat rooms live on a
// chat server, and there is none here, so this device knows no room: getChatRoom answers null and
// callers fall back to the conversation id.
package com.hyphenate.chat;

public class EMChatRoomManager {
    EMChatRoomManager() {
    }

    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }
}
