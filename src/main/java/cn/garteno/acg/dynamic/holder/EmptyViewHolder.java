/*
 * A holder that shows its inflated view as it is; bind writes nothing to it.
 */
package cn.garteno.acg.dynamic.holder;

import android.view.View;

import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;

public class EmptyViewHolder extends ClickableViewHolder {

    public EmptyViewHolder(View view, OnItemClickListener mListener) {
        // The listener argument is not passed to the superclass; the one-argument constructor is
        // used instead.
        super(view);
    }

    @Override
    public void bind(ViewModel mode, int position) {

    }
}
