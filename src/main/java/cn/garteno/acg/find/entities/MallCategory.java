/*
 * View model for a category block whose tags are CategoryListView items; it reports TYPE_CATEGORY,
 * the same code as GoodsInfoData.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.find.widget.CategoryListView;

import java.util.List;

public class MallCategory implements ViewModel {

    public List<CategoryListView.CategoryItem> goodsTags;

    @Override
    public int getViewModelType() {
        return FindType.TYPE_CATEGORY;
    }
}
