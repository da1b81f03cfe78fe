/*
 * Adapts collected-shop models to RecyclerView rows. Each row is inflated from
 * item_collection_shop into a ShopViewHolder that receives the inherited click listener. Binding
 * passes the model at the row's index in the inherited items list, together with that index.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.holder.ShopViewHolder;

/**
 * item_collection_shop
 */
public class CollectionShopAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public CollectionShopAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        // The holder gets the listener value current at creation time, so a listener assigned
        // later does not reach rows already built.
        return new ShopViewHolder(inflater.from(context).inflate(R.layout.item_collection_shop, parent, false), listener);
    }

    public void bindHolder(ViewModelHolder holder, final int position) {
        holder.bind(items.get(position),position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }

}
