/*
 * Base holder whose subclasses fill their views from a ViewModel in bind, given the item's
 * position.
 */
package cn.garteno.acg.common.entity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用以绑定 ViewModel 的 ViewHolder
 */
public abstract class ViewModelHolder extends RecyclerView.ViewHolder {

    public ViewModelHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ViewModel vm, int position);

}
