/*
 * A Comment usable as a list item; it returns a literal 0, which equals AcgType.TYPE_BANNER.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Comment;

public class CommentAdapterData extends Comment implements ViewModel {
    private static final long serialVersionUID = 1L;

    @Override
    public int getViewModelType() {
        return 0;
    }
}
