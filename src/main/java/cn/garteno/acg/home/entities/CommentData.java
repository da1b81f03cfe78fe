/*
 * Plain pair of a target id and comment text.
 */
package cn.garteno.acg.home.entities;

/**
 * <p>Description: 评论，添加评论params</p>
 */

public class CommentData {
	public int id;
	public String content;
}
