/*
 * Serializable barrage message for news content. It has the same fields as Barrage plus a showType
 * flag that separates pushed messages from current ones.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 二次元弹幕
 */
public class NewsBarrage implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;
    public String nickname;
    public String content;
    /**
     * 显示类型 0:推送  1:当前
     */
    public int showType;
}
