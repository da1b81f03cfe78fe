// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry). Groups are made and
// joined on a chat server, and there is none here, so this device knows no group: getGroup answers
// null and callers fall back to the conversation id.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Loads the groups kept on this device into memory; there are none to load. */
    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }
}
