/*
 * Serializable record of a nearby user: id, identity, avatar, nickname, integer distance, report
 * time and user type.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 周边用户信息
 */
public class AroundUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;
    public int identity;
    public String avatar;
    public String nickname;
    public int distance;
    public long reportTime;
    public int userType;
}
