// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): start-up options of
// the local chat replacement.
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    /** When true (the default), init() restores the user who was logged in when the app last ran. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
