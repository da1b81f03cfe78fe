/*
 * Single-type RecyclerView adapter that inflates item_home_fun_image for every row and wraps it in
 * a VideoViewHolder given the inherited listener. Binding passes items.get(position) and the
 * position to the holder.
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
import cn.garteno.acg.home.viewholder.VideoViewHolder;

public class FunImageAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public FunImageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder returns only ViewModelHolder instances, so this cast succeeds for holders
        // this adapter made.
        bind((ViewModelHolder) holder, position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_fun_image, parent, false);
        // The holder keeps the listener it receives here; reassigning the field later reaches only
        // holders created afterwards.
        return new VideoViewHolder(view, listener);
    }

    public void bind(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }
}
