/*
 * Lists the gender choices on the gender settings screen. createHolder inflates item_setsex into a
 * SetSexViewHolder that receives the inherited click listener, and bindHolder passes it the model
 * and position.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.holder.SetSexViewHolder;

/**
 * 性别设置适配器
 */
public class SexAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public SexAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        // Logs the requested view type at info level under the devlog tag each time a holder is
        // created.
        Log.i("devlog", "ChatAdapter onCreateViewHolder " + viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.item_setsex, parent, false);
        return new SetSexViewHolder(view, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(ViewModelHolder holder, int position) {
        holder.bind(items.get(position),position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }
}
