/*
 * Recycler adapter that inflates item_search_friend with the inherited inflater for every row,
 * wraps it in a FriendViewHolder with the inherited listener, and binds each holder to the item at
 * its position.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.friends.holder.FriendViewHolder;

public class SearchFriendAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public SearchFriendAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one layout.
        return new FriendViewHolder(inflater.inflate(R.layout.item_search_friend, parent, false), listener);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder)holder, position);
    }
}
