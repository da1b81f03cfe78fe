/*
 * Backs the home page list of ticket orders. Every row is inflated from item_home_ticket_order
 * into a TicketOrderViewHolder, which receives the inherited click listener and the context saved
 * at construction. bindHolder then hands each holder the model at its index.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.holder.TicketOrderViewHolder;

/**
 * 主页:我的门票适配器
 */
public class HomeTicketAdapter extends ViewModelAdapter<RecyclerView.ViewHolder>  {

    /**
     * Same context as the inherited one, stored so it can be passed into each
     * TicketOrderViewHolder.
     */
    private Context localContext;

    public HomeTicketAdapter(Context context) {
        super(context);
        localContext = context;
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_ticket_order, parent, false);
        return new TicketOrderViewHolder(view, listener , localContext);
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
