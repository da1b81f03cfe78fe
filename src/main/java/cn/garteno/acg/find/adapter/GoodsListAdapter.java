/*
 * Adapter that renders every item as a goods list image cell, whatever its view type. Each holder
 * gets the inherited item listener and binds its own item.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.viewholder.GoodsListViewHolder;

public class GoodsListAdapter extends ViewModelAdapter<ViewModelHolder>
{

    public GoodsListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewModelHolder holder, int position)
    {
        holder.bind(items.get(position), position);
    }

    @Override
    public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_image, parent, false);
        return new GoodsListViewHolder(view, listener);
    }
}
