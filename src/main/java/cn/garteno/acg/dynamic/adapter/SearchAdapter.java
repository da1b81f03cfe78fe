/*
 * Shows search results in a RecyclerView, building a BigVViewHolder from fg_search_item for every
 * row whatever the view type. Binding passes each item of the inherited items list and its
 * position to the holder. The click listener held by ViewModelAdapter is handed to every new
 * holder.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.dynamic.holder.BigVViewHolder;

public class SearchAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder) holder, position);
    }

    public SearchAdapter(Context context) {
        super(context);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        return new BigVViewHolder(LayoutInflater.from(context).inflate(R.layout.fg_search_item, parent, false), listener);
    }
}
