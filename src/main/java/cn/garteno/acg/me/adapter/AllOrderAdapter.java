/*
 * Shows order rows in a RecyclerView. onCreateViewHolder hands off to createHolder, which inflates
 * item_all_order_layout into a RefundViewHolder for any view type. onBindViewHolder casts the
 * holder back to ViewModelHolder so bindHolder can pass it the model at that index of the
 * inherited items list, along with the position.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.holder.RefundViewHolder;

/**
 * 所有订单适配器
 */
public class AllOrderAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {


    public AllOrderAdapter(Context context) {
        super(context);
    }

    public void bindHolder(ViewModelHolder holder, int position) {
        holder.bind(items.get(position),position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns ViewModelHolder instances.
        bindHolder((ViewModelHolder) holder, position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        ViewModelHolder holder = new RefundViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_order_layout, parent, false));
        return holder;
    }
}
