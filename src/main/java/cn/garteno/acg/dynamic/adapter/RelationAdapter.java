/*
 * Shows relation items in a RecyclerView, inflating item_relation_acg for every view type and
 * handing each row to a RelationViewHolder, which binds its own data. The item list, context and
 * click listener are not declared here and come from the ViewModelAdapter base class.
 */
package cn.garteno.acg.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.dynamic.holder.RelationViewHolder;

public class RelationAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public RelationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns RelationViewHolder instances, which are
        // ViewModelHolders.
        bindItem((ViewModelHolder) holder, position);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the XML layout params without
        // adding the view; RecyclerView attaches it itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_relation_acg, parent, false);
        return new RelationViewHolder(view, listener);
    }
}
