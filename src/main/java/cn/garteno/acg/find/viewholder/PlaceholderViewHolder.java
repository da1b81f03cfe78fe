/*
 * Clickable holder that shows its inflated layout unchanged. initView and bind are both empty, so
 * the only behaviour is the listener passed to the ClickableViewHolder base.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;

public class PlaceholderViewHolder extends ClickableViewHolder {
    public PlaceholderViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        initView(itemView);
    }

    public void initView(View itemView) {

    }

    @Override
    public void bind(ViewModel viewModel, int position) {

    }
}
