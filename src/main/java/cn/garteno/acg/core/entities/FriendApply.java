/*
 * Serializable friend request with the applicant's id, avatar, nickname and message, the request
 * id and the user type.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 添加好友申请
 */
public class FriendApply implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;
    public String avatar;
    public String nickname;
    public String content;
    public int id;
    public int userType;
}
