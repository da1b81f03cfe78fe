package cn.garteno.acg.core.entities;

import cn.garteno.acg.core.http.ResponeData;

/**
 * 消息数量
 */
public class MessagesCount extends ResponeData {

    /**
     * 评论我的新消息数量
     */
    public int unreadCommentCount;
    /**
     * 点赞我的新消息数量
     */
    public int unreadSupportCount;
    /**
     * 艾特我的新消息数量
     */
    public int unreadAtCount;
    /**
     * 未读的系统消息数量
     */
    public int unreadSystemMessageCount;
}
