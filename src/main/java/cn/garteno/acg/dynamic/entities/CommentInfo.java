/*
 * A Comment that also acts as a ViewModel; an instance initializer sets its type number to 272,
 * and getViewModelType returns that number.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Comment;

public class CommentInfo extends Comment implements ViewModel {
	public int CommentType;
	{
	    CommentType = 272;
	}
	@Override
	public int getViewModelType() {
		return CommentType;
	}

}
