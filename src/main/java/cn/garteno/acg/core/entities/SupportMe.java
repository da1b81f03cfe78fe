/*
 * Serializable support record: who gave it, which post it was on and when. The nested objects are
 * built at creation.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 赞我的数据
 */
public class SupportMe implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public UserInfo userInfo = new UserInfo();
    public TrendsInfo trendsInfo = new TrendsInfo();
    public long supportTime;
}
