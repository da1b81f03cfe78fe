/*
 * A news detail response: id, picture, title, a UserInfo, timestamp as a long, body text, and
 * support and comment counts.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.ResponeData;

/**
 * <p>Description: 新闻详情model</p>
 */
public class NewsDetail extends ResponeData{
    public int id;
    public String pic;
    public String title;

    public UserInfo info;

    public long ctime;
    public String content;

    /**
     * 0是否已经支持
     */
    public int isSupport;
    /**
     * 支持 人数
     */
    public int supportCount;
    /**
     * 评论 人数
     */
    public int commentCount;
}
