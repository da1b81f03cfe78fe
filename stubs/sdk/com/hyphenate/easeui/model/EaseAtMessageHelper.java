// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): tells whether a
// group conversation holds an unread message that mentions the current user. A mention is the
// message attribute "em_at_list": comma-separated user names, or "ALL".
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class EaseAtMessageHelper {
    private static final String ATTR_AT_LIST = "em_at_list";
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    private EaseAtMessageHelper() {
    }

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean hasAtMeMsg(String groupId) {
        String me = EMClient.getInstance().getCurrentUser();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (me == null || conversation == null) {
            return false;
        }
        for (EMMessage m : conversation.getAllMessages()) {
            if (m.direct() != EMMessage.Direct.RECEIVE || !m.isUnread()) {
                continue;
            }
            String list = m.getStringAttribute(ATTR_AT_LIST, null);
            if (list == null) {
                continue;
            }
            for (String name : list.split(",")) {
                String n = name.trim();
                if (n.equals(me) || n.equalsIgnoreCase("ALL")) {
                    return true;
                }
            }
        }
        return false;
    }
}
