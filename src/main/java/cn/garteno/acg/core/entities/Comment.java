/*
 * Serializable comment holding its text and time, the user it addresses, and an author UserInfo
 * built at creation.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int atUserId;
    public String atNickname;
    public long ctime;
    public String content;
    public UserInfo userInfo = new UserInfo();
}
