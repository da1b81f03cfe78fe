// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): contact requests of
// the local chat replacement, kept on this device for the logged-in user.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** Records a contact request from the current user to username, with the given reason. */
    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null) {
                throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "not logged in");
            }
            if (TextUtils.isEmpty(username)) {
                throw new HyphenateException(EMClient.ERROR_INVALID_USER_NAME, "user name is empty");
            }
            if (username.equals(me)) {
                throw new HyphenateException(EMClient.ERROR_INVALID_USER_NAME, "cannot add yourself");
            }
            client.store().saveContact(me, username, reason);
        }
    }
}
