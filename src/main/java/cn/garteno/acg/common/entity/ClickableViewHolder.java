/*
 * Forwards clicks on a holder's item view to an OnItemClickListener, together with the holder's
 * current adapter position. Clicks are wired only when the two-argument constructor gets a
 * non-null listener.
 */
package cn.garteno.acg.common.entity;

import android.view.View;

import cn.garteno.acg.common.listener.OnItemClickListener;

/**
 * 点击回调的 ViewHolder
 */
public abstract class ClickableViewHolder extends ViewModelHolder {

    private OnItemClickListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                final int position = ClickableViewHolder.this.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, seen while the holder has no adapter position,
                // so such clicks are dropped.
                if (position != -1) {
                    listener.onItemClick(v, position);
                }
            }
        }
    };

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public ClickableViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            this.listener = listener;
            itemView.setOnClickListener(clickListener);
        }
    }

}
