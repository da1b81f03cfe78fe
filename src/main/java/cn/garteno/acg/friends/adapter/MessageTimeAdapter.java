/*
 * Recycler adapter in which every row, whatever its view type, is a SysMsgViewHolder over the
 * item_message_time layout. The holder gets the inherited listener and is bound to the inherited
 * item at its position.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.friends.holder.SysMsgViewHolder;

public class MessageTimeAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public MessageTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder)holder, position);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        // The cast in onBindViewHolder holds because createItemHolder returns only ViewModelHolder
        // instances.
        holder.bind(items.get(position), position);
    }

    public ViewModelHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SysMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_time, parent, false),
                listener);
    }

}
