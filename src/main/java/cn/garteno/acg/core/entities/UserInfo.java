package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * Kept at 1; changing it makes earlier serialized UserInfo copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     *用户ID
     */
    public int    userId;
    /**
     *用户名称
     */
    public String nickname;
    /**
     *用户头像
     */
    public String avatar;
    /**
     *用户身份不存在 0:普通 1:蓝V 2:黄V
     */
    public int    identity;
    /**
     *用户类型 不存在0:普通用户 1:认证用户 2:注销用户 3:封杀用户
     */
    public int    userType;
}
