/*
 * Serializable barrage message holding the sender's user id and nickname and the message text.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 弹幕
 */
public class Barrage implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;
    public String nickname;
    public String content;
}
