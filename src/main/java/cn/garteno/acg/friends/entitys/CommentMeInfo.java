/*
 * Gives the inherited CommentMe data the ViewModel contract, so CommentMeViewHolder can bind it as
 * type 0.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.CommentMe;

public class CommentMeInfo extends CommentMe implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }
}
