/*
 * Serializable summary of a post marked by a content type, with its text, a file string and an
 * author UserInfo built at creation.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 动态信息
 */
public class TrendsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * 内容类型  0：动态  1:二次元
     */
    public int type;
    public String content;
    public String file;
    public UserInfo userInfo = new UserInfo();
}
