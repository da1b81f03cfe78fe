/*
 * Lists comments in a RecyclerView by handing each entry of the inherited items list, with its
 * position, to a CommentViewHolder. Every row uses the same layout, so the view type is ignored.
 * The click listener held by ViewModelAdapter is passed to each new holder so it can report row
 * clicks.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.dynamic.holder.CommentViewHolder;

public class DiscussAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((CommentViewHolder) holder, position);
    }

    public DiscussAdapter(Context context) {
        super(context);
    }

    public void bind(CommentViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.fg_dy_details_discuss_item, parent, false);
        return new CommentViewHolder(item, listener);
    }
}
