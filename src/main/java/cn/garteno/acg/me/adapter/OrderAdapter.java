/*
 * Shows orders and applies changes that its rows report. Each OrderViewHolder is built from
 * item_all_order_layout with this adapter as its OnOrderChangedListener. That lets a holder call
 * onOrderChanged to replace or drop its order, after which the list is refreshed.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.entity.OrderModel;
import cn.garteno.acg.me.holder.OrderViewHolder;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> implements OrderViewHolder.OnOrderChangedListener {

    public OrderAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        ViewModelHolder holder = new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_order_layout, parent, false), this);
        return holder;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public void bindHolder(ViewModelHolder holder, final int position) {
        holder.bind(items.get(position),position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }


    @Override
    public void onOrderChanged(OrderModel orderModel, int position) {
        // A null model means the order is gone, and its entry is removed. Otherwise the new model
        // replaces the entry at that index. Either way the position must be within items.
        if(orderModel == null) {
            items.remove(position);
        } else {
            items.set(position, orderModel);
        }
        // Runs after every change, so the removed or replaced order is handed to the base
        // adapter's refresh.
        refresh();
    }
}
