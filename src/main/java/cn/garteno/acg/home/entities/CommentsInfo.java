/*
 * Paging request: an id, a page size and the current page number.
 */
package cn.garteno.acg.home.entities;

/**
 * <p>Description: 评论分页数据</p>
 */

public class CommentsInfo {
	public int id;
	public int pageSize;
	public int currentPage;
}
