/*
 * A response with one page of CommentAdapterData rows and its Page, the same row type ACGModel
 * embeds.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * <p>Description: 评论</p>
 */

public class CommentsPack extends ResponeData {
	private static final long serialVersionUID = 1L;
	public Page page;
	public List<CommentAdapterData> comments;
}
