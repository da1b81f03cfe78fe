/*
 * Binds the mall category row by passing the goods tags of a MallCategory to the item view, which
 * must be a CategoryListView that renders the list itself.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.entities.MallCategory;
import cn.garteno.acg.find.widget.CategoryListView;

/**
 * 商城-分类
 */
public class CategoryViewHolder extends ViewModelHolder {

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        MallCategory category = (MallCategory) viewModel;

        ((CategoryListView) itemView).setListData(category.goodsTags);
    }
}
