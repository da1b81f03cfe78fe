// Stand-in for EaseUI, the Hyphenate chat UI kit as modified by this app (not served by any
// registry): a chat user's display profile, with the app's extra userType.
package com.hyphenate.easeui.domain;

public class EaseUser {
    /** The app's user kind (drives the badge on the avatar). */
    public int userType;

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** An image URL, or a drawable resource id written as a number. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
