/*
 * Wraps an item view that needs no data. The constructor only passes the view to ViewModelHolder,
 * and bind ignores both the item and its position.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;

/**
 * @Description: 空ViewHolder，不绑定数据
 */
public class EmptyViewHolder extends ViewModelHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bind(ViewModel item, int position) {
    }


}
