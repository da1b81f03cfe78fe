/*
 * Serializable friend entry: friend and user ids, identity, nickname, avatar, an initial string
 * and user type.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 好友
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    public int friendId;
    public int userId;
    public int identity;
    public String nickname;
    public String avatar;
    public String initial;
    public int userType;
}
