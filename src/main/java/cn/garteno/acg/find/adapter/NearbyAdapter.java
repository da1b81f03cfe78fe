/*
 * Adapter that renders every item as a nearby user cell, whatever its view type. Each holder
 * receives the inherited item listener and binds the item at its position.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.viewholder.NearbyUserViewHolder;

public class NearbyAdapter extends ViewModelAdapter<ViewModelHolder>
{

    public NearbyAdapter(Context context)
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

        View view = LayoutInflater.from(context).inflate(R.layout.item_find_nearby, parent, false);
        return new NearbyUserViewHolder(view, listener);

    }


}
