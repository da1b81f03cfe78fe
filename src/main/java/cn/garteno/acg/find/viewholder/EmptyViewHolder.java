/*
 * Holder for an empty list item. bind does nothing, so the row shows only its inflated layout and
 * ignores the view model.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;

/**
 * 空的item viewHolder
 */
public class EmptyViewHolder  extends ViewModelHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {

    }
}
