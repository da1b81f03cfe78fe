package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

    /**
     * A new User holds 0 in sex, constellation, userType, identity and isWorker, which match none
     * of their listed codes. isFriend and isShield default to 0, meaning not a friend and not
     * shielded.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    public int userId;
    /**
     * ACG号
     */
    public int acgNo;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 别名
     */
    public String nickname;
    /**
     * 1:女 2:男
     */
    public int sex;
    /**
     * 和星座(数字表示)对应
     * (1:白羊座、2:金牛座、3:双子座、4:巨蟹座
     * 、5:狮子座、6:处女座、7:天秤座、8:天蝎座、9:射手座、
     * 10:摩羯座、11:水瓶座、12:双鱼座)
     */
    public int constellation;
    /**
     * 用户类型  2：半用户  1：全用户
     */
    public int userType;
    /**
     * 是否为好友  0：否  1：是
     */
    public int isFriend;
    /**
     * 身份类型 1：真实身份  2：隐身  3：化身
     */
    public int identity;

    /**
     * 是否屏蔽 0：未屏蔽 1：已屏蔽
     */
    public int isShield;

    /**
     * 头像
     */
    public String avatar;
    /**
     * 生日
     */
    public long birthday;

    /**
     * 1 不是打工身份 2 是打工身份
     */
    public int isWorker;

    /**
     * qq openId
     */
    public String qqOpenId;

    /**
     * 微信openId
     */
    public String wechatOpenId;

    /**
     * 微博openId
     */
    public String weiboOpenId;

}
