/*
 * Single-type RecyclerView adapter for filter sub-option rows. Each row inflates
 * item_home_fun_filter_sub into a FilterViewHolder that holds the inherited click listener, and
 * bind delegates the item at the position to that holder.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.home.viewholder.FilterViewHolder;

public class HomeFilterSubAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public HomeFilterSubAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here always come from createHolder, which only returns ViewModelHolder types, so
        // the cast holds.
        bind((ViewModelHolder) holder, position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_fun_filter_sub, parent, false);

        return new FilterViewHolder(view, listener);
    }

    public void bind(ViewModelHolder holder, int position) {
        // The position indexes the inherited items list directly, with no bounds check here.
        holder.bind(items.get(position), position);
    }
}
