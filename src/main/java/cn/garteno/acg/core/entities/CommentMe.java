/*
 * Bundles a comment made to the user, the user's own comment and the related post. All three are
 * built at creation.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 评论我的
 */
public class CommentMe implements Serializable {

    private static final long serialVersionUID = 1L;

    public Comment commentMe = new Comment();
    public Comment myComment = new Comment();
    public TrendsInfo trendsInfo = new TrendsInfo();
}
